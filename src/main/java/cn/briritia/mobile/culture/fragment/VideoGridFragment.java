/*
 * Shows a paged two-column grid of videos for the category given in the catid argument, and opens
 * a tapped video in PlayActivity. init builds the grid and requests page 0. After that, each stop
 * at the bottom of the grid raises currentPage and calls loadChildCategory. processData appends
 * each page to list_all, which the adapter shares. The loading flag holds off another
 * bottom-triggered request until a callback returns, and a failed request rolls currentPage back.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.VideoGridAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoGridFragment extends BaseFragment implements OnRcItemClickListener {
    private static final String TAG = "VideoGridFragment";
    private View view;
    /**
     * Category whose videos are listed; read from the fragment arguments.
     */
    private String catid;
    private RecyclerView gridview;
    private VideoGridAdapter adapter;
    /**
     * All pages loaded so far, in order; shared with the adapter and indexed by onItemClick.
     */
    private List<InfoList.DataEntity> list_all;
    private LinearLayout ll_empty_view;
    private int currentPage = 0;
    /**
     * Items per page; the request offset is currentPage * size.
     */
    private int size = 30;
    private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
    /**
     * True from a bottom-scroll request until its callback runs.
     */
    private boolean loading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catid = getArguments().getString("catid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The grid is built once and reused; it is detached from any old parent before being
        // returned again.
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
        view = View.inflate(getContext(), R.layout.fragment_videogrid, null);
        gridview = view.findViewById(R.id.gridview);
        // Two items per row.
        gridview.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        list_all = new ArrayList<>();

        adapter = new VideoGridAdapter(activity, list_all);
        gridview.setHasFixedSize(true);//设置固定大小
        gridview.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loading) {
                    return;
                }
                // The grid can't scroll further down, so the next page is requested.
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
        // Offset of the page's first item, e.g. page 3 with size 30 gives index 90.
        map.put("index", (currentPage * size) + "");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        // Tagged with the TAG string, which onDestroy passes to cancelTag.
        OkGo.getInstance().<String>get(url).tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Cleared before parsing, so a parse failure doesn't block later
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
                        // the page was not loaded: the next bottom scroll asks for it again
                        currentPage--;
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
        // If the envelope doesn't parse or its code is "402", nothing is changed: the items and
        // the empty view stay as they are.
        if (baseResponse != null && !baseResponse.getCode().equals("402")) {
            try {
                InfoList category = gson.fromJson(result, InfoList.class);
                if (category.getData() != null && category.getData().size() != 0) {

                    // Appends the page; setList gets the same list object the adapter already
                    // holds.
                    list_all.addAll(category.getData());
                    adapter.setList(list_all);
                    adapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.GONE);
                } else {
                    // An empty page keeps the shown items; the empty view appears only when
                    // nothing has been loaded.
                    if (list_all.size() == 0) {
                        ll_empty_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty_view.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                // A parse failure follows the same empty-view rule as an empty page.
                if (list_all.size() == 0) {
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(TAG);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Starts playback of the tapped video, passing its id and catid from list_all.
        Intent intent = new Intent(activity, PlayActivity.class);
        intent.putExtra("id", list_all.get(position).getId());
        intent.putExtra("catid", list_all.get(position).getCatid());
        startActivity(intent);
    }
}
