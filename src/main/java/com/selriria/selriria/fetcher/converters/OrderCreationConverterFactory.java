/*
 * Retrofit converter factory for order creation calls. A response declared as OrderConfirmation is
 * read by OrderCreationResponseConverter, and a String body parameter is encoded by
 * WhooshDataRequestConverter. Returning null for other types lets Retrofit try the remaining
 * factories in registration order.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.OrderConfirmation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's order creation answer into a OrderConfirmation with OrderCreationResponseConverter.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class OrderCreationConverterFactory extends Converter.Factory {

    public static OrderCreationConverterFactory create() {
        return new OrderCreationConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The converter is built fresh here and holds nothing shared with this factory.
        return type == OrderConfirmation.class ? new OrderCreationResponseConverter() : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
