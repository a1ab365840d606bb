package cn.briritia.mobile.culture;

import android.app.Application;

import cn.briritia.mobile.culture.utils.SpUtils;

import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Creates the WeChat and QQ APIs and OkGo at startup, and holds the city the user chose.
 */
public class MyApplication extends Application {
    /** WeChat app id, the same placeholder PaymentUtils signs with. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static IWXAPI api;
    public static Tencent mTencent;
    private static MyApplication instance;
    /** The city shown and used before the user picks one in CitySwitchActivity. */
    private String city = "长沙";
    private String city_catid = "10";
    private String openid;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        OkGo.getInstance().init(this);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_catid() {
        return city_catid;
    }

    public void setCity_catid(String city_catid) {
        this.city_catid = city_catid;
    }

    /** The name saved at login or registration. */
    public String getUsername() {
        return SpUtils.getString(this, "username", "");
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
