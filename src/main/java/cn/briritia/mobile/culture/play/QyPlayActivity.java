/*
 * Plays a live stream in a 16:9 box that can switch to landscape full screen. The stream may be
 * behind a password or open. Startup registers a receiver for connectivity and payment broadcasts,
 * binds the views and configures the player. It then either shows a password popup after a short
 * delay or fetches the event details at once. loadLive and processVideoInfo turn the response into
 * liveInfo, which every touch and play control checks before acting, and a status of "1" lets
 * startPlay hand the URL to the video view and start a one-second timer whose ticks, relayed
 * through handler, show the download speed. Player listeners, the network receiver and the delayed
 * reconnect message on mHandler share isPlaying, isConn and mIsActivityPaused to choose between
 * the loading, notice and play-icon states.
 */
package cn.briritia.mobile.culture.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.LivePagerAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.EnterpriseLiveBeen;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.interfaces.ICountdownTimeView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.LivePasswordPup;
import cn.briritia.mobile.culture.pup.PaymentPup;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.Md5Utils;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.StatusBarUtils;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.tab.SmartTabLayout;

import com.google.gson.Gson;
import com.huasheng.qiniulive.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Lint is silenced for the anonymous Handler subclasses below; as inner classes they keep a
 * reference to the activity, and onDestroy removes their pending messages.
 */
@SuppressLint("HandlerLeak")
public class QyPlayActivity extends BaseActivity implements View.OnClickListener, ICountdownTimeView, IAppSharedView {
    private static final String TAG = "QyPlayActivity";
    private TextView conn_tx;
    private ImageView iv_fullScreen, play_icon, cover, iv_play_pause, iv_back;
    private RelativeLayout ry;
    private LinearLayout fl;
    private PLVideoTextureView mVideoView;
    private LinearLayout loading_view, rl_bottom_menu;
    private LinearLayout show_tx_ly;
    private TextView tx_shoucang;
    private TextView show_tx;
    private LinearLayout support_us, bt_share;
    private ImageView support_img;
    private TextView support_num;
    private TextView look_num;
    private String id = null;
    /**
     * Message code for a speed tick in handler; code 1 hides the control bar and 363 shows the
     * password popup.
     */
    private static final int SHOW_BYTE = 0;
    private static final int SHOW_PEOPLE = 2;
    /**
     * Previous and current readings of total received bytes; their difference on each tick gives
     * the speed shown while loading.
     */
    private long lastRxBytes = 0;
    private long rxBytes = 0;
    private long net_speed_kb = 0;
    private TextView loading_text;
    private long support = 0;
    private long record = 0;
    /**
     * The timer's first tick comes one second after scheduling and then repeats every second,
     * which the speed arithmetic in handler assumes.
     */
    private static int delay = 1000;
    private static int period = 1 * 1000;
    private ViewPager viewPager;
    private SmartTabLayout mSmartTabLayout;
    private LivePagerAdapter pagerAdapter;
    private String mVideoPath = null;
    /**
     * Set by every pause through setStartOrStopPlay, whether from the button, onStop or a
     * mobile-network switch; while it is set, a reconnect message hides the loading view and gives
     * up.
     */
    private boolean mIsActivityPaused = false;
    private boolean isPlaying = false;
    /**
     * Passed as the live-streaming option; the value 1 also turns on delay optimization in
     * setOptions.
     */
    private int mIsLiveStreaming = 1;
    private boolean isFullscreen = false;//全屏初始false
    /**
     * False after a player error or a lost network, true again once the player prepares; while it
     * is false, a pause does not show the play icon over the notice.
     */
    private boolean isConn = true;
    private EnterpriseLiveBeen liveInfo;
    private TextView tv_title, tv_view_count;
    /**
     * True while a details request is in flight; both callbacks clear it.
     */
    private boolean isloadLive = false;
    private String shareTitle, shareImage, shareContent, shareUrl;
    private IAppSharedPresenter sharedPresenter;
    private boolean ispassword;//是否需要密码
    private String play_url = "";
    private LivePasswordPup pup;
    /**
     * Cleared once a valid response is parsed, so that the pup.dismiss() in processVideoInfo does
     * not also close the activity.
     */
    private boolean dismiss_stati = true;//true回退不需要登录，false需要登录
    /**
     * Never reset, so endCountdown reloads at most once for each activity instance.
     */
    private boolean iscountdownTimestart = false;//防止重复刷视频
    private String catid;
    private LinearLayout reward_ic;
    private PaymentPup paymentPup;
    private SharePop sharePop;

    /**
     * 设置连接参数
     */
    private void setOptions() {
        // Timeouts are in milliseconds, so both are ten seconds; start-on-prepared 0 means
        // preparing a path does not begin playback, which is why startPlay shows the play icon and
        // waits for a tap.
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("nobuffer", 1);
        options.setInteger("probesize", 1024);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming);

        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 1);

        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);
        // Applied once from init, before startPlay or a reconnect sets any path.
        mVideoView.setAVOptions(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen on for the life of this window, paused or not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_qy_live);
        // Registered before init, so connectivity and payment broadcasts can arrive while the
        // first request is running; onDestroy unregisters it.
        registerNetReceiver();
        init();
    }

    /**
     * Binds views, sizes the player box and chooses the start path; it must follow setContentView
     * because every lookup targets that layout.
     */
    private void init() {
        reward_ic = (LinearLayout) findViewById(R.id.reward_ic_layout);
        reward_ic.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        mSmartTabLayout = findViewById(R.id.mSmartTabLayout);
        tv_title = findViewById(R.id.tv_title);
        tv_view_count = findViewById(R.id.tv_view_count);

        mVideoView = findViewById(R.id.VideoView);
        loading_view = findViewById(R.id.loading);
        fl = findViewById(R.id.fl);

        show_tx_ly = findViewById(R.id.show_tx_ly);
        iv_fullScreen = findViewById(R.id.iv_fullScreen);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        play_icon = findViewById(R.id.play_icon);
        cover = findViewById(R.id.cover);
        iv_back = findViewById(R.id.iv_back);
        support_img = findViewById(R.id.support_img);
        support_num = findViewById(R.id.support_num);

        show_tx = findViewById(R.id.show_tx);
        conn_tx = findViewById(R.id.conn_tx);
        support_us = findViewById(R.id.iv_view_support);
        bt_share = findViewById(R.id.bt_share);
        support_us.setOnClickListener(this);
        bt_share.setOnClickListener(this);

        conn_tx.setOnClickListener(this);
        ry = findViewById(R.id.ry_view);
        rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
        loading_text = findViewById(R.id.loading_text);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ry.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = SystemUtil.getScreenWidth(this);// 宽设为屏幕宽度
        // Height is 9/16 of the width with integer division, e.g. a width of 1080 gives 9720 / 16
        // = 607 (607.5 truncated).
        linearParams.height = linearParams.width * 9 / 16;
        ry.setLayoutParams(linearParams);
        // Taps on the box toggle the control bar through MyOntouch.
        ry.setOnTouchListener(new MyOntouch());
        setOptions();
        loading_view.setVisibility(View.VISIBLE);
        iv_fullScreen.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        play_url = getIntent().getStringExtra("url");
        catid = getIntent().getStringExtra("catid");
        // Defaults to true, so a caller that omits the extra gets the password popup.
        ispassword = getIntent().getBooleanExtra("ispassword", true);
        if (ispassword) {//需要密码
            pup = new LivePasswordPup(this, this);
            // Closing the popup before a successful response leaves dismiss_stati true, and the
            // listener then finishes the activity.
            pup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dismiss_stati) {//未验证密码就关闭时退出界面
                        finish();
                    }
                }
            });
            // The popup is posted 500 ms later through handler case 363 rather than shown directly
            // here.
            handler.sendEmptyMessageDelayed(363, 500);
        } else {//不需密码
            // With no password pup stays null, so loadLive sends an empty password and skips its
            // empty check.
            loadLive();
        }
        // Created on every start path; the reward button shows it and the payment broadcast
        // dismisses it.
        paymentPup=new PaymentPup(this);
    }


    //QQ分享
    private void doShareToQQ(int type) {
        // sharedPresenter is only created in setData after a successful response, so share taps
        // before that do nothing.
        if (sharedPresenter != null) {
            sharedPresenter.doShareToQQ(type);
        }
    }

    //微信分享
    private void doShareToWX(int type) {
        // onClick passes 4 for the friends entry and 2 for the circle entry; the value goes to the
        // presenter unchanged.
        if (sharedPresenter != null) {
            sharedPresenter.doShareToWX(type);
        }
    }

    //clickStartBtn是否是点击开始按钮
    public void setStartOrStopPlay(boolean clickStartBtn) {
        // Does nothing until liveInfo is parsed, and acts only while the status is "1"; in any
        // other state isPlaying and the icons stay as they are.
        if (mVideoView != null && liveInfo != null) {
            if (liveInfo.getData().getStatus().equals("1")) {//直播状态为1时，才能点击
                if (clickStartBtn) {
                    // start() plays the path set by startPlay or a reconnect; the flags set next
                    // tell onStop, iv_play_pause and the reconnect handler whether playback is on.
                    mVideoView.start();
                    mIsActivityPaused = false;
                    isPlaying = true;
                    cover.setVisibility(View.GONE);
                    iv_play_pause.setImageResource(R.mipmap.live_pause);
                    play_icon.setVisibility(View.GONE);
                } else {
                    mVideoView.pause();
                    mIsActivityPaused = true;
                    isPlaying = false;
                    // isConn false means the notice is showing, and showPlayIconView would hide
                    // it.
                    if (isConn) {
                        showPlayIconView();//防止在无连接时显示开始图标
                    }
                    iv_play_pause.setImageResource(R.mipmap.live_play);
                }
            }
        }
    }

    @Override
    public void endCountdown() {//直播开始
        // Repeated countdown ends cause only one reload because the flag is set before loadLive.
        if (!iscountdownTimestart) {
            iscountdownTimestart = true;
            showLoadingView();
            loadLive();
        }
    }

    public void startPlay() {
        // Any running timer is cancelled first because a cancelled Timer or an already scheduled
        // TimerTask cannot be scheduled again; stopTimer nulls both so startTimer builds a fresh
        // pair.
        if (mTimer != null) {
            stopTimer();
        }
        startTimer();
        // With an empty URL no listeners or path are set and the state views stay as they were.
        if (!TextUtils.isEmpty(liveInfo.getData().getPlayUrl())) {
            mVideoPath = liveInfo.getData().getPlayUrl();
            // Listeners go on before setVideoPath so that callbacks from the first prepare are
            // caught.
            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnInfoListener(mOnInfoListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            mVideoView.setVideoPath(mVideoPath);
            // Because start-on-prepared is 0 the stream only prepares here; the play icon waits
            // for a tap, and onPrepared later hides loading and the notice.
            showPlayIconView();
        }
    }

    @Override
    public void share(String url) {

    }

    @Override
    public void showToast(String string) {
        ToastUtil.showToast(this, string, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return this;
    }


    /**
     * A visible bar is hidden at once and its pending auto-hide cancelled; a hidden bar is shown
     * with a fresh five-second auto-hide from resetTime, and the back arrow appears with it only
     * in full screen.
     */
    private void setShowOrHide() {
        if (rl_bottom_menu.getVisibility() != View.GONE && rl_bottom_menu.getVisibility() != View.INVISIBLE) {
            rl_bottom_menu.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            handler.removeMessages(1);
        } else {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            if (isFullscreen) {
                iv_back.setVisibility(View.VISIBLE);
            } else {
                iv_back.setVisibility(View.GONE);
            }
            resetTime();
        }
    }

    /**
     * Sends one like for catid. Status 1 shows the server's support value plus one, e.g. "41"
     * shows 42, and disables the button; status 0 means already liked and also disables it. Other
     * statuses, parse failures and request errors only toast.
     */
    private void processSupport() {
        HashMap<String, String> map = new HashMap<>();
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map), "api.php?m=Support").getURLEncode();
        OkGo.<String>get(url).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = null;
                try {
                    result = response.body();
                    MyLog.i(TAG, result);
                    // An empty body ends silently, with no toast and the button still enabled.
                    if (!TextUtils.isEmpty(result)) {
                        MyLog.i(TAG, "点赞:" + result);
                        try {

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getInt("status") == 1) {
                                setTextNum(support_num, Integer.parseInt(jsonObject.getString("support")) + 1, "");
                                support_img.setBackgroundResource(R.mipmap.good_on);//已点赞图标
                                support_us.setEnabled(false);
                            } else if (jsonObject.getInt("status") == 0) {
                                ToastUtil.showToast(QyPlayActivity.this, "您已经赞过了", Toast.LENGTH_SHORT);
                                support_img.setBackgroundResource(R.mipmap.good_on);//已点赞图标
                                support_us.setEnabled(false);
                            } else {
                                ToastUtil.showToast(QyPlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(QyPlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(QyPlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(QyPlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Counts of 10000 or more are shown in units of ten thousand with one decimal and the suffix
     * 万, prefixed by str, e.g. "123456" gives 12.3456 and prints "12.3万". Smaller counts are shown
     * as given and without str; a non-numeric string throws NumberFormatException.
     */
    private void setTextNum(TextView textView, String sum, String str) {

        if (Integer.parseInt(sum) >= 10000) {
            float num = Integer.parseInt(sum) / 10000f;
            textView.setText(str + new DecimalFormat("#.0").format(num) + "万");
        } else {
            textView.setText(sum);
        }
    }

    /**
     * Same rule for an int: 9999 prints "9999", 15000 gives 1.5 and prints "1.5万".
     */
    private void setTextNum(TextView textView, int sum, String str) {

        if (sum >= 10000) {
            float num = sum / 10000f;
            textView.setText(str + new DecimalFormat("#.0").format(num) + "万");
        } else {
            textView.setText(sum + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the views wired in init, the share popup's buttons are wired in the bt_share
        // case; login_cardview, text_countdown_update and bt_cancle are not wired in init or any
        // case below.
        switch (v.getId()) {
            case R.id.login_cardview://点击要遮罩层
                loadLive();
                break;
            case R.id.conn_tx:
                // The 刷新 link on the notice retries the details request behind a loading view.
                showLoadingView();
                loadLive();
                break;
            case R.id.iv_back:
                // In full screen the back arrow returns to portrait instead of closing the screen.
                setPortrait();//竖屏
                break;
            //开启、暂停播放按钮
            case R.id.play_icon:
                setStartOrStopPlay(true);
                play_icon.setVisibility(View.GONE);
                break;
            case R.id.iv_play_pause:
                // Pausing also restarts the five-second auto-hide timer; resuming leaves any
                // pending hide where it was.
                if (isPlaying) {
                    setStartOrStopPlay(false);
                    resetTime();
                } else {
                    setStartOrStopPlay(true);
                }
                break;
            case R.id.iv_fullScreen:
                if (isFullscreen)
                    setPortrait();//竖屏
                else
                    setLandscape();//横屏
                break;
            case R.id.iv_view_support:
                processSupport();
                break;
            case R.id.reward_ic_layout:
                // Shown centred over fl; NetChangeReceiver dismisses it when the payment broadcast
                // arrives.
                paymentPup.show(fl, Gravity.CENTER, 0, 0);
                break;
            case R.id.bt_share://分享
                // A new popup is built on every tap and replaces the reference that the cancel and
                // share cases below dismiss.
                sharePop = new SharePop(this, this,"black");
                sharePop.showAtLocation(fl, Gravity.BOTTOM, 0, 0);
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);

                sharePop.btnCanle.setOnClickListener(this);
                break;

            case R.id.text_countdown_update:
                //刷新
                showLoadingView();
                loadLive();
                break;
            case R.id.bt_cancle://点击取消按钮
                // Dismissing before a successful load finishes the activity through the dismiss
                // listener set in init.
                pup.dismiss();
                break;

            case R.id.btnShareCacle://点击取消按钮
                sharePop.dismiss();
                break;
            case R.id.llWxFriend://好友
                // Each share case dismisses the popup even when no presenter exists yet and
                // nothing is shared.
                doShareToWX(4);
                sharePop.dismiss();
                break;
            case R.id.llWXcircle://朋友圈
                doShareToWX(2);
                sharePop.dismiss();
                break;
            case R.id.llQQ://qq好友
                doShareToQQ(1);
                sharePop.dismiss();
                break;
            case R.id.llMy://qq空间（我的）
                doShareToQQ(2);
                sharePop.dismiss();
                break;
        }
    }

    /**
     * Requests the event details. An empty password is rejected only when one is required.
     * isloadLive blocks overlapping requests and is cleared in both callbacks, so a failed request,
     * which shows the notice with its 刷新 link, can be retried. A non-empty password is sent as its
     * MD5 digest.
     */
    public void loadLive() {
        String password = "";
        if (pup != null) {
            password = pup.getEditText();
        }
        if ("".equals(password) && ispassword) {
            ToastUtil.showToast(this, "密码不能为空！", Toast.LENGTH_LONG);
            return;
        }
        if (isloadLive) {
            return;
        }
        isloadLive = true;

        HashMap<String, String> map = new HashMap<>();
        map.put("api", "CompanyliveStatus");
        map.put("catid", catid);
        if ("".equals(password)) {
            map.put("password", "");
        } else {
            map.put("password", Md5Utils.encode(password));
        }
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        // The request below is tagged "loadLive", which onDestroy cancels.
        OkGo.getInstance();
        ((GetRequest) OkGo.get(url).tag("loadLive")).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                MyLog.i(TAG, "广告信息：" + response.body());
                // Cleared before parsing, so after a wrong-password response the user can submit
                // again at once.
                isloadLive = false;
                processVideoInfo(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                isloadLive = false;
                showReminderView();
                show_tx.setText("获取视频信息失败,请");
                conn_tx.setText("刷新");
            }
        });
    }

    /**
     * 解析视频详情
     *
     * @param result
     */
    private void processVideoInfo(String result) {
        // A null BaseResponse ends with no feedback. Code "0" with non-empty data counts as
        // success; any other code is reported as a wrong password and the popup stays open.
        BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
        if (baseResponse != null) {
            if (baseResponse.getCode().equals("0") && !baseResponse.getData().isEmpty()) {
                try {
                    Gson gson = new Gson();
                    // The same body is parsed again into the full bean; a Gson failure or a
                    // missing data field lands in the catch, which only toasts.
                    liveInfo = gson.fromJson(result, EnterpriseLiveBeen.class);//解析json
                    // Must be cleared before pup.dismiss(), or the dismiss listener would finish
                    // the activity.
                    dismiss_stati = false;
                    if (pup != null) {
                        pup.dismiss();
                    }
                    // "0" means not yet live, "1" is live and starts the player, any other value
                    // is shown as no broadcast.
                    if (liveInfo.getData().getStatus().equals("0")) {//未直播
                        showReminderView();
                        show_tx.setText("未直播");
                    } else if (liveInfo.getData().getStatus().equals("1")) {
                        startPlay();
                    } else {
                        showReminderView();
                        show_tx.setText("暂无直播");
                    }
                    // setData runs for all three statuses, so the title, counts, tab and sharing
                    // are filled in even when nothing plays.
                    setData();
                } catch (Exception e) {
                    ToastUtil.showToast(this, "对不起，获取视频信息失败", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast(this, "密码错误！", Toast.LENGTH_SHORT);
            }
        }
    }

    private void setData() {
        // An empty support or hit count is shown as "0".
        setTextNum(support_num, !TextUtils.isEmpty(liveInfo.getData().getSupport()) ? liveInfo.getData().getSupport() : "0", "");
        tv_title.setText(liveInfo.getData().getTitle());
        setTextNum(tv_view_count, !TextUtils.isEmpty(liveInfo.getData().getHits()) ? liveInfo.getData().getHits() : "0", "");
        //viewpager加载tablayout
        List<String> mTitles = new ArrayList<>();
        mTitles.add("评论");
        // A single tab titled 评论; the adapter gets the introduction, catid and liveid from the
        // response.
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mTitles, liveInfo.getData().getIntroduce(), null, null, catid, liveInfo.getData().getLiveid(), "", true);
        viewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(viewPager);
        shareTitle = liveInfo.getData().getTitle();
        // The image is fixed for every event, while title, text and link come from liveInfo.
        shareImage = "http://cdn.example//d/file/content/2017/07/fenxiang.png";
        shareContent = liveInfo.getData().getIntroduce();
        shareUrl = liveInfo.getData().getShareurl();
        // Creating the presenter here is what enables the share buttons, whose handlers check it
        // for null.
        sharedPresenter = new AppSharedPresenter(QyPlayActivity.this, shareUrl, shareTitle, shareImage, shareContent);
        Map<String, String> map = new HashMap<>();
        map.put("catid", catid);
        sharedPresenter.setSmallType(2,map);
    }

    /**
     * Drops everything pending on mHandler and then queues one reconnect 500 ms later, so calls in
     * quick succession collapse into a single attempt.
     */
    private void sendReconnectMessage() {
        showLoadingView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
        }
    }

    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    /**
     * Runs on the main looper and acts only on the reconnect message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MESSAGE_ID_RECONNECTING) {
                return;
            }

            // Stops when playback was paused by the user, onStop or a network switch, or when live
            // streaming is reported unavailable; the loading view is hidden and no retry is
            // queued.
            if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {
                loading_view.setVisibility(View.GONE);
                return;
            }

            // With no network it queues itself again, polling every 500 ms until a network appears
            // or one of the checks above stops it.
            if (!Utils.isNetworkAvailable(QyPlayActivity.this)) {
                sendReconnectMessage();
                return;
            }

            // Setting the path again prepares the stream anew; it only starts if playback was on
            // before, otherwise it stays paused.
            mVideoView.setVideoPath(mVideoPath);
            if (isPlaying) {
                mVideoView.start();
            }
        }
    };


    /**
     * 计时器
     */
    private Timer mTimer = null;

    /**
     * 计时器任务
     */
    private TimerTask mTimerTask = null;


    /**
     * Created on the activity's thread, it receives the timer's speed ticks, the control bar's
     * auto-hide (1) and the delayed popup show (363).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BYTE:

                    // Speed is the change in total received bytes between ticks, divided by 1000.
                    // This assumes ticks about one second apart. For example, a change of
                    // 2,560,000 bytes gives 2560 KB, and 2560 / 1024 = 2.5, shown as "2.5MB/s". On
                    // the first tick lastRxBytes is still 0, so the change is the whole total.
                    lastRxBytes = rxBytes;
                    rxBytes = SystemUtil.getTotalRxBytes(QyPlayActivity.this);

                    net_speed_kb = (rxBytes - lastRxBytes) / 1000;
                    if (net_speed_kb < 1024) {
                        loading_text.setText("正在努力加载中..." + net_speed_kb + "KB/s");
                    } else {
                        float speedMb = net_speed_kb / (float) 1024;
                        // At 100 MB/s or more the text keeps the previous tick's value.
                        if (speedMb < 100) {
                            DecimalFormat df = new DecimalFormat("0.0");
                            loading_text.setText("正在努力加载中..." + df.format(speedMb) + "MB/s");
                        }
                    }
                    break;
                case 1://隐藏控制栏
                    iv_back.setVisibility(View.GONE);
                    rl_bottom_menu.setVisibility(View.GONE);
                    break;
                case 363:
                    // Only init posts 363, and only when a password is required, so pup has been
                    // created.
                    pup.show(fl);//显示pop
                    break;
            }
        }

    };

    private long firstTime = 0;

    /**
     * Only ACTION_DOWN acts, and only while the status is "1". In full screen every tap toggles
     * the bar; in portrait the toggle is skipped while the play icon is visible.
     */
    private class MyOntouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && liveInfo != null && liveInfo.getData().getStatus().equals("1")) {//直播状态为1时，才能点击
                if (isFullscreen) {
                    setShowOrHide();
                } else {
                    if (play_icon.getVisibility() != View.VISIBLE) {
                        setShowOrHide();
                    }
                }
            }
            // The value returned here is the activity's onTouchEvent result, and it decides
            // whether the box keeps getting the rest of the gesture.
            return QyPlayActivity.this.onTouchEvent(motionEvent);
        }
    }

    //网速刷新定时器
    private void startTimer() {
        // Existing timer and task are reused; after stopTimer both are null and a new pair is
        // built, since neither can be scheduled again once cancelled.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts a message; the view is updated on handler's
                    // thread.
                    QyPlayActivity.this.sendMessage(SHOW_BYTE);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }


    /**
     * Called from the timer thread; Message.obtain binds the message to handler so that it is
     * delivered there.
     */
    public void sendMessage(int what) {
        if (handler != null) {
            Message message = Message.obtain(handler, what);
            handler.sendMessage(message);
        }
    }

    /**
     * Replaces any pending auto-hide with one five seconds from now, so each call pushes back
     * hiding the control bar.
     */
    public void resetTime() {
        handler.removeMessages(1);
        setProgress();
    }

    /**
     * Queues hide message 1 after 5000 ms; resetTime removes earlier ones first so only one is
     * pending.
     */
    private void setProgress() {
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Cancels and drops both objects so the next startTimer builds a new pair; it does nothing
     * when both are already null.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 设置横向播放
     */
    private void setLandscape() {
        // The flag is set first so taps and the back key switch to full-screen behaviour; the box
        // takes the full screen width and height as they read when this runs.
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ry.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = SystemUtil.getScreenWidth(this);// 宽设为屏幕宽度
        linearParams.height = SystemUtil.getScreenHeight(this);
        ry.setLayoutParams(linearParams);
        iv_back.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the box at 16:9 of the current width.
     */
    private void setPortrait() {
        isFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // INVISIBLE here, while setShowOrHide uses GONE; that method treats both as hidden.
        iv_back.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ry.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = SystemUtil.getScreenWidth(this);// 宽设为屏幕宽度
        linearParams.height = linearParams.width * 9 / 16;
        ry.setLayoutParams(linearParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getLayoutParams returns the same object that setPortrait and setLandscape modify.
        // Setting it again afterwards applies their new size.
        ViewGroup.LayoutParams layoutParams = ry.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The window's full-screen flag follows the orientation, so the status bar is hidden
            // only in landscape.
            QyPlayActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPortrait();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            QyPlayActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setLandscape();
        }
        ry.setLayoutParams(layoutParams);
    }

    /**
     * 播放准备的监听
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            // Marks the connection good again so later pauses show the play icon; the play icon
            // itself is left as startPlay set it.
            MyLog.i(TAG, "On Prepared !");
            loading_view.setVisibility(View.GONE);
            show_tx_ly.setVisibility(View.GONE);
            isConn = true;
        }
    };


    /**
     * 多种监听的监听
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            MyLog.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                    loading_view.setVisibility(View.VISIBLE);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                // The start of audio rendering is treated the same as the end of buffering.
                case PLMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    loading_view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 播放错误的监听
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        // Only a connection timeout, a stream disconnect, a prepare timeout, an IO error and a
        // hardware decode failure start the reconnect loop. Other listed codes show the notice with
        // its current text. Unlisted codes clear the path, stop playback and offer "刷新",
        // returning before the shared tail below.
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    MyLog.i(TAG, "无效的URL ");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    MyLog.i(TAG, "404 资源未找到 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    MyLog.i(TAG, "连接拒绝 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    MyLog.i(TAG, "连接超时 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    MyLog.i(TAG, "空的播放列表 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    MyLog.i(TAG, "流断开连接 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    MyLog.i(TAG, "读取frame超时 !");
                    // A read-frame timeout explicitly does not reconnect; it shows the notice
                    // instead.
                    isNeedReconnect = false;
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    MyLog.i(TAG, "未经授权的错误 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    MyLog.i(TAG, "准备超时 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    MyLog.i(TAG, "网络IO错误 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_HW_DECODE_FAILURE:
                    isNeedReconnect = true;
                    break;
                // The unknown code is listed, so it takes the notice path after the switch rather
                // than the default branch.
                case PLMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    break;
                default:
                    MyLog.i(TAG, "链接失效,请重新进入 !");
                    isConn = false;
                    showReminderView();
                    show_tx.setText("直播链接失效,请");
                    conn_tx.setText("刷新");
                    // The path is emptied and playback stopped; the 刷新 link then reloads the
                    // details, and a live status lets startPlay set a new path.
                    mVideoPath = "";
                    mVideoView.stopPlayback();
                    return true;
            }
            // Every listed code marks the connection lost, which keeps the play icon hidden on
            // later pauses.
            isConn = false;
            if (isNeedReconnect) {
                showLoadingView();
                sendReconnectMessage();
            } else {
                showReminderView();
            }
            // Return true means the error has been handled
            return true;
        }
    };

    /**
     * 播放结束的监听
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // The notice shows whatever link text conn_tx last had; isConn is not changed here.
            showReminderView();
            show_tx.setText("直播结束");
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Pausing also sets mIsActivityPaused, so a reconnect that is still pending gives up.
        if (isPlaying) {
            setStartOrStopPlay(false);
        }
    }

    @Override
    public void onDestroy() {
        // Stops every source of later callbacks: the speed timer, the presenter, each handler
        // message code, the receiver, the player and the details request.
        super.onDestroy();
        stopTimer();
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }

        handler.removeMessages(SHOW_BYTE);
        handler.removeMessages(1);
        handler.removeMessages(SHOW_PEOPLE);
        // Removing 363 keeps a pending popup show from running after destruction.
        handler.removeMessages(363);
        mHandler.removeMessages(MESSAGE_ID_RECONNECTING);
        unregisterNetReceiver();
        mVideoView.stopPlayback();

        // Cancelling the in-flight details request keeps its callbacks from touching this
        // destroyed activity's views.
        OkGo.getInstance().cancelTag("loadLive");
    }

    /**
     * 显示提示框
     */
    private void showReminderView() {
        // Each show* method sets the loading view, notice and play icon so that at most one is
        // visible; this one leaves only the notice.
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.VISIBLE);
        play_icon.setVisibility(View.GONE);
    }

    /**
     * 显示加载框
     */
    private void showLoadingView() {
        loading_view.setVisibility(View.VISIBLE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.GONE);
    }

    /**
     * 显示开始图标
     */
    private void showPlayIconView() {
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.VISIBLE);
    }

    /**
     * 显示倒计时界面
     */
    private void showcountdownView() {
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //全屏时按返回键切回竖屏
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isFullscreen) {

            // In full screen, back returns to portrait and consumes the key; in portrait the
            // default back handling runs.
            setPortrait();//竖屏
            return true;
        } else {
            return super.onKeyDown(keyCode, event);//其他的跟原始一样
        }

    }

    //广播接收器
    private NetChangeReceiver netChangeReceiver;


    /**
     * Receives both registered actions on the main thread; connectivity changes go to networkinfo
     * and the payment action dismisses the payment popup.
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (act.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                QyPlayActivity.this.networkinfo(context);//网络判断
            }else if (act.equals("cn.briritia.mobile.culture.wx_payment_ok")){
                if (paymentPup!=null){
                    paymentPup.dismiss();
                }
            }
        }
    }

    /**
     * An available Wi-Fi network schedules a reconnect. Any other available type toasts and
     * pauses, and no active network shows the notice with its 刷新 link hidden.
     */
    public void networkinfo(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();//获取正在连接的
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {//判断是否wifi链接
                // This runs even when nothing was playing; the reconnect handler sets the path
                // again and starts it only if isPlaying is true.
                sendReconnectMessage();

            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                ToastUtil.showToast(this, "当前网络为3G网络 !", Toast.LENGTH_SHORT);
                // Pausing sets mIsActivityPaused, so a reconnect queued before the switch gives
                // up.
                setStartOrStopPlay(false);
            } else {
                ToastUtil.showToast(this, "当前网络为非wifi网络 !", Toast.LENGTH_SHORT);
                setStartOrStopPlay(false);
            }
        } else {
            // Marking the connection lost keeps later pauses from showing the play icon over this
            // notice.
            isConn = false;
            showReminderView();
            show_tx.setText("请重新连接网络 !");
            conn_tx.setVisibility(View.GONE);
        }
    }

    /**
     * The null check keeps the receiver from being registered twice. It also listens for the
     * payment result, so a finished payment closes the payment popup.
     */
    private void registerNetReceiver() {
        // The null check prevents a second registration if this is called again.
        if (netChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("cn.briritia.mobile.culture.wx_payment_ok");
            netChangeReceiver = new NetChangeReceiver();
            registerReceiver(netChangeReceiver, filter);
        }
    }

    private void unregisterNetReceiver() {
        // Only a receiver created by registerNetReceiver is unregistered; if none was registered
        // this does nothing.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }


}
