/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.model.Response, which no registry serves.
 * The converted body on success; on failure no body and the exception.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
