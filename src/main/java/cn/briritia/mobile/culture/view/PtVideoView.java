/*
 * Plays one video from a URI on a TextureView inside this layout through a single MediaPlayer, and
 * keeps its own playback state in mState (idle, prepared, playing, paused, end). Both
 * setVideoPathAndStart and, while idle, the arrival of the surface texture run openVideo, which
 * resets the player, wires the internal listeners, prepares asynchronously and starts a one-second
 * timer. The internal listeners update the state, buffer level and layout first and then forward
 * to whatever client listeners were set. The timer posts to a Handler that reports network
 * throughput each second, and destroying the texture stops playback, returns to idle and stops the
 * timer, while release() frees the player.
 */
package cn.briritia.mobile.culture.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PtVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnSeekCompleteListener {

    private final static String TAG = "PtVideoView";

    private TextureView mTextureView = null;
    private Uri mVideoUri = null;
    private MediaPlayer mMP = null;
    private Surface mSurface = null;
    private Context mContext = null;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mTextureViewWidth4VideoWidth = 0;   //根据mVideoWidth调整的控件实际宽度
    private int mTextureViewHeight4VideoHeight = 0; //根据mVideoHeight调整的控件实际高度
    public final static int VIDEO_SCALING_MODE_ORIGINAL = 1;
    public final static int VIDEO_SCALING_MODE_STRETCH = 2;
    /**
     * Chooses how onPrepared and setScalingMode size the TextureView: original keeps the video's
     * aspect ratio, and any other value fills the whole layout.
     */
    private int mVideoScalingMode = VIDEO_SCALING_MODE_ORIGINAL;

    public final static int PLAYER_IDLE = 1;
    public final static int PLAYER_PREPARED = 2;
    public final static int PLAYER_PLAYING = 3;
    public final static int PLAYER_PAUSED = 4;
    public final static int PLAYER_END = 5;
    /**
     * Only the internal listeners and the control methods change this, and start, pause and
     * VideoSeek check it before touching the player, since MediaPlayer throws when called in the
     * wrong state.
     */
    private int mState = PLAYER_IDLE;

    /**
     * Last percentage from onBufferingUpdate; openVideo sets it back to 0 for each new source.
     */
    private int mVideoBufCurPercentage = 0;

    private MediaPlayer.OnInfoListener mInfoListener = null;
    private MediaPlayer.OnErrorListener mErrorListener = null;
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
    private MediaPlayer.OnPreparedListener mPreparedListener = null;
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = null;
    private MediaPlayer.OnCompletionListener mCompletionListener = null;

    private Timer mTimer = null;
    private OnSecondTimerListener mSecondTimerListener = null;
    private long net_total_byte_pre = 0, net_total_byte_cur = 0;    //用于计算网速
    private TimerTask mTimerTask = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so ticks
     * posted from the Timer thread reach the listener there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    net_total_byte_cur = SystemUtil.getTotalRxBytes(mContext);
                    // Integer division of the bytes received since the last tick, e.g. pre
                    // 1,000,000 and cur 1,204,800 give 204,800 / 1024 = 200; the remainder is
                    // dropped.
                    long speedKb = (net_total_byte_cur - net_total_byte_pre) / 1024;
                    // Moves the baseline forward so each tick measures only the last interval.
                    net_total_byte_pre = net_total_byte_cur;
                    if (mSecondTimerListener != null) {
                        mSecondTimerListener.onTimer(mMP, mState, speedKb);
                    }
                    break;
            }

        }
    };


    public PtVideoView(Context context) {
        super(context);
        init();
    }

    public PtVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PtVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here: it creates the player and adds a full-size, centred TextureView
     * whose surface callbacks come back to this class.
     */
    private void init() {
        mMP = new MediaPlayer();
        mContext = getContext();
        mTextureView = new TextureView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        mTextureView.setLayoutParams(lp);
        this.addView(mTextureView);
        mTextureView.setSurfaceTextureListener(this);
    }


    /**
     * The player is null after release(), so a fresh one is made before the source is opened
     * again.
     */
    public void setVideoPathAndStart(String pathString) {
        mVideoUri = Uri.parse(pathString);
        if (mMP == null) {
            mMP = new MediaPlayer();
        }
        openVideo();
    }

    /**
     * Fires once prepareAsync finishes and starts playback on its own, so a caller never needs
     * start() after setVideoPathAndStart.
     */
    MediaPlayer.OnPreparedListener playerPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            MyLog.i(TAG, "bu add onPrepared");
            mState = PLAYER_PREPARED;

            // The real video size is known only from this point on, which is why the aspect-ratio
            // layout is recomputed here and not earlier.
            mVideoWidth = mediaPlayer.getVideoWidth();
            mVideoHeight = mediaPlayer.getVideoHeight();
            MyLog.i(TAG, "bu add onPrepared mVideoWidth = " + mVideoWidth + " mVideoHeight = " + mVideoHeight);
            if (mVideoScalingMode == VIDEO_SCALING_MODE_ORIGINAL) {
                computeViewSize4OriginalVideo();
                RelativeLayout.LayoutParams textureView_lp = new RelativeLayout.LayoutParams(
                        mTextureViewWidth4VideoWidth, mTextureViewHeight4VideoHeight);
                textureView_lp.addRule(CENTER_IN_PARENT);
                mTextureView.setLayoutParams(textureView_lp);
                PtVideoView.this.requestLayout();
                PtVideoView.this.invalidate();
            }
            // The client callback runs while mState is still PREPARED and before start(), so it
            // may seek or read the duration ahead of playback.
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mediaPlayer);
            }
            mMP.start();
            MyLog.i(TAG, "bu add onPrepared mTextureView getHeight = " + mTextureView.getHeight() + " getWidth = " + mTextureView.getWidth());
            mState = PLAYER_PLAYING;
        }
    };

    MediaPlayer.OnBufferingUpdateListener playerBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            mVideoBufCurPercentage = percent;
            if (mBufferingUpdateListener != null) {
                mBufferingUpdateListener.onBufferingUpdate(mediaPlayer, percent);
            }
        }
    };


    /**
     * Can be called at any time; before the first prepare there is no video size, so the original
     * mode keeps whatever size was stored earlier (0 at first).
     */
    public void setScalingMode(int scalingMode) {
        mVideoScalingMode = scalingMode;
        RelativeLayout.LayoutParams lp = null;
        if (mVideoScalingMode == VIDEO_SCALING_MODE_ORIGINAL) {
            computeViewSize4OriginalVideo();
            lp = new RelativeLayout.LayoutParams(
                    mTextureViewWidth4VideoWidth, mTextureViewHeight4VideoHeight);

        } else {
            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        lp.addRule(CENTER_IN_PARENT);
        mTextureView.setLayoutParams(lp);
        PtVideoView.this.requestLayout();
        PtVideoView.this.invalidate();
    }

    public void setVideoLooping(boolean looping) {
        if (mMP != null) {
            mMP.setLooping(looping);
            // Once playback has ended, turning looping on restarts from 0 at once rather than
            // waiting for the next play.
            if (looping && mState == PLAYER_END) {
                mMP.seekTo(0);
                mMP.start();
                mState = PLAYER_PLAYING;
            }
        }
    }

    public void VideoSeek(int ms) {
        // IDLE is left out because the player has no prepared source then; onSeekComplete updates
        // mState when the seek lands.
        if (mMP != null && (mState == PLAYER_PREPARED || mState == PLAYER_PLAYING || mState == PLAYER_PAUSED || mState == PLAYER_END)) {
            mMP.seekTo(ms);
        }
    }


    /**
     * Fits the longer video side to the matching side of this layout and scales the other side,
     * e.g. layout width 1080 and video 1920x1080 give 1080 x (1080*1080/1920) = 607. A portrait
     * video 720x1280 in a layout 1920 high gives 1080 x 1920. A square video takes the height
     * branch, and a layout that has not been measured yet gives 0.
     */
    private void computeViewSize4OriginalVideo() {

        // Without a positive video size, the stored sizes keep their earlier values.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if (mVideoWidth > mVideoHeight) {
                mTextureViewWidth4VideoWidth = this.getWidth();
                mTextureViewHeight4VideoHeight = this.getWidth() * mVideoHeight / mVideoWidth;
            } else {
                mTextureViewHeight4VideoHeight = this.getHeight();
                mTextureViewWidth4VideoWidth = this.getHeight() * mVideoWidth / mVideoHeight;
            }
        }

        MyLog.i(TAG, "bu add computeViewSize4OriginalVideo mTextureViewWidth4VideoWidth = " + mTextureViewWidth4VideoWidth
                + " mTextureViewHeight4VideoHeight = " + mTextureViewHeight4VideoHeight);
    }

    public int getVideoBufferPercentage() {
        return mVideoBufCurPercentage;
    }

    public void setPlayerInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    public void setPlayerErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mBufferingUpdateListener = l;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setSecondTimerListener(OnSecondTimerListener l) {
        mSecondTimerListener = l;
    }

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mSeekCompleteListener = l;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }


    MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            MyLog.i(TAG, "bu add onCompletion");
            mState = PLAYER_END;
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    /**
     * Per MediaPlayer, returning false here leads to OnCompletionListener being called, so an
     * error also moves mState to PLAYER_END; whatever the client listener returns is ignored.
     */
    MediaPlayer.OnErrorListener playerErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            MyLog.e(TAG, "bu add onError what = " + what + "...extra = " + extra);
            if (mErrorListener != null) {
                mErrorListener.onError(mediaPlayer, what, extra);
            }
            return false;
        }
    };

    MediaPlayer.OnInfoListener playerInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            MyLog.i(TAG, "bu add onInfo what = " + what + "...extra = " + extra);
            if (mInfoListener != null) {
                mInfoListener.onInfo(mediaPlayer, what, extra);
            }
            // The client listener's return value is ignored here as well.
            return false;
        }
    };

    private void openVideo() {
        MyLog.i(TAG, "bu add openVideo");
        try {
            // Reset the player and set the listeners
            mMP.reset();
            mMP.setScreenOnWhilePlaying(true);
            mMP.setOnPreparedListener(playerPreparedListener);
            mMP.setOnBufferingUpdateListener(playerBufferingUpdateListener);
            mMP.setOnCompletionListener(playerCompletionListener);
            mMP.setOnErrorListener(playerErrorListener);
            mMP.setOnInfoListener(playerInfoListener);
            mMP.setOnSeekCompleteListener(this);
            // If this or any later step throws, the exception is printed, the steps after it are
            // skipped, and the state stays as it was.
            mMP.setDataSource(mContext, mVideoUri);
            mMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoBufCurPercentage = 0;
            mMP.prepareAsync();
            // Drops the timer of any previous source, so only one one-second tick runs per opened
            // video.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                mTimerTask.cancel();
                mTimerTask = null;
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };
            mTimer = new Timer();
            // First tick after 1 s, then every 1 s; the baseline is read right after scheduling,
            // so the first report covers about one second.
            mTimer.schedule(mTimerTask, 1000, 1000);
            net_total_byte_pre = SystemUtil.getTotalRxBytes(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        MyLog.i(TAG, "bu add onSeekComplete");
        // Sets PLAYER_PLAYING if the player plays, else PLAYER_PAUSED, so start() resumes from the
        // new position. The player itself is not restarted here.
        mState = mediaPlayer.isPlaying() ? PLAYER_PLAYING : PLAYER_PAUSED;
        if (mSeekCompleteListener != null) {
            mSeekCompleteListener.onSeekComplete(mediaPlayer);
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        MyLog.i(TAG, "bu add onSurfaceTextureAvailable");
        if (mMP == null) {
            mMP = new MediaPlayer();
        }
        if (mState == PLAYER_IDLE) {
            openVideo();
        }
        // A new Surface is made for every available texture and released with it. openVideo runs
        // first, so the data source is set before the surface.
        mSurface = new Surface(surfaceTexture);
        mMP.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        MyLog.i(TAG, "bu add onSurfaceTextureSizeChanged width = " + width + " height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        MyLog.i(TAG, "bu add onSurfaceTextureDestroyed");
        // Only a playing player is stopped; the next openVideo resets any other state anyway.
        if (mState == PLAYER_PLAYING && mMP != null) {
            mMP.stop();
        }
        mState = PLAYER_IDLE;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Clears throughput ticks already queued by the cancelled timer.
        mHandler.removeCallbacksAndMessages(null);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * After this the player is null; a later setVideoPathAndStart or a new surface texture builds
     * a new one.
     */
    public void release() {
        MyLog.i(TAG, "release");
        if (mMP != null) {
            try {
                mMP.stop();
            } catch (IllegalStateException e) {
                // nothing to stop (no source yet, still preparing, or after an error); reset() and
                // release() below are valid in any state
            }
            mMP.reset();
            mMP.release();
            mMP = null;
        }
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
     * 播放
     */
    public void start() {
        // PLAYER_END is not accepted, so after completion start() does nothing; VideoSeek(0) first
        // moves the state to PLAYER_PAUSED through onSeekComplete, and start() then works.
        if (mMP != null && (mState == PLAYER_PAUSED || mState == PLAYER_PLAYING || mState == PLAYER_PREPARED)) {
            mMP.start();
            mState = PLAYER_PLAYING;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only a playing video can be paused; in other states the call has no effect.
        if (mMP != null && mState == PLAYER_PLAYING) {
            mMP.pause();
            mState = PLAYER_PAUSED;
        }
    }

    public int getPlayState() {
        return mState;
    }

    /**
     * Called once a second on the Handler's thread with the player, the current mState value and
     * the kilobytes received during the last interval.
     */
    public interface OnSecondTimerListener {
        void onTimer(MediaPlayer mp, int state, long net_speed_kb);
    }
}
