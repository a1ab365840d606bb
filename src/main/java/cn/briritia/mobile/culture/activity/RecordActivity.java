/*
 * Lists search results for the category name received in the intent, using that name as the search
 * query. Results come from a paged POST request; each page is appended to search_list_all, which
 * the list adapter shares. A scroll that stops on the last row asks for the next page. Paging
 * stops once a response signals the end. The isMLoadData flag prevents overlapping scroll loads,
 * and hasLoadAllData stops further paging. downRefresh resets both counters and the list and
 * starts again.
 */
package cn.briritia.mobile.culture.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.InfoListAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.domain.SearchResultInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private InfoListAdapter infoListAdapter;
    /**
     * currentPage counts the pages requested so far; index is the item offset sent with the next
     * request.
     */
    private int currentPage = 1;
    private int index = 0;
    private int size = 10;
    private String title;
    private String catName;
    private ImageView ib_back;
    private List<InfoList.DataEntity> search_list_all;
    private static final String TAG = "RecordActivity";
    private ListView listview;
    private Gson gson;
    private LinearLayout ll_empty_view;
    public RelativeLayout load_progress;
    /**
     * Once true, scroll paging stops; it is set on an error, a non-zero code, a short or empty
     * page, or a parse failure, and only downRefresh clears it.
     */
    private boolean hasLoadAllData;
    private boolean  isMLoadData=false;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        gson = new Gson();
        // The same name is the screen title and the search query q.
        catName = getIntent().getStringExtra("catname"); //获取分类名字
        initRefresh();
        findViews();
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void findViews() {
        TextView tv_title = findViewById(R.id.name);
        ib_back = findViewById(R.id.ic_back);
        listview = findViewById(R.id.listview);
        ll_empty_view = findViewById(R.id.ll_empty_view);
        load_progress = findViewById(R.id.load_progress);

        tv_title.setText(catName);
        // loadData creates search_list_all, so the adapter built below wraps the same list that
        // processSearch appends to.
        loadData();
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordActivity.this.finish();
            }
        });
        listview.setOnItemClickListener(this);
        title = tv_title.getText().toString();
        infoListAdapter = new InfoListAdapter(search_list_all, this);
        listview.setAdapter(infoListAdapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads more only when scrolling stops with the last row visible, no
                        // request pending and pages left.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)&&isMLoadData==false&&!hasLoadAllData) {  //判断是否滚动到底部
                            // Offset of the next page: from page 1 this gives index 10 and
                            // currentPage 2, then index 20 and currentPage 3.
                            index = currentPage * size;
                            currentPage++;
                            MyLog.i(TAG, "currentPage:"+currentPage + ",index:" + index);
                            loadData();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadData() {
        if (search_list_all == null) {
            search_list_all = new ArrayList<>();
        }
        loadSearchList();
    }

    private void loadSearchList() {
        isMLoadData=true;
        // Any request still pending under this activity's tag is cancelled, so a refresh and a
        // scroll load cannot both append.
        OkGo.getInstance().cancelTag(this);
        HashMap<String, String> map = ParameterQDUtil.getPostRequestParams();
        map.put("api", "search");
        map.put("q", catName);
        map.put("index", "" + index);
        map.put("size", "" + size);
        // The parameters are the common set from getPostRequestParams plus the search fields added
        // above.
        OkGo.getInstance().<String>post(ParameterQDUtil.toServer("http://portal.example//api.php?m=open")).tag(this).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MyLog.i(TAG, "loadSearchList:" + response.body());
                load_progress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                processSearch(response.body());
                isMLoadData=false;
            }

            @Override
            public void onError(Response<String> response) {
                load_progress.setVisibility(View.GONE);
                // The empty view appears only when nothing has been loaded yet; results already
                // shown stay visible.
                if (search_list_all.size() == 0) {
                    infoListAdapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
                hasLoadAllData = true;
                isMLoadData=false;
                super.onError(response);
            }
        });
    }

    private void processSearch(String result) {
        List<InfoList.DataEntity> search_list;
        try {
            SearchResultInfo searchResultInfo = gson.fromJson(result, SearchResultInfo.class);
            // A non-zero code only ends paging; the data in this response is still added below.
            if (searchResultInfo.code != 0) //code非0，标记已全部加载
                hasLoadAllData = true;
            if (searchResultInfo.data.result != null && searchResultInfo.data.result.size() != 0) {
                try {
                    search_list = searchResultInfo.data.result;
                    // A null first entry is treated as an empty page and returns before the
                    // page-size check.
                    if (search_list.get(0) == null) {
                        search_list.clear();
                        if (search_list_all.size() == 0) {
                            infoListAdapter.notifyDataSetChanged();
                            ll_empty_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_empty_view.setVisibility(View.GONE);
                        }
                        return;
                    }
                } catch (Exception e) {
                    // If the entries cannot be read, an empty list is appended, and the size check
                    // below then ends paging.
                    search_list = new ArrayList<>();
                    e.printStackTrace();
                }
                search_list_all.addAll(search_list);
                // A short page is the last one: for example, 7 results against a size of 10.
                if (search_list.size() < size) {
                    hasLoadAllData = true;
                }
                if (infoListAdapter == null) {
                    infoListAdapter = new InfoListAdapter(search_list_all, RecordActivity.this);
                    listview.setAdapter(infoListAdapter);
                } else {
                    infoListAdapter.notifyDataSetChanged();
                }
            } else {
                if (search_list_all.size() == 0) {
                    infoListAdapter.notifyDataSetChanged();
                    ll_empty_view.setVisibility(View.VISIBLE);
                } else {
                    ll_empty_view.setVisibility(View.GONE);
                }
                hasLoadAllData = true;
            }
        } catch (Exception e) {
            // Any failure here, including a body that does not parse, ends paging and leaves shown
            // results in place.
            if (search_list_all.size() == 0) {
                infoListAdapter.notifyDataSetChanged();
                ll_empty_view.setVisibility(View.VISIBLE);
            } else {
                ll_empty_view.setVisibility(View.GONE);
            }
            hasLoadAllData = true;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                break;
        }
    }

    @Override
    public void downRefresh() {
        // Restarts at the first page; the list is cleared in place, so the adapter keeps the same
        // list, which the new results fill.
        currentPage = 1;
        index = 0;
        hasLoadAllData = false;
        search_list_all.clear();
        loadSearchList();
    }
}
