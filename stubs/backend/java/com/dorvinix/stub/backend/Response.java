/*
 * Stand-in for the app's own backend: an explicit HTTP answer. Handlers return one of these when
 * the answer is not plain JSON (text bodies, files, bare status codes); any other return value is
 * sent as JSON, and null as an empty 200.
 */
package com.dorvinix.stub.backend;

import java.nio.charset.StandardCharsets;

public class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8",
                Views.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(String text) {
        return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(String html) {
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(String contentType, byte[] data) {
        return new Response(200, contentType, data);
    }

    public static Response empty() {
        return new Response(200, null, null);
    }

    public static Response status(int status) {
        return new Response(status, null, null);
    }

    public static Response status(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
