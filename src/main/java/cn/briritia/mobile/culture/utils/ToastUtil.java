/*
 * Shows a toast of the given text and length in one call.
 */
package cn.briritia.mobile.culture.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
