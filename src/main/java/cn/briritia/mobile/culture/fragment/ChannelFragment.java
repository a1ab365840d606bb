/*
 * Plays a looping channel of videos in a fragment. loadChannel requests a category list, and
 * processCategoryList picks the entry whose modelid is "14" and chains loadVideoInfo.
 * processVideoInfo then turns the item list into five-level URL arrays, rotates it and starts the
 * PtVideoView. The player callbacks show and hide the loading overlay, seek to the start offset
 * and move on to the next item through playNext and PlayRate. The flags ifshow, ifstop and
 * isRefresh, set by setStartOrStop, the lifecycle and refreshData, decide whether the player
 * resumes, pauses or reloads. A delayed handler message hides the on-screen controls five seconds
 * after the last resetTime.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.ActivityManager;
import cn.briritia.mobile.culture.MainActivity;
import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.domain.VideoList;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.PtVideoView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 频道视频播放器
 */

public class ChannelFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,PtVideoView.OnSecondTimerListener,MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnCompletionListener {

	private static final String TAG = "ChannelFragment";
	private PtVideoView vv = null;
	/**
	 * Start offset in milliseconds that onPrepared seeks to. It is taken from the last list
	 * entry's duration, replaced by cur_video_pos on a manual rate switch, and reset to 0 when an
	 * item completes.
	 */
	private int video_pos_record = 0;					// 视频播放记录位置
	private boolean loading_view_on = true;				// 缓冲界面是否显示	 
	/**
	 * Refreshed on every onTimer tick while playing; PlayRate uses it as the resume point after a
	 * rate change.
	 */
	private int cur_video_pos = 0;						// 当前视频播放位置
	private ImageView iv_fullScreen;					// “全屏”按钮
	private TextView people_num;  
	private Button tv_rate;								// 右上角码率按钮
	private PopupWindow pw_select_ratetype;				// 码率切换弹出窗口
	private ImageView iv_back;							// “返回”按钮
	private boolean isFullscreen = false;				// 是否是全屏模式
	private RelativeLayout ry;
	private LinearLayout loading_view;
	private static class videoInfo
	{
		/**
		 * Always five entries, indexed 0 to 4 as 320p, 480p, 720p, 1080p and 4K, the same order as
		 * rate_switch_text and the rb_ buttons. A null or empty entry means that level is absent.
		 */
		public String[] video_urls;
	}			
	/**
	 * Null until the first successful processVideoInfo. After that it holds every entry of the
	 * response except the last one.
	 */
	private ArrayList<videoInfo> video_list = null;		// 视频列表
	private int video_position = 0;						// 视频列表当前播放的位置
	private videoInfo cur_video_info = null;			// 当前播放的视频
	Handler mHandler = new Handler();
	private String catID = "";
	/**
	 * Set by onStop, so the next setStartOrStop(true) reloads the video list instead of just
	 * resuming.
	 */
	public boolean ifstop=false;
	/**
	 * Whether the channel is on screen. The player callbacks pause playback whenever it is false.
	 */
	public boolean ifshow = false;
	private TextView loading_text;
	private static final int COUNTDOWNTIME = 1;
	
	// 码率按钮界面
	private TextView rb_4k, rb_1080p, rb_720p, rb_480p, rb_320p;
	private String rate_switch_text[] = {"流畅","标清","720P","1080P","4K"};
	private int rate_switch_pos = 2;		// 当前播放的是哪一级码率(流畅、标清、720P、1080P、4K)，默认设置为720P
	/**
	 * Chooses which loading text onTimer shows. It is set again by onStart and loadChannel, and
	 * cleared at the first rendered frame.
	 */
	private boolean is_first_in = true;
	private Integer duration = 0;					// 列表末项返回的起播时间(精确到秒)
	private Integer ntovideo = 0;					// 列表末项返回的播放列表轮转条数
	/**
	 * Set by refreshData and consumed by the next setStartOrStop(true), which then reloads
	 * everything from the category request.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These flags go on the host activity's window and are not cleared anywhere in this class.
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		view = inflater.inflate(R.layout.fragment_channel, container, false);
		// init must run after the inflate, because every lookup it does goes through view.
		init();
		ifshow = true;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.i(TAG,"onResume");
	}

	private void init() {
		// 缓冲提示文字
		loading_text = view.findViewById(R.id.loading_text);
		loading_text.setText("正在为您进入频道节目，请稍后...");
		// “观众人数”
		people_num = view.findViewById(R.id.people_num);
		// 缓冲动画界面
		loading_view = view.findViewById(R.id.loading);
		// “全屏”按钮
		iv_fullScreen = view.findViewById(R.id.iv_fullScreen);
		// 右上角码率按钮
		tv_rate = view.findViewById(R.id.tv_rate);
		// “返回”按钮
		iv_back = view.findViewById(R.id.iv_back);
		// 播放器的UI界面
		ry = view.findViewById(R.id.ry);
		vv = view
				.findViewById(R.id.vv);
		// The player box is the screen width minus 40dp, at 16:9 plus 10dp of height. For example,
		// with a 1080px screen and 40dp = 120px, width = 960 and height = 540 + 30 = 570, if 10dp
		// is 30px.
		int width = SystemUtil.getScreenWidth(activity) - SystemUtil.dip2px(activity, 40);
		int height = width * 9 / 16 + SystemUtil.dip2px(activity, 10);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ry.getLayoutParams(); // 取ry当前的布局参数
		linearParams.width = width;
		linearParams.height = height;
		ry.setLayoutParams(linearParams); // 使设置好的布局参数应用到ry上

		iv_fullScreen.setOnClickListener(this);
		tv_rate.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		vv.setOnTouchListener(new MyOntouch());
		loadChannel();
		// Starts the first five-second countdown that hides the controls.
		resetTime();
	}
	//控件隐藏时间
	public void resetTime(){
		// Dropping the pending message first keeps at most one hide message queued, so each call
		// restarts the countdown from zero.
		handler.removeMessages(COUNTDOWNTIME);
		setProgress();
	}
	/**
	 * 5秒后发送隐藏控件的消息
	 */
	private void setProgress() {
		Message msg = handler.obtainMessage(COUNTDOWNTIME);
		handler.sendMessageDelayed(msg, 5000);
	}
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
		{
			if (is_first_in)
			{
				is_first_in = false;
			}
			if (loading_view_on) {
				loading_view.setVisibility(View.GONE);
				loading_view_on = false;
			}
			if (!ifshow) {
				vv.pause();
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			if (!loading_view_on) {
				loading_view.setVisibility(View.VISIBLE);
				loading_view_on = true;
			}
		}
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			if (loading_view_on) {
				loading_view.setVisibility(View.GONE);
				loading_view_on = false;
			}
			if (!ifshow) {
				vv.pause();
			}
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// With a zero offset nothing seeks. Otherwise the overlay stays up until the seek
		// completes or the first frame renders.
		if (video_pos_record > 0 && vv != null) {
			vv.VideoSeek(video_pos_record);
		}
	}

	@Override
	public void onTimer(MediaPlayer mp, int state, long net_speed_kb) {
		if (mp != null && state == PtVideoView.PLAYER_PLAYING) {
			cur_video_pos = mp.getCurrentPosition();
		}
		if (loading_view_on) {
			String unit = "KB/s";
			float speed = net_speed_kb;
			if (speed >= 1024)
			{
				unit = "MB/s";
				speed = net_speed_kb / 1024.0F;
			}
			if (is_first_in)
				loading_text.setText("正在为您进入频道节目，请稍后..."+speed+unit);
			else
				loading_text.setText("正在努力加载中..."+speed+unit);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		if (loading_view_on) {
			loading_view.setVisibility(View.GONE);
			loading_view_on = false;
		}
		// A hidden channel stays paused after a seek; only a shown one plays on.
		if (!ifshow) {
			vv.pause();
		} else {
			vv.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The next item starts from the beginning. Clearing isRate keeps PlayRate's delayed task
		// from reusing the finished item's position.
		video_pos_record = 0;
		isRate = false;
		playNext();
	}

	@Override
	public void onStart() {
		super.onStart();
		is_first_in = true;
		MyLog.i(TAG,"onStart");
	}
	/**
	 * There are three paths. A pending refresh plus show clears state and restarts from the
	 * category request. After onStop, showing reloads only the video list for the stored catID.
	 * Otherwise it simply starts or pauses. The loading_view check skips the refresh until the
	 * view exists.
	 */
	public void setStartOrStop(boolean show) {
		ifshow = show;
		if (isRefresh && show && loading_view != null) {
			isRefresh=false;
			clearView();
			loadChannel();
		} else {
			MyLog.i(TAG, "setStartOrStop:" + show);
			if (vv != null) {
				if (ifstop && ifshow) {
					ifstop = false;
					preLoadVideoInfo();
				} else {
					if (show) {
						vv.start();
					} else {
						vv.pause();
					}
				}
			}
		}
	}

	private void clearView() {
		// The rate level goes back to index 2 (720P) for the reload.
		rate_switch_pos = 2;
		if(video_list != null) video_list.clear();
	}

	@Override
	public void onStop() {
		// Removes PlayRate's pending delayed start so no new source is set after stop. The player
		// is paused before ifstop is marked.
		mHandler.removeCallbacksAndMessages(null);
		MyLog.i(TAG,"onStop");
		setStartOrStop(false);
		ifstop=true;
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		vv.release();
		MyLog.i(TAG,"onDestroy");
	}
	private void preLoadVideoInfo()
	{
		// Reuses the catID found earlier instead of querying the category list again.
		loadVideoInfo();
	}
	
	private void loadChannel() {
		is_first_in = true;
		if (loading_view != null) {
			loading_view.setVisibility(View.VISIBLE);
			loading_view_on = true;
		}
		// Both requests in this class share this tag, so this cancels whichever category or video
		// list request is still in flight.
		OkGo.getInstance().cancelTag("ChannelFragment");
		HashMap<String, String> map = new HashMap<>();
		map.put("api", "categoryList");
		map.put("channel", "channel");
		map.put("field", "catid,modelid");
		map.put("catid", MyApplication.getInstance().getCity_catid());
		String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
		OkGo.<String>get(url).tag("ChannelFragment").execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					String result = response.body();
					MyLog.i(TAG, result);
					// An empty body is ignored without any message, and exceptions thrown while
					// handling the body are only printed.
					if (!TextUtils.isEmpty(result)) {
						processCategoryList(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				ToastUtil.showToast(activity,"获取视频信息失败",Toast.LENGTH_SHORT);
			}
		});

	}
	private void processCategoryList(String result) {
		try {

			Gson gson = new Gson();
			CategoryList categoryList = gson.fromJson(result, CategoryList.class);
			// The first entry with modelid "14" wins. Its catid is stored and the video list
			// request is chained. A null list, an empty list or no match shows the failure toast.
			if(categoryList!=null&&categoryList.getData()!=null){
				List<CategoryList.DataEntity> category_list =  categoryList.getData();
				if(category_list.size()>0){
					boolean isok = false;
					for (CategoryList.DataEntity dataEntity : category_list) {
						if("14".equals(dataEntity.getModelid())){
							catID = dataEntity.getCatid();
							isok =true;
							loadVideoInfo();
							break;
						}
					}
					if(!isok){
						ToastUtil.showToast(activity,"获取视频信息失败",Toast.LENGTH_SHORT);
					}
				}else {
					ToastUtil.showToast(activity,"获取视频信息失败",Toast.LENGTH_SHORT);
				}
			}else {
				ToastUtil.showToast(activity,"获取视频信息失败",Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastUtil.showToast(getActivity(),getResources().getString(R.string.service_failure),Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}
	private void loadVideoInfo()
	{
		OkGo.getInstance().cancelTag("ChannelFragment");
		HashMap<String, String> map = new HashMap<>();
		map.put("api", "infoList");
		map.put("catid", catID);
		String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
		OkGo.<String>get(url).tag("ChannelFragment").execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					String result = response.body();
					MyLog.i(TAG, result);
					if (!TextUtils.isEmpty(result)) {
						processVideoInfo(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				ToastUtil.showToast(activity,"获取视频信息失败",Toast.LENGTH_SHORT);
			}
		});

	}
	private void processVideoInfo(String result) {
		BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
		// Only code "0" goes on. For any other response, video_list and playback stay as they
		// were.
		if (baseResponse != null && baseResponse.getCode().compareTo("0") == 0)
		{
			int i;
			videoInfo info;
			videoInfo vi;
			video_list = new ArrayList<videoInfo>();

			Gson gson = new Gson();
			VideoList videoListResp = gson.fromJson(result, VideoList.class);
			List <VideoList.DataBean> videoInfoData = videoListResp.getData();
			// The last entry carries ntovideo and duration instead of a playable item, so three or
			// more entries are needed. For example, five entries give four videos; if the last one
			// has duration "30", the start offset becomes 30000 ms.
			if(videoInfoData.size() > 2) {
				for (i = 0; i < videoInfoData.size(); i++) {
					VideoList.DataBean entry = videoInfoData.get(i);
					if (i == videoInfoData.size() - 1) {
						ntovideo = entry.getNtovideo();
						duration = Integer.parseInt(entry.getDuration());
						video_pos_record = duration * 1000;
					}
					else {
						info = new videoInfo();
						info.video_urls = new String[]{entry.getRate_320p(), entry.getRate_480p(), entry.getRate_720p(), entry.getRate_1080p(), entry.getRate_4k()};
						video_list.add(info);
					}
				}
			}
			if (video_list.size() > 0)
			{
				// Each pass moves the head item to the tail. For example, [A,B,C,D] with ntovideo
				// 2 becomes [C,D,A,B], so C plays first, from the recorded offset.
				for(i = 0;i < ntovideo; i++){
					info = video_list.remove(0);
					video_list.add(info);
				}
				// This path starts playback but leaves rate_switch_pos unchanged even when a
				// fallback level was chosen; only PlayRate stores the chosen level. The rotated list
				// starts at the current item, so playback starts there too.
				video_position = 0;
				vi = video_list.get(video_position);
				int sel_pos = rate_switch_pos;
				// Searches downward from the current level first, then upward above it. For
				// example, at level 2 with only index 0 present, the search goes 2→1→0 and picks
				// 0. With only index 4 present, it goes 2→1→0→-1, jumps to 3, then finds 4. With
				// no URLs at all it ends at -1 and nothing plays.
				while (vi.video_urls[sel_pos] == null || vi.video_urls[sel_pos].isEmpty()) {
					if (sel_pos <= rate_switch_pos)// 先往低码率方向找
					{
						sel_pos--;
						if (sel_pos < 0) {// 低码率都没有URL，改从rate_switch_pos + 1往高码率方向找
							sel_pos = rate_switch_pos + 1;
							if (sel_pos >= vi.video_urls.length) {// 已无更高码率，sel_pos = -1
								sel_pos = -1;
								break;
							}
						}
					}
					else // sel_pos >= rate_switch_pos + 1
					{
						sel_pos++;
						if (sel_pos >= vi.video_urls.length)
						{
							// 从rate_switch_pos + 1到尾还是没有URL
							sel_pos = -1;
							break;
						}
					}
				}
				if (sel_pos >= 0)
				{
					MyLog.i(TAG,"setVideoPathAndStart");
					if (vv == null)
					{
						vv = view.findViewById(R.id.vv);
					}
					vv.setVideoPathAndStart(vi.video_urls[sel_pos]);
					// These callbacks drive the overlay, the start-offset seek, the position
					// tracking and the move to the next item.
					vv.setPlayerInfoListener(this);
					vv.setPreparedListener(this);
					vv.setSecondTimerListener(this);
					vv.setSeekCompleteListener(this);
					vv.setCompletionListener(this);
				}
			}
		}
	}
	/**
	 * Wraps to index 0 after the last item, so the rotated list repeats without end. If the rate
	 * popup exists, its buttons are refreshed for the new item.
	 */
	private void playNext()
	{
		video_position++;
		if (video_position >= video_list.size())
			video_position = 0;
		
		if (pw_select_ratetype != null)			
			setRateShow();
		PlayRate();
	}
	
	/**
	 * Uses the same fallback search as processVideoInfo, but stores the chosen level and updates
	 * the rate button text. The start is posted 500 ms later on mHandler, so onStop can cancel it.
	 * The task reads cur_video_info and rate_switch_pos when it runs, so a second call within 500
	 * ms changes what both queued tasks play.
	 */
	private void PlayRate()
	{
		videoInfo vi = video_list.get(video_position);
		int sel_pos = rate_switch_pos;
		while (vi.video_urls[sel_pos] == null || vi.video_urls[sel_pos].isEmpty())
		{	
			if (sel_pos <= rate_switch_pos)// 先往低码率方向找
			{
				sel_pos--;
				if (sel_pos < 0) {// 低码率都没有URL，改从rate_switch_pos + 1往高码率方向找
					sel_pos = rate_switch_pos + 1;
					if (sel_pos >= vi.video_urls.length) {// 已无更高码率，sel_pos = -1
						sel_pos = -1;
						break;
					}
				}
			}
			else // sel_pos >= rate_switch_pos + 1
			{
				sel_pos++;
				if (sel_pos >= vi.video_urls.length)
				{
					// 从rate_switch_pos + 1到尾还是没有URL
					sel_pos = -1;
					break;
				}
			}
		}
		if (sel_pos >= 0)
		{
			rate_switch_pos = sel_pos;
			tv_rate.setText(rate_switch_text[rate_switch_pos]);
			cur_video_info = vi;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MyLog.e("bu add", "channel play url = " + cur_video_info.video_urls[rate_switch_pos]);
					// After a manual rate pick, playback of the new URL resumes at the current
					// position through onPrepared's seek.
					if(isRate){
						video_pos_record=cur_video_pos;
					}
					vv.setVideoPathAndStart(cur_video_info.video_urls[rate_switch_pos]);
				}
			}, 500);

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back only acts in fullscreen, where it returns to portrait.
			if (isFullscreen)
				setPortrait();
			break;
		case R.id.iv_fullScreen:
			if (isFullscreen) {
				setPortrait();
			} else {
				setLandscape();
			}
			break;
		case R.id.tv_rate:// 改变清晰度
			// Nothing to choose from until the video list has loaded.
			if (video_list == null || video_list.isEmpty())
				break;
			// The two buttons stay hidden while the popup is open. The restarted countdown
			// dismisses the popup after five seconds.
			tv_rate.setVisibility(View.GONE);
			iv_fullScreen.setVisibility(View.GONE);
			showRateTypePopwindow(v);
			resetTime();
			break;
		case R.id.rb_320p:// 流畅
			// Each rate button stores its level and sets isRate, then PlayRate falls back to a
			// neighbouring level if that URL is missing.
			setSelRateButton(0);
			PlayRate();
			break;
		case R.id.rb_480p:// 标清
			setSelRateButton(1);
			PlayRate();
			break;
		case R.id.rb_720p:// 720P
			setSelRateButton(2);
			PlayRate();
			break;
		case R.id.rb_1080p:// 1080P
			setSelRateButton(3);
			PlayRate();
			break;
		case R.id.rb_4k:// 4K
			setSelRateButton(4);
			PlayRate();
			break;
		default:
			break;
		}
	}


	/**
	 * The popup is built on first use and reused after that. It is 200dp wide and full height, and
	 * its x is screenWidth minus its width, which puts it against the right edge.
	 */
	private void showRateTypePopwindow(View view) {
		// 加载popupwindow的布局文件

		if (pw_select_ratetype == null) {
			View select_bg = View.inflate(activity, R.layout.make_select_ratetype_view, null);
			pw_select_ratetype = new PopupWindow(select_bg,  SystemUtil.dip2px(activity, 200),  LinearLayout.LayoutParams.MATCH_PARENT, true);					
			rb_4k = select_bg.findViewById(R.id.rb_4k);
			rb_1080p = select_bg.findViewById(R.id.rb_1080p);
			rb_720p = select_bg.findViewById(R.id.rb_720p);
			rb_480p = select_bg.findViewById(R.id.rb_480p);
			rb_320p = select_bg.findViewById(R.id.rb_320p);
			
			// Button visibility reflects the current item's URLs, and the highlight reflects the
			// current level.
			setRateShow();
			setSelRateButton(rate_switch_pos);
			// 设置按钮的点击事件

			rb_4k.setOnClickListener(this);
			rb_1080p.setOnClickListener(this);
			rb_720p.setOnClickListener(this);
			rb_480p.setOnClickListener(this);
			rb_320p.setOnClickListener(this);
		}
		
		pw_select_ratetype.setAnimationStyle(R.style.play_popWindow_animation);// 设置动画
		pw_select_ratetype.setBackgroundDrawable(new BitmapDrawable());// 设置背景

		// 获取控件在屏幕上的位置信息
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int screenWidth = SystemUtil.getScreenWidth(activity);
		int screenHeight = SystemUtil.getScreenHeight(activity);
		pw_select_ratetype.showAtLocation(view, Gravity.NO_GRAVITY, screenWidth - pw_select_ratetype.getWidth() , screenHeight);
	}
	
	private void setRateShow()
	{
		// Shows a button only when the current item has a non-empty URL at that button's index.
		videoInfo vi = video_list.get(video_position);
		rb_4k.setVisibility(vi.video_urls[4] != null && !vi.video_urls[4].isEmpty() ? View.VISIBLE : View.GONE);
		rb_1080p.setVisibility(vi.video_urls[3] != null && !vi.video_urls[3].isEmpty() ? View.VISIBLE : View.GONE);
		rb_720p.setVisibility(vi.video_urls[2] != null && !vi.video_urls[2].isEmpty() ? View.VISIBLE : View.GONE);
		rb_480p.setVisibility(vi.video_urls[1] != null && !vi.video_urls[1].isEmpty() ? View.VISIBLE : View.GONE);
		rb_320p.setVisibility(vi.video_urls[0] != null && !vi.video_urls[0].isEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private void setSelRateButton(int i) {
		// Highlights only the button for i. Setting isRate makes the next PlayRate resume from the
		// current position.
		rate_switch_pos = i;
		isRate=true;
		rb_320p.setSelected(rate_switch_pos == 0);
		rb_480p.setSelected(rate_switch_pos == 1);
		rb_720p.setSelected(rate_switch_pos == 2);
		rb_1080p.setSelected(rate_switch_pos == 3);
		rb_4k.setSelected(rate_switch_pos == 4);
	}

	/**
	 * Requests landscape, stretches the container to the full screen without padding or
	 * background, shows the rate and back buttons, and hides the main activity's bottom area.
	 */
	private void setLandscape() {
		isFullscreen = true;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ry.setBackground(null);
		int width = SystemUtil.getScreenWidth(activity);
		int height = SystemUtil.getScreenHeight(activity);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ry.getLayoutParams(); // 取ry当前的布局参数
		linearParams.width = width;
		linearParams.height = height;
		ry.setLayoutParams(linearParams); // 使设置好的布局参数应用到ry上
		ry.setPadding(0, 0, 0, 0);
		tv_rate.setVisibility(View.VISIBLE);
		iv_back.setVisibility(View.VISIBLE);
		MainActivity.setBottomGone();
	}

	private void setPortrait() {
		// Undoes setLandscape and restores the container size that init computes.
		isFullscreen = false;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		ry.setBackgroundResource(R.drawable.tv_bg);
		MainActivity.setBottomShow();
		tv_rate.setVisibility(View.INVISIBLE);
		iv_back.setVisibility(View.INVISIBLE);
		int width = SystemUtil.getScreenWidth(activity) - SystemUtil.dip2px(activity, 40);
		int height = width * 9 / 16 + SystemUtil.dip2px(activity, 10);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ry.getLayoutParams(); // 取ry当前的布局参数
		linearParams.width = width;
		linearParams.height = height;
		ry.setLayoutParams(linearParams); // 使设置好的布局参数应用到ry上
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the container's current layout params after switching the scaling mode and the
		// fullscreen flag for the new orientation.
		ViewGroup.LayoutParams layoutParams = ry.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait uses the original scaling mode with the status bar visible; landscape
			// stretches with FLAG_FULLSCREEN set.
			vv.setScalingMode(PtVideoView.VIDEO_SCALING_MODE_ORIGINAL);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			vv.setScalingMode(PtVideoView.VIDEO_SCALING_MODE_STRETCH);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		ry.setLayoutParams(layoutParams);
	}

	private  Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Dismisses the rate popup, if one was built, together with the two controls.
				case COUNTDOWNTIME://5s之后隐藏播放的ui
					if (pw_select_ratetype != null){
						pw_select_ratetype.dismiss();
					}
					tv_rate.setVisibility(View.INVISIBLE);
					iv_fullScreen.setVisibility(View.INVISIBLE);
					break;
			}
		}
	};
	/**
	 * Read by PlayRate's delayed task, set by setSelRateButton and cleared by onCompletion.
	 */
	private boolean isRate = false;

	/**
	 * In fullscreen, back leaves fullscreen. Otherwise two presses within 1500 ms close all
	 * activities. For example, presses at 0 ms and 1000 ms exit, while a second press at 2000 ms
	 * only shows the toast again. Every back key-down returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isFullscreen)
			{
				ret = true;
				setPortrait();
			}
			else {
				if ((System.currentTimeMillis() - firstTime) > 1500) {
					ToastUtil.showToast(activity.getApplicationContext(), "再次点击退出应用", Toast.LENGTH_SHORT);
					firstTime = System.currentTimeMillis();
				} else {
					ActivityManager.getInstance().closeAllActivity();
				}
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * Zero at start, so the first back press always shows the toast.
	 */
	private long firstTime = 0;// 第一次点击时间
	@Override
	public void refreshData() {
		super.refreshData();
		// The reload is deferred until the channel is shown again.
		isRefresh = true;
	}

	/**
	 * A touch-down toggles the controls when no buffering is shown. Hiding cancels the pending
	 * hide message, and showing restarts the countdown. The rate button appears only in
	 * fullscreen. The event is passed on to the activity, and its result is returned.
	 */
	private class MyOntouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 判断当前的touch事件
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!loading_view_on) {// 如果在缓冲的时候，点击播放界面是没有反应的
					if (iv_fullScreen.getVisibility() == View.VISIBLE) {
						iv_fullScreen.setVisibility(View.INVISIBLE);
						tv_rate.setVisibility(View.INVISIBLE);
						handler.removeMessages(COUNTDOWNTIME);
					}else {//显示按钮
						iv_fullScreen.setVisibility(View.VISIBLE);
						if(isFullscreen){
							tv_rate.setVisibility(View.VISIBLE);
						}else {
							tv_rate.setVisibility(View.INVISIBLE);
						}
						resetTime();
					}
				}
			}
			return activity.onTouchEvent(event);
		}
	}
}
