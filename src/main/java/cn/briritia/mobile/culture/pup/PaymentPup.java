/*
 * Shows a full-screen grid of eight gifts and starts a payment order when one is tapped. Three
 * parallel arrays supply each cell: the label and icon go to the grid adapter, and the price is
 * read back by grid position in onItemClick. The popup listens to its own grid and cancel button.
 * Only the cancel button closes it, so picking a gift starts an order while the popup stays on
 * screen.
 */
package cn.briritia.mobile.culture.pup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.PaymentGirdAdpater;
import cn.briritia.mobile.culture.utils.PaymentUtils;

/**
 * The PaymentUtils instance is built once with the activity and reused for every order started
 * from this popup.
 */
public class PaymentPup implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PopupWindow pup;
    private PaymentGirdAdpater adpater;
    private GridView payment_grid;
    private LinearLayout bt_cancle;
    private PaymentUtils payment;
    private Activity context;
    /**
     * Prices are indexed by grid position and must line up with data and ic_list; all three arrays
     * hold eight entries.
     */
    private int[] price_list = new int[]{
            1, 5, 10, 20, 50, 100, 200, 500
    };


    private String[] data = new String[]{
            "爱心",
            "鲜花",
            "音乐盒",
            "跑车",
            "游轮",
            "别墅",
            "飞机",
            "航母"
    };

    private int[] ic_list = new int[]{
            R.mipmap.gift_1,
            R.mipmap.gift_2,
            R.mipmap.gift_3,
            R.mipmap.gift_4,
            R.mipmap.gift_5,
            R.mipmap.gift_6,
            R.mipmap.gift_7,
            R.mipmap.gift_8
    };


    @SuppressLint("WrongConstant")
    public PaymentPup(final Activity context) {
        this.context = context;
        payment = new PaymentUtils(context);
        // The layout is inflated and wired before the PopupWindow exists, and it only becomes the
        // popup's content two lines later.
        View progress_bg = View.inflate(context, R.layout.payment_pup_layout1, null);
        initView(progress_bg);
        pup = new PopupWindow();
        pup.setContentView(progress_bg);
        pup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x3c000000);
        pup.setBackgroundDrawable(dw);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView(View progress_bg) {
        payment_grid = (GridView) progress_bg.findViewById(R.id.payment_grid);
        // The adapter gets the labels and icons but not the prices, so price lookup depends only
        // on the position it reports back.
        adpater = new PaymentGirdAdpater(this.context, data, ic_list);
        payment_grid.setAdapter(adpater);
        payment_grid.setOnItemClickListener(this);
        bt_cancle = (LinearLayout) progress_bg.findViewById(R.id.bt_cancle);
        bt_cancle.setOnClickListener(this);
    }


    public void show(View parent, int gravity, int x, int y) {
        pup.showAtLocation(parent, gravity, x, y);
    }


    public void dismiss() {
        if (pup.isShowing()) {
            pup.dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The price is scaled by 100 before sending; for example, position 3 is 20, which becomes
        // 2000 and is passed as the string "2000".
        int price_int = price_list[position] * 100;
        payment.startOrder(price_int + "", "打赏");
    }

    /**
     * Only bt_cancle is registered with this listener, so any click that reaches here closes the
     * popup.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
