/*
 * Shows a paged single-column list of picture-and-text items for the category given in the catid
 * argument, and opens a tapped item in WebActivity. init builds the list and requests page 0.
 * After that, each time scrolling stops at the bottom, the scroll listener raises currentPage and
 * calls loadChildCategory again. processData appends each response to list_all, which the adapter
 * shares. The loading flag holds off another bottom-triggered request until a callback returns,
 * and a failed request rolls currentPage back.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.adapter.TwListAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.TuWenInfo;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.view.DividerItemDecoration;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwListFragment extends BaseFragment implements OnRcItemClickListener {

    private static final String TAG = "TwListFragment";
    private View view;
    /**
     * Category whose items are listed; read from the fragment arguments.
     */
    private String catid;


    private RecyclerView listview;

    private TwListAdapter adapter;
    /**
     * Holds all pages loaded so far in order; the adapter and onItemClick index into this same
     * list.
     */
    private List<TuWenInfo.DataBean> list_all;
    private LinearLayout ll_empty_view;
    /**
     * True from a bottom-scroll request until its callback runs.
     */
    private boolean loading = false;
    /**
     * Zero-based page number; the request offset is currentPage * size.
     */
    private int currentPage = 0;
    private int size = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, catid stays null and is still sent in the request.
            catid = getArguments().getString("catid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later onCreateView calls; detaching it from the old
        // parent lets it be attached again.
        if (view == null) {
            init();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        view = View.inflate(getContext(), R.layout.fragment_twlist, null);
        listview = view.findViewById(R.id.listview);
        // A one-column grid with a 1 dp line_gray divider between rows.
        listview.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false));
        listview.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, activity.getResources().getColor(R.color.line_gray), SystemUtil.dip2px(activity, 1f)));
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        list_all = new ArrayList<>();
        adapter = new TwListAdapter(activity, list_all);
        listview.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loading) {
                    return;
                }
                // canScrollVertically(1) is false once the list can't move further down, i.e. the
                // bottom is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    loading = true;
                    currentPage = currentPage + 1;
                    loadChildCategory();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        currentPage = 0;
        size = 30;
        loadChildCategory();

    }


    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "infoList");
        map.put("catid", catid);
        map.put("size", size + "");
        // Offset of the page's first item, e.g. page 2 with size 30 gives index 60.
        map.put("index", (currentPage * size) + "");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        // Tagged with this fragment instance so onDestroy can cancel it.
        OkGo.getInstance().<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Cleared before parsing, so a parse failure doesn't block later page
                            // loads.
                            loading = false;
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result))
                                processData(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        loading = false;
                        // The failed page is asked for again by the next scroll to the bottom.
                        currentPage = currentPage - 1;
                        if (list_all.size() == 0) {
                            ll_empty_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty_view.setVisibility(View.GONE);
                        }
                    }

                });
    }

    private void processData(String result) {

        BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
        if (baseResponse != null) {
            // A "402" code ends handling without parsing; the empty view shows only if nothing has
            // been loaded yet.
            if (baseResponse.getCode().equals("402")) {
                if (list_all.size() == 0) {
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }
                return;
            }
            try {
                TuWenInfo category = gson.fromJson(result, TuWenInfo.class);
                if (category.getData() != null && category.getData().size() != 0) {

                    // Appends the page; setBeans gets the same list object the adapter was built
                    // with.
                    list_all.addAll(category.getData());
                    adapter.setBeans(list_all);
                    adapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.GONE);
                } else {
                    // An empty page keeps the items already shown and shows the empty view only if
                    // there are none.
                    if (list_all.size() == 0) {
                        ll_empty_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty_view.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any page request still running for this instance.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        //跳转到详情页面

        Intent in = new Intent(activity, WebActivity.class);
        // position indexes list_all, the list the adapter shows.
        in.putExtra("id", list_all.get(position).getId());
        in.putExtra("catid", list_all.get(position).getCatid());
        in.putExtra("title", "图文");
        startActivity(in);
    }
}
