/*
 * Shows a full-screen, dimmed prompt with a title and two buttons, sure and cancel. Both buttons
 * report to the one listener the caller passes in. The setters change the title and button texts
 * after construction. The popup never closes itself; the caller must call dismiss.
 */
package cn.briritia.mobile.culture.pup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

public class PromptPopupWindow {
    private PopupWindow pup;
    private Button bt_sure;
    private Button bt_cancle;
    private TextView tv_title;
    private Context context;

    @SuppressLint("WrongConstant")
    public PromptPopupWindow(Context context,View.OnClickListener listener) {
        View contentView = View.inflate(context, R.layout.make_select_view, null);
        pup = new PopupWindow();
        pup.setContentView(contentView);
        pup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Unlike the other popups here, this one does not take focus, so key events stay with the
        // window beneath it.
        pup.setFocusable(false);
        pup.setBackgroundDrawable(new ColorDrawable(0x3c000000));
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bt_cancle= contentView.findViewById(R.id.bt_cancle);
        bt_sure = contentView.findViewById(R.id.bt_sure);
        tv_title = contentView.findViewById(R.id.tv_title);
        // Cancel and sure share one listener, so the caller tells them apart by view id and
        // decides whether to dismiss.
        bt_cancle.setOnClickListener(listener);
        bt_sure.setOnClickListener(listener);
    }


    public void show(View parent, int gravity, int x, int y) {
        pup.showAtLocation(parent, gravity, x, y);
    }

    public void setCancleTitle(String cancleTitle) {
        bt_cancle.setText(cancleTitle);
    }
    public void setsureTitle(String sureTitle){
        bt_sure.setText(sureTitle);
    }
    /**
     * Sets the prompt's title text.
     */
    public void setMessage(String message){
        tv_title.setText(message);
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
