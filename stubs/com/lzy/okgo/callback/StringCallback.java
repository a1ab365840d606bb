/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.callback.StringCallback, which no registry serves.
 * The body as text, in the charset the answer names (UTF-8 if none).
 */
package com.lzy.okgo.callback;

import java.util.concurrent.Executor;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response, Executor onMain) throws Throwable {
        return response.body().string();
    }
}
