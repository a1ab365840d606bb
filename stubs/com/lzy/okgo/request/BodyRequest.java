/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.request.BodyRequest, which no registry serves.
 * The body is the upString text if one was given, otherwise the params as a form.
 */
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType TEXT = MediaType.get("text/plain;charset=utf-8");
    private String string;

    public BodyRequest(String url) {
        super(url);
    }

    public R upString(String string) {
        this.string = string;
        return (R) this;
    }

    protected RequestBody body() {
        if (string != null) {
            return RequestBody.create(TEXT, string);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                form.add(e.getKey(), value);
            }
        }
        return form.build();
    }
}
