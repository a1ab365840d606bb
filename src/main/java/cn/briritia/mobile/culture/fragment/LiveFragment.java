/*
 * Shows one live broadcast: it fetches the broadcast record over HTTP, then runs a countdown,
 * shows an ended or not-started notice, or prepares a PLVideoTextureView that the user starts with
 * a tap. Without a catid argument, loading runs a chain of requests: city categories, then live
 * categories, then the live record. The isloadLive flag is held across that chain so only one load
 * runs at a time. Two main-thread handlers share state with the player listeners: one queues
 * delayed reconnects after stream errors or network changes, and the other shows download speed
 * each second and hides the player controls five seconds after they appear. A broadcast receiver
 * turns connectivity changes into pause or reconnect, and the record fills the tabs, counters,
 * share presenter and reward popup.
 */
package cn.briritia.mobile.culture.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.ActivityManager;
import cn.briritia.mobile.culture.MainActivity;
import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.LivePagerAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.domain.LiveInfo;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.interfaces.ICountdownTimeView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.PaymentPup;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.tab.SmartTabLayout;
import cn.briritia.mobile.culture.widget.CountdownTime;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huasheng.qiniulive.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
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
 * Serves as its own click listener for every control and share-popup row, as the countdown
 * widget's callback view, and as the share presenter's view.
 */
public class LiveFragment extends BaseFragment implements View.OnClickListener, ICountdownTimeView, IAppSharedView {
    private static final String TAG = "LiveFragment";
    /**
     * Both come from the fragment arguments, and id is read only when catid is present; an absent
     * or empty catid sends loadLive through the city category chain instead.
     */
    private String id = null;
    private String catid = null;

    // 获取初始流量大小
    private long lastRxBytes = 0;
    private long rxBytes = 0;
    // 网速大小
    private long net_speed_kb = 0;
    private View view;
    private ViewPager viewPager;
    private TextView tv_title;
    private TextView tv_view_count;
    private SmartTabLayout mSmartTabLayout;
    private LivePagerAdapter pagerAdapter;
    private LinearLayout reward_ic;
    private PLVideoTextureView mVideoView;
    private ImageView cover;
    private LinearLayout loading_view;
    private LinearLayout fl;
    private RelativeLayout ry;
    private RelativeLayout show_tx_ly;
    private ImageView play_icon;
    /**
     * Stream URL copied from the live record by startPlay. The reconnect handler reopens it, and
     * the default error branch empties it.
     */
    private String mVideoPath = null;
    /**
     * Set whenever playback is paused by the play/pause button, onStop or a non-Wi-Fi network
     * change; while it is true, a queued reconnect gives up instead of reopening the stream.
     */
    private boolean mIsActivityPaused = false;
    /**
     * True only after a start through setStartOrStopPlay; the reconnect handler resumes output
     * only when this is set, and the play/pause button toggles on it.
     */
    private boolean isPlaying = false;
    /**
     * Passed to the player as the live-streaming option; the value 1 also turns on delay
     * optimization in setOptions.
     */
    private int mIsLiveStreaming = 1;
    private ImageView iv_fullScreen;
    private ImageView iv_back;
    private ImageView iv_play_pause;
    /**
     * Tracks the state set by setLandscape and setPortrait; touch handling, the back arrow and
     * onKeyDown all branch on it.
     */
    private boolean isFullscreen = false;
    private LinearLayout rl_bottom_menu;

    private ImageView support_img;
    private LinearLayout support_us;
    private LinearLayout bt_share;

    private TextView show_tx;
    private TextView conn_tx;
    /**
     * Cleared on player errors and on loss of network, and set again in onPrepared; while it is
     * false, a pause leaves the error notice in place instead of showing the play icon.
     */
    private boolean isConn = true;
    private TextView loading_text;
    private RelativeLayout text_countdown_layout;
    private TextView text_countdown_update;
    private CountdownTime countdownTime;
    /**
     * Set once the broadcast may be played or its final notice is shown: when the countdown ends,
     * and for live, ended or unknown status. Touch toggling, play/pause and the Wi-Fi reconnect
     * act only while it is set.
     */
    private boolean iscountdownok = false;
    /**
     * Guard against overlapping loads; it stays true from the first request of a chain until that
     * chain's last request returns or any step fails.
     */
    private boolean isloadLive = false;
    private LiveInfo liveInfo;
    /**
     * Set by refreshData and used up by the next setstartcountdownTime(true), which then clears
     * the view and reloads.
     */
    private boolean isRefresh = false;
    private SharePop sharePop;
    private TextView support_num;
    private TextView tx_shoucang;
    /**
     * Second action the receiver listens for; when it arrives, the reward payment popup is
     * dismissed.
     */
    public static final String WX_PAYMENT_OK = "cn.briritia.mobile.culture.wx_payment_ok";

    /**
     * Message codes for the UI handler: SHOW_BYTE refreshes the speed text and COUNTDOWNTIME hides
     * the controls.
     */
    private static final int SHOW_BYTE = 0;
    private static final int COUNTDOWNTIME = 1;
    private static final int SHOW_PEOPLE = 2;
    private static int delay = 1000; // 延迟1秒
    private static int period = 1000; // 轮询周期

    /**
     * Category id found by processLiveCategories and passed to LivePagerAdapter in setData; it
     * stays null when the record is loaded straight by catid and no earlier chain has set it.
     */
    private String historyCatid;

    /**
     * Must run before any setVideoPath call, which init ensures by calling it before loadLive.
     * Both timeouts are 10 000 ms. Because start-on-prepared is 0, the player halts after
     * preparing, so startPlay shows the play icon and the user's tap calls start.
     */
    private void setOptions() {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming);
        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        options.setInteger("nobuffer", 1);
        /**
         * 指定探测的视频文件大小，单位是 KB
         */
        options.setInteger("probesize", 1024);
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 1);

        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);

        mVideoView.setAVOptions(options);

    }

    /**
     * Clears the loading and notice layers and marks the connection good again; output still waits
     * for an explicit start call.
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            MyLog.i(TAG, "On Prepared !");
            loading_view.setVisibility(View.GONE);
            show_tx_ly.setVisibility(View.GONE);
            isConn = true;
        }
    };

    /**
     * Buffering start shows the spinner, and buffering end or the first audio rendering hides it.
     * Returning true marks the event as handled.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            MyLog.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    loading_view.setVisibility(View.VISIBLE);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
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
     * Fires when the stream ends normally and shows the ended notice in place of the player.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showReminderView();
            show_tx.setText("本次直播已结束,感谢观看");
        }
    };

    /**
     * Sorts errors into three outcomes. Connection timeout, stream disconnect, IO error, prepare
     * timeout and hardware decode failure retry through sendReconnectMessage. The other listed
     * codes, MEDIA_ERROR_UNKNOWN included, only show the notice layer. Any unlisted code is
     * treated as a dead link.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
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
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    MyLog.i(TAG, "网络IO错误 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    MyLog.i(TAG, "未经授权的错误 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    MyLog.i(TAG, "准备超时 !");
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    MyLog.i(TAG, "读取frame超时 !");
                    break;
                case PLMediaPlayer.ERROR_CODE_HW_DECODE_FAILURE:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    break;
                // Emptying mVideoPath and stopping playback leaves nothing for a reconnect to
                // reopen; tapping the refresh text goes to onClick, which reloads the record and
                // with it a new URL.
                default:
                    MyLog.i(TAG, "链接失效,请重新进入 !");
                    isConn = false;
                    showReminderView();
                    show_tx.setText("直播链接失效,请");
                    conn_tx.setText("刷新");
                    conn_tx.setVisibility(View.VISIBLE);
                    mVideoPath = "";
                    mVideoView.stopPlayback();
                    return true;
            }
            // Every listed code reaches this point, so isConn stays false until onPrepared
            // succeeds after a reconnect.
            isConn = false;
            if (isNeedReconnect) {
                showLoadingView();
                sendReconnectMessage();
            } else {
                showReminderView();
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };

    /**
     * Reconnect handler bound to the main looper, so player and view calls run on the UI thread.
     * Each message gives up when playback is paused or Utils.isLiveStreamingAvailable() is false,
     * polls again after 500 ms while the network is down, and otherwise reopens the stream.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {
                    loading_view.setVisibility(View.GONE);
                    return;
                }

                if (!Utils.isNetworkAvailable(activity)) {
                    sendReconnectMessage();
                    return;
                }

                // Set the video path for VideoView
                mVideoView.setVideoPath(mVideoPath);

                // Reopening the path prepares the player again; output resumes only if the user
                // had started playback, otherwise onPrepared just clears the loading layer.
                if (isPlaying) {
                    mVideoView.start();
                }
            }
        }
    };

    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * Speed-polling timer and its task, created by startTimer and both dropped by stopTimer; a
     * cancelled TimerTask cannot be scheduled again, so the two are rebuilt together.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * handler类接收消息
     */
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so it runs on the looper of the thread that
        // creates the fragment; the timer thread only posts codes here and never touches views
        // itself.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BYTE:
                    // 每隔一秒查询一下流量，前后相减便是网速
                    lastRxBytes = rxBytes;
                    rxBytes = SystemUtil.getTotalRxBytes(activity);
                    // 字节换算为KB，每秒查询一次即为KB/s
                    net_speed_kb = (rxBytes - lastRxBytes) / 1000;
                    // A change of 512 000 bytes over one tick is 512 KB and shows as 512KB/s. A
                    // change of 2 048 000 bytes is 2048 KB, which is 2.0 MB after dividing by
                    // 1024, and shows as 2.0MB/s. Integer division drops any fraction of a KB.
                    if (net_speed_kb < 1024) {
                        loading_text.setText("正在努力加载中..." + net_speed_kb + "KB/s");
                    } else {
                        float speedMb = net_speed_kb / 1024f;
                        // At 100 MB/s or more no branch sets the text, so the previous reading
                        // stays on screen.
                        if (speedMb < 100f) {
                            DecimalFormat df = new DecimalFormat("0.0");
                            loading_text.setText("正在努力加载中..." + df.format(speedMb) + "MB/s");
                        }
                    }
                    break;
                // Posted five seconds after the controls appear by setProgress; it hides the menu
                // and the back arrow.
                case COUNTDOWNTIME:
                    iv_back.setVisibility(View.GONE);
                    rl_bottom_menu.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last Back press that showed the exit toast; onKeyDown compares against it.
     */
    private long firstTime = 0;//记录第一次点击物理返回键时间


    /**
     * The receiver is registered before init, so network changes during the first load are seen;
     * it stays registered until onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live, container, false);
        registerNetReceiver();
        init();
        return view;
    }

    /**
     * Binds the views and listeners, sizes the player area, applies the player options, then
     * starts loadLive and builds the payment popup. setOptions needs mVideoView bound first, and
     * the load callbacks use the views bound above.
     */
    private void init() {
        text_countdown_layout = view.findViewById(R.id.text_countdown_layout);
        countdownTime = new CountdownTime(text_countdown_layout, this);
        text_countdown_update = view.findViewById(R.id.text_countdown_update);
        text_countdown_update.setOnClickListener(this);
        viewPager = view.findViewById(R.id.viewPager);
        mSmartTabLayout = view.findViewById(R.id.mSmartTabLayout);
        tv_title = view.findViewById(R.id.tv_title);
        tv_view_count = view.findViewById(R.id.tv_view_count);
        mVideoView = view.findViewById(R.id.VideoView);
        loading_view = view.findViewById(R.id.loading);
        fl = view.findViewById(R.id.fl);
        show_tx_ly = view.findViewById(R.id.show_tx_ly);
        iv_fullScreen = view.findViewById(R.id.iv_fullScreen);
        iv_play_pause = view.findViewById(R.id.iv_play_pause);
        play_icon = view.findViewById(R.id.play_icon);
        cover = view.findViewById(R.id.cover);
        iv_back = view.findViewById(R.id.iv_back);
        support_img = view.findViewById(R.id.support_img);
        support_num = view.findViewById(R.id.support_num);
        show_tx = view.findViewById(R.id.show_tx);
        conn_tx = view.findViewById(R.id.conn_tx);
        support_us = view.findViewById(R.id.iv_view_support);
        // Liking stays off until a load succeeds. Both load callbacks make it clickable, and
        // clearView turns it off again.
        support_us.setClickable(false);
        bt_share = view.findViewById(R.id.bt_share);
        reward_ic = (LinearLayout) view.findViewById(R.id.reward_ic_layout);
        reward_ic.setOnClickListener(this);
        support_us.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        conn_tx.setOnClickListener(this);
        ry = view.findViewById(R.id.ry_view);
        rl_bottom_menu = view.findViewById(R.id.rl_bottom_menu);
        loading_text = view.findViewById(R.id.loading_text);


        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) ry.getLayoutParams();
        linearParams.width = SystemUtil.getScreenWidth(activity);
        // Player area is the screen width by a 16:9 height; a 1080-pixel width gives 1080 * 9 / 16
        // = 607 after integer division.
        linearParams.height = (linearParams.width * 9) / 16;
        ry.setLayoutParams(linearParams);
        ry.setOnTouchListener(new MyOntouch());

        setOptions();
        loading_view.setVisibility(View.VISIBLE);
        iv_fullScreen.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        iv_play_pause.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        if (getArguments() != null && getArguments().getString("catid") != null) {
            id = getArguments().getString("id");
            catid = getArguments().getString("catid");
        }
        loadLive();
        pup = new PaymentPup(getActivity());
    }

    private PaymentPup pup;

    /**
     * Tap handler on the player area that shows or hides the control menu.
     */
    private class MyOntouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Taps toggle the controls only while the broadcast is live and its countdown is
                // done. In portrait a tap also waits until the play icon is hidden, so it does
                // nothing before the first start.
                if (liveInfo != null && "1".equals(liveInfo.getData().getLive_status()) && iscountdownok) {
                    if (isFullscreen) {
                        setShowOrHide();
                    } else {
                        if (play_icon.getVisibility() != View.VISIBLE) {
                            setShowOrHide();
                        }
                    }
                }
            }
            // The event always goes on to the activity, and the activity's return value decides
            // whether this touch counts as consumed.
            return activity.onTouchEvent(event);
        }
    }

    /**
     * 分享到QQ
     *
     * @param type 1:分享给好友，2:空间
     */
    private void doShareToQQ(int type) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToQQ(type);
        }
    }

    /**
     * 分享到微信
     *
     * @param type 2:微信朋友圈，4:微信好友
     */
    private void doShareToWX(int type) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToWX(type);
        }
    }

    /**
     * Returns the fragment to an empty state before a reload: load and countdown flags, share
     * fields and presenter, counters, and a LivePagerAdapter with no tabs. The player and liveInfo
     * keep their current values.
     */
    public void clearView() {
        isloadLive = false;
        iscountdownok = false;
        iscountdownTimestart = false;
        shareUrl = "";
        shareTitle = "";
        shareImage = "";
        shareContent = "";
        support_us.setClickable(false);
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
            sharedPresenter = null;
        }
        support_num.setText("0");
        tv_title.setText("");
        tv_view_count.setText("0");
        pagerAdapter = new LivePagerAdapter(getChildFragmentManager(),
                null, "",
                null, null,
                "", "", null, true);
        viewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(viewPager);
    }

    /**
     * Does nothing unless a record is loaded, its status is "1" and the countdown is done. That
     * keeps onStop and network changes from starting or pausing a stream that was never opened.
     */
    public void setStartOrStopPlay(boolean play) {
        if (mVideoView != null && liveInfo != null) {
            if (liveInfo.getData().getLive_status().equals("1")) {
                if (iscountdownok) {
                    if (play) {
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
                        // After an error isConn is false, and the notice layer stays in place of
                        // the play icon.
                        if (isConn)
                            showPlayIconView();
                        iv_play_pause.setImageResource(R.mipmap.live_play);
                    }
                }
            }
        }
    }

    /**
     * With start true and a pending refresh from refreshData, it stops the countdown, clears the
     * view and reloads. Otherwise start true reloads only while the countdown has not finished,
     * and start false just stops the countdown.
     */
    public void setstartcountdownTime(boolean start) {
        if (isRefresh && start && support_us != null) {
            isRefresh = false;
            if (countdownTime != null) {
                countdownTime.stop();
            }
            showLoadingView();
            clearView();
            loadLive();
        } else {
            if (start) {
                if (!iscountdownok) {
                    loadLive();
                }
            } else {
                if (countdownTime != null) {
                    countdownTime.stop();
                }
            }
        }
    }

    /**
     * Makes endCountdown trigger one reload only; clearView resets it for the next record.
     */
    private boolean iscountdownTimestart = false;

    /**
     * Countdown callback: marks the broadcast playable and reloads the record once so the now-live
     * status and stream URL are fetched.
     */
    @Override
    public void endCountdown() {
        if (countdownTime != null) {
            countdownTime.stop();
        }
        iscountdownok = true;
        if (!iscountdownTimestart) {
            iscountdownTimestart = true;
            showLoadingView();
            loadLive();
        }
    }

    /**
     * Only path into playback, and it needs liveInfo to be set. It marks the countdown done and
     * restarts the speed timer; the stop comes first because startTimer would otherwise schedule a
     * task that is already scheduled. It then attaches the four listeners and opens the stream
     * when live_url is non-empty.
     */
    public void startPlay() {
        iscountdownok = true;
        if (mTimer != null) {
            stopTimer();
        }
        startTimer();
        if (liveInfo.getData().getLive_url() != null && !"".equals(liveInfo.getData().getLive_url())) {
            mVideoPath = liveInfo.getData().getLive_url();
            mVideoView.setOnPreparedListener(mOnPreparedListener);
            mVideoView.setOnInfoListener(mOnInfoListener);
            mVideoView.setOnErrorListener(mOnErrorListener);
            mVideoView.setOnCompletionListener(mOnCompletionListener);
            // Set the video path for VideoView
            mVideoView.setVideoPath(mVideoPath);
            showPlayIconView();
        }
    }

    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private IAppSharedPresenter sharedPresenter;

    @Override
    public void share(String url) {
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(activity, text, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return getActivity();
    }

    /**
     * Showing the menu also shows the back arrow, but only in fullscreen, and arms the five-second
     * auto-hide; hiding the menu cancels any pending hide.
     */
    private void setShowOrHide() {
        if (rl_bottom_menu.getVisibility() == View.GONE || rl_bottom_menu.getVisibility() == View.INVISIBLE) {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            if (isFullscreen) {
                iv_back.setVisibility(View.VISIBLE);
            } else {
                iv_back.setVisibility(View.GONE);
            }
            resetTime();
        } else {
            rl_bottom_menu.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            handler.removeMessages(COUNTDOWNTIME);
        }
    }

    //点赞操作
    private void processSupport() {
        // 直播信息未加载完成时不处理点赞
        if (liveInfo == null) {
            return;
        }
        // The like request carries the loaded record's catid and id, and its tag is TAG, not
        // "loadLive".
        HashMap<String, String> map = new HashMap<>();
        map.put("catid", liveInfo.getData().getCatid());
        map.put("id", liveInfo.getData().getId());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map), "api.php?m=Support").getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                MyLog.i(TAG, "点赞:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Status 1 counts the like, status 0 means it was already
                                    // counted, and any other status or a parse failure shows the
                                    // failure toast.
                                    if (jsonObject.getInt("status") == 1) {
                                        // The count shown is the server's support value plus one,
                                        // so "41" shows 42. Both status 1 and status 0 disable the
                                        // button, so a second tap sends nothing.
                                        setTextNum(support_num, Integer.parseInt(jsonObject.getString("support")) + 1, "");
                                        support_img.setBackgroundResource(R.mipmap.good_on);
                                        support_us.setEnabled(false);
                                    } else if (jsonObject.getInt("status") == 0) {
                                        ToastUtil.showToast(activity, "您已经赞过了", Toast.LENGTH_SHORT);
                                        support_img.setBackgroundResource(R.mipmap.good_on);
                                        support_us.setEnabled(false);
                                    } else {
                                        ToastUtil.showToast(activity, "对不起，点赞失败", Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showToast(activity, "对不起，点赞失败", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(activity, "对不起，点赞失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast(activity, "对不起，点赞失败", Toast.LENGTH_SHORT);
                    }
                });


    }

    //设置数量，一万及以上以“万”为单位显示
    private void setTextNum(TextView tx, String value, String front) {
        // Values of 10000 and above show in units of ten thousand with one decimal: "12345" gives
        // 1.2345, which formats as 1.2 followed by 万, and "10000" gives 1.0. Lower values show as
        // given. A non-numeric string makes Integer.parseInt throw NumberFormatException.
        if ((Integer.parseInt(value)) >= 10000) {
            float num = (float) (Integer.parseInt(value)) / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(value);
        }
    }

    /**
     * Same rule for an int; front is prepended only in the ten-thousand form, and every caller
     * here passes an empty string.
     */
    private void setTextNum(TextView tx, int value, String front) {
        if (value >= 10000) {
            float num = (float) (value) / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(value + "");
        }
    }

    /**
     * Single dispatcher for the player controls, the like, reward and share buttons, and the rows
     * of the share popup, which is handed this listener each time it opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refresh text after a dead link and the countdown refresh both reload the record;
            // loadLive ignores the tap while a load is still in flight.
            case R.id.conn_tx:
                showLoadingView();
                loadLive();
                break;
            case R.id.iv_back://返回按钮
                setPortrait(); //设置竖屏
                break;
            case R.id.play_icon:
                setStartOrStopPlay(true);
                play_icon.setVisibility(View.GONE);
                break;
            case R.id.iv_play_pause://暂停/开始
                // Pausing through the button re-arms the auto-hide, so the menu stays for another
                // five seconds.
                if (isPlaying) {
                    setStartOrStopPlay(false);
                    resetTime();
                } else {
                    setStartOrStopPlay(true);
                }
                break;
            case R.id.iv_fullScreen://全屏
                if (isFullscreen) {
                    setPortrait();
                } else {
                    setLandscape();
                }
                break;
            case R.id.iv_view_support://点赞
                processSupport();
                break;
            case R.id.reward_ic_layout:
                pup.show(fl, Gravity.CENTER, 0, 0);
                break;
            case R.id.bt_share:
                // A popup already showing is left alone; otherwise a new SharePop is built and its
                // five rows are wired to this listener.
                if (sharePop != null) {
                    if (!sharePop.isShowing()) {
                        sharePop = new SharePop(activity, activity, "black");
                        sharePop.showAtLocation(fl,
                                Gravity.BOTTOM, 0, 0);

                        sharePop.llWxFriend.setOnClickListener(this);
                        sharePop.llWXcircle.setOnClickListener(this);
                        sharePop.llQQ.setOnClickListener(this);
                        sharePop.llMy.setOnClickListener(this);
                        sharePop.btnCanle.setOnClickListener(this);
                    }
                } else {
                    sharePop = new SharePop(activity, activity, "black");
                    sharePop.showAtLocation(fl,
                            Gravity.BOTTOM, 0, 0);

                    sharePop.llWxFriend.setOnClickListener(this);
                    sharePop.llWXcircle.setOnClickListener(this);
                    sharePop.llQQ.setOnClickListener(this);
                    sharePop.llMy.setOnClickListener(this);
                    sharePop.btnCanle.setOnClickListener(this);
                }
                break;
            case R.id.text_countdown_update:
                showLoadingView();
                loadLive();
                break;
            //分享
            case R.id.btnShareCacle:
                // The share rows ask the presenter, then close the popup; doShareToWX and
                // doShareToQQ skip the request while sharedPresenter is null, as before a load or
                // after clearView.
                sharePop.dismiss();
                break;
            case R.id.llWxFriend:
                doShareToWX(4);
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
            default:
                break;
        }
    }

    /**
     * Forwards results to the share presenter, which creates nothing itself before setData has
     * run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharedPresenter != null) {
            sharedPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Entry point for every load; repeat calls return at once while isloadLive is set. With a
     * catid argument, one infoGet request returns the record. Otherwise a categoryList request for
     * the app's city catid starts a three-request chain that ends in loadVideoInfo.
     */
    public void loadLive() {
        if (!isloadLive) {
            isloadLive = true;
            HashMap<String, String> map = new HashMap<>();
            if (catid != null && !"".equals(catid)) {
                map.put("api", "infoGet");
                map.put("id", id);
                map.put("catid", catid);
                String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
                OkGo.<String>get(url)
                        .tag("loadLive")
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(Response<String> response) {
                                MyLog.i(TAG, "广告信息：" + response.body());
                                // The flag is cleared before the body is processed, so later loads
                                // are allowed whatever processVideoInfo finds.
                                isloadLive = false;
                                support_us.setClickable(true);
                                processVideoInfo(response.body());
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                isloadLive = false;
                            }
                        });
            } else {
                map.put("api", "categoryList");
                map.put("channel", "channel");
                map.put("field", "catid,modelid");
                map.put("catid", MyApplication.getInstance().getCity_catid());
                String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
                OkGo.<String>get(url)
                        .tag("loadLive")
                        .execute(new StringCallback() {

                            // The chain continues in processCityCategories, so isloadLive stays set
                            // here. It is cleared only when that step fails or the last request
                            // returns.
                            @Override
                            public void onSuccess(Response<String> response) {
                                MyLog.i(TAG, "广告信息：" + response.body());
                                processCityCategories(response.body());
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                isloadLive = false;
                            }
                        });
            }
        }
    }

    /**
     * Picks the first entry whose modelid is "6" and asks for its child categories. An empty list,
     * no such entry, a null parse or an exception ends the chain, clears isloadLive and shows a
     * toast.
     */
    private void processCityCategories(String result) {
        try {
            Gson gson = new Gson();
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            if (categoryList != null && categoryList.getData() != null) {
                List<CategoryList.DataEntity> category_list = categoryList.getData();
                if (category_list.size() > 0) {
                    boolean isok = false;
                    for (CategoryList.DataEntity dataEntity : category_list) {
                        if ("6".equals(dataEntity.getModelid())) {
                            isok = true;
                            loadLiveCategories(dataEntity.getCatid());
                            break;
                        }
                    }
                    if (!isok) {
                        ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
                        isloadLive = false;
                    }
                } else {
                    isloadLive = false;
                    ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
                }
            } else {
                isloadLive = false;
                ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            isloadLive = false;
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Second request of the chain; its success continues in processLiveCategories, and its failure
     * clears isloadLive.
     */
    private void loadLiveCategories(String catid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("field", "catid,modelid");
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag("loadLive")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "广告信息：" + response.body());
                        processLiveCategories(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isloadLive = false;
                    }
                });
    }

    /**
     * Unlike processCityCategories, this loop does not stop at the first match. The last modelid
     * "6" entry supplies the live catid, and the last modelid "4" entry supplies historyCatid. If
     * no "4" entry exists, historyCatid keeps the value from an earlier load.
     */
    private void processLiveCategories(String result) {
        try {
            Gson gson = new Gson();
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            if (categoryList != null && categoryList.getData() != null) {
                List<CategoryList.DataEntity> category_list = categoryList.getData();
                if (category_list.size() > 0) {
                    boolean isok = false;
                    // This local catid shadows the field; the field is left alone, so the next
                    // loadLive still takes the chain.
                    String catid = "";
                    for (CategoryList.DataEntity dataEntity : category_list) {
                        if ("6".equals(dataEntity.getModelid())) {
                            isok = true;
                            catid = dataEntity.getCatid();
                            continue;
                        }
                        if ("4".equals(dataEntity.getModelid())) {
                            historyCatid = dataEntity.getCatid();
                        }
                    }
                    if (!isok) {
                        ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
                        isloadLive = false;
                    } else {
                        loadVideoInfo(catid);
                    }
                } else {
                    isloadLive = false;
                    ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
                }
            } else {
                isloadLive = false;
                ToastUtil.showToast(activity, "获取视频信息失败", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            isloadLive = false;
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Last request of the chain; its success clears isloadLive and hands the record to
     * processVideoInfo.
     */
    private void loadVideoInfo(String catid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "liveGet");
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag("loadLive")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "广告信息：" + response.body());
                        isloadLive = false;
                        support_us.setClickable(true);
                        processVideoInfo(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isloadLive = false;
                    }
                });
    }


    /**
     * Acts only when the BaseResponse code is "0" and its data is non-empty; otherwise nothing
     * changes and no toast is shown. setData runs for every status, so tabs and sharing appear
     * even before the broadcast starts.
     */
    private void processVideoInfo(String result) {
        BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
        if (baseResponse != null && baseResponse.getCode().equals("0")
                && !baseResponse.getData().isEmpty()) {
            try {

                liveInfo = gson.fromJson(result, LiveInfo.class);
                // The cover thumbnail is loaded with Glide's memory cache skipped, so a reload
                // fetches the image again.
                Glide.with(activity)
                        .load(liveInfo.getData().getThumb())
                        .skipMemoryCache(true)
                        .crossFade()
                        .into(cover);
                // Status "0" starts the countdown from updatetime and currenttime, "2" shows the
                // ended notice, and "1" goes to startPlay; any other value shows the not-started
                // notice.
                if (liveInfo.getData().getLive_status().equals("0")) {
                    iscountdownok = false;
                    showcountdownView();
                    countdownTime.startCountdownTime(liveInfo.getData().getUpdatetime(), liveInfo.getData().getCurrenttime());
                } else if (liveInfo.getData().getLive_status().equals("2")) {
                    iscountdownok = true;
                    showReminderView();
                    show_tx.setText("本次直播已结束,感谢观看");
                } else if (liveInfo.getData().getLive_status().equals("1")) {
                    //直播进行中
                    startPlay();
                } else {
                    iscountdownok = true;
                    showReminderView();
                    show_tx.setText("本次直播尚未开始,敬请稍后");
                }

                setData();
            } catch (Exception e) {
                ToastUtil.showToast(activity, "对不起，获取视频信息失败", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }
    }

    /**
     * Needs liveInfo set. A null or empty support or views value shows as "0". A new adapter built
     * from the record's catid, id and historyCatid replaces the tabs of any earlier load, and a
     * new AppSharedPresenter takes the record's title, description and url.
     */
    private void setData() {
        setTextNum(support_num,
                (liveInfo.getData().getSupport()) != null && !"".equals(liveInfo.getData().getSupport()) ? liveInfo.getData().getSupport() : "0", "");
        tv_title.setText(liveInfo.getData().getTitle());
        setTextNum(tv_view_count,
                (liveInfo.getData().getViews()) != null && !"".equals(liveInfo.getData().getViews()) ? liveInfo.getData().getViews() : "0", "");
        List<String> list = new ArrayList<>();
        list.add("评论");
        list.add("往期回看");

        pagerAdapter = new LivePagerAdapter(getChildFragmentManager(),
                list, liveInfo.getData().getDescription(),
                null, null,
                liveInfo.getData().getCatid(), liveInfo.getData().getId(), historyCatid, true);
        viewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(viewPager);

        shareTitle = liveInfo.getData().getTitle();
        shareImage = "http://share.example//d/file/content/2017/07/fenxiang.png";
        shareContent = liveInfo.getData().getDescription();
        shareUrl = liveInfo.getData().getUrl();
        sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
        // The app's city catid goes to the presenter under the key fcatid.
        Map<String, String> sharedMap = new HashMap<String, String>();
        sharedMap.put("fcatid", MyApplication.getInstance().getCity_catid());
        sharedPresenter.setSmallType(2, sharedMap);
    }

    /**
     * 发送一个重连的消息，0.5秒后执行
     */
    private void sendReconnectMessage() {
        // Removing every pending callback and message first keeps at most one reconnect queued, so
        // repeated errors or network events only push the attempt 500 ms further out.
        showLoadingView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
        }
    }


    /**
     * 启动Timer，获取网速
     */
    private void startTimer() {
        // The task runs on the Timer's own thread and only posts SHOW_BYTE; the first run comes
        // after delay ms and then every period ms.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendMessage(SHOW_BYTE);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * 向handler发送id
     *
     * @param what the message's what
     */
    public void sendMessage(int what) {
        // Message.obtain reuses pooled messages; the handler applies each one on its own looper.
        if (handler != null) {
            Message message = Message.obtain(handler, what);
            handler.sendMessage(message);
        }
    }

    /**
     * Removing the pending hide first restarts the five-second window instead of queuing a second
     * hide.
     */
    public void resetTime() {
        handler.removeMessages(COUNTDOWNTIME);
        setProgress();
    }

    /**
     * 5秒后隐藏底部菜单和返回按钮
     */
    private void setProgress() {
        // Queues the hide 5000 ms out; resetTime and setShowOrHide are the only callers, and both
        // clear earlier hides as needed.
        Message msg = handler.obtainMessage(COUNTDOWNTIME);
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Cancels both objects and nulls them, so the next startTimer builds a fresh pair.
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
     * Requests landscape, stretches the player area to the full screen width and height, and hides
     * the main bottom bar through MainActivity.
     */
    private void setLandscape() {
        //激活Activity横向旋转
        isFullscreen = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) ry.getLayoutParams();
        linearParams.width = SystemUtil.getScreenWidth(activity);
        linearParams.height = SystemUtil.getScreenHeight(activity);
        ry.setLayoutParams(linearParams);
        iv_back.setVisibility(View.VISIBLE);
        MainActivity.setBottomGone();
    }

    /**
     * 竖屏
     */
    private void setPortrait() {
        // Mirror of setLandscape: it restores portrait, the bottom bar and the 16:9 height, and
        // makes the back arrow invisible but still laid out.
        isFullscreen = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MainActivity.setBottomShow();
        iv_back.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams linearParams =
                (LinearLayout.LayoutParams) ry.getLayoutParams();
        linearParams.width = SystemUtil.getScreenWidth(activity);
        linearParams.height = (linearParams.width * 9) / 16;
        ry.setLayoutParams(linearParams);
    }

    /**
     * Only toggles the status bar here. The player size is set in setLandscape and setPortrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The same params object is set again so the layout is requested anew after the window
        // flags change.
        ViewGroup.LayoutParams layoutParams = ry.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //恢复状态栏
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //隐藏状态栏
        }
        ry.setLayoutParams(layoutParams);
    }

    /**
     * Pausing here also sets mIsActivityPaused, so a queued reconnect will not reopen the stream;
     * playback resumes only through a later setStartOrStopPlay(true), such as a tap on the play
     * icon.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isPlaying) {
            setStartOrStopPlay(false);
        }
    }

    /**
     * Stops the timer and countdown, releases the presenter, drops every queued handler message,
     * unregisters the receiver, stops the player and cancels the requests tagged "loadLive".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭定时器
        stopTimer();
        if (countdownTime != null) {
            countdownTime.stop();
        }
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
        handler.removeMessages(SHOW_BYTE);
        handler.removeMessages(COUNTDOWNTIME);
        handler.removeMessages(SHOW_PEOPLE);
        mHandler.removeMessages(MESSAGE_ID_RECONNECTING);
        unregisterNetReceiver();
        mVideoView.stopPlayback();
        OkGo.getInstance().cancelTag("loadLive");
    }

    /**
     * Each of the four view-state methods sets all four overlays, so exactly one of loading,
     * notice, play icon and countdown is visible.
     */
    private void showReminderView() {
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.VISIBLE);
        play_icon.setVisibility(View.GONE);
        text_countdown_layout.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loading_view.setVisibility(View.VISIBLE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.GONE);
        text_countdown_layout.setVisibility(View.GONE);
    }

    private void showPlayIconView() {
        text_countdown_layout.setVisibility(View.GONE);
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.VISIBLE);
    }

    private void showcountdownView() {
        loading_view.setVisibility(View.GONE);
        show_tx_ly.setVisibility(View.GONE);
        play_icon.setVisibility(View.GONE);
        text_countdown_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true for every Back key-down. In fullscreen it returns to portrait. Otherwise a
     * second press within 1500 ms closes all activities: a press 1.2 s after the toast exits,
     * while one 2 s after only shows the toast again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isFullscreen) {
                if ((System.currentTimeMillis() - firstTime) > 1500) {
                    ToastUtil.showToast(activity.getApplicationContext(), "再次点击退出应用", Toast.LENGTH_SHORT);
                    firstTime = System.currentTimeMillis();
                } else {
                    ActivityManager.getInstance().closeAllActivity();
                }
            } else {
                setPortrait();
            }
            handled = true;
        }
        return handled;
    }


    /**
     * 网络环境变化
     *
     * @param context
     */
    public void networkinfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Wi-Fi reconnects a live stream whose countdown is done; mobile and other network types
        // pause it with a toast. Having no network shows a notice with the refresh text hidden.
        if (netInfo != null && netInfo.isAvailable()) {
            // 判断网络是通过什么方式连接的
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // only a live item whose countdown has ended has a stream to reconnect
                if (liveInfo != null && "1".equals(liveInfo.getData().getLive_status()) && iscountdownok) {
                    sendReconnectMessage();
                }
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ToastUtil.showToast(activity, "当前网络为3G网络 !", Toast.LENGTH_SHORT);
                setStartOrStopPlay(false);
            } else {
                ToastUtil.showToast(activity, "当前网络为非wifi网络 !", Toast.LENGTH_SHORT);
                setStartOrStopPlay(false);
                Log.i(TAG, "其他网络");
            }
        } else {
            isConn = false;
            showReminderView();
            show_tx.setText("请重新连接网络 !");
            conn_tx.setVisibility(View.GONE);

        }
    }

    /**
     * Registers once for connectivity changes and for the payment-done action; the null check
     * keeps a second call from adding another receiver.
     */
    private void registerNetReceiver() {
        if (netChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WX_PAYMENT_OK);
            netChangeReceiver = new NetChangeReceiver();
            activity.registerReceiver(netChangeReceiver, filter);
        }
    }

    /**
     * Called from onDestroy to match the registration made in onCreateView.
     */
    private void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            activity.unregisterReceiver(netChangeReceiver);
        }
    }

    private NetChangeReceiver netChangeReceiver;

    /**
     * Only marks the refresh; the reload happens on the next setstartcountdownTime(true).
     */
    @Override
    public void refreshData() {
        super.refreshData();
        isRefresh = true;
    }

    /**
     * Routes connectivity broadcasts to networkinfo and payment-done broadcasts to dismissing the
     * reward popup.
     */
    public class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                networkinfo(context);
            } else if (action.equals(WX_PAYMENT_OK)) {
                if (pup != null) {
                    pup.dismiss();
                }
            }
        }

    }
}
