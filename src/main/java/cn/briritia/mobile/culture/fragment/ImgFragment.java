/*
 * Shows a two-column image grid for one category, identified by a catid argument. onCreateView
 * inflates and caches the view on first use, and init then starts loadChildCategory. A successful
 * response is handled by processData, which appends the parsed items to list_all and refreshes the
 * adapter; an error, or a result with no usable first item, shows the empty view only while the
 * grid has nothing loaded. Tapping a grid item opens ImageGridActivity with that item's id, catid
 * and title.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.ImageGridActivity;
import cn.briritia.mobile.culture.adapter.ImgGridAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.ImgGrid;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFragment extends BaseFragment implements OnRcItemClickListener {

    private static final String TAG = "ImgFragment";
    private ImgGridAdapter adapter;
    private RecyclerView gridview;
    /**
     * The grid's data list, handed to the adapter in init and appended to by processData;
     * onItemClick indexes into it by adapter position.
     */
    private List<ImgGrid.DataBean> list_all;
    private View view;
    private LinearLayout ll_empty_view;
    /**
     * Read from the arguments in onCreate; it stays null when no arguments were given and is sent
     * as the request's catid as-is.
     */
    private String catid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            catid = getArguments().getString("catid");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so init and its network request run
        // only once per fragment instance.
        if (view == null) {
            init();
        }

//把当前的view从父容器里面删除掉，然后在返回view
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 初始化控件
     */
    private void init() {
        view = View.inflate(getContext(), R.layout.fragment_img, null);
        gridview = view.findViewById(R.id.gridview);
        // Two columns scrolling vertically.
        gridview.setLayoutManager(new GridLayoutManager(activity, 2,
                OrientationHelper.VERTICAL, false));
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        // 声明List集合对象
        list_all = new ArrayList<>();

        // 创建适配器对象，并传入数据列表和上下文环境
        adapter = new ImgGridAdapter(activity, list_all);
        // 设置RecyclerView的固定尺寸
        gridview.setHasFixedSize(true);
        gridview.setAdapter(adapter);
        // Clicks are delivered to this fragment's onItemClick with the adapter position.
        adapter.setOnItemClickListener(this);

        loadChildCategory();
    }


    /**
     * 子级栏目数据
     */
    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "infoList");
        map.put("catid", catid);

        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(this)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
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

                        // Only with an empty grid does an error show the empty view; already
                        // loaded items stay visible with the empty view hidden.
                        if (list_all.size() == 0) {
                            adapter.notifyDataSetChanged();

                            ll_empty_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty_view.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * Parses the response, stops early on null or empty data, treats a null first item as no data,
     * and otherwise appends the items and refreshes the grid.
     */
    private void processData(String result) {
        ImgGrid category;
        try {
            // A parse failure, or a null parse result whose getData call throws, is caught below
            // and shows the empty view.
            category = gson.fromJson(result, ImgGrid.class);

            // Null or empty data returns without touching the grid or the empty view.
            if (category.getData() == null)
                return;

            if (category.getData().size() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ll_empty_view.setVisibility(View.VISIBLE);
            return;
        }

        List<ImgGrid.DataBean> loadlist = new ArrayList<>();
        try {
            loadlist = category.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null first element counts as an empty response and gets the same empty-view rule as
        // onError.
        if (loadlist.get(0) == null) {
            loadlist.clear();
            if (list_all.size() == 0) {
                adapter.notifyDataSetChanged();

                ll_empty_view.setVisibility(View.VISIBLE);
            } else {
                ll_empty_view.setVisibility(View.GONE);
            }
            return;
        }

        try {
            // Items are appended to what is already loaded, not replacing it.
            list_all.addAll(loadlist);
            if (adapter == null) {
                adapter = new ImgGridAdapter(activity, list_all);
                gridview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request tagged with this fragment if it has not finished yet.
        OkGo.getInstance().cancelTag(this);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Passes the clicked item's id, catid and title as the extras "id", "catId" and "title".
        Intent intent = new Intent(activity,ImageGridActivity.class);
        intent.putExtra("id",list_all.get(position).getId());
        intent.putExtra("catId",list_all.get(position).getCatid());
        intent.putExtra("title",list_all.get(position).getTitle());
        startActivity(intent);
    }
}
