/*
 * Plugs into Retrofit as a converter factory. Responses declared as Customer are read by
 * CustomerResponseConverter, and String body parameters are encoded by WhooshDataRequestConverter.
 * Every other type gets null, so Retrofit asks the next registered factory.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.Customer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's customer document answer into a Customer with CustomerResponseConverter.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class CustomerConverterFactory extends Converter.Factory {

    public static CustomerConverterFactory create() {
        return new CustomerConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Identity check on the Type: a subclass of Customer or a parameterized type such as
        // List<Customer> does not match and falls through to null.
        return type == Customer.class ? new CustomerResponseConverter() : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
