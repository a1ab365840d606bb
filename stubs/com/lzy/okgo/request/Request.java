/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.request.Request, which no registry serves.
 * Builds an okhttp3 request, runs it on okhttp's threads and delivers every callback on the
 * Android main thread; a request cancelled through OkGo.cancelTag delivers nothing.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** isReplace (default true) replaces a key's earlier values; false adds another value. */
    public R params(Map<String, String> params, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue; // a form or query carries no null
            }
            List<String> values = this.params.get(e.getKey());
            if (values == null || replace) {
                values = new ArrayList<>();
                this.params.put(e.getKey(), values);
            }
            values.add(e.getValue());
        }
        return (R) this;
    }

    /** The method, URL and body of the okhttp3 request. */
    protected abstract okhttp3.Request.Builder newBuilder();

    /**
     * Takes a callback of T or of a subtype of T, so a request whose T was inferred as Object
     * still takes a StringCallback: the callback converts the body to its own type.
     */
    public void execute(Callback<? extends T> callback) {
        final Callback cb = callback;
        final OkGo okGo = OkGo.getInstance();
        final Handler main = new Handler(Looper.getMainLooper());
        final okhttp3.Request request;
        try {
            request = newBuilder().tag(tag).build();
        } catch (IllegalArgumentException e) { // a malformed URL
            main.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(new Response(null, e));
                }
            });
            return;
        }
        final Call call = okGo.getOkHttpClient().newCall(request);
        final Executor onMain = new Executor() {
            @Override
            public void execute(final Runnable r) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!call.isCanceled()) {
                            r.run();
                        }
                    }
                });
            }
        };
        okGo.addPending(call);
        onMain.execute(new Runnable() {
            @Override
            public void run() {
                cb.onStart(Request.this);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(new Response(null, e), false);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    if (response.code() >= 400) {
                        finish(new Response(null, new IOException("HTTP " + response.code() + " " + url)), false);
                    } else {
                        finish(new Response(cb.convertResponse(response, onMain), null), true);
                    }
                } catch (Throwable t) {
                    finish(new Response(null, t), false);
                } finally {
                    response.close();
                }
            }

            private void finish(final Response result, final boolean success) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        okGo.removePending(call);
                        if (call.isCanceled()) {
                            return;
                        }
                        if (success) {
                            cb.onSuccess(result);
                        } else {
                            cb.onError(result);
                        }
                    }
                });
            }
        });
    }
}
