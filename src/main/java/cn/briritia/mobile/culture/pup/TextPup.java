/*
 * Shows a full-screen, dimmed popup with a line of text and an optional phone or address icon.
 * setText chooses which icon to show from a type code. The popup closes on a tap anywhere on its
 * root or on its cancel button, and a caller may attach a dismiss listener.
 */
package cn.briritia.mobile.culture.pup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

public class TextPup {
    private LinearLayout bt_cancle;
    private PopupWindow pup;
    private TextView text;
    private ImageView address_icon, phone_icon;

    @SuppressLint("WrongConstant")
    public TextPup(Context context, View.OnClickListener listener) {
        pup = new PopupWindow();
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.text_pup, null);
        initview(view, listener);
        pup.setContentView(view);
        pup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setFocusable(true);
        pup.setBackgroundDrawable(new ColorDrawable(0x3c000000));
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The root fills the screen, so a tap on any area that does not consume its own clicks
        // closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        pup.setOnDismissListener(listener);
    }

    private void initview(View view, View.OnClickListener listener) {
        bt_cancle = view.findViewById(R.id.bt_cancle);
        address_icon = view.findViewById(R.id.address_icon);
        phone_icon = view.findViewById(R.id.phone_icon);
        // The cancel button closes the popup itself instead of reporting to the caller.
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text = view.findViewById(R.id.text);
    }


    /**
     * @param content 传入文本
     * @param type    传入状态 1.电话 2地址 3文字
     */
    public void setText(String content, int type) {
        // The two icons are set separately: type 1 shows only the phone icon, type 2 only the
        // address icon, and 3 or any other value hides both.
        address_icon.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        phone_icon.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        text.setText(content);
    }


    public void show(View view) {
        pup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * The isShowing check lets the root and the cancel button both call dismiss without error when
     * the popup is already hidden.
     */
    public void dismiss() {
        if (pup.isShowing()) {
            pup.dismiss();
        }
    }
}
