/*
 * Stand-in for the PLDroid player 1.x's com.pili.pldroid.player.PLMediaPlayer, which no registry
 * serves (it is a native video renderer). A plain player that renders nothing: it keeps the
 * source and options and calls its listeners as a player would, on the main thread: a source
 * with no URI scheme fails with ERROR_CODE_INVALID_URI, any other one is prepared; playback
 * started on a prepared source reports MEDIA_INFO_AUDIO_RENDERING_START once; an error that the
 * error listener does not handle (returns false) ends in onCompletion. Nothing is called back
 * after release(). The codes keep the values the app's numeric case labels use.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    public static final int MEDIA_ERROR_UNKNOWN = -1;
    public static final int ERROR_CODE_INVALID_URI = -2;
    public static final int ERROR_CODE_IO_ERROR = -5;
    public static final int ERROR_CODE_STREAM_DISCONNECTED = -11;
    public static final int ERROR_CODE_CONNECTION_TIMEOUT = -110;
    public static final int ERROR_CODE_CONNECTION_REFUSED = -111;
    public static final int ERROR_CODE_PREPARE_TIMEOUT = -2001;
    public static final int ERROR_CODE_READ_FRAME_TIMEOUT = -2002;
    public static final int ERROR_CODE_HW_DECODE_FAILURE = -2003;
    public static final int ERROR_CODE_EMPTY_PLAYLIST = -541478725;
    public static final int ERROR_CODE_UNAUTHORIZED = -825242872;
    public static final int ERROR_CODE_404_NOT_FOUND = -875574520;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean renderingReported;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options != null ? options : new AVOptions();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path) || Uri.parse(path).getScheme() == null) {
                    error(ERROR_CODE_INVALID_URI);
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PLMediaPlayer.this);
                }
                if (options.getInteger("start-on-prepared", 1) == 1) {
                    playing = true;
                }
                reportRendering();
            }
        });
    }

    /** Before the source is prepared, playback begins once it is. */
    public void start() {
        playing = true;
        if (prepared) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    reportRendering();
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    private void reportRendering() {
        if (prepared && playing && !renderingReported) {
            renderingReported = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
            }
        }
    }

    private void error(int code) {
        boolean handled = onErrorListener != null && onErrorListener.onError(this, code);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }
}
