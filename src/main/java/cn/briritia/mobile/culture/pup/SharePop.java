/*
 * Builds a bottom share sheet, subclassing PopupWindow, whose option rows are public fields so the
 * caller can attach its own click handlers. The constructor dims the host activity, and a dismiss
 * listener restores it. init finds the views and closes the sheet on cancel or on a tap outside
 * the content. showColor then picks a dark or light theme from the color string. onDestroy
 * detaches the listener and drops the activity reference.
 */
package cn.briritia.mobile.culture.pup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.utils.StrUtil;

public class SharePop extends PopupWindow {
    private Context ctxt;
    private Activity act;
    public LinearLayout llWeibo;
    public LinearLayout llWxFriend;
    public LinearLayout llWXcircle;
    public LinearLayout llQQ;
    public LinearLayout llMy;
    public LinearLayout llBack;
    public Button btnCanle;
    private String color;
    private View view;

    /**
     * act is used only for window dimming and the dismiss listener; ctxt inflates the layout and
     * resolves colors.
     */
    public SharePop(Activity act, Context ctxt, String color) {
        this.ctxt = ctxt;
        this.act = act;
        this.color = color;
        view = LayoutInflater.from(ctxt).inflate(R.layout.pop_share, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popWindow_animation);
        // The popup background is fully transparent. The dimming comes from the activity window
        // instead.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming starts as soon as the sheet is constructed, not when it is shown; only
        // dismissListener restores it.
        backgroundAlpha(act, 0.5f);
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setOnDismissListener(dismissListener);
        // init must run before showColor, because showColor uses llBack and btnCanle, which init
        // assigns.
        init();
        showColor(color);
    }

    /**
     * Sets the opacity of the whole activity window, from 0 (invisible) to 1 (opaque).
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    /**
     * Undoes both constructor changes by restoring full opacity and clearing the dim flag.
     */
    PopupWindow.OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            backgroundAlpha(act, 1f);
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    };

    private void init() {
        llBack = view.findViewById(R.id.llShareBackground);
        llWeibo = view.findViewById(R.id.llWeibo);
        llWxFriend = view.findViewById(R.id.llWxFriend);
        llWXcircle = view.findViewById(R.id.llWXcircle);
        llQQ = view.findViewById(R.id.llQQ);
        llMy = view.findViewById(R.id.llMy);
        btnCanle = view.findViewById(R.id.btnShareCacle);
        btnCanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The sheet is WRAP_CONTENT tall, so touches land on the inflated root; a lift above or
        // below llShareBackground dismisses. For example, with top 200 and bottom 600, a lift at
        // y=150 or y=650 dismisses, while y=400 does not.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds are read fresh on each touch, so they follow any layout change in
                // llShareBackground.
                int top = view.findViewById(R.id.llShareBackground)
                        .getTop();
                int bottom = view.findViewById(R.id.llShareBackground)
                        .getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including those inside the
                // content area.
                return true;
            }
        });
    }

    private void share() {

    }

    /**
     * Any value other than "black" falls through to the light theme.
     */
    private void showColor(String color) {
        if (StrUtil.null2Str(color).equals("black")) {
            llBack.setBackgroundColor(ctxt.getResources().getColor(R.color.black));
            // Alpha 50 out of 255 makes the black panel mostly transparent.
            llBack.getBackground().setAlpha(50);
            btnCanle.setTextColor(ctxt.getResources().getColor(R.color.text_dgray));
            btnCanle.setBackgroundResource(R.drawable.pop_share_bg);
        } else {
            llBack.setBackgroundColor(ctxt.getResources().getColor(R.color.white));
            btnCanle.setBackgroundColor(ctxt.getResources().getColor(R.color.white));
            // This resource replaces the white color set on the previous line as the button's
            // background.
            btnCanle.setBackgroundResource(R.drawable.comfirm_bg);

        }
    }

    /**
     * The listener is cleared before act is nulled, so a later dismiss cannot run dismissListener
     * against a null activity. The activity's alpha and dim flag are then not restored.
     */
    public void onDestroy() {
        setOnDismissListener(null);
        act = null;
    }
}
