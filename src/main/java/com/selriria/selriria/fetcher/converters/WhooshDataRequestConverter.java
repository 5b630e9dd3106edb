/*
 * Sends a String argument as a plain-text request body.
 */
package com.selriria.selriria.fetcher.converters;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class WhooshDataRequestConverter implements Converter<String, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    @Override
    public RequestBody convert(String value) throws IOException {
        // The media type names no charset, so OkHttp encodes the text as UTF-8 and appends
        // charset=utf-8.
        return RequestBody.create(MEDIA_TYPE, value);
    }
}
