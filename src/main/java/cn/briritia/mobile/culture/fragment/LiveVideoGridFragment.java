/*
 * Shows a two-column grid of videos for one category id, loading them from the server page by page
 * and opening the player when an item is tapped. init builds the grid and adapter over one shared
 * list, then loadChildCategory fetches a page whose body processData appends to that list.
 * Reaching the bottom of the grid asks for the next page, and the loading flag keeps more than one
 * scroll-triggered request from being started. Requests are tagged with the fragment so onDestroy
 * can cancel them.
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
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveVideoGridFragment extends BaseFragment implements OnRcItemClickListener {

    private RecyclerView gridview;
    private View view;
    private String catid;
    /**
     * Shared with the adapter, so appending here and notifying the adapter is enough to show new
     * items; onItemClick reads positions from this same list.
     */
    private List<InfoList.DataEntity> list_all;
    private LinearLayout ll_empty_view;

    private VideoGridAdapter adapter;
    /**
     * Zero-based page number that loadChildCategory turns into the request offset.
     */
    private int currentPage = 0;
    private int size = 30;
    private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;
    /**
     * True from the moment the scroll listener starts a request until its success or error
     * callback runs.
     */
    private boolean loading = false;

    /**
     * The category id travels in the arguments bundle so onCreate can read it back, including
     * after the system recreates the fragment.
     */
    public static LiveVideoGridFragment newInstance(String catid) {
        LiveVideoGridFragment f = new LiveVideoGridFragment();
        Bundle args = new Bundle();
        args.putString("catid", catid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        catid = getArguments().getString("catid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused on later onCreateView calls, so the
        // loaded list survives; a view can have only one parent, hence its removal from the old
        // parent below.
        if (view == null)
            init();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // 把此view从原始父控件中移除
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        view = View.inflate(getContext(), R.layout.fragment_videogrid, null);
        gridview = view.findViewById(R.id.gridview);
        gridview.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        list_all = new ArrayList<>();
        adapter = new VideoGridAdapter(activity, list_all);
        gridview.setHasFixedSize(true);
        gridview.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // On each scroll state change, when the grid can no longer scroll down
        // (canScrollVertically(1) is false) and no request is pending, the next page is requested.
        gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading) {
                    if (!recyclerView.canScrollVertically(1)) {
                        loading = true;
                        currentPage++;
                        loadChildCategory();
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Resets paging before the first request, so page 0 asks from offset 0.
        currentPage = 0;
        size = 30;
        loadChildCategory();
    }

    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "infoList");
        map.put("catid", catid);
        map.put("size", size + "");
        // The offset is page times page size: page 2 with size 30 asks from index 60.
        map.put("index", (currentPage * size) + "");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Cleared before parsing so an exception while processing the body
                            // cannot leave further pages blocked.
                            loading = false;
                            String result = response.body();
                            if (!TextUtils.isEmpty(result)) {
                                processData(result);
                            }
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
                    }
                });
    }

    private void processData(String result) {
        BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
        // A response whose code is "402" is skipped, and an empty or missing data list leaves the
        // grid unchanged.
        if (baseResponse != null && !baseResponse.getCode().equals("402")) {
            try {
                InfoList category = gson.fromJson(result, InfoList.class);
                if (category.getData() == null || category.getData().size() == 0) {
                    return;
                }
                list_all.addAll(category.getData());
                adapter.setList(list_all);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);//消除所有相关的请求
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, PlayActivity.class);
        // position indexes the same list the adapter displays, so id and catid belong to the
        // tapped item.
        intent.putExtra("id", list_all.get(position).getId());
        intent.putExtra("catid", list_all.get(position).getCatid());
        startActivity(intent);
    }
}
