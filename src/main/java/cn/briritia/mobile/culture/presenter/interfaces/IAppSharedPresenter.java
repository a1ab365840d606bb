package cn.briritia.mobile.culture.presenter.interfaces;

import android.content.Intent;

import java.util.Map;

public interface IAppSharedPresenter {
    void oncreate();

    /**
     * The host forwards its own onActivityResult arguments here unchanged.
     */
    void setSmallType(int type, Map<String, String> data);

    void doShareToWX(int type);

    void doShareToQQ(int type);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
