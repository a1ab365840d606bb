/*
 * Receives WeChat SDK callbacks: MyApplication.api.handleIntent calls onReq or onResp. A
 * successful sign-in makes two chained OkGo GET calls, first the access token and then the user
 * info. Each call ends by broadcasting the result or calling fail, which shows a toast, broadcasts
 * the failure action and finishes. Requests are tagged with this activity so onDestroy can cancel
 * any still running.
 */
package cn.briritia.mobile.culture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.activity.LoginActivity;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * WeChat's callback. For a sign-in (SendAuth) it trades the code for a token and the user's
 * profile at WeChat's sign-in service, hands them to LoginActivity in the
 * WXLOGINBROADCAST_RESULT local broadcast (or WXLOGINBROADCAST_RESULT_E on failure or cancel), and
 * finishes. Other answers (shares) only finish it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /** The app's WeChat id and secret (placeholders, as in PaymentUtils). */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent carries nothing the SDK can handle, there is no answer to wait for, so the
        // activity closes at once.
        if (!MyApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when this activity is reused.
        setIntent(intent);
        MyApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Anything but a sign-in answer, such as a share result, only closes the activity.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            // A user cancel gets its own message and any other error gets the general one. Both
            // paths broadcast the failure action.
            fail(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "微信授权登录取消！" : "微信授权登录失败！");
        }
    }

    private void getAccessToken(String code) {
        // The code from the sign-in answer is sent with the app id and secret to get an access
        // token.
        String url = ParameterQDUtil.toServer("https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid=" + APP_ID
                + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body must hold access_token, openid and expires_in. A non-JSON body or a
                    // missing field throws, and the body is logged before failing.
                    JSONObject json = new JSONObject(response.body());
                    getUserInfo(json.getString("access_token"), json.getString("openid"), json.getString("expires_in"));
                } catch (Exception e) {
                    MyLog.e(TAG, "access_token: " + response.body());
                    fail("微信授权登录失败！");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network and HTTP errors take the same failure path.
                super.onError(response);
                fail("微信授权登录失败！");
            }
        });
    }

    private void getUserInfo(final String accessToken, final String openid, final String expiresIn) {
        String url = ParameterQDUtil.toServer("https://api.weixin.qq.com/") + "sns/userinfo?access_token=" + accessToken
                + "&openid=" + openid;
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // The token, its lifetime and openid come from the first call; the profile
                    // fields come from this one.
                    Intent intent = new Intent(LoginActivity.WXLOGINBROADCAST_RESULT);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access_token", accessToken);
                    intent.putExtra("expires_in", expiresIn);
                    // LoginActivity reads the sex under "set".
                    intent.putExtra("set", json.getString("sex"));
                    intent.putExtra("nickname", json.getString("nickname"));
                    intent.putExtra("pic", json.getString("headimgurl"));
                    // Limits the broadcast to this app's own receivers.
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    // On every path the activity finishes only after a result or failure has been
                    // broadcast.
                    finish();
                } catch (Exception e) {
                    MyLog.e(TAG, "userinfo: " + response.body());
                    // A profile missing sex, nickname or headimgurl also fails, so LoginActivity
                    // never gets a partial profile.
                    fail("获取微信用户信息错误");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                fail("获取微信用户信息错误");
            }
        });
    }

    private void fail(String message) {
        ToastUtil.showToast(this, message, Toast.LENGTH_SHORT);
        Intent intent = new Intent(LoginActivity.WXLOGINBROADCAST_RESULT_E);
        intent.setPackage(getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any token or profile request tagged with this activity that is still running.
        OkGo.getInstance().cancelTag(this);
    }
}
