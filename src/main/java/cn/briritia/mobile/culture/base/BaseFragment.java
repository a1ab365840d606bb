package cn.briritia.mobile.culture.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import cn.briritia.mobile.culture.R;

import com.google.gson.Gson;

/**
 * Base of every fragment: the host activity, a shared Gson, and pull-to-refresh wired to
 * downRefresh.
 */
public class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    protected View view;
    protected Activity activity;
    protected Gson gson = new Gson();
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Finds the SwipeRefreshLayout in view; call it after view is inflated.
     */
    protected void initRefresh() {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        downRefresh();
    }

    /**
     * 下拉刷新
     */
    protected void downRefresh() {
    }

    /**
     * The city changed: fragments that depend on it reload here.
     */
    public void refreshData() {
    }
}
