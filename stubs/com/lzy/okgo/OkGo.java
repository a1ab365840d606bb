/*
 * Stand-in for the OkGo 3.0.x HTTP library (com.lzy.okgo.OkGo), which no registry serves.
 * Only the members the app calls. Requests go through okhttp3; pending calls are kept here so
 * that cancelTag can cancel them up to the moment their callback is delivered.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Set<Call> pendingCalls = new LinkedHashSet<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the client is built with the instance. */
    public OkGo init(Application app) {
        return this;
    }

    // Static, as in the library; the app also reaches them through getInstance().
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Cancels every pending request whose tag equals the given one; none of them calls back. */
    public void cancelTag(Object tag) {
        for (Call call : snapshot()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void addPending(Call call) {
        synchronized (pendingCalls) {
            pendingCalls.add(call);
        }
    }

    public void removePending(Call call) {
        synchronized (pendingCalls) {
            pendingCalls.remove(call);
        }
    }

    private ArrayList<Call> snapshot() {
        synchronized (pendingCalls) {
            return new ArrayList<>(pendingCalls);
        }
    }
}
