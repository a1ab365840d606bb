/*
 * Shows a full-screen, dimmed popup that holds a password field plus a confirm card and a cancel
 * button. The constructor inflates the layout, wires both clickable views to the caller's single
 * listener, and configures the PopupWindow. Callers then call show, read the entered text through
 * getEditText when the listener fires, and call dismiss themselves. The popup never dismisses
 * itself, because both buttons go only to the caller's listener.
 */
package cn.briritia.mobile.culture.pup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.briritia.mobile.culture.R;

public class LivePasswordPup {

    private EditText password_edit;
    private LinearLayout bt_cancle;
    private PopupWindow pup;
    private CardView login_cardview;


    @SuppressLint("WrongConstant")
    public LivePasswordPup(Context context, View.OnClickListener listener) {
        pup = new PopupWindow();
        // The layout is inflated with no parent, so its root layout params are dropped; the popup
        // size set below decides the final size instead.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.live_password_pup, null);
        initview(view, listener);
        pup.setContentView(view);
        pup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focus is needed so the EditText can take keyboard input while the popup is up.
        pup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x3c000000);
        pup.setBackgroundDrawable(dw);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This second call replaces the mode set on the line above, so ADJUST_RESIZE is the mode
        // that holds.
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        pup.setOnDismissListener(listener);
    }


    /**
     * The card and the cancel button share one listener, so the caller has to tell them apart by
     * view id; the password field gets no listener.
     */
    private void initview(View view, View.OnClickListener listener) {
        login_cardview= (CardView) view.findViewById(R.id.login_cardview);
        login_cardview.setOnClickListener(listener);
        bt_cancle = (LinearLayout) view.findViewById(R.id.bt_cancle);
        bt_cancle.setOnClickListener(listener);
        password_edit = (EditText) view.findViewById(R.id.password_edit);
    }

    /**
     * Leading and trailing spaces are stripped, so a field holding only spaces yields an empty
     * string.
     */
    public String getEditText() {
        return password_edit.getText().toString().trim();
    }


    public void show(View view) {
        pup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * The isShowing check makes a repeated or early dismiss call do nothing.
     */
    public void dismiss() {
        if (pup.isShowing()) {
            pup.dismiss();
        }
    }


}
