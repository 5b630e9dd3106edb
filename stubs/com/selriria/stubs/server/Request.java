// Stand-in server (see LocalServer): one HTTP exchange, with its parsed query and form fields.
package com.selriria.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {

    private final HttpExchange mExchange;
    private String mBody;

    Request(HttpExchange exchange) {
        mExchange = exchange;
    }

    String method() {
        return mExchange.getRequestMethod();
    }

    String path() {
        return mExchange.getRequestURI().getPath();
    }

    String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The address the client used to reach this server, e.g. "http://127.0.0.1:8080".
     */
    String base() {
        return "http://" + header("Host");
    }

    Map<String, String> query() {
        return decodeFields(mExchange.getRequestURI().getRawQuery());
    }

    String body() throws IOException {
        if (mBody == null) {
            InputStream in = mExchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            mBody = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        return mBody;
    }

    /**
     * The Basic credentials as {login, password}, or null.
     */
    String[] basicCredentials() {
        String authorization = header("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ") || authorization.length() <= 6) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    void reply(int code, String contentType, String body) throws IOException {
        replyBytes(code, contentType != null ? contentType + "; charset=utf-8" : null,
                body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    void replyBytes(int code, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            mExchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = code == 204 || code == 304;
        mExchange.sendResponseHeaders(code, empty ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        if (!empty && bytes.length > 0) {
            OutputStream out = mExchange.getResponseBody();
            out.write(bytes);
        }
        mExchange.close();
    }

    void redirect(String location) throws IOException {
        mExchange.getResponseHeaders().set("Location", location);
        mExchange.sendResponseHeaders(302, -1);
        mExchange.close();
    }

    /**
     * Decodes "a=1&b=2" (URL-encoded) into a map, keeping the order.
     */
    static Map<String, String> decodeFields(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            try {
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                fields.put(key, value);
            }
        }
        return fields;
    }
}
