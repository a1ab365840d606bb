/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the three-method form), which no
 * registry serves: the answer of a sign-in, user-info or share call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
