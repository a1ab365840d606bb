/*
 * Plays one video item in a 16:9 box with a tap-toggled control overlay, quality switching, and
 * like, favorite and share actions. onCreate takes the item's id and catid from the intent, and
 * findViews binds the views and requests the item's details. processVideoInfo then fills rateMap,
 * starts the PtVideoView, and calls LoadLiebiao to fill the text and tab list below. Player
 * callbacks share state: loading_view_on tracks the loading overlay, onPrepared sets
 * video_duration and totalTime, and onTimer's cur_video_pos feeds video_pos_record when the rate
 * changes. A handler message hides the menus five seconds after the last resetTime, and each OkGo
 * request here is tagged so onDestroy can cancel it.
 */
package cn.briritia.mobile.culture.play;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.LivePagerAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.domain.VideoInfo;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.StatusBarUtils;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.PtVideoView;
import cn.briritia.mobile.culture.view.tab.SmartTabLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as listener for the player, the seek bar, view clicks and the share presenter,
 * so all callbacks run on this one object and share its fields.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener
        ,MediaPlayer.OnBufferingUpdateListener
        ,MediaPlayer.OnPreparedListener
        ,PtVideoView.OnSecondTimerListener
        ,MediaPlayer.OnInfoListener
        ,MediaPlayer.OnSeekCompleteListener
        ,View.OnFocusChangeListener
        ,MediaPlayer.OnCompletionListener
        ,SeekBar.OnSeekBarChangeListener
        ,IAppSharedView{

    private static final String TAG = "PlayActivity";
    private SmartTabLayout mSmartTabLayout;
    private ImageView iv_play_pause;
    private TextView tv_time;
    private ImageView iv_fullScreen;
    private SeekBar seekBar;
    private RelativeLayout rl_bottom_menu;
    private RelativeLayout rl_top_menu;
    private ImageView iv_back;
    private TextView tv_bitrate;
    private RelativeLayout ry;
    private LinearLayout rl_root;
    private int MAXDESCLINES = 1;
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_system_time;
    private TextView tv_view_count;
    private TextView support_num;
    private TextView tx_shoucang;
    /**
     * Insertion order runs from the lowest to the highest rate, and processVideoInfo relies on
     * that to pick a fallback.
     */
    LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();//清晰度 - 播放链接映射
    private PtVideoView vv = null;
    private ViewPager viewPager;
    /**
     * Length in milliseconds, set in onPrepared; it stays 0 until then, so buffering progress
     * reads 0 before preparation.
     */
    private int video_duration = 0;
    private String totalTime = null;
    /**
     * Position in ms saved by setRate; while above 0, onPrepared seeks the newly prepared stream
     * there. Nothing resets it, so later preparations also seek to it.
     */
    private int video_pos_record = 0;
    private TextView loading_text;
    /**
     * True while the loading overlay is shown. It starts true and is flipped only together with
     * the overlay's visibility, so repeated player events don't toggle it twice. Taps on the video
     * are ignored while it is true.
     */
    private boolean loading_view_on = true;
    /**
     * Tracks the play/pause toggle; onSeekComplete clears it because it restarts playback.
     */
    private boolean is_paused = false;
    /**
     * Last position read by onTimer while playing; setRate copies it into video_pos_record.
     */
    private int cur_video_pos = 0;
    private PopupWindow pw_select_ratetype;
    private TextView rb_1080p;
    private TextView rb_720p;
    private TextView rb_480p;
    private TextView rb_320p;
    private TextView rb_4k;
    /**
     * Key into rateMap of the stream now playing. It is set before setRate so the popup's selected
     * button matches.
     */
    private String currRate;
    private ImageView follow_img;
    private ImageView support_img;
    private LinearLayout player_ll_net;
    private LinearLayout bt_share,bt_shoucang,bt_support;
    private LinearLayout loading_view;
    private SharePop sharePop;
    private String shareUrl,shareTitle,shareImage,shareContent;

    /**
     * Aspect ratio used for the portrait player box in onConfigurationChanged.
     */
    private int defaultWidthProportion = 16,defaultHeightProportion = 9;

    /**
     * Set by setLandscape and cleared by setPortrait; decides whether back and the back icon leave
     * fullscreen or finish the activity.
     */
    private boolean isFullscreen = false;
    private int mTargetScene = 0;
    private float mediaPlayerX;
    private float mediaPlayerY;
    /**
     * The what code of the auto-hide message. Only one such message is pending at a time, because
     * resetTime removes the old one before posting.
     */
    private static final int COUNTDOWNTIME = 1;
    /**
     * Handles the delayed COUNTDOWNTIME message by hiding both menus; setProgress schedules it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNTDOWNTIME:
                    setIfTopShow(false);
                    setIfBottomShow(false);
                    break;
            }
        }
    };
    public Gson gson;
    private VideoInfo.DataEntity videoInfoData;
    /**
     * True while the user drags the seek bar. onTimer then stops moving the bar, and
     * onProgressChanged shows the dragged time instead.
     */
    private boolean isFocusSeek=false;
    /**
     * Only its id and catid are read in this class.
     */
    private InfoList.DataEntity video_dataEntity;
    private LivePagerAdapter pagerAdapter;
    private IAppSharedPresenter sharedPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play);
        gson = new Gson();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The item arrives either as a parcelable under "tovediodetail" or as separate id and
        // catid strings; either way only id and catid are used afterward.
        video_dataEntity = getIntent().getParcelableExtra("tovediodetail");
        if (video_dataEntity == null) {//将id和catid包装成InfoList.DataEntity对象
            video_dataEntity = new InfoList.DataEntity();
            video_dataEntity.setId(getIntent().getStringExtra("id"));
            video_dataEntity.setCatid(getIntent().getStringExtra("catid"));
        }

        findViews();
        // findViews has already sent the details request by this point; the record request does
        // not depend on it.
        addRecord(video_dataEntity.getId(),video_dataEntity.getCatid());
    }
    private void findViews() {
        viewPager = findViewById(R.id.viewPager);
        mSmartTabLayout = findViewById(R.id.mSmartTabLayout);
        tv_title = findViewById(R.id.tv_title);
        tv_view_count = findViewById(R.id.tv_view_count);
        ry = findViewById(R.id.ry);
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ry.getLayoutParams();
        //取控件当前的布局参数
        linearParams.width = SystemUtil.getScreenWidth(PlayActivity.this);
        // Integer division, e.g. a 1080-pixel-wide screen gives 9720 / 16 = 607 pixels of height.
        linearParams.height = linearParams.width * 9 / 16;
        ry.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
        rl_root = findViewById(R.id.rl_root);
        rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
        iv_play_pause = findViewById(R.id.iv_play_pause);
        support_img = findViewById(R.id.support_img);
        follow_img = findViewById(R.id.follow_img);
        tv_bitrate = findViewById(R.id.tv_bitrate);
        iv_fullScreen = findViewById(R.id.iv_fullScreen);
        tv_time = findViewById(R.id.tv_time);
        tv_system_time = findViewById(R.id.tv_system_time);
        support_num = findViewById(R.id.support_num);
        tx_shoucang = findViewById(R.id.tx_shoucang);
        seekBar = findViewById(R.id.seekBar);
        iv_back = findViewById(R.id.iv_back);
        rl_top_menu = findViewById(R.id.rl_top_menu);
        loading_view = findViewById(R.id.loading);
        player_ll_net = findViewById(R.id.player_ll_net);
        loading_text = findViewById(R.id.loading_text);
        tv_name = findViewById(R.id.tv_name);
        bt_support = findViewById(R.id.iv_view_support);
        bt_shoucang = findViewById(R.id.iv_view_shoucang);
        bt_share = findViewById(R.id.bt_share);
        vv = findViewById(R.id.vv);
        // Touches on the video toggle the control overlay; see MyOntouch.
        vv.setOnTouchListener(new MyOntouch());
        iv_back.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        iv_play_pause.setOnClickListener(this);
        iv_fullScreen.setOnClickListener(this);
        tv_bitrate.setOnClickListener(this);
        // Starts the five-second auto-hide countdown before any tap.
        resetTime();
        // The details request goes out only after every view it fills is bound.
        loadVideoInfo();
    }
    
    @Override
    public void share(String s) {
        //分享的回调
    }
    
    @Override
    public void showToast(String s) {
        ToastUtil.showToast(this,s,Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return this;
    }
    /**
     * Fire-and-forget report for this item: the response and any error are only logged. Although
     * static, the request is tagged "PlayActivity", so onDestroy's cancelTag also stops it.
     */
    public static void addRecord(String id,String catid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "recordAdd");
        params.put("catid", catid);
        params.put("id", id);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(params)).getURLEncode();

        OkGo.getInstance().<String>get(url).tag("PlayActivity").execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                MyLog.i(TAG,"RECORDADD:"+response.body());
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                MyLog.i(TAG,"onFailure:RECORDADD");
            }
        });
    }
    /**
     *请求网络初始化动态详细信息内容，title、description等
     */
    private void loadVideoInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "infoGet");
        params.put("id", video_dataEntity.getId());
        params.put("catid", video_dataEntity.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(params)).getURLEncode();
        // On success, a non-empty body goes to processVideoInfo; an empty body is ignored, leaving
        // the player unstarted.
        OkGo.getInstance().<String>get(url).tag("PlayActivity").execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String result = response.body();
                    MyLog.i(TAG,result);
                    if (!TextUtils.isEmpty(result)){
                        processVideoInfo(result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(PlayActivity.this, getResources().getString(R.string.hasload_all_data), Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Parses the details with Gson, sets up the streams and player, then the share data and the
     * lower panel. Any exception, such as a missing field, lands in the catch and shows a failure
     * toast. Steps after the failing one are skipped, so LoadLiebiao and the action listeners may
     * never run.
     */
    private void processVideoInfo(String result) {
        try {
            VideoInfo videoInfo = gson.fromJson(result, VideoInfo.class);
             videoInfoData = videoInfo.getData();
            if(vv!=null){
                tv_bitrate.setText("标清");
                // With no connection and a remote 720p link, only the no-network panel is shown:
                // rateMap stays empty and the player is not started.
                if(!SystemUtil.isNetworkConnected(this) && videoInfoData.rate_720p.startsWith("http")){
                    Toast.makeText(this, getString(R.string.player_no_net), Toast.LENGTH_SHORT).show();
                    player_ll_net.setVisibility(View.VISIBLE);
                }else{
                    if(SystemUtil.isMobileConnected(this)){
                        Toast.makeText(this, getString(R.string.player_mobile_net), Toast.LENGTH_SHORT).show();
                    }
                    // A rate is added only for a non-null, non-empty link, in ascending order, so
                    // rateMap's first key is the lowest available rate.
                    if(videoInfoData.rate_320p!=null && !"".equals(videoInfoData.rate_320p))rateMap.put("320p", videoInfoData.rate_320p);
                    if(videoInfoData.rate_480p!=null && !"".equals(videoInfoData.rate_480p))rateMap.put("480p", videoInfoData.rate_480p);
                    if(videoInfoData.rate_720p!=null && !"".equals(videoInfoData.rate_720p))rateMap.put("720p", videoInfoData.rate_720p);
                    if(videoInfoData.rate_1080p!=null && !"".equals(videoInfoData.rate_1080p))rateMap.put("1080p", videoInfoData.rate_1080p);
                    if(videoInfoData.rate_4k!=null && !"".equals(videoInfoData.rate_4k))rateMap.put("4k", videoInfoData.rate_4k);
                    // Playback starts on 480p, labelled "标清" above as onClick labels it, or without
                    // a 480p link on the lowest rate there is, with onClick's label for that rate.
                    currRate = "480p";
                    if (!rateMap.containsKey(currRate) && !rateMap.isEmpty()) {
                        currRate = rateMap.keySet().iterator().next();
                        tv_bitrate.setText("320p".equals(currRate) ? "流畅" : currRate.toUpperCase());
                    }
                    // If no link at all was present, rateMap.get returns null, and null is what is
                    // passed to the player.
                    vv.setVideoPathAndStart(rateMap.get(currRate));
                    // Listeners are attached right after the start call; their callbacks are the
                    // activity methods below.
                    vv.setBufferingUpdateListener(this);
                    vv.setPlayerInfoListener(this);
                    vv.setPreparedListener(this);
                    vv.setSecondTimerListener(this);
                    vv.setSeekCompleteListener(this);
                    vv.setCompletionListener(this);
                }
            }
            //添加分享数据
            shareTitle=videoInfoData.title;
            shareContent=videoInfoData.description;
            shareImage="http://media.example//d/file/content/2017/07/fenxiang.png";
            shareUrl=videoInfoData.url;
            sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
            Map<String, String> sharedMap = new HashMap<String, String>();
            sharedMap.put("catid",videoInfoData.catid);
            sharedMap.put("id",videoInfoData.id);
            sharedMap.put("title",videoInfoData.title);
            sharedPresenter.setSmallType(3, sharedMap);
            // Reached only if everything above succeeded; it also attaches the action button
            // listeners.
            LoadLiebiao();
        } catch (Exception e) {
            ToastUtil.showToast(PlayActivity.this, "对不起，获取视频信息失败", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    //视频全屏
    private void setLandscape() {
        // Only requests the orientation; resizing the box to full screen is done in
        // onConfigurationChanged.
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The menus and the rate label are re-shown only if the menus were visible at the switch;
        // hidden menus stay hidden.
        if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
            setIfTopShow(true);
            setIfBottomShow(true);
            setIfRateShow(true);
        }
    }
    //退出全屏
    private void setPortrait() {
        isFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 竖屏，隐藏底部
        setIfTopShow(false);
        setIfBottomShow(false);
    }
    private void setIfTopShow(boolean isShow) {
        rl_top_menu.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setIfBottomShow(boolean isShow) {
        rl_bottom_menu.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setIfRateShow(boolean isShow) {
        tv_bitrate.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resizes the player box ry for the new orientation and switches scaling: fit in portrait,
        // crop to fill in landscape. The window's fullscreen flag is set only in landscape and
        // cleared in portrait.
        int screenWidth = SystemUtil.getScreenWidth(PlayActivity.this);
        int screenHeight = SystemUtil.getScreenHeight(PlayActivity.this);
        ViewGroup.LayoutParams layoutParams = ry.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            vv.setScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = screenWidth;
            // Portrait goes back to the 16:9 box, computed the same way as in findViews.
            layoutParams.height = defaultHeightProportion * screenWidth / defaultWidthProportion;
            ry.setX(mediaPlayerX);
            ry.setY(mediaPlayerY);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            vv.setScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            ry.setX(0);
            ry.setY(0);
        }
        // The params are applied once, after either branch; for any other orientation the box
        // keeps its previous size.
        ry.setLayoutParams(layoutParams);
    }

    /**
     * Posts the hide-menus message 5000 ms ahead. Callers go through resetTime, so no earlier
     * message is left to fire sooner.
     */
    private void setProgress() {
        Message msg = handler.obtainMessage(COUNTDOWNTIME);
        handler.sendMessageDelayed(msg, 5000);
    }

    public void resetTime() {
        handler.removeMessages(COUNTDOWNTIME);
        setProgress();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Secondary progress uses ms, like the bar's max, e.g. a 200000 ms video at 50% gives
        // 100000.
        seekBar.setSecondaryProgress(video_duration * percent / 100);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // At the end of playback in fullscreen, returns to portrait and shows the top menu; in
        // portrait nothing changes.
        if (isFullscreen) {
            setPortrait();
            setIfTopShow(true);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Rendering start and buffering end hide the loading overlay. Buffering start shows it,
        // dismisses the rate popup and hides both menus. The loading_view_on checks keep each
        // change to a single toggle. Returning false leaves the event unhandled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (loading_view_on) {
                loading_view.setVisibility(View.GONE);
                loading_view_on = false;
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (!loading_view_on) {
                loading_view.setVisibility(View.VISIBLE);
                loading_view_on = true;
                if (pw_select_ratetype != null)
                    pw_select_ratetype.dismiss();
                setIfTopShow(false);
                setIfBottomShow(false);
            }
        }else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (loading_view_on) {
                loading_view.setVisibility(View.GONE);
                loading_view_on = false;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration in ms becomes the seek bar's max, so bar progress and player position share
        // one unit.
        video_duration = mp.getDuration();
        seekBar.setMax(video_duration);
        int sec = video_duration / 1000;
        int min = sec / 60;
        int hour = min / 60;//时
        sec = sec % 60;
        min = min % 60;
        // E.g. 3725000 ms gives sec 3725, min 62, hour 1, then sec 5 and min 2, so "1:02:05";
        // under an hour the hour part is dropped, as in "02:05".
        totalTime = (hour > 0 ? hour + ":" : "") + (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
        // Restores a position saved by setRate; playback resumes in onSeekComplete.
        if (video_pos_record > 0) {
            vv.VideoSeek(video_pos_record);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Each completed seek, whether from a rate switch or a drag, hides the loading overlay and
        // restarts playback, clearing is_paused; a seek made while paused therefore resumes
        // playing.
        if (loading_view_on) {
            loading_view.setVisibility(View.GONE);
            loading_view_on = false;
        }
        vv.start();
        is_paused = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only updates the label during a user drag. Progress set by onTimer is not shown here,
        // because onTimer moves the bar only while isFocusSeek is false.
        if(isFocusSeek){
            int sec = progress / 1000;
            int min = sec / 60;
            int hour = min / 60;//时
            sec = sec % 60;
            min = min % 60;
            String cur_text = (hour > 0 ? hour + ":" : "") + (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
            tv_time.setText(cur_text + "/" + totalTime);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isFocusSeek=true;
        // Cancels auto-hide so the menus stay up during the drag.
        handler.removeMessages(COUNTDOWNTIME);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isFocusSeek=false;
        // Progress is already in ms, so it seeks straight to it; resetTime then restarts the
        // five-second hide countdown.
        vv.VideoSeek(seekBar.getProgress());
        vv.start();
        resetTime();
    }

    @Override
    public void onTimer(MediaPlayer mp, int state, long net_speed_kb) {
        // Periodic callback from PtVideoView. While playing and not dragging, it moves the bar and
        // time label to the player's position and records that position in cur_video_pos for a
        // later rate switch.
        if (state == PtVideoView.PLAYER_PLAYING && !isFocusSeek) {
            cur_video_pos = mp.getCurrentPosition();
            int sec=cur_video_pos/1000;
            int min = sec / 60;
            int hour = min / 60;//时
            sec = sec % 60;
            min = min % 60;
            String cur_text = (hour > 0 ? hour + ":" : "") + (min > 9 ? min : "0" + min) + ":" + (sec > 9 ? sec : "0" + sec);
            seekBar.setProgress(cur_video_pos);
            tv_time.setText(cur_text + "/" + totalTime);
        }
        // While loading, shows the network speed: under 1024 KB/s as KB, otherwise as MB with one
        // decimal, e.g. 1536 KB/s gives 1.5 and "1.5MB/s".
        if (loading_view_on) {
            if (net_speed_kb < 1024)
                loading_text.setText("正在努力加载中..." + net_speed_kb + "KB/s");
            else {
                float speedMb=(float) net_speed_kb / 1024;
                DecimalFormat df = new DecimalFormat("0.0");
                loading_text.setText("正在努力加载中..." + df.format(speedMb) + "MB/s");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no repeat leaves fullscreen or finishes the activity; repeated back events are
        // consumed with no action. Other keys go to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isFullscreen) {
                finish();
            } else {
                setPortrait();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Switches stream at the current position: shows the loading overlay, marks currRate in the
     * popup, hides the menus and saves cur_video_pos so onPrepared seeks the new stream there. The
     * popup buttons must exist, which holds because only their clicks call this.
     */
    private void setRate(String rate, String url) {
        tv_bitrate.setText(rate);
        if (!loading_view_on) {
            loading_view.setVisibility(View.VISIBLE);
            loading_view_on = true;
        }
        setSelRateButton(currRate);
        setIfTopShow(false);
        setIfBottomShow(false);
        video_pos_record = cur_video_pos;
        vv.setVideoPathAndStart(url);
    }

    /**
     * Marks exactly the button whose key equals rate; an unknown rate leaves none selected.
     */
    private void setSelRateButton(String rate) {
        rb_320p.setSelected(rate.equals("320p"));
        rb_480p.setSelected(rate.equals("480p"));
        rb_720p.setSelected(rate.equals("720p"));
        rb_1080p.setSelected(rate.equals("1080p"));
        rb_4k.setSelected(rate.equals("4k"));
    }

    private void showRateTypePopwindow(View anchorView) {
        // The popup is built on first use only. Option visibility reflects rateMap at that moment
        // and is not rebuilt later.
        if (pw_select_ratetype == null) {
            View select_bg = View.inflate(this, R.layout.make_select_ratetype_view, null);
            // 200 dp wide and full height; the last argument makes it focusable.
            pw_select_ratetype = new PopupWindow(select_bg, SystemUtil.dip2px(this, 200), ViewGroup.LayoutParams.MATCH_PARENT, true);
            rb_4k = select_bg.findViewById(R.id.rb_4k);
            rb_1080p = select_bg.findViewById(R.id.rb_1080p);
            rb_720p = select_bg.findViewById(R.id.rb_720p);
            rb_480p = select_bg.findViewById(R.id.rb_480p);
            rb_320p = select_bg.findViewById(R.id.rb_320p);
            rb_4k.setVisibility(rateMap.containsKey("4k") ? View.VISIBLE : View.GONE);
            rb_1080p.setVisibility(rateMap.containsKey("1080p") ? View.VISIBLE : View.GONE);
            rb_720p.setVisibility(rateMap.containsKey("720p") ? View.VISIBLE : View.GONE);
            rb_480p.setVisibility(rateMap.containsKey("480p") ? View.VISIBLE : View.GONE);
            rb_320p.setVisibility(rateMap.containsKey("320p") ? View.VISIBLE : View.GONE);
            setSelRateButton(currRate);
            rb_4k.setOnClickListener(this);
            rb_1080p.setOnClickListener(this);
            rb_720p.setOnClickListener(this);
            rb_480p.setOnClickListener(this);
            rb_320p.setOnClickListener(this);
        }
        pw_select_ratetype.setAnimationStyle(R.style.play_popWindow_animation);
        pw_select_ratetype.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int w = SystemUtil.getScreenWidth(this);
        int h = SystemUtil.getScreenHeight(this);
        // The x offset puts the popup's right edge at the screen's right edge.
        pw_select_ratetype.showAtLocation(anchorView, Gravity.NO_GRAVITY, w - pw_select_ratetype.getWidth(), h);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels every request tagged "PlayActivity" so callbacks don't update the finished
        // screen, releases the player and share popup, and removes the pending auto-hide message.
        super.onDestroy();
        if(sharedPresenter!=null)sharedPresenter.onDestroy();
        OkGo.getInstance().cancelTag("PlayActivity");
        if(vv!=null)vv.release();
        if(sharePop!=null)sharePop.onDestroy();
        handler.removeMessages(COUNTDOWNTIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharedPresenter!=null)sharedPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (!isFullscreen) {
                    finish();
                } else {
                    setPortrait();
                }
                break;
            case R.id.iv_play_pause:
                // Toggles only when the player is playing or paused; in any state the hide
                // countdown restarts.
                if (vv.getPlayState() == PtVideoView.PLAYER_PLAYING || vv.getPlayState() == PtVideoView.PLAYER_PAUSED) {
                    if (is_paused) {
                        vv.start();
                        is_paused = false;
                        iv_play_pause.setImageResource(R.mipmap.player_pause);
                    } else {
                        vv.pause();
                        is_paused = true;
                        iv_play_pause.setImageResource(R.mipmap.player_play);
                    }
                }
                resetTime();
                break;
            case R.id.iv_fullScreen:
                if (isFullscreen) {
                    setPortrait();
                } else {
                    setLandscape();
                }
                break;
            case R.id.iv_view_support://点赞
                processSupport();
                break;
            case R.id.bt_share:
                share();
                break;
            case R.id.rb_320p:
                // currRate is set before setRate because setRate reads it to mark the popup
                // button.
                currRate = "320p";
                setRate("流畅", rateMap.get("320p"));
                break;
            case R.id.rb_480p:
                currRate = "480p";
                setRate("标清", rateMap.get("480p"));
                break;
            case R.id.rb_720p:
                currRate = "720p";
                setRate("720P", rateMap.get("720p"));
                break;
            case R.id.rb_1080p:
                currRate = "1080p";
                setRate("1080P", rateMap.get("1080p"));
                break;
            case R.id.rb_4k:
                currRate = "4k";
                setRate("4K", rateMap.get("4k"));
                break;
            case R.id.iv_view_shoucang://收藏
                processShoucang();
                break;
            case R.id.tv_bitrate:
                showRateTypePopwindow(view);
                // The menus are hidden while the rate popup is open.
                setIfTopShow(false);
                setIfBottomShow(false);
                break;
            // These share popup buttons get this listener in share(); each share action calls the
            // presenter, then dismisses the popup.
            case R.id.btnShareCacle://点击取消触发
                sharePop.dismiss();
                break;
            case R.id.llWxFriend://分享给微信好友
                doShareToWX(4);
                sharePop.dismiss();
                break;
            case R.id.llWXcircle://分享到微信朋友圈
                doShareToWX(2);
                sharePop.dismiss();
                break;
            case R.id.llQQ://分享给QQ好友
                doShareToQQ(1);
                sharePop.dismiss();
                break;
            case R.id.llMy://分享到QQ空间
                doShareToQQ(2);
                sharePop.dismiss();
                break;
        }
    }
    
    private void share() {
        // Does nothing while the share popup is showing. Otherwise it builds a new popup each
        // time, provided processVideoInfo set a non-empty shareUrl.
        if (sharePop == null || !sharePop.isShowing()) {//判断分享框是否显示
            if (shareUrl != null && !"".equals(shareUrl)) {//判断分享链接是否有效
                sharePop = new SharePop(this, this, "black");
                sharePop.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);//设置好布局后，触发sharePop显示
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);
                sharePop.btnCanle.setOnClickListener(this);
            } else {
                ToastUtil.showToast(this, "分享链接失效", Toast.LENGTH_SHORT);
            }
        }
    }
    private void doShareToQQ(int type) {
        // Share calls are dropped until processVideoInfo has created the presenter.
        if(sharedPresenter!=null) sharedPresenter.doShareToQQ(type);
    }
    private void doShareToWX(int type) {
        if(sharedPresenter!=null) sharedPresenter.doShareToWX(type);
    }
    //收藏
    private void processShoucang() {
        // Sends a favorite request for this item. On code 0 it shows the count raised by one and
        // disables the button. A "参数错误！" message is shown as not logged in, other messages are
        // shown as they are, and parse or network failures show failure toasts.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!videoInfoData.favorite.equals("1")) {
            params.put("api", "favoriteAdd");
            params.put("catid", videoInfoData.catid);
        }
        params.put("id", videoInfoData.id);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(params)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag("PlayActivity").execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String result = response.body();
                    MyLog.i(TAG,result);
                    if (!TextUtils.isEmpty(result)) {
                        MyLog.i(TAG,"关注:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success here is code 0, whereas processSupport checks a status
                            // field.
                            if(jsonObject.getInt("code") == 0){
                                ToastUtil.showToast(PlayActivity.this, "关注成功", Toast.LENGTH_SHORT);
                                // On success the count shown is favoritenum + 1 and the button is
                                // disabled. A null or empty favoritenum counts as "0", as in
                                // LoadLiebiao.
                                setTextNum(tx_shoucang,Integer.parseInt(videoInfoData.favoritenum!=null&&!"".equals(videoInfoData.favoritenum)?videoInfoData.favoritenum:"0")+1,"","");
                                bt_shoucang.setEnabled(false);
                                follow_img.setBackgroundResource(R.mipmap.focus_on);
                            }else{
                                if("参数错误！".equals(jsonObject.getString("message"))){
                                    ToastUtil.showToast(PlayActivity.this, "对不起，您尚未登录", Toast.LENGTH_SHORT);
                                }else{
                                    ToastUtil.showToast(PlayActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(PlayActivity.this, "对不起,关注失败", Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PlayActivity.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(PlayActivity.this, "对不起，收藏失败", Toast.LENGTH_SHORT);
            }
        });

    }



    //点赞
    private void processSupport() {
        // Sends one like for this item, passing a second path argument to ParameterQDUtil. Status
        // 1 shows support + 1 and disables the button; status 0 means already liked and also
        // disables it. Any other status, or any parse or network failure, shows a failure toast.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("supNumber", "1");
        params.put("id", video_dataEntity.getId());
        params.put("catid",video_dataEntity.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(params),"api.php?m=Support").getURLEncode();

        OkGo.getInstance().<String>get(url).tag("PlayActivity").execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String result = response.body();
                    MyLog.i(TAG,result);
                    if (!TextUtils.isEmpty(result)) {
                        MyLog.i(TAG,"点赞:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("status")==1) {//点赞成功，并且顺便指定点赞num和图标
                                // The new count is computed from the loaded support value and not
                                // stored back, so the field keeps the server's count.
                                setTextNum(support_num,Integer.parseInt(videoInfoData.support)+1,"","");
                                bt_support.setEnabled(false);
                                support_img.setBackgroundResource(R.mipmap.good_on);
                            }else if (jsonObject.getInt("status")==0){
                                ToastUtil.showToast(PlayActivity.this, "您已经赞过了", Toast.LENGTH_SHORT);
                                bt_support.setEnabled(false);
                                support_img.setBackgroundResource(R.mipmap.good_on);
                            }else {
                                ToastUtil.showToast(PlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(PlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(PlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(PlayActivity.this, "对不起，点赞失败", Toast.LENGTH_SHORT);
            }
        });

    }


    //加载下面列表
    private void LoadLiebiao() {
        // Fills the titles, the single "评论" tab and the counters from videoInfoData, then attaches
        // the like, favorite and share click listeners; until this runs, those buttons do nothing.
        tv_name.setText(videoInfoData.title);
        tv_title.setText(videoInfoData.title);
        List list=new ArrayList();
        list.add("评论");
        String content="";
        if(videoInfoData.MusicData!=null)content=videoInfoData.MusicData.content;
        // A missing MusicData gives empty content.
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), list,videoInfoData.description,videoInfoData.singer,content,videoInfoData.catid,videoInfoData.id,null,false);
        viewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(viewPager);
        // Null or empty counters show as "0".
        setTextNum(tv_view_count,videoInfoData.views!=null&&!"".equals(videoInfoData.views)?videoInfoData.views:"0","","");
        setTextNum(support_num,videoInfoData.support!=null&&!"".equals(videoInfoData.support)?videoInfoData.support:"0","","");
        setTextNum(tx_shoucang,videoInfoData.favoritenum!=null&&!"".equals(videoInfoData.favoritenum)?videoInfoData.favoritenum:"0","","");
        bt_support.setEnabled(true);
        //判断当前是否收藏
        if(videoInfoData.favorite.equals("1")){
            follow_img.setBackgroundResource(R.mipmap.focus_on);
            bt_shoucang.setEnabled(false);
        }else{
            follow_img.setBackgroundResource(R.mipmap.focus_off);
        }
        bt_shoucang.setOnClickListener(this);
        bt_support.setOnClickListener(this);
        bt_share.setOnClickListener(this);
    }

    /**
     * Values of 10000 and up are shown in units of 万 with one decimal, e.g. "25000" gives 2.5 and
     * "2.5万", and "10000" gives "1.0万"; smaller values are shown as given. A non-numeric string
     * throws NumberFormatException.
     */
    private void setTextNum(TextView tx,String str,String front,String after){
        if(Integer.parseInt(str)>=10000){
            float num=Integer.parseInt(str)/10000f;
            tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
        }else{
            tx.setText(front+str+after);
        }
    }

    /**
     * Same formatting for a count that is already an int, e.g. 9999 is shown as "9999" and 12000
     * as "1.2万".
     */
    private void setTextNum(TextView tx,int count,String front,String after){
        if(count>=10000){
            float num=count/10000f;
            tx.setText(front+new DecimalFormat("#.0").format(num)+"万"+after);
        }else{
            tx.setText(front+count+after);
        }
    }

    //触摸监听，切换菜单显示
    private class MyOntouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On a down touch when not loading, visible menus are hidden and the countdown
            // cancelled; hidden menus are shown, with the rate label only in fullscreen, and the
            // countdown restarted. The listener returns whatever the activity's onTouchEvent
            // returns.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!loading_view_on) {
                    if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
                        setIfTopShow(false);
                        setIfBottomShow(false);
                        handler.removeMessages(COUNTDOWNTIME);
                    } else {
                        setIfTopShow(true);
                        setIfBottomShow(true);
                        if (isFullscreen) {
                            //全屏设置
                            setIfRateShow(true);
                        } else {
                            setIfRateShow(false);
                        }
                        resetTime();
                    }
                }
            }
            return onTouchEvent(event);
        }
    }
}
