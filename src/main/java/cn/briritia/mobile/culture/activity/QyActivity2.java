/*
 * Shows one unit's page: a header card with cover, hit, support and favorite counts and action
 * buttons, above a vertical list that mixes related categories and videos, with two horizontal
 * lists of its sub-categories inside the header. onCreate takes either a parcelled DataEntity
 * under "data" or only a "catid"; the catid path first fetches categoryGet and fills data and
 * relationList in processZw. Both paths then reach setData, which fills the header and fetches
 * support info, and loadChildCategory, which splits the categoryList reply into child_list and
 * category_list for initData. Support taps are counted locally and sent in onStop. Requests tagged
 * TAG are cancelled in onDestroy; the live and support requests are tagged with the activity
 * instead.
 */
package cn.briritia.mobile.culture.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.QyReListAdapter;
import cn.briritia.mobile.culture.adapter.RelationListAdapter;
import cn.briritia.mobile.culture.adapter.ZwXgAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.AllRelationInfo;
import cn.briritia.mobile.culture.domain.CategoryGetBean;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.fragment.IDcardFragment;
import cn.briritia.mobile.culture.fragment.ImgFragment;
import cn.briritia.mobile.culture.fragment.TextFragment;
import cn.briritia.mobile.culture.fragment.TwListFragment;
import cn.briritia.mobile.culture.fragment.VideoGridFragment;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.interfaces.MyReceiver;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.play.QyPlayActivity;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.pup.TextPup;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.RecyclerItemDecoration;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.StatusBarUtils;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.Heart;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAppSharedView so it can be handed to AppSharedPresenter, and View.OnClickListener so
 * one onClick serves the header buttons, the back icon and the share popup's rows.
 */
public class QyActivity2 extends BaseActivity implements View.OnClickListener, IAppSharedView {
    private static final String TAG = "QyActivity2";
    private ImageView img;
    private ImageView focus_img, support_img;
    private TextView hits_num;
    private RecyclerView listview1, listview2, listview;
    private ZwXgAdapter zw_adapter;
    private RelationListAdapter adapter;
    private QyReListAdapter adapter1;
    /**
     * The same list instance is given to ZwXgAdapter in initview, so it must only be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<AllRelationInfo> relationList;
    /**
     * Holds the parsed categoryList entries whose child flag is not "1". processCategoryList
     * reassigns it, and initData builds a new adapter each time so the adapter never holds a stale
     * list.
     */
    private List<CategoryList.DataEntity> category_list = new ArrayList<CategoryList.DataEntity>();
    /**
     * Entries moved out of category_list because their child flag is "1"; shown in listview2.
     */
    private List<CategoryList.DataEntity> child_list = new ArrayList<CategoryList.DataEntity>();
    /**
     * Null until the intent parcel or processZw provides it; setData, loadChildCategory, the live
     * and shortcut actions and processSupport all read its catid, so they must run only after it
     * is set.
     */
    private CategoryList.DataEntity data;
    private TextView name;
    private ImageView ic_back;
    private LinearLayout support_us, follow_us, share_us, live_bt, desk_bt;
    private TextPup pup;
    private View headView;
    /**
     * Server support count plus local taps; shown through setTextNum and raised on each accepted
     * tap.
     */
    private long support;
    private TextView support_num;
    /**
     * Favorite count from the server, raised by one after a successful favoriteAdd.
     */
    private long record;
    private TextView record_num;
    private CardView card;
    private View rl_root;
    /**
     * Taps accepted in this activity instance, capped at 20 by onClick.
     */
    private int supportnum = 0;
    /**
     * How many of supportnum have already been sent; supportnum - supportsent is the next
     * supNumber sent by processSupport.
     */
    private int supportsent = 0;
    private SharePop sharePop;
    private String shareUrl, shareTitle, shareContent, shareImage;
    private IAppSharedPresenter sharedPresenter;
    /**
     * Carries catid and title to the share presenter through setSmallType; filled in setData.
     */
    Map<String, String> sharedMap = new HashMap<String, String>();
    private Heart heart;
    private LinearLayout icon_lay;
    private View header_ry;
    /**
     * Created once here and added to listview1 in initData, where it is removed before being added
     * so repeated loads never stack spacing.
     */
    private RecyclerItemDecoration decoration;
    private View mViewStatusBarPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qy2);
        // The placeholder view at the top is sized to the status bar height read from
        // StatusBarUtils, so the content below starts under the bar.
        mViewStatusBarPlace = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams params = mViewStatusBarPlace.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(this);
        mViewStatusBarPlace.setLayoutParams(params);
        StatusBarUtils.with(this).init();
        // Must exist before initview, because ZwXgAdapter is created there with this list.
        relationList = new ArrayList<>();
        initview();
        // With a parcelled entity the header can be filled right away; only the hit record and
        // child categories are fetched.
        if (getIntent().getParcelableExtra("data") != null) {
            data = getIntent().getParcelableExtra("data");
            setData();
            addRecord(data.getCatid());
            loadChildCategory();
        } else {
            // Without the parcel only a catid is known (this is also what the home screen shortcut
            // from initShortCut supplies), so loadData fetches the unit and processZw later calls
            // setData and loadChildCategory.
            String catid = getIntent().getStringExtra("catid");
            addRecord(catid);
            loadData(catid);
        }

    }

    private void initview() {
        name = findViewById(R.id.name);
        rl_root = findViewById(R.id.rl_root);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        listview = findViewById(R.id.listview);
        zw_adapter = new ZwXgAdapter(this, relationList);
        zw_adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Video entries carry only a url, so the id is the text after "&id=" and the catid
                // is the text between "catid=" and "&id="; for a url ending in "catid=12&id=34"
                // this gives catid "12" and id "34". A url without these markers throws
                // ArrayIndexOutOfBoundsException.
                if (relationList.get(position).isVideo()) {
                    Intent in = new Intent(QyActivity2.this, PlayActivity.class);
                    in.putExtra("id", relationList.get(position).getVideodataBean().getUrl().split("&id=")[1]);
                    in.putExtra("catid", relationList.get(position).getVideodataBean().getUrl().split("catid=")[1].split("&id=")[0]);
                    startActivity(in);
                } else {
                    // Related-category entries open through IntentUtils with their own catid,
                    // catname and template fields; the id and url arguments are passed empty.
                    IntentUtils.startActivity(QyActivity2.this, relationList.get(position).getRelationBean().getCatid(), "", relationList.get(position).getRelationBean().getCatname(), "",
                            relationList.get(position).getRelationBean().getIsunit(),
                            relationList.get(position).getRelationBean().getTempshow(),
                            relationList.get(position).getRelationBean().getCatestyle(),
                            relationList.get(position).getRelationBean().getUnittemp());
                }
            }
        });
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listview.setAdapter(zw_adapter);
        listview.setHasFixedSize(false);
        // Called after zw_adapter exists, because initHeadview installs the header through
        // zw_adapter.setHeaderView.
        initHeadview();
    }

    private void initHeadview() {
        // Inflated without a parent because the adapter, not a layout, places it as the list
        // header.
        headView = ((LayoutInflater) QyActivity2.this.getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_qy_head, null);
        icon_lay = headView.findViewById(R.id.icon_lay);
        heart = headView.findViewById(R.id.heart);
        hits_num = headView.findViewById(R.id.hits_num);
        card = headView.findViewById(R.id.cd);
        support_num = headView.findViewById(R.id.support_num);
        record_num = headView.findViewById(R.id.record_num);
        follow_us = headView.findViewById(R.id.follow_us);
        share_us = headView.findViewById(R.id.share_us);
        support_us = headView.findViewById(R.id.support_us);
        live_bt = headView.findViewById(R.id.bt_live);
        desk_bt = headView.findViewById(R.id.bt_desk);
        // Only support, live and desk get listeners here; follow_us and share_us get theirs in
        // setData, so they do nothing until data is loaded.
        support_us.setOnClickListener(this);
        live_bt.setOnClickListener(this);
        desk_bt.setOnClickListener(this);
        img = headView.findViewById(R.id.img);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
        // Cover width is the screen width minus 52dp and height keeps a 16:9 ratio; for a 1080px
        // screen at density 3 the width is 1080 - 156 = 924 and the height 924 * 9 / 16 = 519
        // after integer division.
        params.width = SystemUtil.getScreenWidth(QyActivity2.this) - SystemUtil.dip2px(QyActivity2.this, 52);
        params.height = params.width * 9 / 16;
        img.setLayoutParams(params);
        /**
         *封面下标签提高
         */
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) icon_lay.getLayoutParams();
        // The label row's top margin equals the computed cover height, so inside the FrameLayout
        // it starts exactly at the cover's lower edge for any screen width.
        linearParams.setMargins(0, params.height, 0, 0);
        icon_lay.setLayoutParams(linearParams);
        focus_img = headView.findViewById(R.id.focus_img);
        support_img = headView.findViewById(R.id.support_img);
        listview1 = headView.findViewById(R.id.listview1);
        listview2 = headView.findViewById(R.id.listview2);
        zw_adapter.setHeaderView(headView);
        // Spacing for listview1's horizontal items; attached in initData.
        decoration = new RecyclerItemDecoration(0, SystemUtil.dip2px(QyActivity2.this, 5));
    }

    private void start_live() {//进入直播间
        // Asks the liveMicro api whether this unit can open its live room; requires data to be
        // set, which onClick checks.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "liveMicro");
        map.put("catid", data.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        // Tagged with the activity rather than TAG, so cancelTag(TAG) in onDestroy does not cancel
        // it.
        OkGo.getInstance().<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only code 0 opens QyPlayActivity, passing the boolean in "data" as
                            // ispassword; 401, 402 and 403 show toasts and any other code does
                            // nothing. A body that is not JSON or lacks these keys shows the
                            // fetch-failed toast.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                boolean ispassword = jsonObject.getBoolean("data");
                                Intent intent = new Intent(QyActivity2.this, QyPlayActivity.class);
                                intent.putExtra("catid", data.getCatid());
                                intent.putExtra("ispassword", ispassword);
                                startActivity(intent);
                            } else if (code == 401) {
                                ToastUtil.showToast(QyActivity2.this, "参数错误,请求失败!", Toast.LENGTH_SHORT);
                            } else if (code == 403) {
                                ToastUtil.showToast(QyActivity2.this, "该单位暂未开通！", Toast.LENGTH_SHORT);
                            } else if (code == 402) {
                                ToastUtil.showToast(QyActivity2.this, "该单位暂未开通！", Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(QyActivity2.this, "获取数据失败!", Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Reports a visit to catid with id "0" and shows the hit count the server returns; called once
     * from onCreate on both paths.
     */
    public void addRecord(String catId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "recordAdd");
        map.put("catid", catId);
        map.put("id", "0");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Codes 0, 1 and 2 all carry a count in "data"; the int widens
                                    // to the long overload of setTextNum, so 12345 shows as
                                    // "1.2万".
                                    if (jsonObject.getInt("code") == 0 || jsonObject.getInt("code") == 1 || jsonObject.getInt("code") == 2) {
                                        setTextNum(hits_num, jsonObject.getInt("data"), "");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        MyLog.i(TAG, "onFailure:RECORDADD");
                    }
                });
    }

    /**
     * Entry path used when only a catid came in the intent, either from another unit or from the
     * home screen shortcut.
     */
    private void loadData(final String catid) {//点击其他单位进入
        // Cleared before the request so processZw appends to an empty list and earlier entries are
        // not shown twice.
        relationList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryGet");
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                // Empty bodies and network errors are dropped silently, leaving
                                // the header empty.
                                processZw(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    private void processZw(String result) {
        try {
            Gson gson = new Gson();
            // Any parse error, or a reply whose getData() is null, lands in the catch and shows
            // the service_failure toast.
            CategoryGetBean zwInfo = gson.fromJson(result, CategoryGetBean.class);
            if (zwInfo != null) {
                // Reuses an existing entity if one is present; a fresh one is created otherwise so
                // setData has something to read.
                if (data == null) {
                    data = new CategoryList.DataEntity();
                }
                data.setCatname((zwInfo.getData().getCatname() != null && zwInfo.getData().getCatname() != "") ? zwInfo.getData().getCatname() : "");
                data.setAddress((zwInfo.getData().getAddress() != null && zwInfo.getData().getAddress() != "") ? zwInfo.getData().getAddress() : "");
                data.setCatid((zwInfo.getData().getCatid() != null && zwInfo.getData().getCatid() != "") ? zwInfo.getData().getCatid() : "");
                data.setQq((zwInfo.getData().getQq() != null && zwInfo.getData().getQq() != "") ? zwInfo.getData().getQq() : "");
                data.setTel((zwInfo.getData().getTel() != null && zwInfo.getData().getTel() != "") ? zwInfo.getData().getTel() : "");
                data.setPro_url((zwInfo.getData().getPro_url() != null && zwInfo.getData().getPro_url() != "") ? zwInfo.getData().getPro_url() : "");
                data.setImage((zwInfo.getData().getImage() != null && zwInfo.getData().getImage() != "") ? zwInfo.getData().getImage() : "");
                // A missing description falls back to a placeholder text and missing hits to "0";
                // the other fields fall back to "".
                data.setDescription((zwInfo.getData().getDescription() != null && !zwInfo.getData().getDescription().isEmpty()) ? zwInfo.getData().getDescription() : "暂无描述");
                data.setHits((zwInfo.getData().getHits() != null && !zwInfo.getData().getHits().isEmpty()) ? zwInfo.getData().getHits() : "0");
                data.setUrl((zwInfo.getData().getUrl() != null && zwInfo.getData().getUrl() != "") ? zwInfo.getData().getUrl() : "");
                data.setCross_image((zwInfo.getData().getCross_image() != null && zwInfo.getData().getCross_image() != "") ? zwInfo.getData().getCross_image() : "");
                // When both lists have items they are interleaved: pairs of relation then video up
                // to the shorter length k, then the rest of the longer list. With 2 relations and
                // 5 videos: R0 V0 R1 V1 V2 V3 V4; with 4 relations and 1 video: R0 V0 R1 R2 R3.
                if (zwInfo.getData().getRelation() != null && zwInfo.getData().getVideodata() != null && zwInfo.getData().getRelation().size() > 0 && zwInfo.getData().getVideodata().size() > 0) {
                    int k;
                    if (zwInfo.getData().getRelation().size() < zwInfo.getData().getVideodata().size()) {
                        k = zwInfo.getData().getRelation().size();
                    } else {
                        k = zwInfo.getData().getVideodata().size();
                    }
                    // 视频多于关联栏目时，剩余部分为视频
                    boolean moreVideos;
                    // Equal sizes give false, and the relation tail loop then runs zero times, so
                    // nothing is added twice.
                    moreVideos = zwInfo.getData().getRelation().size() < zwInfo.getData().getVideodata().size() ? true : false;
                    for (int i = 0; i < k; i++) {
                        AllRelationInfo allRelationInfo1 = new AllRelationInfo();
                        allRelationInfo1.setVideo(false);
                        allRelationInfo1.setRelationBean(zwInfo.getData().getRelation().get(i));
                        relationList.add(allRelationInfo1);
                        AllRelationInfo allRelationInfo2 = new AllRelationInfo();
                        allRelationInfo2.setVideo(true);
                        allRelationInfo2.setVideodataBean(zwInfo.getData().getVideodata().get(i));
                        relationList.add(allRelationInfo2);
                    }
                    if (moreVideos) {
                        for (int i = k; i < zwInfo.getData().getVideodata().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(true);
                            allRelationInfo.setVideodataBean(zwInfo.getData().getVideodata().get(i));
                            relationList.add(allRelationInfo);
                        }
                    } else {
                        for (int i = k; i < zwInfo.getData().getRelation().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(false);
                            allRelationInfo.setRelationBean(zwInfo.getData().getRelation().get(i));
                            relationList.add(allRelationInfo);
                        }
                    }
                } else {
                    // If either list is null or empty there is nothing to interleave: all
                    // relations are added first, then all videos.
                    if (zwInfo.getData().getRelation() != null && zwInfo.getData().getRelation().size() > 0) {
                        for (int i = 0; i < zwInfo.getData().getRelation().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(false);
                            allRelationInfo.setRelationBean(zwInfo.getData().getRelation().get(i));
                            relationList.add(allRelationInfo);
                        }
                    }
                    if (zwInfo.getData().getVideodata() != null && zwInfo.getData().getVideodata().size() > 0) {
                        for (int i = 0; i < zwInfo.getData().getVideodata().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(true);
                            allRelationInfo.setVideodataBean(zwInfo.getData().getVideodata().get(i));
                            relationList.add(allRelationInfo);
                        }
                    }
                }
                // Same two steps the parcel path in onCreate runs, now that data is filled.
                setData();
                loadChildCategory();
            } else {
                ToastUtil.showToast(this, this.getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, this.getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }


    /**
     * Needs data non-null and the header views from initHeadview; the share fields set here are
     * what share() later reads.
     */
    private void setData() {
        sharedMap.put("catid", data.getCatid());
        sharedMap.put("title", data.getCatname());
        name.setText(data.getCatname());
        shareTitle = data.getCatname();
        shareContent = data.getDescription();
        shareImage = "http://new.example//d/file/content/2017/07/fenxiang.png";
        shareUrl = data.getUrl();
        String pic_url;
        // The cross image is preferred for the cover and the plain image used when it is empty;
        // initShortCut applies the same rule for the icon.
        if (!StrUtil.isEmpty(data.getCross_image())) {
            pic_url = data.getCross_image();
        } else {
            pic_url = data.getImage();
        }
        // Memory cache is skipped so a cover replaced on the server at the same url is loaded
        // again.
        Glide.with(this).load(pic_url).skipMemoryCache(true).crossFade().into(img);
        // Follow and share are only wired here, after data exists, since both read data or the
        // share fields.
        follow_us.setOnClickListener(this);
        share_us.setOnClickListener(this);
        getSupport(data.getCatid());
        // Refreshes the vertical list so entries processZw appended, plus the header, are drawn.
        zw_adapter.notifyDataSetChanged();
    }

    /**
     * Fetches support and favorite counts and whether the logged-in user already follows this
     * unit.
     */
    private void getSupport(String catid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "get_newSupportInfo");
        map.put("catid", catid);
        // The userid is only sent when the saved login flag is true; otherwise the favorite state
        // is not tied to a user.
        if (SpUtils.getBoolean(this, "haslogin", false)) {
            String userid = SpUtils.getString(this, "userid", "");
            map.put("userid", userid);
        }
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
                                // The data field is itself a JSON string and is parsed a second
                                // time; support and favorite arrive as strings and are parsed to
                                // long, so a non-numeric value throws and is caught below.
                                if (baseResponse.getCode().equals("0") && !baseResponse.getData().isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(baseResponse.getData());
                                    support = Long.parseLong(jsonObject.getString("support"));
                                    record = Long.parseLong(jsonObject.getString("favorite"));
                                    setTextNum(support_num, support, "");
                                    setTextNum(record_num, record, "");
                                    // Already following shows the filled icon and disables
                                    // follow_us, so favoriteAdd cannot be sent again from this
                                    // page.
                                    focus_img.setImageResource(jsonObject.getBoolean("isfavorite") ? R.mipmap.zw_like_on : R.mipmap.qy_like);
                                    follow_us.setEnabled(!jsonObject.getBoolean("isfavorite"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    /**
     * Parses str as an int; values of 10000 or more are divided by 10000 and shown with one
     * decimal and the 万 suffix, so "25000" becomes "2.5万" while "9999" is shown as is. A
     * non-numeric str throws NumberFormatException to the caller.
     */
    private void setTextNum(TextView tx, String str, String front) {
        if (Integer.parseInt(str) >= 10000) {
            float num = (float) Integer.parseInt(str) / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(front + str);
        }
    }

    /**
     * Same formatting for a count: 10000 becomes "1.0万", 12345 becomes "1.2万", 9999 stays "9999".
     * The float division keeps the fraction that integer division would drop.
     */
    private void setTextNum(TextView tx, long count, String front) {
        if (count >= 10000) {
            float num = (float) count / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(front + count);
        }
    }

    /**
     * Needs data's catid, so it is only called after data is set on either path in onCreate.
     */
    private void loadChildCategory() {//获取所有子栏目
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid", data.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                processCategoryList(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    private void processCategoryList(String result) {
        try {
            Gson gson = new Gson();
            // Parse failures and a null getData() both end in a toast and leave the lists as they
            // were.
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            if (categoryList != null && categoryList.getData() != null) {
                category_list = categoryList.getData();
                child_list = new ArrayList<CategoryList.DataEntity>();
                if (category_list != null && category_list.size() > 0) {
                    // Entries flagged child "1" move to child_list and are removed through the
                    // iterator, which lets the loop shorten the list it walks; [A child=1, B
                    // child=0, C child=1] leaves child_list [A, C] and category_list [B].
                    Iterator<CategoryList.DataEntity> iterator = category_list.iterator();
                    while (iterator.hasNext()) {
                        CategoryList.DataEntity dataEntity = iterator.next();
                        if ("1".equals(dataEntity.getChild())) {
                            child_list.add(dataEntity);
                            iterator.remove();
                        }
                    }
                    // Only reached when the reply had at least one entry; an empty reply shows
                    // content_is_null and never calls initData.
                    initData();
                } else {
                    ToastUtil.showToast(this, this.getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(this, this.getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, this.getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    private void initData() {
        // Child categories show in listview2 as a horizontal row; with none the row is hidden.
        if (child_list != null && child_list.size() > 0) {
            listview2.setVisibility(View.VISIBLE);
            listview2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            listview2.setHasFixedSize(true);
            adapter = new RelationListAdapter(this, child_list);
            adapter.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CategoryList.DataEntity relationBean = child_list.get(position);
                    // Clicks open through IntentUtils with the entry's full set of fields,
                    // including its id and url.
                    IntentUtils.startActivity(QyActivity2.this, relationBean.getCatid(), relationBean.getId(),
                            relationBean.getCatname(), relationBean.getUrl(),
                            relationBean.getIsunit(), relationBean.getTempshow(),
                            relationBean.getCatestyle(), relationBean.getUnittemp());
                }
            });
            listview2.setAdapter(adapter);
        } else {
            listview2.setVisibility(View.GONE);
        }

        // The remaining categories fill listview1; if every entry was a child, this list is empty
        // and the row is hidden.
        if (category_list != null && category_list.size() > 0) {
            listview1.setVisibility(View.VISIBLE);
            listview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            listview1.setHasFixedSize(true);
            adapter1 = new QyReListAdapter(this, category_list);
            // Removing before adding keeps exactly one spacing decoration even when initData runs
            // more than once.
            listview1.removeItemDecoration(decoration);
            listview1.addItemDecoration(decoration);
            adapter1.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Each remaining category opens DetailActivity with its catid, modelid and
                    // catname.
                    Intent intent = new Intent(QyActivity2.this, DetailActivity.class);
                    CategoryList.DataEntity dataEntity = category_list.get(position);
                    intent.putExtra("catid", dataEntity.getCatid());
                    intent.putExtra("modelid", dataEntity.getModelid());
                    intent.putExtra("catname", dataEntity.getCatname());
                    startActivity(intent);
                }
            });
            listview1.setAdapter(adapter1);

        } else {
            listview1.setVisibility(View.GONE);
        }
    }

    /**
     * Pages over category_list, one fragment per entry, titled by catname.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return category_list.get(position).getCatname();
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return category_list != null ? category_list.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment type is chosen by modelid: "0" gives TextFragment, "3" ImgFragment,
            // "11" TwListFragment, "12" IDcardFragment, any other value VideoGridFragment; each
            // gets the entry's catid as its "catid" argument. A null modelid throws
            // NullPointerException.
            BaseFragment baseFragment;
            CategoryList.DataEntity dataEntity = category_list.get(position);
            if (dataEntity.getModelid().equals("0")) {
                TextFragment textFragment = new TextFragment();
                baseFragment = textFragment;
                Bundle bundle = new Bundle();
                bundle.putString("catid", dataEntity.getCatid());
                textFragment.setArguments(bundle);
            } else if (dataEntity.getModelid().equals("3")) {
                ImgFragment imgFragment = new ImgFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catid", dataEntity.getCatid());
                imgFragment.setArguments(bundle);
                baseFragment = imgFragment;
            } else if (dataEntity.getModelid().equals("11")) {
                TwListFragment twlistFragment = new TwListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catid", dataEntity.getCatid());
                twlistFragment.setArguments(bundle);
                baseFragment = twlistFragment;
            } else if (dataEntity.getModelid().equals("12")) {
                IDcardFragment idcardFragment = new IDcardFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catid", dataEntity.getCatid());
                idcardFragment.setArguments(bundle);
                baseFragment = idcardFragment;
            } else {
                VideoGridFragment videogridFragment = new VideoGridFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catid", dataEntity.getCatid());
                videogridFragment.setArguments(bundle);
                baseFragment = videogridFragment;
            }
            return baseFragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finishAfterTransition();
                break;
            case R.id.support_us:
                // Each activity instance allows at most 20 local support taps. Each tap raises the
                // shown count and supportnum, and the server learns the unsent taps in onStop. The
                // tap after the twentieth shows a toast and disables the button.
                if (supportnum < 20) {
                    heart.addHeart();
                    setTextNum(support_num, ++support, "");
                    supportnum++;
                } else {
                    Toast.makeText(this, "您已经点赞20次了!", Toast.LENGTH_SHORT).show();
                    support_img.setImageResource(R.mipmap.zw_good_on);
                    support_us.setEnabled(false);
                }
                break;
            case R.id.follow_us:
                processShoucang();
                break;
            case R.id.bt_live:
                // Live and shortcut both need data's catid and are ignored until data is set.
                if (data != null) {
                    start_live();//进入直播间
                }
                break;
            case R.id.bt_desk:
                if (data != null) {
                    initShortCut();
                }
                break;
            case R.id.share_us:
                share();
                break;
            // The four share rows belong to SharePop; share() sets their listeners only after
            // creating sharedPresenter, so it is non-null when these cases run. Each case closes
            // the popup after handing the integer to the presenter.
            case R.id.llWxFriend:
                sharedPresenter.doShareToWX(3);
                sharePop.dismiss();
                break;
            case R.id.llWXcircle:
                sharedPresenter.doShareToWX(2);
                sharePop.dismiss();
                break;
            case R.id.llQQ:
                sharedPresenter.doShareToQQ(1);
                sharePop.dismiss();
                break;

            case R.id.llMy:
                sharedPresenter.doShareToQQ(2);
                sharePop.dismiss();
                break;
        }
    }

    private void share() {
        // A popup already showing is left alone, so repeated taps do not open a second one.
        if (sharePop != null && sharePop.isShowing()) {

        } else {
            // A new presenter and popup are built on every opening, using the share fields setData
            // last set; with no url only a toast is shown.
            if (shareUrl != null && !shareUrl.isEmpty()) {
                sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
                sharedPresenter.setSmallType(5, sharedMap);
                sharePop = new SharePop(this, this, "black");
                sharePop.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);
            } else {
                ToastUtil.showToast(this, "分享链接失效", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Null until share() runs; once set, every result is handed on so the presenter can handle
        // the outcome of its own flow.
        if (sharedPresenter != null) {
            sharedPresenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void share(String result) {//分享结果返回
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        // Gives the presenter this activity as the context it works with.
        return this;
    }

    /**
     * Sends the accumulated support count through the "api.php?m=Support" path instead of an "api"
     * parameter. It is tagged with the activity rather than TAG, so the cancelTag(TAG) of an
     * onDestroy that follows onStop does not drop it.
     */
    private void processSupport() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("catid", data.getCatid());
        // Sends only the taps not yet sent; with supportnum 7 and supportsent 3 it sends "4" and
        // sets supportsent to 7. supportsent is updated before the request runs, so those taps
        // count as sent whatever the reply.
        map.put("supNumber", "" + (supportnum - supportsent));
        supportsent = supportnum;
        map.put("id", "0");
        // The extra argument gives the request its own path instead of the default one used by the
        // api-keyed requests.
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map), "api.php?m=Support").getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                MyLog.i(TAG, "点赞:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("status") == 1) {
                                    } else if (jsonObject.getInt("status") == 2) {
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends favoriteAdd for this unit with id "0"; only reachable once setData has wired
     * follow_us.
     */
    private void processShoucang() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("api", "favoriteAdd");
        map.put("catid", data.getCatid());
        map.put("id", "0");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                MyLog.i(TAG, "关注:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Code 0 raises record by one locally and disables follow_us,
                                    // matching what getSupport does when isfavorite is true.
                                    if (jsonObject.getInt("code") == 0) {
                                        ToastUtil.showToast(QyActivity2.this, "关注成功", Toast.LENGTH_SHORT);
                                        setTextNum(record_num, ++record, "");
                                        focus_img.setImageResource(R.mipmap.zw_like_on);
                                        follow_us.setEnabled(false);
                                    } else if ("参数错误！".equals(jsonObject.getString("message"))) {
                                        ToastUtil.showToast(QyActivity2.this, "对不起，您尚未登录", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(QyActivity2.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    // A body that is not JSON or lacks code or message shows the
                                    // generic failure toast, as does a network error in onError.
                                    ToastUtil.showToast(QyActivity2.this, "对不起,关注失败", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(QyActivity2.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast(QyActivity2.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * The taps collected on support_us are sent to the server in one request when the activity
     * stops, once data has loaded; only the taps since the last send go, so each tap reaches the
     * server once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Requires data because processSupport reads its catid; with no unsent taps nothing is
        // sent.
        if (supportnum > supportsent && data != null) {
            processSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAfterTransition();
        // Cancels recordAdd, categoryGet, support info, categoryList and favoriteAdd, all tagged
        // TAG; the live and support requests are tagged with the activity and keep running.
        OkGo.getInstance().cancelTag(TAG);
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
    }

    /**
     * Loads the cover, cross image first, as a 192 by 192 center-cropped bitmap and then asks the
     * launcher for a shortcut that reopens this activity with only the catid, which onCreate
     * handles by fetching the unit again.
     */
    public void initShortCut() {
        Glide.with(this)
                .load(StrUtil.isEmpty(data.getCross_image()) ? data.getImage() : data.getCross_image())
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(192, 192) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // From Android O the pin request API of ShortcutManager is used; older
                        // versions fall back to the launcher install broadcast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(SHORTCUT_SERVICE);
                            // 判断当前launcher是否支持pin request
                            if (shortcutManager.isRequestPinShortcutSupported()) {
                                Intent shortcutInfoIntent = new Intent(QyActivity2.this, QyActivity2.class);
                                shortcutInfoIntent.putExtra("catid", data.getCatid());
                                shortcutInfoIntent.setAction(Intent.ACTION_VIEW); //action必须设置，不然报错
                                // The shortcut id is the catid, so requests for the same unit
                                // reuse one id.
                                ShortcutInfo info = new ShortcutInfo.Builder(QyActivity2.this, data.getCatid())
                                        .setIcon(Icon.createWithBitmap(resource)) // 快捷方式的图标
                                        .setShortLabel(data.getCatname()) // 快捷方式的标题
                                        .setIntent(shortcutInfoIntent) // 快捷方式的intent
                                        .build();
                                // After the user confirms the pin, the system sends this broadcast
                                // to MyReceiver; FLAG_UPDATE_CURRENT replaces the extras of any
                                // pending intent already held for request code 0.
                                PendingIntent shortcutCallbackIntent =
                                        PendingIntent.getBroadcast(QyActivity2.this, 0, new Intent(QyActivity2.this, MyReceiver.class),
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());

                            }
                        } else {
                            //添加至桌面
                            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                            // 快捷方式名称
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, data.getCatname());
                            //不允许重复创建
                            shortcut.putExtra("duplicate", false);

                            //快捷方式图标
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource);

                            //点击后所进入的activity
                            Intent shortcutIntent = new Intent(QyActivity2.this, QyActivity2.class);
                            // Only the catid is passed, so a launch from the shortcut goes through
                            // onCreate's catid branch and calls loadData.
                            shortcutIntent.putExtra("catid", data.getCatid());
                            shortcutIntent.setAction(Intent.ACTION_MAIN);
                            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK is needed because the launcher starts this intent outside
                            // any task of this app; RESET_TASK_IF_NEEDED brings an existing task
                            // to its start state.
                            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            sendBroadcast(shortcut);
                        }
                    }
                });

    }
}
