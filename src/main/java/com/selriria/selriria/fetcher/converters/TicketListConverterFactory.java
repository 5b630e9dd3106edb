/*
 * Retrofit converter factory for the ticket feed. A response typed TicketList is decoded by
 * TicketListResponseConverter, and String request bodies are encoded by
 * WhooshDataRequestConverter. Any other type yields null, so a factory added later to the builder
 * can handle it.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.TicketList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's ticket feed answer into a TicketList with TicketListResponseConverter.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class TicketListConverterFactory extends Converter.Factory {

    public static TicketListConverterFactory create() {
        return new TicketListConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matches only the exact TicketList class; wrappers or subclasses fall through to null.
        return type == TicketList.class ? new TicketListResponseConverter() : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
