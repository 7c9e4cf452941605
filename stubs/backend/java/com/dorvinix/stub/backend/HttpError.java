/*
 * Stand-in for the app's own backend: an error a handler throws to answer with an HTTP status
 * (401 without a valid X-AUTH-TOKEN, 404 for unknown ids, 400 for bad input).
 */
package com.dorvinix.stub.backend;

public class HttpError extends RuntimeException {
    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static HttpError badRequest(String message) {
        return new HttpError(400, message);
    }

    public static HttpError notFound(String what) {
        return new HttpError(404, what + " not found");
    }

    public static HttpError forbidden(String message) {
        return new HttpError(403, message);
    }
}
