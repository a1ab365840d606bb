/*
 * Builds the account screen: it shows the login state kept in shared preferences, routes taps on
 * its rows and popups through one onClick, and handles logout and sharing. onCreateView binds
 * views in findViews before initview fills them. Logout goes through a confirmation popup whose
 * buttons call back into onClick, then notifies the server and clears the stored account. Sharing
 * fetches an advert, builds an AppSharedPresenter from it and shows a share popup whose items
 * route through onClick to that presenter. Lifecycle methods start and stop the header wave
 * animation and pass results and destruction on to the presenter.
 */
package cn.briritia.mobile.culture.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.FocusActivity;
import cn.briritia.mobile.culture.activity.LoginActivity;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.AdvsGet;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.PromptPopupWindow;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.CircleImageView;
import cn.briritia.mobile.culture.widget.HeaderWaveHelper;
import cn.briritia.mobile.culture.widget.HeaderWaveView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class MyFragment extends BaseFragment implements View.OnClickListener, IAppSharedView {
    private static final String TAG = "MyFragment";
    /**
     * The four share fields are filled from the first advert in processData and handed to the
     * presenter; shareImage is a fixed address rather than a value from the advert.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private PromptPopupWindow pw_logout;
    private HeaderWaveHelper mHeaderWaveHelper;


    private LinearLayout vip, charge_record, collection, historical_record, share_load, service_center, rl_root, about_us, login;
    private TextView vip_text, username_text, policy, agreement;
    private CardView login_cardview;
    /**
     * Stays null until an advert has loaded; every share path checks for that before using it.
     */
    private IAppSharedPresenter sharedPresenter;
    private View view;
    private SharePop sharePop;
    private LinearLayout if_login;
    private CircleImageView user_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated fresh on every call, and findViews must run before initview because
        // initview reads the fields it sets.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        findViews();


        initview();

        return view;

    }

    private void initview() {
        // The "haslogin" flag chooses between the login entry and the user card; initview is
        // called again after logout and after a login result to redraw.
        if (!SpUtils.getBoolean(getActivity(), "haslogin", false)) {
            login.setVisibility(View.VISIBLE);
            user_icon.setVisibility(View.GONE);
            if_login.setVisibility(View.GONE);
            // The logged-out layout also hides the card whose tap starts logout.
            login_cardview.setVisibility(View.GONE);
        } else {
            login.setVisibility(View.GONE);
            user_icon.setVisibility(View.VISIBLE);
            if_login.setVisibility(View.VISIBLE);
            String username = SpUtils.getString(getActivity(), "nickname", "");
            username_text.setText(username);
            String vip = SpUtils.getString(getActivity(), "vip", "");
            String vip_endTime = SpUtils.getString(getActivity(), "vip_endtime", "");
            // compareTo returning 0 means the stored value equals "1"; any other value, including
            // the empty default, shows the ordinary-member text.
            if (vip.compareTo("1") == 0) {
                vip_text.setText("高级会员 | 到期时间:" + vip_endTime);
            } else {
                vip_text.setText("普通会员");
            }

            String userpic = SpUtils.getString(getActivity(), "userpic", "");

            // An empty stored picture address falls back to the bundled default head image.
            if ("".equals(userpic)) {
                user_icon.setImageResource(R.mipmap.default_head_ic);
            } else {
                // The picture is neither read from nor kept in Glide's memory cache.
                Glide.with(this).load(userpic)
                        .crossFade()
                        .skipMemoryCache(true)
                        .into(user_icon);
            }

            login_cardview.setVisibility(View.VISIBLE);
        }
    }


    private void findViews() {
        HeaderWaveView waveView = view.findViewById(R.id.header_wave_view);
        // The helper animates the header wave with two colours; onResume starts it and onPause
        // cancels it.
        mHeaderWaveHelper = new HeaderWaveHelper(waveView, activity.getResources().getColor(R.color.bg_yellow_trans2), activity.getResources().getColor(R.color.bg_yellow_trans));
        vip = view.findViewById(R.id.vip);
        charge_record = view.findViewById(R.id.charge_record);
        collection = view.findViewById(R.id.collection);
        historical_record = view.findViewById(R.id.historical_record);
        share_load = view.findViewById(R.id.share_load);
        service_center = view.findViewById(R.id.service_center);
        rl_root = view.findViewById(R.id.rl_root);
        about_us = view.findViewById(R.id.about_us);
        login = view.findViewById(R.id.login);
        vip_text = view.findViewById(R.id.vip_text);
        username_text = view.findViewById(R.id.username_text);
        policy = view.findViewById(R.id.policy);
        agreement = view.findViewById(R.id.agreement);
        login_cardview = view.findViewById(R.id.login_cardview);
        if_login = view.findViewById(R.id.if_login);
        user_icon = view.findViewById(R.id.user_icon);
        policy.setOnClickListener(this);
        agreement.setOnClickListener(this);
        vip.setOnClickListener(this);
        charge_record.setOnClickListener(this);
        collection.setOnClickListener(this);
        historical_record.setOnClickListener(this);
        share_load.setOnClickListener(this);
        service_center.setOnClickListener(this);
        about_us.setOnClickListener(this);
        login.setOnClickListener(this);
        login_cardview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen's rows and also the buttons of the logout prompt and the
        // share popup, which are given this fragment as their listener.
        switch (v.getId()) {
            case R.id.login_cardview:

                showLogoutPrompt();
                break;
            case R.id.login:
                if (!SpUtils.getBoolean(getActivity(), "haslogin", false)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Uses request code 1, while onActivityResult refreshes on result code 101
                    // regardless of request code.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.vip:
                ToastUtil.showToast(activity, "功能完善中,敬请期待!", Toast.LENGTH_SHORT);
                break;
            case R.id.charge_record:
                ToastUtil.showToast(activity, "功能完善中,敬请期待!", Toast.LENGTH_SHORT);
                break;
            case R.id.collection:
                processFocus();
                break;
            case R.id.historical_record:
                ToastUtil.showToast(activity, "功能完善中,敬请期待!", Toast.LENGTH_SHORT);
                break;

            case R.id.share_load:
                loadAdvs();
                break;
            case R.id.service_center:
                processService();
                break;
            case R.id.about_us:
                processLoadorAbout("30", "关于我们");
                break;
            case R.id.policy:
                Intent userAgreementIntent = new Intent();
                userAgreementIntent.setClass(activity, WebActivity.class);
                userAgreementIntent.putExtra("title", "用户协议");
                // Both agreement pages open WebActivity at addresses kept in preferences under
                // "user" and "policy", with the bottom bar hidden.
                userAgreementIntent.putExtra("url", SpUtils.getString(activity, "user", ""));
                userAgreementIntent.putExtra("isShowBottom", false);
                startActivity(userAgreementIntent);
                break;
            case R.id.agreement:
                Intent privacyPolicyIntent = new Intent();
                privacyPolicyIntent.setClass(activity, WebActivity.class);
                privacyPolicyIntent.putExtra("title", "隐私政策");
                privacyPolicyIntent.putExtra("url", SpUtils.getString(activity, "policy", ""));
                privacyPolicyIntent.putExtra("isShowBottom", false);
                startActivity(privacyPolicyIntent);
                break;
            case R.id.bt_cancle:
                if (pw_logout != null) {
                    pw_logout.dismiss();

                }
                break;
            case R.id.bt_sure:
                logout();
                break;
            case R.id.btnShareCacle:
                sharePop.dismiss();
                break;
            case R.id.llWxFriend:
                // Each share item passes its type to the presenter and then closes the popup.
                doShareToWX(1);
                sharePop.dismiss();
                break;
            case R.id.llWXcircle:
                doShareToWX(2);
                sharePop.dismiss();
                break;
            case R.id.llQQ:
                doShareToQQ(1);
                sharePop.dismiss();
                break;
            case R.id.llMy:
                doShareToQQ(2);
                sharePop.dismiss();
                break;

        }
    }


    private void showLogoutPrompt() {
        // The prompt gets this fragment as its listener, so its bt_cancle and bt_sure buttons
        // arrive in onClick.
        pw_logout = new PromptPopupWindow(getContext(), this);
        pw_logout.setCancleTitle("取消");
        pw_logout.setsureTitle("退出");
        pw_logout.setMessage("您确定要退出登录?");
        pw_logout.show(view.findViewById(R.id.rl_root), Gravity.CENTER, 0, 0);


    }


    private void logout() {

        // logoutVideo must run first: it reads "userid" from preferences, which the lines below
        // clear.
        logoutVideo();
        SpUtils.putString(getContext(), "username", "");
        SpUtils.putString(getContext(), "nickname", "");
        SpUtils.putString(getContext(), "vip", "");
        SpUtils.putBoolean(getContext(), "haslogin", false);
        SpUtils.putString(getContext(), "userid", "");
        SpUtils.putString(getContext(), "userpic", "");
        // Redraws the screen in its logged-out form, since "haslogin" is now false.
        initview();
        if (pw_logout != null) {
            pw_logout.dismiss();
        }
    }

    private void logoutVideo() {

        // The server's reply is only logged; the local logout proceeds whatever it returns.
        final HashMap<String, String> map = ParameterQDUtil.getPostRequestParams();
        String userid = SpUtils.getString(getContext(), "userid", "");
        map.put("userid", userid);
        OkGo.<String>post(ParameterQDUtil.toServer("http://portal.example//api.php?m=open"))
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.d("onSuccess", "" + response.body());

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * The id tells WebActivity which page to show, as "30" does for the about page.
     */
    private void processLoadorAbout(String id, String title) {

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    private void processFocus() {

        if (SpUtils.getBoolean(getActivity(), "haslogin", false)) {
            Intent intent = new Intent(getActivity(), FocusActivity.class);
            startActivity(intent);

        } else {
            ToastUtil.showToast(activity, "对不起，您尚未登录! 请登录后再进行此操作!", Toast.LENGTH_SHORT);
        }

    }

    private void processService() {
        // Opens a chat through the QQ client's URI scheme only when that client is installed;
        // otherwise a long toast says it is missing.
        if (SystemUtil.isQQClientAvailable(activity)) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ToastUtil.showToast(activity, "您还未安装qq", Toast.LENGTH_LONG);
        }
    }


    private void loadAdvs() {
        // A share popup already on screen means an advert was loaded, so no second request is
        // made.
        if (this.sharePop != null && this.sharePop.isShowing()) {
            return;
        }
        // Cancels any earlier advert request under the same tag, so only the latest reply can open
        // a popup.
        OkGo.getInstance().cancelTag(TAG);
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "advsGet");
        map.put("id", "31");
        map.put("advid", "106");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        String result = response.body();
                        if (!TextUtils.isEmpty(result)) {
                            processData(result);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    private void processData(String result) {
        Gson gson = new Gson();
        try {
            AdvsGet advsGet = gson.fromJson(result, AdvsGet.class);
            if (advsGet != null && advsGet.getData() != null) {
                // Only the first advert is used; an empty list throws from get(0), which the catch
                // absorbs, so no popup opens.
                shareUrl = advsGet.getData().getAdvs().get(0).getLink();
                shareTitle = advsGet.getData().getAdvs().get(0).getTitle();
                shareImage = "http://portal.example//d/file/content/2017/07/fenxiang.png";
                shareContent = advsGet.getData().getAdvs().get(0).getAdvstext();
                // Each loaded advert replaces the presenter with a new one built from its fields.
                sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
                share();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void share() {

        // The popup opens only for a non-empty link; otherwise a toast reports the share link as
        // invalid.
        if (shareUrl != null && !shareUrl.isEmpty()) {
            sharePop = new SharePop(activity, activity, "black");
            sharePop.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
            // Listeners are attached after the popup is shown so the four share items route back
            // to onClick.
            sharePop.llWxFriend.setOnClickListener(this);
            sharePop.llWXcircle.setOnClickListener(this);
            sharePop.llQQ.setOnClickListener(this);
            sharePop.llMy.setOnClickListener(this);
        } else {
            ToastUtil.showToast(activity, "分享链接失效", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void share(String shareUrl) {

    }


    /**
     * type is 1 for the llQQ item and 2 for llMy. The call does nothing until an advert has been
     * loaded.
     */
    private void doShareToQQ(int type) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToQQ(type);
        }
    }

    /**
     * type is 1 for the WeChat friend item and 2 for the WeChat circle item. The call does nothing
     * until an advert has been loaded.
     */
    private void doShareToWX(int type) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToWX(type);
        }
    }

    @Override
    public void showToast(String string) {
        ToastUtil.showToast(activity, string, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHeaderWaveHelper.cancel();
        // The static QQ SDK instance may be null, and its resources are released whenever this
        // screen pauses.
        if (null != MyApplication.mTencent) {
            MyApplication.mTencent.releaseResource();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHeaderWaveHelper.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 refreshes the login display; every result is also passed on to the
        // presenter when one exists.
        if (resultCode == 101) {
            initview();
        }
        if (sharedPresenter != null) {
            sharedPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only once an advert has loaded, so destruction is forwarded only
        // then.
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
    }


}
