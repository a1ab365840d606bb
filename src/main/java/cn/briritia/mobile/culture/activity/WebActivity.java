/*
 * Shows a web page inside a WebTabFragment added to the ly container, choosing its source from the
 * intent extras. A url extra is loaded at once. Otherwise a catid extra triggers an infoGet
 * request, whose reply supplies the page address and the share data and creates the
 * AppSharedPresenter. With neither extra, an advsGet request for the id extra supplies the first
 * ad's link. Only the catid path shows the share icon, whose SharePop sends each choice through
 * onClick to the presenter, and onActivityResult forwards results to that presenter. Both requests
 * carry TAG, which onDestroy cancels before releasing the presenter.
 */
package cn.briritia.mobile.culture.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.AdvsGet;
import cn.briritia.mobile.culture.domain.TuDetailInfo;
import cn.briritia.mobile.culture.fragment.WebTabFragment;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements View.OnClickListener,IAppSharedView {

    private TextView name;
    private String title;
    private ImageView ic_back;
    private ImageView ic_share;
    private FragmentTransaction transaction;
    private String url;
    private LinearLayout rl_root;
    private SharePop sharePop;
    private String id;
    private static final String TAG = "WebActivity";
    private String catid;
    /**
     * Filled by processDetailInfo from the detail reply and passed to the presenter.
     */
    private String shareTitle, shareContent, shareImage, shareUrl;
    private IAppSharedPresenter sharedPresenter;
    private boolean isShowBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        title = getIntent().getStringExtra("title");
        name = findViewById(R.id.name);
        rl_root = findViewById(R.id.rl_root);
        ic_share = findViewById(R.id.ic_share);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        name.setText(title);

        // The url extra takes priority. An intent with both url and catid loads the url and shows
        // no share icon.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
            // isShowBottom defaults to true when the extra is absent.
            isShowBottom = getIntent().getBooleanExtra("isShowBottom",true);
            addWeb(url,isShowBottom);
        } else if (getIntent().getStringExtra("catid") != null) {
            ic_share.setVisibility(View.VISIBLE);
            ic_share.setOnClickListener(this);
            id = getIntent().getStringExtra("id");
            catid = getIntent().getStringExtra("catid");
            loadVideoInfo();
        } else {
            // Without url or catid, the id extra identifies the ad to fetch.
            id = getIntent().getStringExtra("id");
            loadAdvs();
        }


    }

    /**
     * 请求广告页面
     */
    private void loadAdvs() {
        // Builds a GET URL through ParameterQDUtil from a fresh map that holds only the api name
        // and the id.
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "advsGet");
        map.put("id", id);
        ParameterQDUtil parameterUtil = new ParameterQDUtil(ParameterQDUtil.addParameters(map));
        String url = parameterUtil.getURLEncode();
        // The request is tagged with TAG so onDestroy can cancel it. An empty body is ignored, and
        // no page is added.
        OkGo.getInstance()
                .<String>get(url)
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
                        ToastUtil.showToast(WebActivity.this, "对不起，获取信息失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 加载网页
     *
     * @param url 网页
     */
    private void addWeb(String url) {
        // This form passes only url and true to newInstance and serves the ad and detail paths.
        // The url path uses the overload below, which also passes isShowBottom.
        WebTabFragment web = WebTabFragment.newInstance(url, true);
        transaction = getSupportFragmentManager().beginTransaction();
        // 将创建的Fragment对象添加到Activity Layout中
        transaction.add(R.id.ly, web)
                .commit();
    }
    private void addWeb(String url, boolean isShowBottom) {
        WebTabFragment web = WebTabFragment.newInstance(url, true,isShowBottom);
        transaction = getSupportFragmentManager().beginTransaction();
        // 将创建的Fragment对象添加到Activity Layout中
        transaction.add(R.id.ly, web)
                .commit();
    }

    private void processData(String result) {
        Gson gson = new Gson();
        try {
            AdvsGet advsGet = gson.fromJson(result, AdvsGet.class);

            // Only the first ad's link is used. An empty ad list throws, the exception is caught,
            // and no page is added; a reply without data adds none either.
            if (advsGet != null && advsGet.getData() != null) {
                url = advsGet.getData().getAdvs().get(0).getLink();
                addWeb(url);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * 请求视频数据
     */
    private void loadVideoInfo() {
        // Same GET pattern as loadAdvs with catid added. Both id and catid come from the intent.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "infoGet");
        map.put("id", id);
        map.put("catid", catid);
        ParameterQDUtil parameterUtil = new ParameterQDUtil(ParameterQDUtil.addParameters(map));
        String url = parameterUtil.getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                processDetailInfo(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast(WebActivity.this, "对不起，获取信息失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 处理视频信息数据
     *
     * @param result
     */
    private void processDetailInfo(String result) {
        Gson gson = new Gson();
        try {

            // A reply without data throws on getData, and the catch shows the failure toast. In
            // that case nothing is loaded and no presenter is created.
            TuDetailInfo tuInfo = gson.fromJson(result, TuDetailInfo.class);

            // The detail's url is both the page shown and the link that gets shared.
            shareUrl = tuInfo.getData().getUrl();
            shareContent = tuInfo.getData().getDescription();
            shareTitle = tuInfo.getData().getTitle();
            shareImage = tuInfo.getData().getThumb();

            // The presenter exists only after the detail info has been parsed. Share taps before that
            // do nothing, because doShareToQQ and doShareToWX check for null.
            sharedPresenter = new AppSharedPresenter(this,shareUrl,shareTitle,shareImage,shareContent);
            addWeb(shareUrl);
        } catch (Exception e) {
            ToastUtil.showToast(this, "对不起，获取信息失败", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any loadAdvs or loadVideoInfo request still pending under TAG.
        OkGo.getInstance().cancelTag(TAG);
        // The shared MyApplication.mTencent object is released only if it was created.
        if (MyApplication.mTencent != null) {
            MyApplication.mTencent.releaseResource();
        }

        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_share:
                // A new popup is built on every tap, and its items are wired to this same onClick.
                // So the cases below run only after a popup has been shown and sharePop is set.
                sharePop = new SharePop(this, this, "black");
                sharePop.showAtLocation(rl_root,
                        Gravity.BOTTOM, 0, 0);
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);
                sharePop.btnCanle.setOnClickListener(this);
                break;
            case R.id.btnShareCacle:
                sharePop.dismiss();
                break;
            case R.id.llWxFriend:
                // Each share choice passes its flag to the presenter and then dismisses the popup.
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
                // llMy goes through doShareToQQ with flag 2.
                doShareToQQ(2);
                sharePop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到QQ和QQ空间
     *
     * @param flag 1/qq好友;2/qq空间
     */
    private void doShareToQQ(int flag) {
        if (sharedPresenter != null){
            sharedPresenter.doShareToQQ(flag);
        }
    }

    /**
     * 分享到微信
     *
     * @param flag 1/分享到微信好友;2/分享到微信朋友圈
     */
    private void doShareToWX(int flag) {
        if (sharedPresenter != null){
            sharedPresenter.doShareToWX(flag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the presenter exists. Before the detail info loads they are
        // ignored.
        if (sharedPresenter != null){
            sharedPresenter.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void share(String url) {

    }

    /**
     * IAppSharedView callback that shows the given text as a short toast on this screen.
     */
    @Override
    public void showToast(String string) {
        ToastUtil.showToast(this, string, Toast.LENGTH_SHORT);
    }

    /**
     * Hands this activity to the presenter through the IAppSharedView interface.
     */
    @Override
    public Activity getSActivity() {
        return this;
    }
}
