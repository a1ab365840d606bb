/*
 * Shows a gallery's images in a three-column staggered grid and opens the tapped image in
 * BigImgActivity2. onCreate reads id, catId and title from the launching Intent, builds the views,
 * switches the refresh spinner on and calls loadInfo, which sends an "infoGet" GET request tagged
 * with TAG. processInfo parses the reply into list_all, the one list that the adapter shows and
 * that the click handler hands on whole. A pull-to-refresh (downRefresh) repeats the same request,
 * and onDestroy cancels any request still pending under TAG.
 */
package cn.briritia.mobile.culture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.ImageStaggeredAdatper;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.ImageListInfo;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @name 图片详情
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView gridview;
    private ImageStaggeredAdatper adapter;
    private Gson gson;
    private static final String TAG = "ImageGridActivity";
    //返回箭头
    private ImageView ic_back;
    //图库标题
    private TextView name;
    private ImageListInfo tuInfo;
    /**
     * The adapter keeps this list from construction; processInfo clears and refills it in place,
     * and the click handler passes it as the image list.
     */
    private ArrayList<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> list_all = new ArrayList<>();
    /**
     * Read from the launching Intent in onCreate; id and catId become the id and catid query
     * parameters, and title becomes the header text.
     */
    private String id, title, catId;
    private LinearLayout ll_empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_grid);
        id = getIntent().getStringExtra("id");
        catId = getIntent().getStringExtra("catId");
        title = getIntent().getStringExtra("title");
        gson = new Gson();
        initView();
        initRefresh();
        // The spinner is switched on by hand for the first load; both loadInfo callbacks switch it
        // off again.
        swipeRefreshLayout.setRefreshing(true);
        loadInfo();
    }

    @Override
    protected void downRefresh() {
        // Repeats the same request; a successful reply clears list_all before refilling it, so a
        // refresh replaces the images instead of appending.
        super.downRefresh();
        loadInfo();
    }

    private void initView() {
        name = findViewById(R.id.name);
        // Concatenating with an empty string means a missing title extra shows the text "null"
        // instead of passing null to setText.
        name.setText("" + title);
        ic_back = findViewById(R.id.ic_back);
        gridview = findViewById(R.id.gridview);
        ic_back.setOnClickListener(this);
        ll_empty_view = findViewById(R.id.ll_empty_view);
        // Three vertical columns; items of different heights stack independently in each column.
        gridview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ImageStaggeredAdatper(this, list_all);
        adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ImageGridActivity.this, BigImgActivity2.class);
                // The full current list and the tapped index go together, so the next screen can
                // page through all images starting at the one tapped.
                intent.putParcelableArrayListExtra("img_list", list_all);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        gridview.setAdapter(adapter);
    }

    private void loadInfo() {
        HashMap<String, String> addParameters = new HashMap<>();
        addParameters.put("api", "infoGet");
        addParameters.put("id", id);
        addParameters.put("catid", catId);
        // The three parameters pass through ParameterQDUtil, which produces the encoded URL used
        // for the GET.
        ParameterQDUtil parameterQDUtil = new ParameterQDUtil(ParameterQDUtil.addParameters(addParameters));
        String url = parameterQDUtil.getURLEncode();
        // Tagging with TAG lets onDestroy cancel this request so its callbacks do not touch views
        // of a finished activity.
        OkGo.getInstance().<String>get(url).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The spinner stops on every success; an empty body skips parsing and leaves the
                // grid as it was.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    String result = response.body();
                    MyLog.i(TAG, result);
                    if (!TextUtils.isEmpty(result)) {
                        processInfo(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                swipeRefreshLayout.setRefreshing(false);
                // On failure the old images stay on screen; the empty view appears only when
                // nothing has been loaded yet.
                if (list_all.size() == 0) {
                    adapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }

            }
        });
    }

    //解析数据
    private void processInfo(String result) {
        // Clearing first makes every parsed reply replace the list; because of this the size
        // checks in the two empty branches below find zero and show the empty view.
        list_all.clear();
        try {
            tuInfo = gson.fromJson(result, ImageListInfo.class);
            // A null or zero-length imgs list counts as empty; a null data or photoData object
            // throws instead and is handled by the outer catch.
            if (tuInfo.getData().getPhotoData().getImgs() == null || tuInfo.getData().getPhotoData().getImgs().size() == 0) {
                if (list_all.size() == 0) {
                    adapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }
            } else {
                List<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> loadlist;
                try {
                    loadlist = tuInfo.getData().getPhotoData().getImgs();
                    // A list whose first element is null is treated as empty: it is cleared and
                    // the method returns before anything is added.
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
                } catch (Exception e) {
                    // If reading the list throws, an empty list is added, and the lines below
                    // still hide the empty view.
                    loadlist = new ArrayList<>();
                    e.printStackTrace();
                }
                list_all.addAll(loadlist);
                // The adapter receives the same list_all object it already holds, then is told to
                // redraw.
                adapter.setList(list_all);
                adapter.notifyDataSetChanged();
                ll_empty_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A parse failure shows the empty view when the list holds nothing, for example after
            // the clear at the top.
            if (list_all.size() == 0) {
                adapter.notifyDataSetChanged();
                ll_empty_view.setVisibility(View.VISIBLE);
            } else {
                ll_empty_view.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(TAG);
        // Clears Glide's in-memory cache when this screen goes away, releasing the thumbnails it
        // loaded.
        Glide.get(this).clearMemory();
    }
}
