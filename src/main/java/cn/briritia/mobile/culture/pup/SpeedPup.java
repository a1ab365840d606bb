/*
 * Shows a full-screen, dimmed, non-focusable popup with an arc progress gauge and one clickable
 * text view. Callers set the gauge's max and progress while it is shown, reuse the text view as a
 * cancel control with its own caption, and close the popup through dismiss. isShowing exposes the
 * popup's current state.
 */
package cn.briritia.mobile.culture.pup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

import com.github.lzyzsd.circleprogress.ArcProgress;

public class SpeedPup {
    private PopupWindow pup;
    private ArcProgress arcprogress;
    private TextView tv_content;
    private Context context;

    @SuppressLint("WrongConstant")
    public SpeedPup(Context context, View.OnClickListener listener) {
        View contentView = View.inflate(context, R.layout.pop_progress_bg, null);
        pup = new PopupWindow();
        pup.setContentView(contentView);
        pup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Without focus the popup leaves key events to the window beneath.
        pup.setFocusable(false);
        pup.setBackgroundDrawable(new ColorDrawable(0x3c000000));
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        arcprogress = contentView.findViewById(R.id.arcprogress);
        tv_content = contentView.findViewById(R.id.tv_content);
        // Only the text view reports clicks to the caller, so it serves as the cancel control; the
        // gauge and background do not respond.
        tv_content.setOnClickListener(listener);
    }


    public void show(View parent, int gravity, int x, int y) {
        pup.showAtLocation(parent, gravity, x, y);
    }

    public void setCancleTitle(String cancleTitle) {
        tv_content.setText(cancleTitle);
    }

    /**
     * The max and progress values go straight to ArcProgress, which draws progress as a fraction
     * of max; for example, max 200 with progress 50 fills a quarter.
     */
    public void setMax(int max) {
        arcprogress.setMax(max);
    }

    public void setProgress(int progress) {
        arcprogress.setProgress(progress);
    }

    public boolean isShowing() {
        return pup.isShowing();
    }


    /**
     * The isShowing check makes dismiss do nothing when the popup is not up.
     */
    public void dismiss() {
        if (pup.isShowing()) {
            pup.dismiss();
        }
    }
}
