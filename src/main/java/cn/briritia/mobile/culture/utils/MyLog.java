package cn.briritia.mobile.culture.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log (which refuses a null message, so it is written as "null").
 */
public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
