/*
 * Runs an auto-advancing carousel on a ViewPager, together with a row of indicator dots in a
 * LinearLayout. The constructor swaps the pager's scroller through reflection to get a 700 ms page
 * animation, builds one dot per adapter item, registers itself as the page-change and touch
 * listener, and starts a 3 s Handler loop that moves to the next page and wraps to the first. Page
 * selection widens and colours the current dot and forwards every page event to an optional
 * listener. Touching the pager pauses the loop; a release that barely moved counts as a tap on the
 * current item, and any other release resumes the loop.
 */
package cn.briritia.mobile.culture.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.interfaces.MyTouchClick;
import cn.briritia.mobile.culture.interfaces.MyViewPagerChangeListener;
import cn.briritia.mobile.culture.utils.FixedSpeedScroller;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.SystemUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @ClassName ViewPagerRoundView
 * @Description 轮播
 */
public class ViewPagerRoundView implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    // 小圆点
    private LinearLayout ll_point;
    // 上下文
    private Context context;
    // 圆点的高宽
    private int width;
    // 滑动到posion的监听
    private MyViewPagerChangeListener listener;
    // item触摸事件
    private MyTouchClick click;
    // 滑动速度控制
    private FixedSpeedScroller mScroller;
    /**
     * Keeps startSwitch and stopSwitch idempotent, so repeated calls neither queue a second tick
     * nor undo anything twice.
     */
    public boolean isSwitching = false;

    /**
     * The adapter must already be set, because initView reads its count. The listener is still null
     * here, so the first onPageSelected(0) reaches it only via refresh().
     */
    public ViewPagerRoundView(ViewPager viewPager, LinearLayout ll_point, Context context, MyTouchClick click) {
        this.viewPager = viewPager;
        this.ll_point = ll_point;
        this.context = context;
        // Runs after context is set, because getPointWidth reads the screen width through it, and
        // before initView, which sizes every dot from width.
        width = getPointWidth();
        this.click = click;
        initSpeed();
        initView();
    }

    public void setListener(MyViewPagerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 反射机制-控制滑动速度
     */
    private void initSpeed() {
        try {
            // Reads ViewPager's private scroller field by name; if that fails, the exception is
            // printed and mScroller stays null, so every later duration change is skipped.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
            scrollerField.set(viewPager, mScroller);
            mScroller.setDuration(700);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClick(MyTouchClick click) {
        this.click = click;
    }


    public void setLl_point(LinearLayout ll_point) {
        this.ll_point = ll_point;
    }

    public void refresh() {
        initView();
    }

    /**
     * Stops the loop first so that isSwitching is false and the startSwitch at the end schedules a
     * fresh tick; every dot is rebuilt from the adapter's current count.
     */
    private void initView() {
        stopSwitch();
        ll_point.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.rightMargin = width;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View view = new View(context);
            ll_point.addView(view, params);
            view.setBackgroundResource(R.drawable.point_gray);
        }
        // The selected dot is twice as wide as the gray ones, and all dots share a right margin of
        // one dot width.
        LinearLayout.LayoutParams selectedParams = new LinearLayout.LayoutParams(width * 2, width);
        selectedParams.rightMargin = width;
        // With an empty adapter no dot is marked and nothing is selected, yet the loop below is
        // still started.
        if (viewPager.getAdapter().getCount() > 0) {
            viewPager.setCurrentItem(0);
            ll_point.getChildAt(0).setLayoutParams(selectedParams);
            ll_point.getChildAt(0).setBackgroundResource(R.drawable.point_orange);
            if (listener != null) {
                listener.onPageSelected(0);
            }
        }
        // Removing before adding keeps refresh() from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(new MyTouchListener());
        startSwitch();
    }

    public int getPointWidth() {
        // The US symbols make the formatted value use '.', so parseFloat can read it back; e.g. a
        // 1080-wide screen gives 1.5, "1.50", and 15 * 1.5 = 22 px, while 720 gives 15.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        float offSet = (float) SystemUtil.getScreenWidth(context) / 720;
        float scale = 1;
        try {
            scale = Float.parseFloat(df.format(offSet));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (15 * scale);
    }

    /**
     * 开始轮播
     **/
    public void startSwitch() {
        if (!isSwitching) {
            // Drops any pending tick so that only one 3 s advance is ever queued.
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 3000);
            isSwitching = true;
        }
    }

    /**
     * 停止轮播
     **/

    public void stopSwitch() {
        if (isSwitching) {
            if (mScroller != null) {
                // While the loop is stopped, page moves use a 100 ms scroll; the next tick puts it
                // back to 700 ms.
                mScroller.setDuration(100);
            }
            handler.removeMessages(1001);
            isSwitching = false;
        }
    }

    /**
     * 删除handler
     **/
    public void destroy() {
        // Clears every pending tick but leaves the pager's listeners in place.
        handler.removeCallbacksAndMessages(null);
        isSwitching = false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (mScroller != null) {
                        mScroller.setDuration(700);
                    }
                    try {
                        int curr = viewPager.getCurrentItem();
                        // Wraps around: with 4 pages, item 3 goes to 0, and any other item goes to
                        // the next.
                        if (curr == viewPager.getAdapter().getCount() - 1) {
                            curr = 0;
                        } else {
                            curr = curr + 1;
                        }
                        viewPager.setCurrentItem(curr);
                        // The loop reschedules itself only after a successful advance; if an
                        // exception is printed instead, no further tick is queued.
                        handler.sendEmptyMessageDelayed(1001, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Rebuilds the layout params of every dot, so exactly the one matching position is wide
        // and orange.
        int childCount = ll_point.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ll_point.getChildAt(i);
            if (i == position) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 2, width);
                params.rightMargin = width;
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.point_orange);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.rightMargin = width;
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.point_gray);
            }
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Returning false lets the ViewPager still get every event, so swipes keep working while this
     * only watches down and up.
     */
    class MyTouchListener implements View.OnTouchListener {
        private float x;
        private float y;
        private long time = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    stopSwitch();
                    break;
                case MotionEvent.ACTION_UP:
                    MyLog.i("MyTouchListener", "event.getX():" + event.getX() + "event.getY():" + event.getY());
                    MyLog.i("MyTouchListener", "x:" + x + "y:" + y);
                    // A release within 10 px of the press on both axes counts as a tap; after a
                    // tap the loop stays stopped until a later swipe or refresh().
                    if ((Math.abs(event.getX() - x) < 10)
                            && (Math.abs(event.getY() - y) < 10)) {
                        click.onclick(viewPager.getCurrentItem());
                    } else {
                        startSwitch();
                    }
                    break;
            }
            return false;
        }
    }
}
