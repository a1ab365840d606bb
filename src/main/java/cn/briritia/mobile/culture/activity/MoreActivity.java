/*
 * Shows a category's contents in one of two layouts chosen by the catestyle intent extra. In style
 * 2, the activity fetches the child categories, then fetches the first page of each child one at a
 * time; each non-empty child becomes a "floor" in a vertical list. Each finished fetch moves to
 * the next child by posting message 3250 to the handler. In style 1, the items show in a grid and
 * load one page at a time as the user scrolls to the bottom. The isCompleteData flag makes
 * onResume start the load, or repeat it after recycleView has freed the data.
 */
package cn.briritia.mobile.culture.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.RecyclerViewListAdapter;
import cn.briritia.mobile.culture.adapter.ZWGridRcViewAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.IntentUtils;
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

public class MoreActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout load_progress;
    private ImageView ic_back;
    private TextView name;
    private ImageView ic_share;
    private RecyclerView listview;
    private LinearLayout ll_empty_view;
    private ZWGridRcViewAdapter adapter_ZW;
    /**
     * In style 2 this holds the child categories and is replaced by processChildCategory; in style
     * 1 it holds the grid items, appended page by page, and is the list the grid adapter and its
     * click handler read.
     */
    private List<CategoryList.DataEntity> child_category_list = new ArrayList<>();
    private String catid;
    private Gson gson;
    /**
     * Number of items asked for per request; in style 1 it is also multiplied by currentIndex to
     * get the offset of a page.
     */
    private int size = 30;
    /**
     * Page number in style 1, or the position in child_category_list of the child being fetched in
     * style 2; downRefresh and recycleView reset it to 0.
     */
    private int currentIndex = 0;
    private int catestyle = 2;
    private int tempstyle = 3;
    private int tempshow = 1;
    private  RecyclerViewListAdapter adapter;
    /**
     * Keeps the grid scroll listener from starting a second page load; finishLoading clears it.
     */
    private boolean isMLoadData = false;
    /**
     * These three lists run in parallel: element i of each belongs to the same floor, because
     * processInfoList adds to all three together.
     */
    private List<CategoryList> list_all=new ArrayList<>();
    private  List<String> list_catid=new ArrayList<>();
    private  List<String> list_catname=new ArrayList<>();
    private String  title="";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3250://加载下一个子分类
                    loadInfoList(currentIndex);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // A missing catestyle extra gives 1 (grid), not the field's initial 2; a missing tempshow
        // gives 1.
        tempshow=getIntent().getIntExtra("tempshow", 1);
        catestyle=getIntent().getIntExtra("catestyle", 1);//使用cate_style 区分界面
        catid=getIntent().getStringExtra("catid");
        title=getIntent().getStringExtra("catname");
        initView();
    }

    private void initView() {
        gson = new Gson();
        ll_empty_view = findViewById(R.id.ll_empty_view);
        load_progress = findViewById(R.id.load_progress);
        ic_back = findViewById(R.id.ic_back);
        name = findViewById(R.id.name);
        ic_share = findViewById(R.id.ic_share);
        ic_share.setVisibility(View.GONE);
        listview = findViewById(R.id.listview);
        ic_back.setOnClickListener(this);
        name.setText(title);
        initRefresh();
        initList();
    }

    private void initList() {
        // Style 2 gets the floor list adapter, which shares the three floor lists; style 1 gets
        // the grid. Any other value sets no adapter.
        if (catestyle == 2){
            adapter = new RecyclerViewListAdapter(MoreActivity.this, list_all, list_catname, list_catid,tempshow);
            listview.setLayoutManager(new LinearLayoutManager(MoreActivity.this, LinearLayoutManager.VERTICAL, false));
            listview.setAdapter(adapter);
        }else  if (catestyle == 1){
            int  spanCount;
            // tempshow 1 gives a 2-column grid; any other value gives 3 columns.
            if (tempshow == 1) {
                spanCount = 2;
            }else{
                spanCount = 3;
            }
            adapter_ZW=new ZWGridRcViewAdapter(MoreActivity.this, child_category_list, tempshow);
            listview.setLayoutManager(new GridLayoutManager(MoreActivity.this, spanCount, GridLayoutManager.VERTICAL, false));
            adapter_ZW.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes child_category_list directly, the same list the grid
                    // adapter was built on.
                    CategoryList.DataEntity dataEntity=child_category_list.get(position);
                    IntentUtils.startActivity(MoreActivity.this,dataEntity.getCatid(), dataEntity.getId(), dataEntity.getCatname(),dataEntity.getUrl(),dataEntity.getIsunit(),dataEntity.getTempshow(),dataEntity.getCatestyle(),dataEntity.getUnittemp());

                }
            });
            listview.setAdapter(adapter_ZW);
            listview.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    // Bottom test in pixels: for example, extent 800 plus offset 1200 against
                    // range 2000 means the viewport reaches the end. It runs only when the scroll
                    // state changes.
                    int lastVisibleItem = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
                    int totalItemCount = recyclerView.computeVerticalScrollRange();
                    //判断是否滚动到底部
                    if (lastVisibleItem >= totalItemCount && isMLoadData == false)
                    {
                        // The page number moves on before the request; isMLoadData stays true
                        // until finishLoading runs for this response.
                        currentIndex++;
                        isMLoadData = true;
                        loadGridPage();
                    }
                }
            });
            listview.setAdapter(adapter_ZW);
        }
        listview.setHasFixedSize(true);

    }

    //分页加载
    private void loadGridPage() {
        // The offset is size times the page number: page 2 asks for index "60" with size "30".
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid", catid);
        map.put("size", "" + size);
        map.put("index", "" + size * currentIndex);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MyLog.d("onSuccess",""+response.body());
                // Clearing the guard before processing lets the next scroll to the bottom start
                // another page.
                finishLoading(-1);
                processGridPage(response.body());
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                finishLoading(-1);
                // Leaving the flag false makes the next onResume ask for the same page again.
                isCompleteData=false;
                updateEmptyView();
            }
        });



    }

    private void processGridPage(String result) {
        try {
            // The flag is set before parsing, so it stays true even when the catch below runs.
            isCompleteData=true;
            Gson gson = new Gson();
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            child_category_list.addAll(categoryList.getData());
            if (adapter_ZW == null) {
                adapter_ZW = new ZWGridRcViewAdapter(this, child_category_list, tempshow);
                adapter_ZW.setFloor_data(child_category_list);
            }
            // Items are appended, so after downRefresh cleared the list, page 0 replaces the old
            // contents.
            adapter_ZW.notifyDataSetChanged();
            updateEmptyView();
        } catch (Exception e) {
            updateEmptyView();
            finishLoading(-1);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void downRefresh() {
        super.downRefresh();
        // Paging restarts from the first page (style 1) or the first child (style 2).
        currentIndex = 0;
        if (catestyle == 2) {
            loadChildCategory();
        }else if (catestyle == 1) {
            child_category_list.clear();
            loadGridPage();
        }
    }
    public  void updateEmptyView(){
        // Only child_category_list decides this, so in style 2 it reflects the child categories,
        // not the floors.
        if (child_category_list!=null &&  child_category_list.size() > 0) {
            ll_empty_view.setVisibility(View.GONE);
        } else {
            ll_empty_view.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Called on success, error and parse failure alike, so the scroll guard and both progress
     * indicators are always released.
     */
    private void finishLoading(final int index) {
        isMLoadData = false;
        load_progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e("Man","onResume :"+isCompleteData+"~~~~"+catestyle);
        // onCreate starts no request, so the first load happens here; it also reloads after an
        // error or after recycleView.
        if (isCompleteData==false) {
            if (catestyle == 2) {
                loadChildCategory();
            } else if (catestyle == 1){
                loadGridPage();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 3250 message, so the floor chain cannot request another child after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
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

    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only the pull-to-refresh indicator stops here; load_progress stays visible until
                // showFloor ends the chain.
                swipeRefreshLayout.setRefreshing(false);
                processChildCategory(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                finishLoading(-1);
                updateEmptyView();
            }
        });
    }
    private void processChildCategory(String result) {
        try {
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            // The floor lists are cleared and the adapter redrawn before the chain starts, so
            // floors from an earlier load never mix with new ones. If the child list is empty,
            // child_category_list.get(0) in loadInfoList throws inside this try, and the catch
            // shows the empty view.
            child_category_list = categoryList.getData();
            list_all.clear();
            list_catid.clear();
            list_catname.clear();
            adapter.setFloor_list(list_all);
            adapter.setFloor_names(list_catname);
            adapter.setFloor_catids(list_catid);
            adapter.notifyDataSetChanged();
            loadInfoList(currentIndex);
        } catch (Exception e) {
            finishLoading(-1);
            updateEmptyView();
            e.printStackTrace();
        }
    }

    private void loadInfoList(final int index) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        // Index -1 asks for the parent category itself; any other index asks for that child's
        // category id.
        if (index == -1) {
            map.put("catid", catid);
        } else {
            map.put("catid", child_category_list.get(index).getCatid());
        }
        // No index parameter is sent, so each floor holds only the first size items of its
        // category.
        map.put("size", "" + size);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                processInfoList(response.body(), index);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                finishLoading(index);
                // A child that cannot be fetched is skipped like one that cannot be read.
                nextFloor();
            }
        });
    }
    private void processInfoList(String result, int index) {
        try {
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            // An empty result is not added as a floor; the chain still moves on to the next child.
            if (categoryList.getData().size() > 0) {
                // The parent's own result is shown at once under the page title, with no chain to
                // follow.
                if (index == -1) {
                    list_catid.add(catid);
                    list_catname.add(title);
                    list_all.add(categoryList);
                    showFloor();
                } else {
                    list_catid.add(child_category_list.get(index).getCatid());
                    list_catname.add(child_category_list.get(index).getCatname());
                    list_all.add(categoryList);
                    nextFloor();
                }
            } else {
                finishLoading(index);
                nextFloor();
            }
        } catch (Exception e) {
            finishLoading(index);
            // A child whose response cannot be read is skipped, and the chain goes on with the
            // next one; after the last one, the floors collected are shown.
            nextFloor();
            e.printStackTrace();
        }
    }
    /**
     * Loads the next child through the handler while one remains; after the last one, shows the
     * floors collected.
     */
    private void nextFloor() {
        // Trace with 3 children: after child 0 currentIndex becomes 1, after child 1 it becomes 2,
        // and after child 2 the test 2 < 2 fails, so showFloor runs.
        if (currentIndex < child_category_list.size() - 1) {
            currentIndex++;
            handler.sendEmptyMessage(3250);
        } else {
            showFloor();
        }
    }

    private void showFloor() {
        // Marking the load complete keeps onResume from starting it again, even when no floor was
        // found.
        isCompleteData=true;
        load_progress.setVisibility(View.GONE);
        if (list_catname != null && list_catname.size() > 0) {
            ll_empty_view.setVisibility(View.GONE);
            adapter.setFloor_list(list_all);
            adapter.setFloor_names(list_catname);
            adapter.setFloor_catids(list_catid);
            listview.setNestedScrollingEnabled(false);
            adapter.notifyDataSetChanged();

        } else {
            ll_empty_view.setVisibility(View.VISIBLE);
        }

    }
    /**
     * 内存回收
     */
    @Override
    public void recycleView() {
        super.recycleView();
        // Frees data only once it has been fully loaded; the flag goes back to false so onResume
        // loads again from the first page or child.
        if (isCompleteData) {
            isCompleteData = false;
            currentIndex = 0;
            // Clears Glide's in-memory image cache as well as the lists.
            Glide.get(this).clearMemory();
            if (catestyle == 2) {
                list_all.clear();
                list_catid.clear();
                list_catname.clear();
                adapter.setFloor_list(list_all);
                adapter.setFloor_names(list_catname);
                adapter.setFloor_catids(list_catid);
                adapter.notifyDataSetChanged();
            } else if (catestyle == 1) {
                child_category_list.clear();
                // The grid adapter is given the emptied list so it draws nothing until the next
                // load.
                adapter_ZW.setFloor_data(child_category_list);
                adapter_ZW.notifyDataSetChanged();
            }
        }
    }
}
