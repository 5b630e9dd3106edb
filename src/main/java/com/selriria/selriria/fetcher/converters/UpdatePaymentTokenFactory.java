/*
 * Parses the store's answer to a payment account update as JSON with Gson, inline rather than
 * through a separate converter class. String request bodies go through WhooshDataRequestConverter.
 * Other types return null, so Retrofit tries the next factory.
 */
package com.selriria.selriria.fetcher.converters;

import com.google.gson.Gson;
import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the store's JSON answer to a payment account update into an UpdatePaymentResponse.
 * String request bodies go through WhooshDataRequestConverter.
 */
public class UpdatePaymentTokenFactory extends Converter.Factory {

    /**
     * One Gson instance, reused by every converter this factory builds.
     */
    private static final Gson sGson = new Gson();

    public static UpdatePaymentTokenFactory create() {
        return new UpdatePaymentTokenFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != UpdatePaymentResponse.class) {
            return null;
        }
        return new Converter<ResponseBody, UpdatePaymentResponse>() {
            @Override
            public UpdatePaymentResponse convert(ResponseBody value) throws IOException {
                try {
                    // charStream decodes with the charset from Content-Type, UTF-8 if none is
                    // given. An empty body gives null, while malformed JSON throws an unchecked
                    // JsonSyntaxException.
                    return sGson.fromJson(value.charStream(), UpdatePaymentResponse.class);
                } finally {
                    // Runs whether parsing returns or throws, so the response body is always
                    // released.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? new WhooshDataRequestConverter() : null;
    }
}
