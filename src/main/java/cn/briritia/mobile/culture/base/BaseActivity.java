package cn.briritia.mobile.culture.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.briritia.mobile.culture.ActivityManager;
import cn.briritia.mobile.culture.R;

/**
 * Base of every screen: registers it with ActivityManager, wires pull-to-refresh to downRefresh
 * and calls recycleView when the system asks a hidden screen to free memory.
 */
public class BaseActivity extends FragmentActivity {
    protected SwipeRefreshLayout swipeRefreshLayout;
    /** Set by a screen once its data is loaded; recycleView clears it so onResume loads again. */
    protected boolean isCompleteData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Finds the content view's SwipeRefreshLayout; call it after setContentView.
     */
    protected void initRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                downRefresh();
            }
        });
    }

    /**
     * 下拉刷新
     */
    protected void downRefresh() {
    }

    /**
     * 内存回收: screens free their data here.
     */
    public void recycleView() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only once the screen is no longer visible, so no shown content is dropped.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            recycleView();
        }
    }
}
