/*
 * Declares the presenter contract for sharing: a create/destroy pair, a call that takes a type
 * with string data, share actions for WX and QQ, and forwarding of activity results.
 */
package cn.briritia.mobile.culture.presenter.interfaces;

import android.content.Intent;

import java.util.Map;

public interface IAppSharedPresenter {
    void oncreate();

    void setSmallType(int type, Map<String, String> data);

    void doShareToWX(int type);

    void doShareToQQ(int type);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
