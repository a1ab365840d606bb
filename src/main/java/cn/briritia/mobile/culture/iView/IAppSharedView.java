/*
 * Contract the sharing presenter uses to reach its screen: it supplies the Activity, shows toast
 * messages and starts a share of a given type.
 */
package cn.briritia.mobile.culture.iView;

import android.app.Activity;

public interface IAppSharedView {

    Activity getSActivity();

    void showToast(String msg);

    void share(String shareType);

}
