/*
 * Stand-in for the QQ open SDK's com.tencent.connect.UserInfo, which no registry serves. It
 * answers, on the main thread, the profile of the token's QQ account: a nickname and gender
 * derived from the openid and an avatar URL on the server named by the culture.server setting
 * (empty when it is unset). Without a signed-in token it answers onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token.getAccessToken())) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "not signed in", null));
                }
            });
            return;
        }
        String server = System.getProperty("culture.server");
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
            answer.put("gender", Character.digit(openId.charAt(openId.length() - 1), 16) % 2 == 0 ? "男" : "女");
            answer.put("figureurl_qq_2", TextUtils.isEmpty(server) ? "" : server + "d/qq/" + openId + ".png");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
