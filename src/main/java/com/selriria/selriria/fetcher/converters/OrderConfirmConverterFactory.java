/*
 * Retrofit converter factory for order confirmation calls. Responses declared as TicketDetails are
 * parsed by OrderConfirmResponseConverter, and String request bodies go through
 * WhooshDataRequestConverter. For any other type it returns null, leaving the type to later
 * factories in the Retrofit builder.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.TicketDetails;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's order confirmation (ticket) answer into a TicketDetails with OrderConfirmResponseConverter.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class OrderConfirmConverterFactory extends Converter.Factory {

    public static OrderConfirmConverterFactory create() {
        return new OrderConfirmConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Exact class match only, so a method returning Call<List<TicketDetails>> is not served by
        // this factory.
        return type == TicketDetails.class ? new OrderConfirmResponseConverter() : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
