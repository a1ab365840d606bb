/*
 * Signs a user in by account and password, by QQ through the Tencent SDK, or by WeChat through
 * IWXAPI. Every path ends in a POST whose JSON reply goes to processLogin, which on code 0 stores
 * the user fields with SpUtils, sets haslogin, and finishes with result 101. For QQ, MyIUiListener
 * forwards the SDK result to onComplete, which stores the token (initOpenidAndToken), fetches the
 * profile (getUserInfo) and calls thirdLogin. For WeChat, wxLogin sends an auth request and
 * wxLoginReceiver later receives the data as a local broadcast and calls thirdLogin. The
 * load_progress overlay doubles as a busy flag, and the openId, token and profile fields carry
 * data between these steps.
 */
package cn.briritia.mobile.culture.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.LoginInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Actions accepted by wxLoginReceiver: the first carries WeChat login data and leads to
     * thirdLogin, the second only hides the progress overlay.
     */
    public static final String WXLOGINBROADCAST_RESULT = "LoginActivity_WXLODINBROADCAST_RESULT";
    public static final String WXLOGINBROADCAST_RESULT_E = "loginactivity_wxlodinbroadcast_result_e";
    private LinearLayout back_layout;
    private LinearLayout wx_login;
    private LinearLayout qq_login;
    private TextView login_text;
    private CardView login_cardview;
    private RelativeLayout load_progress;
    private TextView password_retrieval;
    private TextView register_text;
    private EditText username_edit, password_edit;

    /**
     * Permission scope passed to the QQ login call.
     */
    private String scope = "all";
    /**
     * These profile and token fields are filled by the QQ or WeChat callbacks and read by
     * thirdLogin; pic is also read by processLogin to choose the stored avatar.
     */
    private String openId = "";
    private String access_token = "";
    private String expires_in = "";
    private String sex = "";
    private String nickname = "";
    private String pic = "";
    /**
     * Static, so one value is shared by every instance; qqLogin or wxLogin sets it, and thirdLogin
     * turns it into connectMark.
     */
    private static String platform = "qq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
        // Registered here and unregistered in onDestroy, so WeChat results are handled only while
        // this activity exists.
        IntentFilter intentFilter = new IntentFilter(WXLOGINBROADCAST_RESULT);
        intentFilter.addAction(WXLOGINBROADCAST_RESULT_E) ;
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, intentFilter);
    }

    private void initview() {
        back_layout = findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        qq_login = findViewById(R.id.qq_login);
        qq_login.setOnClickListener(this);
        wx_login = findViewById(R.id.wx_login);
        wx_login.setOnClickListener(this);
        register_text = findViewById(R.id.register_text);
        register_text.setOnClickListener(this);
        login_text = findViewById(R.id.login_text);
        password_retrieval = findViewById(R.id.password_retrieval);
        username_edit = findViewById(R.id.username_edit);
        password_edit = findViewById(R.id.password_edit);
        login_cardview = findViewById(R.id.login_cardview);
        login_cardview.setOnClickListener(this);
        password_retrieval.setOnClickListener(this);
        load_progress = findViewById(R.id.load_progress);
        load_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the .tag(this) on both POST requests, so pending login replies are dropped once
        // the activity is gone.
        OkGo.getInstance().cancelTag(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
        loginListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.login_cardview:
                login();
                break;
            case R.id.register_text:
                // Request code 998 is checked in onActivityResult: a 101 result from registration
                // closes this screen with 101 as well.
                startActivityForResult(new Intent(this,RegisterAcitivity.class),998);
                break;
            case R.id.password_retrieval:
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                // The recovery address goes through ParameterQDUtil.toServer and is opened in
                // WebActivity with a fixed title.
                intent.putExtra("url", ParameterQDUtil.toServer("http://new.portal.example//index.php?g=Wap&m=member&a=lostpassword"));
                intent.putExtra("title", "找回密码");
                startActivity(intent);
                break;
            case R.id.wx_login:
                wxLogin();
                break;
            case R.id.qq_login:
                qqLogin();
                break;
        }
    }

    private void wxLogin() {
        // A visible overlay means a login is already running, so repeated taps are ignored until
        // some path hides it again.
        if (load_progress.getVisibility() != View.VISIBLE){
            load_progress.setVisibility(View.VISIBLE);
            final IWXAPI api = MyApplication.api;
            // Without the WeChat app the overlay is hidden at once; otherwise it stays until
            // wxLoginReceiver or a thirdLogin callback hides it.
            if (!api.isWXAppInstalled()){
                ToastUtil.showToast(this, "您还未安装微信客户端", Toast.LENGTH_LONG);
                load_progress.setVisibility(View.GONE);
            }else{
                // Set before the request so the later thirdLogin call tags the account as WeChat.
                platform = "wx";
                final SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope; state is a fixed string sent along with the
                // request.
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                api.sendReq(req);
            }
        }
    }

    /**
     * Reached through MyIUiListener when QQ authorization succeeds; the result JSON holds openid,
     * access_token and expires_in, which are stored before the profile is fetched.
     */
    public void onComplete(Object o) {
        MyLog.i("onComplete", "qq auth complete");
        JSONObject jsonObject = (JSONObject) o;
        initOpenidAndToken(jsonObject);
        getUserInfo();
    }

    //授权登录失败
    public void onError(UiError uiError) {
        // Hiding the overlay also clears the busy flag checked by qqLogin and wxLogin, so login
        // can be tried again.
        load_progress.setVisibility(View.GONE);
        ToastUtil.showToast(this, "QQ授权登录失败！", Toast.LENGTH_LONG);
    }
    //授权登录取消
    public void onCancel() {
        load_progress.setVisibility(View.GONE);
        ToastUtil.showToast(this, "QQ授权登录取消！", Toast.LENGTH_LONG);
    }

    private void qqLogin() {
        if (load_progress.getVisibility() != View.VISIBLE){
            load_progress.setVisibility(View.VISIBLE);
            platform = "qq";
            // The SDK reports through loginListener; onActivityResult forwards results it does not
            // handle itself to Tencent.onActivityResultData so that listener is reached.
            MyApplication.mTencent.login(this, scope, loginListener);
        }
    }

    private void login() {
        String username = username_edit.getText().toString().trim();
        String password = password_edit.getText().toString().trim();
        // Reset so processLogin stores the server's userpic for password logins instead of a
        // leftover third-party avatar.
        pic = "";
        // Clears errors from an earlier attempt before checking again; the username is checked
        // first, so only one field is flagged at a time.
        username_edit.setError(null);
        password_edit.setError(null);
        if (TextUtils.isEmpty(username)) {
            // Shakes the empty field's layout with the nope animation alongside the inline error.
            nope(findViewById(R.id.username_layout)).start();
            username_edit.setError("请输入您的账号");
        } else if (TextUtils.isEmpty(password)) {
            nope(findViewById(R.id.password_layout)).start();
            password_edit.setError("请输入您的密码");
        }else{
            // The button stays disabled until a failure path re-enables it; on success the
            // activity finishes instead.
            login_cardview.setEnabled(false);
            login_text.setText("登录中...");
            load_progress.setVisibility(View.VISIBLE);
            loginRequest(username, password);
        }
    }

    private void loginRequest(String username, String password) {
        // The base parameter map comes from ParameterQDUtil; api, username and password are added
        // to it.
        HashMap<String, String> addParameters = ParameterQDUtil.getPostRequestParams();
        addParameters.put("api", "login");
        addParameters.put("username", username);
        addParameters.put("password", password);

        OkGo.getInstance().<String>post(ParameterQDUtil.toServer("https://new.portal.example//api.php?m=open")).tag(this).params(addParameters).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MyLog.d("onSuccess", "" + response.body());
                // The overlay hides before parsing; processLogin decides whether the button is
                // re-enabled.
                load_progress.setVisibility(View.GONE);
                processLogin(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                load_progress.setVisibility(View.GONE);
                ToastUtil.showToast(getApplicationContext(), "登陆失败!", Toast.LENGTH_LONG);
                login_cardview.setEnabled(true);
                login_text.setText("登录");
            }
        });
    }

    /**
     * Shared by password and third-party logins: code 0 stores the user and closes with 101, codes
     * 20002 and 20023 show a wrong-credentials message, any other code shows the server's message,
     * and a parse exception shows a generic failure.
     */
    private void processLogin(String result) {
        Gson gson = new Gson();
        try {
            LoginInfo loginInfo = gson.fromJson(result, LoginInfo.class);
            if (loginInfo.getCode() == 0) {
                SpUtils.putString(this, "userid", loginInfo.getData().getUserid());
                SpUtils.putString(this, "username", loginInfo.getData().getUsername());
                SpUtils.putString(this, "nickname", loginInfo.getData().getNickname());
                SpUtils.putString(this, "vip", loginInfo.getData().getVip());
                SpUtils.putString(this, "userid", loginInfo.getData().getUserid());
                SpUtils.putString(this, "vip_endtime", loginInfo.getData().getVip_endtime());
                // A third-party login keeps the avatar from QQ or WeChat; only an empty pic is
                // replaced by the server's userpic.
                if ("".equals(pic)){
                    pic = loginInfo.getData().getUserpic();
                }
                SpUtils.putString(this, "userpic", pic);
                // 修改用户是否登录的状态
                SpUtils.putBoolean(this, "haslogin", true);
                // Result 101 tells the caller the login succeeded; the registration branch in
                // onActivityResult uses the same code.
                setResult(101);
                finish();
            } else if (loginInfo.getCode() == 20002 || loginInfo.getCode()== 20023) {
                ToastUtil.showToast(getApplicationContext(), "用户名或密码输入错误，请重新输入", Toast.LENGTH_LONG);
                login_cardview.setEnabled(true);
                login_text.setText("登录");
            } else {
                ToastUtil.showToast(getApplicationContext(), loginInfo.getMessage(), Toast.LENGTH_LONG);
                login_cardview.setEnabled(true);
                login_text.setText("登录");
            }

        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), "对不起，登录失败", Toast.LENGTH_LONG);
            login_cardview.setEnabled(true);
            load_progress.setVisibility(View.GONE);
            login_text.setText("登录");
            e.printStackTrace();
        }
    }

    /**
     * Builds a 500 ms horizontal shake for invalid input: translation swings between -5dp and +5dp
     * at keyframes 0.1 through 0.9, each 0.16 apart, and starts and ends at 0 so the view returns
     * to its place. Callers must call start on the result.
     */
    public ObjectAnimator nope(View view) {
        int delta = SystemUtil.dip2px(this, 5);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.1f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.9f, delta),
                Keyframe.ofFloat(1f, 0f)
        );
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 998 is the registration screen; every other code is handed to the Tencent SDK,
        // which completes a QQ login by calling loginListener.
        switch (requestCode){
            case 998:
                if (resultCode == 101){
                    setResult(101);
                    finish();
                }
                break;
            default:
                Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
                break;
        }
    }

    /**
     * Stores the QQ openid and token both here and on mTencent, so getUserInfo's getQQToken
     * carries them; a missing key is caught and the remaining fields keep their previous values.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            openId = jsonObject.getString("openid");
            access_token = jsonObject.getString("access_token");
            expires_in = jsonObject.getString("expires_in");
            MyApplication.mTencent.setAccessToken(access_token, expires_in);
            MyApplication.mTencent.setOpenId(openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the third-party identity to the server and hands the reply to processLogin. Gender is
     * normalised to a code: "男" or "1" becomes "1", "女" or "2" becomes "2", anything else "0"; for
     * example a QQ gender of "女" is sent as "2".
     */
    private void thirdLogin(String openId, String access_token, String expires_in, String sex, String nickname, String pic, String platform) {
        HashMap<String, String> addParameters = ParameterQDUtil.getPostRequestParams();
        addParameters.put("openid", openId);
        addParameters.put("access_token", access_token);
        addParameters.put("expires_in", expires_in);
        if(sex.equals("男") || sex.equals("1")){
            addParameters.put("sex", "1");
        }else if(sex.equals("女") || sex.equals("2")){
            addParameters.put("sex", "2");
        }else{
            addParameters.put("sex", "0");
        }
        addParameters.put("nickname", nickname);
        addParameters.put("pic", pic);
        // connectMark is set only for "qq" or "wx"; any other platform value leaves it out.
        if (platform.equals("qq")){
            addParameters.put("connectMark", "qq");
        }else if(platform.equals("wx")){
            addParameters.put("connectMark", "wx");
        }
        OkGo.getInstance().<String>post(ParameterQDUtil.toServer("http://new.portal.example//api.php?m=open&a=userConnect")).tag(this).params(addParameters).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                load_progress.setVisibility(View.GONE);
                processLogin(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                load_progress.setVisibility(View.GONE);
                // On network failure only the overlay is hidden and a short toast shown.
                ToastUtil.showToast(LoginActivity.this, "对不起，登录失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Holds the activity weakly so the listener given to the SDK does not keep a closed
     * LoginActivity alive; each callback forwards to the activity method of the same name.
     */
    static class MyIUiListener implements IUiListener {
        WeakReference<LoginActivity> ref;
        public MyIUiListener(LoginActivity mContext) {
            super();
            this.ref=new WeakReference<LoginActivity>(mContext);
        }
        public void onComplete(Object o) {
            MyLog.i("onComplete", "qq auth complete");
            ref.get().onComplete(o);
        }

        public void onError(UiError uiError) {
            ref.get().onError(uiError);
        }

        public void onCancel() {
            ref.get().onCancel();
        }
    }

    /**
     * Created with the instance and passed to mTencent.login and Tencent.onActivityResultData.
     */
    MyIUiListener loginListener = new MyIUiListener(this);
    /**
     * Uses the token set by initOpenidAndToken to fetch the QQ profile; nickname, the
     * figureurl_qq_2 image and gender are stored, then thirdLogin is called with the current
     * platform.
     */
    private void getUserInfo() {
        QQToken mQQToken = MyApplication.mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(getApplicationContext(), mQQToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject userInfoJson = (JSONObject) o;
                try {
                    nickname = userInfoJson.getString("nickname");
                    pic = userInfoJson.getString("figureurl_qq_2");
                    sex = userInfoJson.getString("gender");
                    thirdLogin(openId, access_token, expires_in, sex, nickname, pic, platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                    load_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(UiError uiError) {
                load_progress.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "获取qq用户信息错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                load_progress.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, "获取qq用户信息取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On the result action the token and profile come from the broadcast extras, with sex read
     * from the "set" key, and thirdLogin is called; the other action only hides the overlay.
     */
    BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WXLOGINBROADCAST_RESULT.equals(action)){
                openId = intent.getStringExtra("openid");
                access_token = intent.getStringExtra("access_token");
                expires_in = intent.getStringExtra("expires_in");
                sex = intent.getStringExtra("set");
                nickname = intent.getStringExtra("nickname");
                pic = intent.getStringExtra("pic");
                thirdLogin(openId, access_token, expires_in, sex, nickname, pic, platform);
            }else if (WXLOGINBROADCAST_RESULT_E.equals(action)){
                load_progress.setVisibility(View.GONE);
            }
        }
    };
}
