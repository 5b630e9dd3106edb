/*
 * Retrofit converter factory for trademark calls. It maps a TrademarkResponseConverter onto
 * responses typed Trademark and a WhooshDataRequestConverter onto String body parameters. Other
 * types return null and are left to the next factory registered on the Retrofit builder.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.Trademark;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's trademark answer into a Trademark with TrademarkResponseConverter.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class TrademarkConverterFactory extends Converter.Factory {

    public static TrademarkConverterFactory create() {
        return new TrademarkConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Reference comparison against Trademark.class, so generic or subclass types are not
        // handled here.
        return type == Trademark.class ? new TrademarkResponseConverter() : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
