package cn.briritia.mobile.culture.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.huasheng.qiniulive.Utils;

import java.io.ByteArrayOutputStream;

/**
 * Screen sizes, network state, versions and small conversions.
 */
public class SystemUtil {
    /** Host of the images the server names by a relative path. */
    private static final String IMG_HOST = "http://img.portal.example/";

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Bytes this app has received so far (0 where the platform does not count them); callers
     * sample it once a second for the net speed.
     */
    public static long getTotalRxBytes(Context context) {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    /**
     * A relative image path gets the image host in front; a full address stays as it is.
     */
    public static String getImgPath(String path) {
        if (path == null || path.startsWith("http")) {
            return path;
        }
        return ParameterQDUtil.toServer(IMG_HOST) + path;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Shows view by growing it from nothing to its full size after delay ms; the caller starts
     * the returned animation.
     */
    public static ViewPropertyAnimator showViewByScale(View view, int delay) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        return view.animate().scaleX(1f).scaleY(1f).setDuration(300).setStartDelay(delay);
    }

    public static boolean isQQClientAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
