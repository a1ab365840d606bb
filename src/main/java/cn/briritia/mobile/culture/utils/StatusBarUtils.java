/*
 * Colours the status bar in two ways. setWindowStatusBarColor paints it with a colour resource.
 * with(activity).init() makes it transparent and lets the layout run under it, and the screen pads
 * itself by getStatusBarHeight. Both first clear the translucent flag and ask the window to draw
 * the system bar background, which setStatusBarColor needs in order to take effect.
 */
package cn.briritia.mobile.culture.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, height and the immersive (see-through) status bar.
 */
public class StatusBarUtils {
    private Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own "status_bar_height" dimension by name. When it is not found,
        // getIdentifier gives 0 and the height is reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * StatusBarUtils.with(activity).init() lays the content under a transparent status bar; the
     * screen keeps a placeholder view of getStatusBarHeight for it.
     */
    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content start at the very top, behind the status bar.
        // LAYOUT_STABLE keeps the layout insets the same when system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
