/*
 * Shows the recommendation tab: a list fed by one categoryGet request, whose header row holds an
 * image carousel with a fading caption. onCreateView builds the view once through init, which
 * wires the header and adapter in findViews and inithead and then calls loadAdvs; downRefresh
 * calls loadAdvs again. processData splits the response into groups of at most four items for the
 * list and up to eight carousel items, and finishLoading then stops the spinners and picks the
 * list or the empty view. isMLoadData keeps downRefresh from restarting a running load, and
 * carousel switching follows the fragment's visibility, resume and view destruction.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.Home2ImageViewPageAdater;
import cn.briritia.mobile.culture.adapter.RecommendListAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.CategoryAdvsBean;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.domain.VideodataBean;
import cn.briritia.mobile.culture.interfaces.MyViewPagerChangeListener;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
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

/*
 * 所有视频的推荐
 * */
public class RecommendTabFragment extends BaseFragment implements MyViewPagerChangeListener {
    /**
     * Also the OkGo request tag, so cancelTag(TAG) cancels this fragment's pending category
     * request.
     */
    private String TAG = "RecommendTabFragment";
    public LinearLayout load_progress;
    public RecyclerView listView;
    public TextView tv_title;
    private View headerView;
    private LinearLayout ll_empty_view;
    private LinearLayout ll_point;
    private ViewPager viewPager;
    private TextView viewpage_title;
    private Gson gson;

    private RecommendListAdapter adapter;

    /**
     * Groups of at most four items; each group is a subList view onto the parsed relation list or
     * the converted video list. The same list object is handed to the adapter, so clearing it here
     * also empties what the adapter holds.
     */
    private List<List<RelationBean>> category_list;
    /**
     * Carousel items from relationhot, capped at eight in bindData2View; onPageScrolled reads
     * captions from it by page position.
     */
    private List<RelationBean> advsData_list;
    private int size = 100;
    private int currentIndex = 0;
    public boolean hasLoadData;
    private ViewPagerRoundView roundView;
    /**
     * Most caption characters that fit in viewpage_title; set once, after the first layout pass.
     */
    private int width_max;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static RecommendTabFragment newInstance() {
        RecommendTabFragment f = new RecommendTabFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and kept when the fragment's view is recreated, so loaded
        // data survives; init runs only on the first call.
        if (view == null) {
            init();
        }
        // A cached view may still be attached to its old parent, and adding a view that has a
        // parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        // The order matters: the lists must exist before findViews, because inithead gives
        // category_list to the adapter, and loadAdvs comes last because its callbacks touch the
        // views.
        view = View.inflate(getContext(), R.layout.home_videolist, null);
        hasLoadData = false;
        currentIndex = 0;
        advsData_list = new ArrayList();
        gson = new Gson();
        category_list = new ArrayList();
        findViews();
        initRefresh();
        loadAdvs();
    }

    /*
      下拉刷新
     */
    @Override
    public void downRefresh() {
        // Ignored while a load is running, so a pull gesture doesn't cancel and restart the
        // current request.
        if (!isMLoadData) {
            currentIndex = 0;
            loadAdvs();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.e("setUserVisibleHint", isVisibleToUser + "");
        // roundView stays null until the first carousel data is bound, so these calls do nothing
        // before then.
        if (isVisibleToUser) {

            if (roundView != null) {
                roundView.startSwitch();
            }

        } else {
            if (roundView != null) {
                roundView.stopSwitch();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e("setUserVisibleHint", "onResume");

        // Restarts switching on every resume, whatever the last visibility hint was.
        if (roundView != null) {
            roundView.startSwitch();
        }
    }

    private void findViews() {
        listView = view.findViewById(R.id.listview);
        load_progress = view.findViewById(R.id.load_progress);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        inithead();
        listView.setFocusable(false);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });


    }


    private void inithead() {
        // Inflated without a parent and given to the adapter as its header row; the more icon and
        // text are hidden on this tab.
        headerView = ((LayoutInflater) getContext().getSystemService(Context.
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_layout, null);
        ll_point = headerView.findViewById(R.id.ll_point);
        viewPager = headerView.findViewById(R.id.viewPager);
        headerView.findViewById(R.id.im_more).setVisibility(View.GONE);
        headerView.findViewById(R.id.tv_more).setVisibility(View.GONE);
        viewpage_title = headerView.findViewById(R.id.viewpage_title);
        tv_title = headerView.findViewById(R.id.tv_title);

        tv_title.setText("");

        adapter = new RecommendListAdapter(this, category_list);

        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
        int w = SystemUtil.getScreenWidth(activity);

        // Keeps the carousel at a 720:366 width-to-height ratio with integer division, e.g. a 1080
        // px screen gives 1080 * 366 / 720 = 549 px.
        int viewH = w * 366 / 720;


        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewH));

        viewPager.setClipChildren(false);
        adapter.setHeaderView(headerView);


        ViewTreeObserver observer = viewpage_title.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removed at once, so width_max is computed only from the first layout.
                viewpage_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // getTextSize is a float, so the division is in floating point before the cast,
                // e.g. 600 px wide at 40 px text gives 600 / 40 - 3 = 12 characters.
                width_max = (int) (viewpage_title.getWidth() / viewpage_title.getTextSize() - 3);//标题最多显示数量

            }
        });


    }


    /**
     * Set by loadAdvs and cleared by its callbacks and by finishLoading.
     */
    private boolean isMLoadData = false;


    private void finishLoading(int index) {
        load_progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        isMLoadData = false;
        // Earlier data is not cleared on failure, so the list stays visible after a failed refresh
        // if it already held carousel items or groups.
        if ((advsData_list != null && advsData_list.size() > 0) || (category_list != null && category_list.size() > 0)) {
            listView.setVisibility(View.VISIBLE);

            ll_empty_view.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_empty_view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载
     */
    private void loadAdvs() {
        isMLoadData = true;
        // Drops any earlier request with the same tag, so an older response cannot arrive after a
        // newer one and overwrite it.
        OkGo.getInstance().cancelTag(TAG);
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryGet");
        // The category id comes from the application-wide city setting.
        map.put("catid", MyApplication.getInstance().getCity_catid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        String result = response.body();
                        isMLoadData = false;
                        // Only a non-empty body is parsed.
                        if (!TextUtils.isEmpty(result)) {
                            processData(result);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        isMLoadData = false;
                        finishLoading(-1);
                    }

                });
    }

    /*
     *处理数据
     * */
    private void processData(String result) {
        try {
            // category_list is cleared before regrouping, so a refresh replaces the groups rather
            // than appending to them.
            CategoryAdvsBean categoryAdvs = gson.fromJson(result, CategoryAdvsBean.class);
            if (category_list != null) {
                category_list.clear();
            }
            if (categoryAdvs != null && categoryAdvs.getData() != null) {

                List<RelationBean> relation_list = categoryAdvs.getData().getRelation();
                //视频
                List<VideodataBean> videodataBeans = categoryAdvs.getData().getVideodata();
                List<RelationBean> video_list = new ArrayList<>();
                int video_sum = 0;//视频
                int relation_sum = 0;
                if (videodataBeans != null) {
                    for (VideodataBean videobean : videodataBeans) {
                        // Each video is wrapped as a RelationBean so one list type holds both
                        // kinds; unittemp and isunit get the fixed values -100 and 1, and the
                        // title goes into catname.
                        RelationBean relationBean = new RelationBean();
                        relationBean.setCatid(videobean.getCatid());
                        relationBean.setId(videobean.getId());
                        relationBean.setImage(videobean.getThumb());
                        relationBean.setUnittemp(-100);
                        relationBean.setIsunit(1);
                        relationBean.setCatname(videobean.getTitle());
                        video_list.add(relationBean);

                    }


                    video_sum = video_list.size();
                }


                if (relation_list != null) {
                    relation_sum = relation_list.size();
                }
                // Loops while_sum / 4 + 1 times. With 6 relations and 9 videos, j runs 0 to 2 and
                // yields R0-3, V0-3, R4-5, V4-7, V8; a kind that runs out just stops adding
                // groups.
                int while_sum = Math.max(relation_sum, video_sum);
                for (int j = 0; j <= while_sum / 4; j++) {
                    //两组数据每次各取最多4个，交替加入

                    List cList;

                    if (relation_sum > 0) {

                        cList = new ArrayList();
                        if (relation_sum > 4) {
                            // subList returns views backed by the source list. The j * 4 offsets
                            // stay in step because each count drops by 4 every round until it
                            // reaches zero and then stays there.
                            cList = relation_list.subList(j * 4, (j + 1) * 4);
                            relation_sum = relation_sum - 4;
                        } else {
                            cList = relation_list.subList(j * 4, j * 4 + relation_sum);
                            relation_sum = 0;
                        }

                        category_list.add(cList);
                    }

                    if (video_sum > 0) {
                        cList = new ArrayList();


                        if (video_sum > 4) {
                            cList = video_list.subList(j * 4, (j + 1) * 4);
                            video_sum = video_sum - 4;
                        } else {
                            cList = video_list.subList(j * 4, j * 4 + video_sum);
                            video_sum = 0;
                        }

                        category_list.add(cList);
                    }


                }
                // The same list object the adapter already holds is passed back, then the adapter
                // redraws.
                adapter.setCategory_list(category_list);
                adapter.notifyDataSetChanged();

                //轮播数据
                advsData_list = categoryAdvs.getData().getRelationhot();
                if (advsData_list != null && advsData_list.size() > 0) {
                    bindData2View();
                } else {
                    ll_point.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                }

                finishLoading(1);
            } else {
                // With no data object, the emptied list is shown and the carousel is hidden.
                adapter.notifyDataSetChanged();
                ll_point.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                finishLoading(-1);
            }
        } catch (Exception e) {
            finishLoading(-1);
            e.printStackTrace();
        }
    }


    /* 首页自定义数据 */
    private void bindData2View() {

        // Keeps the first eight items as a subList view.
        if (advsData_list.size() > 8) {
            advsData_list = advsData_list.subList(0, 8);
        }
        ll_point.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        Home2ImageViewPageAdater pagerAdapter = new Home2ImageViewPageAdater(this, advsData_list, true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Created only once, with this fragment as its page listener; later loads hand the new
        // pager adapter to the existing instance and refresh it.
        if (roundView == null) {
            roundView = new ViewPagerRoundView(viewPager, ll_point, activity, pagerAdapter);
            roundView.setListener(this);//设置滑动监听，响应监听


        } else {
            roundView.setClick(pagerAdapter);
            roundView.refresh();
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending category request along with the view.
        OkGo.getInstance().cancelTag(TAG);
        if (roundView != null)
            roundView.destroy();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position indexes the capped carousel list. Example: with width_max 12, a 20-character
        // name shows its first 12 characters plus "...", inside the brackets.
        RelationBean entity = advsData_list.get(position);
        String text;
        if (entity.getCatname().length() > width_max) {
            text = entity.getCatname().subSequence(0, width_max) + "...";
        } else {
            text = entity.getCatname();
        }
        viewpage_title.setText("【" + text + "】");
        // The caption fades as the page moves, e.g. offset 0.25 gives alpha 0.75.
        viewpage_title.setAlpha(1 - positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
