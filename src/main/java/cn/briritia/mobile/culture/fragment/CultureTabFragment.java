/*
 * Shows the videos of one category, given by the "catid" argument, in a two-column grid and opens
 * PlayActivity for the tapped item. loadChildCategory requests pages of 100 items at offset
 * size*currentIndex. Scrolling to the bottom increments the page, and pull-to-refresh resets it to
 * 0. isMLoadData keeps the two triggers from overlapping, and finishLoading clears it once either
 * callback runs. Page 0 replaces category_list and later pages are appended to it, and the adapter
 * is told about the list after each parse. The inflated view is cached in a field, so it is built
 * and first loaded only once per fragment instance.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.CultureRcViewAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CultureTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "CultureTabFragment";
    private Gson gson;
    public RecyclerView listView;//文化视频列表展示
    public LinearLayout load_progress;//数据为空或者加载页面
    private String catid;//父栏目id
    /**
     * Number of items per request; the request offset is this value times currentIndex.
     */
    private int size = 100;//每页首页个数
    private List<InfoList.DataEntity> category_list;//子栏目列表
    private CultureRcViewAdapter adapter;
    /**
     * Zero-based page number; 0 makes processCategoryList replace the list instead of appending to
     * it.
     */
    private int currentIndex = 0;//首页第几页
    public boolean hasLoadData;//是否加载过
    private LinearLayout ll_empty_view;
    /**
     * True from the start of a request until finishLoading, and blocks both scroll paging and
     * refresh.
     */
    private boolean isMLoadData = false;
    public TextView tv_content;//数据为空显示界面

    /**
     * 新建一个父栏目的Fragment
     *
     * @param catid
     * @return
     */
    public static CultureTabFragment newInstance(String catid) {
        CultureTabFragment f = new CultureTabFragment();
        Bundle args = new Bundle();
        // The id travels in the arguments Bundle, which Android restores when it recreates the
        // fragment, so onCreate can read it back.
        args.putString("catid", catid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catid = getArguments() != null ? getArguments().getString("catid") : "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view outlives onDestroyView in the view field, so building it and sending the first
        // request happen only on the first call.
        if (view == null) {
            init();
        }
        // A View can have only one parent. The cached view may still be attached to an earlier
        // container, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    /**
     * 初始化
     */
    private void init() {
        view = View.inflate(getContext(), R.layout.culture_videolist, null);
        hasLoadData = false;
        currentIndex = 0;
        gson = new Gson();
        category_list = new ArrayList<InfoList.DataEntity>();
        findViews();
        initRefresh();
        // The first request is sent last, after the views and refresh layout it updates are set
        // up.
        loadChildCategory();
    }

    @Override
    public void downRefresh() {
        // A refresh during a running load is ignored. Otherwise it resets to page 0 so the result
        // replaces the list rather than appending to it.
        if (!isMLoadData){
            currentIndex = 0;
            loadChildCategory();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.e("setUserVisibleHint",isVisibleToUser + "");
    }

    /**
     * 获取布局控件
     */
    private void findViews() {
        listView = view.findViewById(R.id.listview);
        tv_content = view.findViewById(R.id.tv_content);
        load_progress = view.findViewById(R.id.load_progress);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        listView.setFocusable(false);
        adapter = new CultureRcViewAdapter(this, category_list);
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Bottom is reached when the visible extent plus the offset covers the whole
                // range. For example, extent 800 and offset 1200 against range 2000 gives 2000 >=
                // 2000, so the next page is requested.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange()&&!isMLoadData) {
                    //滚动到底部
                    MyLog.d("onScrollStateChanged","onScrollStateChanged");
                    currentIndex++;
                    loadChildCategory();
                }
            }
        });
        adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String catId = category_list.get(position).getCatid();
                String id = category_list.get(position).getId();
                Intent intent = new Intent();
                intent.setClass(getContext(),PlayActivity.class);
                intent.putExtra("catid",catId);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取子栏目数据
     */
    private void loadChildCategory() {
        isMLoadData = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "infoList");
        map.put("catid", catid);
        map.put("size",""+size);
        // The offset is counted in items, not pages: page 2 sends "200".
        map.put("index", "" + size*currentIndex);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hasLoadData = true;
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        processCategoryList(response.body());
                        // Runs after parsing, so the flag stays set while the list is being
                        // updated.
                        finishLoading(1);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The failed page is asked for again by the next scroll to the bottom.
                        currentIndex--;
                        finishLoading(-1);
                        updateEmptyView();
                        MyLog.i(TAG, "child_category_list:" + "获取子栏目失败");
                    }
                });
    }

    /**
     * 解析请求结果
     *
     * @param result
     */
    private void processCategoryList(String result) {
        try {
            InfoList infoList = gson.fromJson(result, InfoList.class);
            if (infoList != null) {
                if (infoList.getData() != null) {
                    // On page 0 the field points to the freshly parsed list. The adapter still
                    // holds the old object and must be handed the new one. The click listener
                    // reads this field, so it stays in step with what is shown.
                    if (currentIndex == 0){
                        category_list = infoList.getData();
                    }else {
                        // Later pages append to the list from page 0, which the adapter already
                        // holds.
                        category_list.addAll(infoList.getData());
                    }
                    adapter.setCategory_list(category_list);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            }
        } catch (Exception e) {
            MyLog.i(TAG, "child_category_list:" + "没有子栏目");
            // A response that cannot be parsed leaves the list as it was, and the empty view
            // reflects whatever that list holds.
            updateEmptyView();
            e.printStackTrace();
        }
    }

    public void updateEmptyView() {
        // The empty view is shown when the list is null or has no items and hidden otherwise.
        if (category_list != null && category_list.size() > 0) {
            ll_empty_view.setVisibility(View.GONE);
        } else {
            ll_empty_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求结束 处理相关逻辑
     *
     * @param index
     */
    private void finishLoading(int index) {
        // Called on both success and error, so the loading view, the refresh spinner and the load
        // guard are always reset.
        load_progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        isMLoadData = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // In-flight requests are tagged with this fragment, so they are cancelled when its view is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
