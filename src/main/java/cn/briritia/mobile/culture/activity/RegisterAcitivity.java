/*
 * Collects an account name, password and nickname and posts them to the server's register api. On
 * a code-0 reply it stores the returned user fields in shared preferences and finishes with result
 * 101. onClick routes the card tap to register, which checks the fields and hands them to
 * registerRequest; the asynchronous callback then passes the reply body to processRegister. While
 * a request is in flight the card is disabled and its label changed. Every failure path (network
 * error, non-zero code, unparsable reply) re-enables the card and restores its label so the user
 * can try again.
 */
package cn.briritia.mobile.culture.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.LoginInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class RegisterAcitivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_layout;
    private TextView register_text;
    private CardView cardview;
    private EditText password_edit;
    private EditText username_edit;
    private EditText nickname_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();
    }

    /**
     * Binds the views and wires clicks. Only back_layout and cardview get listeners, so the card
     * acts as the submit button.
     */
    private void initview() {
        back_layout= findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        register_text=findViewById(R.id.register_text);
        cardview=findViewById(R.id.cardview);
        password_edit=findViewById(R.id.password_edit);
        nickname_edit=findViewById(R.id.nickname_edit);
        username_edit=findViewById(R.id.username_edit);
        cardview.setOnClickListener(this);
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
    }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.back_layout:
            finish();
            break;
        case R.id.cardview:
            register();
            break;
        default:
            break;
    }
    }

    /**
     * 判断信息是否填好
     */
    private void register() {
        // Fields are trimmed first, so input made only of spaces counts as empty.
        String username=username_edit.getText().toString().trim();
        String password=password_edit.getText().toString().trim();
        String nickname=nickname_edit.getText().toString().trim();
        // Checks run in the order username, password, nickname. Only the first empty field is
        // reported, and no request is sent.
        if (TextUtils.isEmpty(username)){
            ToastUtil.showToast(getApplicationContext(), "请输入您的账号", Toast.LENGTH_LONG);
        }else if (TextUtils.isEmpty(password)){
            ToastUtil.showToast(getApplicationContext(), "请输入您的密码", Toast.LENGTH_LONG);
        }else if (TextUtils.isEmpty(nickname)){
            ToastUtil.showToast(getApplicationContext(), "请输入您的昵称", Toast.LENGTH_LONG);
        } else {
            // Disabling the card stops repeat taps from sending duplicate registrations until a
            // callback re-enables it.
            cardview.setEnabled(false);
            register_text.setText("登录中...");
            registerRequest( username,nickname,password);
        }


    }

    /**
     * 网络请求
     * @param username
     * @param nickname
     * @param password
     */
    private void registerRequest(String username,String nickname,String password) {
        // Starts from the shared post parameters from ParameterQDUtil and adds the api name and
        // the three fields. A same-named key already in that base map is overwritten by put.
        HashMap<String, String> map = ParameterQDUtil.getPostRequestParams();
        map.put("api", "register");
        map.put("username", username);
        map.put("nickname", nickname);
        map.put("password", password);


        // The post is asynchronous and tagged with this activity. The outcome arrives in exactly
        // one of the two callbacks below.
        OkGo.getInstance()
                .<String>post(ParameterQDUtil.toServer("https://new.briritia.cn//api.php?m=open"))
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.d("onSuccess", response.body() + "");
                        processRegister(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network or HTTP failure, shows a failure toast and restores the
                        // card so another attempt is possible.
                        super.onError(response);
                        ToastUtil.showToast(getApplicationContext(), "注册失败!", Toast.LENGTH_LONG);
                        cardview.setEnabled(true);
                        register_text.setText("注册");
                    }
                });
    }

    /**
     * 处理返回数据
     * @param result
     */
    private void processRegister(String result) {
        // A null or empty body makes fromJson return null, so getCode throws and the catch below
        // shows the generic failure toast. Malformed JSON ends in the same catch.
        Gson gson = new Gson();
        try {
            LoginInfo loginInfo = gson.fromJson(result, LoginInfo.class);

            // Code 0 stores userid, username, nickname, vip and haslogin=true. It then returns result
            // code 101 to the calling screen and closes.
            if (loginInfo.getCode() == 0) {
                // getData must be non-null here. If it is null the call throws and the catch
                // treats the reply as a failure.
                SpUtils.putString(this, "userid", loginInfo.getData().getUserid());
                SpUtils.putString(this, "username", loginInfo.getData().getUsername());
                SpUtils.putString(this, "nickname", loginInfo.getData().getNickname());
                SpUtils.putString(this, "vip", loginInfo.getData().getVip());
                SpUtils.putBoolean(this,"haslogin",true);
                // Result 101 lets the screen that started this one tell a completed registration
                // from the back button, which finishes without setting a result.
                setResult(101);
                finish();
            } else if (loginInfo.getCode() == 20002 || loginInfo.getCode() == 20023) {
                ToastUtil.showToast(getApplicationContext(), "注册失败！", Toast.LENGTH_LONG);
                cardview.setEnabled(true);
                register_text.setText("注册");
            } else {
                ToastUtil.showToast(getApplicationContext(), loginInfo.getMessage(), Toast.LENGTH_LONG);
                cardview.setEnabled(true);
                register_text.setText("注册");
            }
        } catch (Exception e) {
            ToastUtil.showToast(getApplicationContext(), "对不起，注册失败", Toast.LENGTH_LONG);
            cardview.setEnabled(true);
            register_text.setText("注册");
            e.printStackTrace();
        }
    }

}
