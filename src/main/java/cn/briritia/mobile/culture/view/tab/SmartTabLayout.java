/*
 * Keeps a row of TextView tabs, inside a horizontally scrolling LinearLayout, in step with a
 * ViewPager. setViewPager needs the pager to already have its adapter. A tap calls setCurrentItem,
 * and the page-change listener calls selectTab, which recolors the tabs, centres the chosen one
 * and redraws. dispatchDraw paints the underline under the tab recorded in selected.
 */
package cn.briritia.mobile.culture.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

/**
 * Tab strip of a ViewPager: one TextView tab per page, titled by the adapter's getPageTitle. A tap
 * on a tab shows its page; the tab of the shown page is colored, underlined and scrolled into
 * view.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private LinearLayout tabStrip;
    private Paint indicatorPaint = new Paint();
    private int indicatorHeight;
    private int textColor;
    private int selectedColor;
    /**
     * Index of the selected tab, which dispatchDraw reads to place the underline.
     */
    private int selected;
    private ViewPager viewPager;
    /**
     * A single listener instance, so setViewPager can remove it from the previous pager before
     * adding it to the new one.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width when the tabs are narrower than the
        // view.
        setFillViewport(true);
        textColor = getResources().getColor(R.color.views_tab_text);
        selectedColor = getResources().getColor(R.color.views_tab_selected);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = dp(2);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // Tabs are rebuilt from the adapter on each call. Later adapter changes show only after
        // setViewPager is called again.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(dp(12), 0, dp(12), 0);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(pageListener);
        // Marks the pager's current page right away, since onPageSelected fires only on a later
        // change.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedColor : textColor);
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Puts the tab's centre at the view's centre. A 100 px tab at left 500 in a 400 px
            // view scrolls to 500 - 150 = 350. The scroll view clamps targets past either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redraws so dispatchDraw moves the underline at once; it jumps rather than slides.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the underline sits on top of the tabs.
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(selected);
        if (tab != null) {
            // A tab's left is relative to the strip, so the strip's left is added. The canvas is
            // in scrolled content coordinates, so the underline scrolls with the tabs.
            int left = tabStrip.getLeft() + tab.getLeft();
            canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 + 0.5, truncated to 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
