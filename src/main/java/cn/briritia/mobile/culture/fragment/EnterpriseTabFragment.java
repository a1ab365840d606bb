/*
 * Builds one category's screen: an image carousel header fed by the category's relation and video
 * entries, and below it either a vertical list of floors, one per child category with entries, or
 * a grid of child categories, as catestyle picks. On creation or pull-to-refresh, loadAdvs fetches
 * the carousel while loadChildCategory or loadChildCategoryGrid fetches the children. In list mode
 * processCategoryList starts a chain: loadInfoList requests one child's entries, processInfoList
 * appends a non-empty floor to three parallel lists, and the Handler posts the next request until
 * showFloor renders the result. Every request is tagged with the fragment, so downRefresh and
 * onDestroyView cancel them together, and currentIndex is the chain's shared cursor.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.Home2ImageViewPageAdater;
import cn.briritia.mobile.culture.adapter.RecyclerViewListAdapter;
import cn.briritia.mobile.culture.adapter.ZWGridRcViewAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.CategoryAdvsBean;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.domain.VideodataBean;
import cn.briritia.mobile.culture.interfaces.MyViewPagerChangeListener;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.RecyclerGridItemDecoration;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.view.ViewPagerRoundView;
import cn.briritia.mobile.culture.view.ZoomOutPageTransformer;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements MyViewPagerChangeListener so that ViewPagerRoundView, which gets this fragment as its
 * listener in bindData2View, can forward page events that drive the carousel caption.
 */
public class EnterpriseTabFragment extends BaseFragment implements  MyViewPagerChangeListener {
    private static final int RELOADDATA = 2;
    /**
     * The only message code the handler acts on; each one makes it request the floor at
     * currentIndex.
     */
    private static final int LOADNEXTFLOOR = 3;
    private static final String TAG = "EnterpriseTabFragment";
    public RecyclerView listView;
    public TextView tv_content;
    public LinearLayout load_progress;
    private LinearLayout ll_empty_view;
    private String catname;
    private String catid;

    /**
     * Page size sent with every floor request; initTempshow sets it to 5 when tempshow is 1 and to
     * 9 for any other value.
     */
    private int size= 5;
    /**
     * Index into child_category_list of the floor being requested; loadData and downRefresh reset
     * it to 0 and only processInfoList advances it.
     */
    private int currentIndex = 0;
    /**
     * These defaults hold only when the fragment has no arguments; onCreate overwrites all three
     * from the Bundle. catestyle 2 means floor list, 1 means grid, and any other value loads no
     * children at all.
     */
    private int catestyle = 2;
    private int tempstyle = 3;
    private int tempshow = 1 ;

    /**
     * list_all, list_catid and list_catname are filled in step, so index i of each describes the
     * same floor; they are handed to RecyclerViewListAdapter by reference, which is why a notify
     * after appending is enough to show new rows.
     */
    private List<CategoryList> list_all;
    /**
     * Children of the current category, null until the first child response is parsed; in grid
     * mode the same list backs adapter_ZW and the item click lookup.
     */
    private List<CategoryList.DataEntity> child_category_list;
    /**
     * Set to true by the first successful response of any of the three requests, and set back to
     * false only in init.
     */
    public boolean hasLoadData;

    private List<String> list_catid;
    private List<String> list_catname;
    private Gson gson;
    private View headerView;
    private ViewPager viewPager;
    private LinearLayout ll_point;
    private TextView viewpage_title;

    private ViewPagerRoundView roundView;
    private List<RelationBean> advsData_list;

    private ZWGridRcViewAdapter adapter_ZW;
    private RecyclerViewListAdapter adapter;

    /**
     * Values go into the arguments Bundle rather than fields so that onCreate can read them back
     * when the system recreates the fragment.
     */
    public static EnterpriseTabFragment newInstance(String  catid_, String  catname_ ,
                                                    int catestyle_, int tempstyle_, int tempshow_){
        EnterpriseTabFragment f = new EnterpriseTabFragment();
        Bundle args = new Bundle();
        args.putString("catid", catid_);
        args.putString("catname", catname_);
        args.putInt("catestyle", catestyle_);
        args.putInt("tempstyle", tempstyle_);
        args.putInt("tempshow", tempshow_);
        f.setArguments(args);
        return f;
    }

    /**
     * Switches the list to another category and restarts the floor chain from the first child; the
     * carousel is not reloaded here.
     */
    public void loadData(String catid_,String catname_){
        this.catid  =catid_;
        this.catname = catname_;
        currentIndex = 0;
        loadChildCategory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: catestyle 2, tempstyle 3, tempshow 1.
        if (getArguments() != null) {
            catid = getArguments().getString("catid");
            catname = getArguments().getString("catname");
            catestyle = getArguments().getInt("catestyle");
            tempstyle = getArguments().getInt("tempstyle");
            tempshow = getArguments().getInt("tempshow");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across onDestroyView, so init, with its view setup and first
        // requests, runs once per fragment instance and later calls reuse the same view.
        if(view == null) {
            init();
        }

        // A View can have only one parent, so the reused view is detached from its old container
        // first; returning it still attached would make the new container throw
        // IllegalStateException when adding it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }


        return view;
    }

    private void init() {
        view = View.inflate(getContext(), R.layout.home_videolist, null);
        hasLoadData = false;
        gson = new Gson();
        list_all = new ArrayList<>();
        list_catid = new ArrayList<String>();
        list_catname = new ArrayList<String>();
        // The lists must exist before findViews, because inithead hands them to the adapter, and
        // the views must exist before any request, because every callback touches them.
        initTempshow();
        findViews();
        initRefresh();
        loadAdvs();
        // The same branch as downRefresh: list mode fetches children and then floors, grid mode
        // fetches children only.
        if (catestyle == 2){
            loadChildCategory();
        } else if (catestyle == 1){
            loadChildCategoryGrid();
        }
    }


    private void initTempshow() {
        // Any tempshow other than 1 takes the larger page of 9.
        if (tempshow == 1){
            size = 5;
        }else {
            size = 9;
        }
    }

    @Override
    public void downRefresh() {
        // Reset before the new requests so the chain started by loadChildCategory begins again at
        // the first child.
        currentIndex = 0;
        // cancelTag drops every pending request of this fragment, including a running floor chain,
        // so callbacks from the previous load do not keep appending after currentIndex is reset.
        OkGo.getInstance().cancelTag(this);

        loadAdvs();
        if (catestyle == 2){
            loadChildCategory();
        } else if (catestyle == 1){
            loadChildCategoryGrid();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The carousel auto-switches only while this page is visible in its pager; onResume
        // restarts it as well.
        if (isVisibleToUser) {
            if (roundView != null){
                roundView.startSwitch();
            }
        } else {
            if (roundView != null){
                roundView.stopSwitch();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e("setUserVisibleHint", "onResume");
        if (roundView != null){
            roundView.startSwitch();
        }
    }

    private void findViews() {
        listView = view.findViewById(R.id.listview);
        tv_content = view.findViewById(R.id.tv_content);
        load_progress = view.findViewById(R.id.load_progress);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);

        inithead();

        listView.setFocusable(false);
    }

    private void inithead() {
        // Inflated without a root, so the header has no parent layout params of its own; the
        // pager's params are set explicitly below.
        headerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_layout,null);
        ll_point = headerView.findViewById(R.id.ll_point);
        viewPager = headerView.findViewById(R.id.viewPager);
        viewpage_title = headerView.findViewById(R.id.viewpage_title);

        // List mode: the adapter shows the header as its first row and then one row per floor from
        // the shared lists.
        if (catestyle == 2){
            //容器里显示列表
            adapter = new RecyclerViewListAdapter(this,list_all,list_catname,list_catid,tempshow);
            listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            listView.setAdapter(adapter);

            adapter.setHeaderView(headerView);
        }else if (catestyle == 1){
            //容器里显示子栏目
            adapter_ZW = new ZWGridRcViewAdapter(this,child_category_list,tempshow);

            int spanCount;

            // tempshow 1 gives a 2-column grid, any other value 3 columns; the same spanCount goes
            // to the item decoration so spacing matches the columns.
            if (tempshow == 1) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            //设置gridlayout的布局方式
            GridLayoutManager glm = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            adapter_ZW.setGlm(glm);
            listView.setLayoutManager(glm);
            //设置item见的间隔
            listView.addItemDecoration(new RecyclerGridItemDecoration(0,
                    SystemUtil.dip2px(getContext(), 10.0F), spanCount));

            // Looks up the clicked child by position in child_category_list and opens it through
            // IntentUtils with its ids, name, url and display settings.
            adapter_ZW.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CategoryList.DataEntity dataEntity = child_category_list.get(position);
                    IntentUtils.startActivity(getContext(),dataEntity.getCatid(),
                            dataEntity.getId(),dataEntity.getCatname(),
                            dataEntity.getUrl(),dataEntity.getIsunit(),
                            dataEntity.getTempshow(),dataEntity.getCatestyle(),
                            dataEntity.getUnittemp());
                }
            });

            listView.setAdapter(adapter_ZW);
            adapter_ZW.setHeaderView(headerView);
        }
        listView.setHasFixedSize(true);

        // The carousel keeps a 720:366 aspect ratio: on a 1080 px wide screen, 1080 * 366 / 720 =
        // 549 px high, with integer division dropping any fraction.
        int w = SystemUtil.getScreenWidth(activity);
        int viewH = w * 366 / 720 ;

        // The params type has to match the pager's parent in header_layout, since a parent reads
        // only params of its own type.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, viewH);
        viewPager.setLayoutParams(params);
        // Lets the pages draw outside the pager's bounds while ZoomOutPageTransformer scales them.
        viewPager.setClipChildren(false);
    }

    //请求子栏目信息
    private void loadChildCategory() {
        // Requests the children of catid, without a size, so the whole child list comes back.
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid",catid);

        String url =
                new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();

        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hasLoadData = true;
                        swipeRefreshLayout.setRefreshing(false);
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        processCategoryList(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        swipeRefreshLayout.setRefreshing(false);
                        // A failed child request still ends the loading state: showFloor hides the
                        // progress view and, with no floors kept, shows the empty view.
                        showFloor();
                        MyLog.i(TAG, "child_category_list:获取子栏目失败");
                    }
                });

    }


    /**
     * The lists are cleared and the adapter notified before the chain starts, so a refresh does
     * not append floors after the old ones. With an empty or null child list, loadInfoList(0)
     * throws inside this try, and the catch shows the empty view because the lists are already
     * empty.
     */
    private void processCategoryList(String result) {

        try {
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            child_category_list = categoryList.getData();
            list_all.clear();
            list_catid.clear();
            list_catname.clear();

            adapter.setFloor_list(list_all);
            adapter.setFloor_names(list_catname);
            adapter.setFloor_catids(list_catid);
            adapter.notifyDataSetChanged();

            // Starts the floor chain at currentIndex, which is 0 on the first load, after
            // downRefresh and after loadData.
            loadInfoList(currentIndex);

        }catch (Exception e){
            MyLog.i(TAG,"child_category_list:没有子栏目");
            showFloor();
            e.printStackTrace();
        }
    }

    /**
     * 根据栏目id请求名栏目下的数据
     * @param index 栏目位置
     */
    private void loadInfoList(final int index) {
        // Each call requests one floor: the child at index, or the category itself when index is
        // -1, with size entries at most.
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        if (index == -1){
            map.put("catid",catid);
        } else {
            map.put("catid",child_category_list.get(index).getCatid());
        }
        map.put("size", "" + size);
        String url =
                new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();

        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        // index is captured when the request is made, so the response is filed
                        // under the floor that was asked for.
                        processInfoList(response.body(), index);

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed floor ends the chain: later children are not requested and only
                        // the floors kept so far are shown.
                        showFloor();
                        finishLoading(index);

                    }
                });
    }

    /**
     * Grid mode needs only the child entries, with the listed fields, and no per-child floor
     * requests.
     */
    private void loadChildCategoryGrid() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid",catid);
        map.put("field","catid,tempstyle,catname,url,image,catestyle,tempshow,isunit,unittemp");
        String url =
                new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hasLoadData = true;
                        swipeRefreshLayout.setRefreshing(false);
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        // Parse errors are logged inside processCategoryGrid, so loading still
                        // ends here even if the grid is left unchanged.
                        processCategoryGrid(response.body());
                        // finishLoading only hides the progress view, so it is also called here
                        // to end the loading state after a successful grid load.
                        finishLoading(1);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        swipeRefreshLayout.setRefreshing(false);
                        finishLoading(-1);
                        MyLog.i(TAG, "child_category_list:获取子栏目失败");
                    }
                });

    }

    /**
     * On a parse error or a missing data list the grid keeps its previous contents.
     */
    private void processCategoryGrid(String result) {
        try {
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            child_category_list = categoryList.getData();

            adapter_ZW.setFloor_data(child_category_list);
            adapter_ZW.notifyDataSetChanged();
        }catch (Exception e){
            MyLog.i(TAG,"child_category_list:没有子栏目");
            e.printStackTrace();
        }
    }

    /**
     * 栏目的请求失败
     */
    private void finishLoading(int index) {
        // index is not used; every call just hides the progress view.
        load_progress.setVisibility(View.GONE);
    }


    /**
     * Handles one floor of the chain. A floor is kept only when its data list is non-empty. Its
     * catid, its name and its CategoryList are then appended together, so index i of list_catid,
     * list_catname and list_all always describe the same floor. An index of -1 stands for the
     * category itself and ends the chain at once. Otherwise the next child is requested until the
     * last one is reached. For example, with 4 children the requests go to 0, 1, 2 and 3, and
     * showFloor runs after 3, whether or not that floor has data. A parse error or a null data list
     * lands in the catch and is treated like an empty floor.
     */
    private void processInfoList(String result, int index) {

        try {
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);

            if (categoryList.getData().size() > 0){
                if (index == -1){
                    list_catid.add(catid);
                    list_catname.add(catname);
                }else {
                    list_catid.add(child_category_list.get(index).getCatid());
                    list_catname.add(child_category_list.get(index).getCatname());
                }
                list_all.add(categoryList);
                if (index == -1){
                    showFloor();
                }else {
                    //再次请求下一个栏目的数据
                    if (currentIndex < child_category_list.size() - 1){
                        currentIndex ++;
                        // The next request is queued on the handler's message loop instead of
                        // being called directly, so it starts after this callback has returned.
                        handler.sendEmptyMessage(LOADNEXTFLOOR);
                    }else {
                        showFloor();
                    }
                }

            }else {
                if (index == -1){
                    showFloor();
                }else {
                    if (currentIndex < child_category_list.size() - 1){
                        currentIndex ++;
                        handler.sendEmptyMessage(LOADNEXTFLOOR);
                    }else {
                        showFloor();
                    }
                }
                // An empty floor hides the progress view right away, even while the chain goes on
                // to the next child.
                finishLoading(index);
            }
        }catch (Exception e){
            if (index == -1){
                showFloor();
            }else {
                if (currentIndex < child_category_list.size() - 1){
                    currentIndex ++;
                    handler.sendEmptyMessage(LOADNEXTFLOOR);
                }else {
                    showFloor();
                }
            }
            finishLoading(index);
            e.printStackTrace();
        }
    }

    /**
     * Ends the loading state and decides between the floor list and the empty view by whether any
     * floor was kept.
     */
    private void showFloor() {

        load_progress.setVisibility(View.GONE);
        if(list_catname.size() > 0){
            ll_empty_view.setVisibility(View.GONE);
            if (adapter == null) {

                adapter.setFloor_list(list_all);
                adapter.setFloor_names(list_catname);
                adapter.setFloor_catids(list_catid);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);

                listView.setNestedScrollingEnabled(false);
            } else {
                // The adapter holds the same list objects, so notifying it is enough for floors
                // appended by the chain to appear.
                adapter.notifyDataSetChanged();
            }

        } else {
            ll_empty_view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment and runs loadInfoList there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADNEXTFLOOR:
                    loadInfoList(currentIndex);

                    break;

            }
        }
    };

    /**
     * Asks for the category's relation and relavideo data for the carousel; an empty body is
     * ignored and a failed request leaves the header as it was.
     */
    private void loadAdvs() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryGet");
        map.put("catid", catid);
        map.put("field", "relation,relavideo");

        String url  = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();

        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        hasLoadData = true;
                        String result = response.body();
                        if (!TextUtils.isEmpty(result)){
                            processData(result);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Merges the relation entries and the video entries into one carousel list: each video becomes
     * a RelationBean with its thumb as image, its title as name and tempstyle 1. For example, 3
     * relations and 2 videos give 5 pages. Any exception, such as a null relation list, ends in
     * the catch, which hides the carousel.
     */
    private void processData(String result) {
        try {
            CategoryAdvsBean categoryAdvs = gson.fromJson(result,CategoryAdvsBean.class);
            if (categoryAdvs == null || categoryAdvs.getData() == null){
                ll_point.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return;
            }
            advsData_list = categoryAdvs.getData().getRelation();
            List<VideodataBean> videodataBeans = categoryAdvs.getData().getVideodata();
            if (videodataBeans != null){
                for (VideodataBean videodataBean :
                        videodataBeans) {
                    RelationBean relationBean = new RelationBean();
                    relationBean.setCatid(videodataBean.getCatid());
                    relationBean.setId(videodataBean.getId());
                    relationBean.setImage(videodataBean.getThumb());
                    relationBean.setTempstyle(1);
                    relationBean.setCatname(videodataBean.getTitle());
                    advsData_list.add(relationBean);
                }
            }
            // Only a non-empty merged list shows the carousel; otherwise the dots and the pager
            // stay hidden.
            if (advsData_list.size() > 0){

                bindData2View();
            } else {
                ll_point.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }
        }catch (Exception e){
            ll_point.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void bindData2View() {

        // At most 8 pages are shown: with 11 entries only the first 8 remain, as a subList view of
        // the merged list.
        if (advsData_list.size() > 8){
            advsData_list = advsData_list.subList(0,8);
        }

        ll_point.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        Home2ImageViewPageAdater pagerAdapter = new Home2ImageViewPageAdater(this, advsData_list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);//左右各保留的pager
        // The true argument reverses the drawing order of the pages while the zoom transformer
        // animates them.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // The switcher is built once per fragment; later binds hand it the new adapter and refresh
        // it instead of creating another.
        if (roundView == null){
            roundView = new ViewPagerRoundView(viewPager, ll_point, activity,pagerAdapter);
            roundView.setListener(this);
        }else {
            roundView.setClick(pagerAdapter);
            roundView.refresh();
        }
    }






    /**
     * Cancels this fragment's requests so pending callbacks do not run against a destroyed view.
     * roundView is destroyed but its reference is kept, and the view itself is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        if (roundView != null){
            roundView.destroy();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position indexes advsData_list directly, so the adapter pages and this list must stay in
        // the same order.
        RelationBean entity = advsData_list.get(position);
        viewpage_title.setText("【"+entity.getCatname()+"】");
        // The caption fades while swiping: halfway to the next page positionOffset is 0.5, so
        // alpha is 0.5, and it is fully opaque at rest.
        viewpage_title.setAlpha(1 - positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }




}
