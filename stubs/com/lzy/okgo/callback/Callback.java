/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.callback.Callback, which no registry serves.
 * Every method but convertResponse is called on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.util.concurrent.Executor;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);

    /**
     * Turns a successful HTTP answer into the body, on okhttp's thread. onMain runs a task on
     * the main thread unless the request has been cancelled.
     */
    T convertResponse(okhttp3.Response response, Executor onMain) throws Throwable;
}
