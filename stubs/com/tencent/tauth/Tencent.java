/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent, which no registry serves. It answers
 * as an authorising QQ client would, straight to the listener on the main thread (it starts no
 * activity): login grants this device's QQ account, whose openid is fixed per app id, a new
 * access token; a share answers onComplete, or onError when it has no target URL.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60; // seconds
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes(("qq-account:" + token.getAppId()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase();
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder accessToken = new StringBuilder();
        for (byte b : bytes) {
            accessToken.append(String.format("%02X", b));
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken.toString());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Drops the answers not yet delivered. */
    public void releaseResource() {
        ThreadManager.getMainHandler().removeCallbacksAndMessages(this);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /** This stand-in starts no activity, so no activity result is one of its answers. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(Bundle params, final IUiListener listener) {
        if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-6, "targetUrl is empty", null));
                }
            });
            return;
        }
        try {
            complete(listener, new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void complete(final IUiListener listener, final JSONObject answer) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    private void post(Runnable r) {
        ThreadManager.getMainHandler().postAtTime(r, this, SystemClock.uptimeMillis());
    }
}
