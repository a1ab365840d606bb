/*
 * Shows one category's detail screen: a list header with an image, a description, hit, like and
 * follow counts and action buttons, above a vertical list of related categories and videos.
 * onCreate either takes a parcelable entry from the intent and renders it at once, or takes only a
 * catid and fetches it through loadData and processZw, which also build the mixed list. Both paths
 * then run setData and loadChildCategory, which fills two horizontal lists. OkGo callbacks write
 * into shared fields such as data, relationList, support and record. Like taps are counted locally
 * and sent from onStop, and requests tagged TAG are cancelled in onDestroy.
 */
package cn.briritia.mobile.culture.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.RelationListAdapter;
import cn.briritia.mobile.culture.adapter.ZwReListAdapter;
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
 * Implements View.OnClickListener so one onClick serves the toolbar, the header and the share
 * popup rows. IAppSharedView lets the share presenter call back for toasts and for the host
 * activity.
 */
public class ZwActivity extends BaseActivity implements View.OnClickListener, IAppSharedView {
    private TextView name;
    private ImageView img, ic_share, ic_back, focus_img, support_img;
    private CardView card;
    private TextView hits_num, intro, support_num, record_num;
    private TextPup pup;
    private SharePop sharePop;
    private View rl_root, header_ry;
    private RecyclerView listview, listview1, listview2;
    /**
     * The entry on display. It is null until the intent parcel or the categoryGet response
     * supplies it, which is why the click handlers and onStop check it before use.
     */
    private CategoryList.DataEntity data;
    private ZwXgAdapter zw_adapter;
    private ZwReListAdapter adapter1;
    private RelationListAdapter adapter;
    private LinearLayout follow_us, share_us, support_us, address_ly, phone_ly, desk_bt, live_bt, office_store;
    /**
     * Filled by processCategoryList, which appends the response and then removes every entry whose
     * child flag is "1". What remains feeds listview1 and MyPagerAdapter.
     */
    private List<CategoryList.DataEntity> category_list = new ArrayList();
    /**
     * Replaced with a fresh list on each processCategoryList call. It holds only entries whose
     * child flag is "1" and is shown in listview2.
     */
    private List<CategoryList.DataEntity> child_list = new ArrayList();

    private RecyclerItemDecoration decoration;
    private IAppSharedPresenter sharedPresenter;
    private View headView;
    private Heart heart;
    private static final String TAG = "ZwActivity";


    /**
     * Both start from the counts getSupport reads from the server. support rises by one per
     * accepted like tap and record by one after a successful follow, so the labels update without
     * a refetch.
     */
    private long support, record;
    /**
     * Like taps accepted on this screen, capped at 20 by the support_us branch of onClick.
     */
    private int supportnum = 0;
    /**
     * How many of supportnum processSupport has already sent; onStop compares the two to decide
     * whether anything is pending.
     */
    private int supportsent = 0;
    /**
     * Filled only by processZw, so on the parcelable entry path it stays empty and the list shows
     * just its header.
     */
    private ArrayList<AllRelationInfo> relationList;//相关内容
    /**
     * Each interleaved relation row pushes an empty placeholder so positions there match
     * relationList. A VR video (isvr "1") also stores an empty string instead of its URL.
     */
    private ArrayList<String> videoList;//视频地址集合
    private MyReceiver mBroadcastReceiver;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImage;
    /**
     * Extra fields for the share presenter, rewritten under the same keys each time share() opens
     * the popup.
     */
    Map<String, String> sharedMap = new HashMap<>();
    private View mViewStatusBarPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zw);
        //设置沉浸式状态栏
        mViewStatusBarPlace = findViewById(R.id.view_status_bar_place);
        // Sizes the placeholder to the status bar height so the header below it is not drawn under
        // the bar once StatusBarUtils takes the bar over.
        ViewGroup.LayoutParams params = mViewStatusBarPlace.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(this);
        mViewStatusBarPlace.setLayoutParams(params);
        StatusBarUtils.with(this)
                .init();
        // Created before initview because initview hands relationList to the adapter; building it
        // afterwards would give the adapter null.
        relationList = new ArrayList<>();
        videoList = new ArrayList<>();
        mBroadcastReceiver = new MyReceiver();  // 创建广播接收者对象
        // Listens for the shortcut-install action that initShortCut broadcasts below Android 8.0.
        // The matching unregisterReceiver call is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        registerReceiver(mBroadcastReceiver, intentFilter);                // 动态注册广播接收者
        // Views must exist before setData or any network callback writes into them, so initview
        // runs first.
        initview();
        // There are two entry paths. A full entry in "data" renders immediately without the
        // related list. A bare "catid", as the desktop shortcut passes, is fetched from the server
        // first. Both paths record a visit through addRecord.
        if (getIntent().getParcelableExtra("data") != null) {
            data = getIntent().getParcelableExtra("data");
            setData();
            addRecord(data.getCatid());
            loadChildCategory();
        } else {
            String catid = getIntent().getStringExtra("catid");
            addRecord(catid);
            loadData(catid);
        }
    }

    private void initview() {
        name = findViewById(R.id.name);
        rl_root = findViewById(R.id.rl_root);
        ic_share = findViewById(R.id.ic_share);
        ic_share.setOnClickListener(this);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        listview = findViewById(R.id.listview);
        zw_adapter = new ZwXgAdapter(this, relationList, 1);
        // Positions index relationList. Video rows open PlayActivity with an id and a catid cut
        // from the video URL; other rows open the related category through IntentUtils with an
        // empty id and url.
        zw_adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //视频点击
                if (relationList.get(position).isVideo()) {
                    Intent in = new Intent(ZwActivity.this, PlayActivity.class);
                    // The URL must contain "catid=" before "&id=". A URL ending in
                    // "catid=12&id=345" passes id "345" and catid "12". Without either marker the
                    // array index throws.
                    in.putExtra("id", relationList.get(position).getVideodataBean().getUrl().split("&id=")[1]);
                    in.putExtra("catid", relationList.get(position).getVideodataBean().getUrl().split("catid=")[1].split("&id=")[0]);
                    startActivity(in);
                } else {  //栏目点击
                    IntentUtils.startActivity(ZwActivity.this, relationList.get(position).getRelationBean().getCatid(), "",
                            relationList.get(position).getRelationBean().getCatname(), "", relationList.get(position).getRelationBean().getIsunit(),
                            relationList.get(position).getRelationBean().getTempshow(), relationList.get(position).getRelationBean().getCatestyle(),
                            relationList.get(position).getRelationBean().getUnittemp());
                }
            }
        });
        // A vertical list whose header (see initHeadview) holds all the unit details; its rows are
        // the mixed related items.
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listview.setAdapter(zw_adapter);
        listview.setHasFixedSize(false);
        initHeadview();
    }

    private void initHeadview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and handed to zw_adapter as its header, so the details scroll
        // together with the list rows.
        headView = inflater.inflate(R.layout.activity_zw_head, null);
        heart = headView.findViewById(R.id.heart);
        address_ly = headView.findViewById(R.id.address_ly);
        phone_ly = headView.findViewById(R.id.phone_ly);
        intro = headView.findViewById(R.id.intro);
        hits_num = headView.findViewById(R.id.hits_num);
        card = headView.findViewById(R.id.cd);
        support_num = headView.findViewById(R.id.support_num);
        record_num = headView.findViewById(R.id.record_num);
        // follow_us and share_us get their click listener only in setData, so taps on them do
        // nothing until data is shown.
        follow_us = headView.findViewById(R.id.follow_us);
        office_store = headView.findViewById(R.id.office_store);
        office_store.setOnClickListener(this);
        share_us = headView.findViewById(R.id.share_us);
        support_us = headView.findViewById(R.id.support_us);
        live_bt = headView.findViewById(R.id.bt_live);
        desk_bt = headView.findViewById(R.id.bt_desk);
        support_us.setOnClickListener(this);
        live_bt.setOnClickListener(this);
        desk_bt.setOnClickListener(this);
        address_ly.setOnClickListener(this);
        phone_ly.setOnClickListener(this);
        img = headView.findViewById(R.id.img);
        focus_img = headView.findViewById(R.id.focus_img);
        support_img = headView.findViewById(R.id.support_img);
        listview1 = headView.findViewById(R.id.listview1);
        listview2 = headView.findViewById(R.id.listview2);
        // Attached before any data arrives. The header views are filled later by setData,
        // getSupport, addRecord and initData.
        zw_adapter.setHeaderView(headView);
        decoration = new RecyclerItemDecoration(0, SystemUtil.dip2px(this, 10));
    }

    /**
     * Asks the server (api liveMicro) whether this unit has live playback. Code 0 opens
     * QyPlayActivity with the boolean in "data" as ispassword. Codes 401, 402 and 403 show a
     * toast, and any other code is ignored. A missing or non-boolean field throws JSONException,
     * which shows a failure toast.
     */
    private void start_live() {
        HashMap<String, String> map = new HashMap();
        map.put("api", "liveMicro");
        map.put("catid", data.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance();
        // Tagged with the activity rather than TAG, so the cancelTag(TAG) call in onDestroy does
        // not cancel this request.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                boolean ispassword = jsonObject.getBoolean("data");
                                Intent intent = new Intent(ZwActivity.this, QyPlayActivity.class);
                                intent.putExtra("catid", data.getCatid());
                                intent.putExtra("ispassword", ispassword);
                                startActivity(intent);
                            } else if (code == 401) {
                                ToastUtil.showToast(ZwActivity.this, "参数错误,请求失败!", 0);
                            } else if (code == 403) {
                                ToastUtil.showToast(ZwActivity.this, "该单位暂未开通！", 0);
                            } else if (code == 402) {
                                ToastUtil.showToast(ZwActivity.this, "该单位暂未开通！", 0);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(ZwActivity.this, "获取数据失败!", 0);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Reports a visit to the server (api recordAdd, id "0") and shows the returned visit count in
     * hits_num. Codes 0, 1 and 2 are handled alike. Any other code, or a parse error, leaves the
     * label unchanged.
     */
    public void addRecord(final String catId) {
        HashMap<String, String> map = new HashMap();
        map.put("api", "recordAdd");
        map.put("catid", catId);
        map.put("id", "0");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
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
                                    if (jsonObject.getInt("code") == 0) {
                                        // getInt returns an int, which widens to the long overload
                                        // of setTextNum; a count of 12345 is shown as "1.2万".
                                        setTextNum(hits_num, jsonObject.getInt("data"), "");
                                    } else if (jsonObject.getInt("code") == 1) {
                                        setTextNum(hits_num, jsonObject.getInt("data"), "");
                                    } else if (jsonObject.getInt("code") == 2) {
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

    private void loadData(String catid) {
        // Cleared before the request so that reloading a catid does not append a second copy of
        // the related rows.
        relationList.clear();
        HashMap<String, String> map = new HashMap();
        map.put("api", "categoryGet");
        map.put("catid", catid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                // Only a non-empty body is parsed. An empty body or a network
                                // error leaves the screen without data and shows no message.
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

    /**
     * Parses a categoryGet response into data, creating it if the activity started without one. It
     * then fills relationList, renders through setData and loads the children. Any exception, such
     * as a null getData() or a non-numeric catestyle, shows service_failure and skips rendering.
     */
    private void processZw(String result) {
        try {
            Gson gson = new Gson();
            CategoryGetBean zwInfo = gson.fromJson(result, CategoryGetBean.class);
            if (null != zwInfo) {
                if (data == null) {
                    data = new CategoryList.DataEntity();
                }
                // Each text field falls back to an empty string, description to a fixed
                // placeholder and hits to "0", so setData never reads null from these fields.
                data.setCatname(zwInfo.getData().getCatname() != null && zwInfo.getData().getCatname() != "" ? zwInfo.getData().getCatname() : "");
                data.setAddress(zwInfo.getData().getAddress() != null && zwInfo.getData().getAddress() != "" ? zwInfo.getData().getAddress() : "");
                data.setCatid(zwInfo.getData().getCatid() != null && zwInfo.getData().getCatid() != "" ? zwInfo.getData().getCatid() : "");
                data.setQq(zwInfo.getData().getQq() != null && zwInfo.getData().getQq() != "" ? zwInfo.getData().getQq() : "");
                data.setTel(zwInfo.getData().getTel() != null && zwInfo.getData().getTel() != "" ? zwInfo.getData().getTel() : "");
                data.setPro_url(zwInfo.getData().getPro_url() != null && zwInfo.getData().getPro_url() != "" ? zwInfo.getData().getPro_url() : "");
                data.setImage(zwInfo.getData().getImage() != null && zwInfo.getData().getImage() != "" ? zwInfo.getData().getImage() : "");
                data.setDescription(zwInfo.getData().getDescription() != null && !zwInfo.getData().getDescription().isEmpty() ? zwInfo.getData().getDescription() : "暂无描述");
                data.setHits(zwInfo.getData().getHits() != null && !zwInfo.getData().getHits().isEmpty() ? zwInfo.getData().getHits() : "0");
                data.setUrl(zwInfo.getData().getUrl() != null && zwInfo.getData().getUrl() != "" ? zwInfo.getData().getUrl() : "");
                data.setCross_image(zwInfo.getData().getCross_image() != null && zwInfo.getData().getCross_image() != "" ? zwInfo.getData().getCross_image() : "");
                // parseInt throws NumberFormatException for a null or non-numeric value, which
                // ends processing in the catch at the bottom of this method.
                data.setCatestyle(Integer.parseInt(zwInfo.getData().getCatestyle()));
                data.setIsunit(zwInfo.getData().getIsunit());
                data.setTempshow(Integer.parseInt(zwInfo.getData().getTempshow()));
                //相关栏目与视频 视频数相关
                if (zwInfo.getData().getRelation() != null && zwInfo.getData().getVideodata() != null && zwInfo.getData().getRelation().size() > 0 && zwInfo.getData().getVideodata().size() > 0) {
                    // For example, 3 relations and 5 videos give k = 3, moreVideos true and the
                    // order R0 V0 R1 V1 R2 V2 V3 V4. 4 relations and 2 videos give R0 V0 R1 V1 R2
                    // R3.
                    int k;  //相关数与视频数最小长度 用于数组交叉存储基数
                    if (zwInfo.getData().getRelation().size() < zwInfo.getData().getVideodata().size()) {
                        k = zwInfo.getData().getRelation().size();
                    } else {
                        k = zwInfo.getData().getVideodata().size();
                    }
                    //true 则表示 视频数组长度较大
                    //否则 表示 相关栏目不少于视频
                    boolean moreVideos = zwInfo.getData().getRelation().size() >= zwInfo.getData().getVideodata().size() ? false : true;
                    //交叉存储相关列表与视频列表
                    for (int i = 0; i < k; i++) {
                        AllRelationInfo allRelationInfo1 = new AllRelationInfo();
                        allRelationInfo1.setVideo(false);
                        allRelationInfo1.setRelationBean(zwInfo.getData().getRelation().get(i));
                        relationList.add(allRelationInfo1);
                        videoList.add("");  //占位空字符串
                        AllRelationInfo allRelationInfo2 = new AllRelationInfo();
                        allRelationInfo2.setVideo(true);
                        allRelationInfo2.setVideodataBean(zwInfo.getData().getVideodata().get(i));
                        relationList.add(allRelationInfo2);
                        // getIsvr() must not be null because equals is called on it; a null throws
                        // and lands in the outer catch.
                        videoList.add(zwInfo.getData().getVideodata().get(i).getIsvr().equals("1") ? "" : zwInfo.getData().getVideodata().get(i).getUrl());  //不是VR则将地址存入
                    }
                    if (moreVideos) {//把多出来的数据循环加入
                        for (int i = k; i < zwInfo.getData().getVideodata().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(true);
                            allRelationInfo.setVideodataBean(zwInfo.getData().getVideodata().get(i));
                            relationList.add(allRelationInfo);
                            videoList.add(zwInfo.getData().getVideodata().get(i).getIsvr().equals("1") ? "" : zwInfo.getData().getVideodata().get(i).getUrl());  //不是VR则将地址存入
                        }
                    } else {//把多出来的数据循环加入
                        for (int i = k; i < zwInfo.getData().getRelation().size(); i++) {
                            AllRelationInfo allRelationInfo = new AllRelationInfo();
                            allRelationInfo.setVideo(false);
                            allRelationInfo.setRelationBean(zwInfo.getData().getRelation().get(i));
                            relationList.add(allRelationInfo);
                        }
                    }
                } else { //有一个是没有数据的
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
                            videoList.add(zwInfo.getData().getVideodata().get(i).getIsvr().equals("1") ? "" : zwInfo.getData().getVideodata().get(i).getUrl());  //不是VR则将地址存入
                        }
                    }
                }
                // Runs after relationList is filled so the notifyDataSetChanged call in setData
                // shows the new rows.
                setData();
                loadChildCategory();
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }

    }

    /**
     * Copies data into the header and the share fields, picks an image source, starts getSupport
     * and refreshes the list. It needs a non-null data and the views built in initview.
     */
    private void setData() {
        name.setText(data.getCatname());
        shareTitle = data.getCatname();
        shareContent = data.getDescription();
        // The share image is the same fixed address for every unit; only the title, text and link
        // come from data.
        shareImage = "http://media.example//d/file/content/2017/07/fenxiang.png";
        shareUrl = data.getUrl();
        // A bitmap passed in the "img" extra takes priority and avoids a second download.
        // Otherwise Glide loads image, or cross_image when image is empty.
        if (getIntent().getParcelableExtra("img") != null) {
            Bitmap bitmap = getIntent().getParcelableExtra("img");
            img.setImageBitmap(bitmap);
        } else {
            String pic_url;
            if (StrUtil.isEmpty(data.getImage())) {
                pic_url = data.getCross_image();
            } else {
                pic_url = data.getImage();
            }
            // skipMemoryCache(true) makes each visit load the image again rather than reuse a copy
            // held in memory.
            Glide.with(this).load(pic_url)
                    .skipMemoryCache(true)
                    .crossFade()
                    .into(img);
        }

        // On the catid path processZw never leaves description empty, so the INVISIBLE branch is
        // reached only from an intent entry with no description. INVISIBLE keeps the view's space
        // in the layout.
        if (!TextUtils.isEmpty(data.getDescription())) {
            intro.setText(data.getDescription());
            shareContent = data.getDescription();
        } else {
            intro.setVisibility(View.INVISIBLE);
        }
        follow_us.setOnClickListener(this);
        share_us.setOnClickListener(this);
        getSupport(data.getCatid());
        // zw_adapter is built in initview, so this normally only refreshes the rows. The else
        // branch rebuilds the adapter with the same list.
        if (zw_adapter != null) {
            zw_adapter.notifyDataSetChanged();
        } else {
            zw_adapter = new ZwXgAdapter(this, relationList, 1);
            listview.setAdapter(zw_adapter);
        }
    }

    /**
     * Reads the like and follow counts (api get_newSupportInfo). userid is added only when the
     * "haslogin" preference is true, so isfavorite can reflect the current user. Code "0" with a
     * non-empty data string updates both labels, the follow icon and whether follow_us can be
     * tapped.
     */
    private void getSupport(String catid) {
        HashMap<String, String> map = new HashMap();
        map.put("api", "get_newSupportInfo");
        map.put("catid", catid);
        if (SpUtils.getBoolean(this, "haslogin", false)) {
            String userid = SpUtils.getString(this, "userid", "");
            map.put("userid", userid);
        }
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
                                if (baseResponse.getCode().equals("0") && !baseResponse.getData().isEmpty()) {
                                    // data arrives as a JSON string inside the response and is
                                    // parsed a second time here.
                                    JSONObject jsonObject = new JSONObject(baseResponse.getData());
                                    // Non-numeric counts throw and are swallowed, keeping the
                                    // previous support and record values.
                                    support = Long.parseLong(jsonObject.getString("support"));
                                    record = Long.parseLong(jsonObject.getString("favorite"));
                                    setTextNum(support_num, support, "");
                                    setTextNum(record_num, record, "");
                                    focus_img.setImageResource(jsonObject.getBoolean("isfavorite") == true ? R.mipmap.zw_like_on : R.mipmap.zw_like);
                                    // Disabled once followed, so processShoucang cannot be sent
                                    // again for a unit that is already followed.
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

    /*
    参数: 需要设置的  str
     front:前面需要拼接的字符串   “”表示没有
      */
    private void setTextNum(TextView tx, String str, String front) {
        // Values of 10000 and above are divided by 10000 and shown with one decimal plus the 万
        // suffix: "25000" gives "2.5万" and "10000" gives "1.0万". A non-numeric str throws
        // NumberFormatException to the caller.
        if (Integer.parseInt(str) >= 10000) {
            float num = (float) Integer.parseInt(str) / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(front + str);
        }
    }

    private void setTextNum(TextView tx, long count, String front) {
        // Applies the same rule to a long: 9999 prints as "9999" and 123456 as "12.3万". front is
        // prepended in both branches.
        if (count >= 10000) {
            float num = (float) count / 10000;
            tx.setText(front + new DecimalFormat("#.0").format(num) + "万");
        } else {
            tx.setText(front + count);
        }
    }

    /**
     * Lists the child categories of data's catid (api categoryList). It needs data to be set, so
     * it is called only after onCreate or processZw assigns it.
     */
    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap();
        map.put("api", "categoryList");
        map.put("catid", data.getCatid());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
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

    /**
     * Appends the response to category_list, then moves every entry whose child flag is "1" into a
     * new child_list. For example, A(child 1), B(child 0) and C(child 1) give child_list [A, C]
     * and category_list [B]. Removal goes through the iterator so the loop does not throw
     * ConcurrentModificationException.
     */
    private void processCategoryList(String result) {
        try {
            Gson gson = new Gson();
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            if (categoryList != null && categoryList.getData() != null) {
                category_list.addAll(categoryList.getData());
                child_list = new ArrayList<>();
                // The size check runs before entries are moved out, so initData still runs when
                // every entry is a child, and it then hides listview1.
                if (category_list != null && category_list.size() > 0) {
                    Iterator<CategoryList.DataEntity> iterator = category_list.iterator();
                    while (iterator.hasNext()) {
                        CategoryList.DataEntity dataEntity = iterator.next();
                        if ("1".equals(dataEntity.getChild())) {
                            child_list.add(dataEntity);
                            iterator.remove();
                        }
                    }

                    initData();
                } else {
                    // A response with no entries shows content_is_null and skips initData, leaving
                    // both horizontal lists as the layout declares them.
                    ToastUtil.showToast(this, getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Builds fresh adapters for the two horizontal lists from child_list and category_list, and
     * hides any list that is empty.
     */
    private void initData() {
        if (child_list != null && child_list.size() > 0) {
            listview2.setVisibility(View.VISIBLE);
            listview2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            listview2.setHasFixedSize(true);
            adapter = new RelationListAdapter(this, child_list);
            adapter.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Child entries open through IntentUtils with their own id and url, unlike the
                    // related rows in initview, which pass empty strings.
                    CategoryList.DataEntity relationBean = child_list.get(position);
                    IntentUtils.startActivity(ZwActivity.this, relationBean.getCatid(), relationBean.getId(),
                            relationBean.getCatname(), relationBean.getUrl(),relationBean.getIsunit(),
                            relationBean.getTempshow(),relationBean.getCatestyle(),relationBean.getUnittemp());
                }
            });
            listview2.setAdapter(adapter);
        } else {
            listview2.setVisibility(View.GONE);
        }
        if (category_list != null && category_list.size() > 0) {
            listview1.setVisibility(View.VISIBLE);
            listview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            listview1.setHasFixedSize(true);

            adapter1 = new ZwReListAdapter(this, category_list);
            adapter1.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Category entries open DetailActivity directly, passing catid, modelid and
                    // catname.
                    Intent intent = new Intent(ZwActivity.this, DetailActivity.class);
                    CategoryList.DataEntity dataEntity = category_list.get(position);
                    intent.putExtra("catid", dataEntity.getCatid());
                    intent.putExtra("modelid", dataEntity.getModelid());
                    intent.putExtra("catname", dataEntity.getCatname());
                    startActivity(intent);
                }
            });
            listview1.setAdapter(adapter1);
        }else{
            listview1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher handles the toolbar, the header buttons and the share popup rows, whose
        // listeners share() sets to this activity.
        switch (view.getId()) {
            case R.id.ic_back:
                // finishAfterTransition plays any shared-element return transition before the
                // screen closes.
                finishAfterTransition();
                break;
            case R.id.phone_ly:
                if (data != null && !TextUtils.isEmpty(data.getTel())) {
                    // One TextPup is created lazily and reused for both the phone number and the
                    // address, with a different second argument to setText.
                    if (pup == null) {
                        pup = new TextPup(this, this);
                    }
                    pup.setText(data.getTel(), 1);
                    pup.show(rl_root);
                } else {
                    ToastUtil.showToast(this, "暂无详细信息", Toast.LENGTH_LONG);
                }
                break;
            case R.id.address_ly:
                if (data != null && !TextUtils.isEmpty(data.getAddress())) {
                    if (pup == null) {
                        pup = new TextPup(this, this);
                    }
                    pup.setText(data.getAddress(), 2);
                    pup.show(rl_root);
                } else {
                    ToastUtil.showToast(this, "暂无详细信息", Toast.LENGTH_LONG);
                }
                break;
            case R.id.support_us:
                // Taps 1 to 20 each call heart.addHeart() and raise the shown count. The 21st tap,
                // with supportnum at 20, shows a toast, switches the icon and disables the button.
                // Nothing is sent until onStop.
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
            case R.id.office_store:
                if (data != null && !TextUtils.isEmpty(data.getPro_url())) {
                    Uri uri;
                    if (data.getPro_url().startsWith("http://") || data.getPro_url().startsWith("https://")) {
                        uri = Uri.parse(data.getPro_url());
                    } else {
                        uri = Uri.parse("http://" + data.getPro_url());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "暂无详细信息", Toast.LENGTH_LONG);
                }
                break;
            case R.id.bt_live:
                // Live playback and the desktop shortcut both read data, so taps on them are
                // ignored until it loads.
                if (data != null) {
                    start_live();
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
            case R.id.ic_share:
                share();
                break;
            // These row ids exist only in the popup, which share() shows right after creating
            // sharedPresenter, so sharedPresenter is set whenever these cases run. Each row passes
            // its own argument and then closes the popup.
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
            default:
                break;
        }
    }

    /**
     * Opens the share popup only if none is showing. It needs the non-empty shareUrl that setData
     * sets; otherwise it shows a toast. A new presenter and a new popup are built each time, with
     * data's fields passed through sharedMap.
     */
    private void share() {
        if (sharePop == null || !sharePop.isShowing()) {
            //点击分享显示分享内容
            if (shareUrl != null && !shareUrl.isEmpty()) {
                sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
                sharedMap.put("catid", data.getCatid());
                sharedMap.put("catstyle", String.valueOf(data.getCatestyle()));
                sharedMap.put("isunit", String.valueOf(data.getIsunit()));
                sharedMap.put("tempshow", String.valueOf(data.getTempshow()));
                sharedMap.put("catname", String.valueOf(data.getCatname()));
                sharedMap.put("description", String.valueOf(data.getDescription()));
                sharedPresenter.setSmallType(4, sharedMap);
                // The popup's rows are wired to this activity so their taps reach the llWxFriend,
                // llWXcircle, llQQ and llMy cases of onClick.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharedPresenter != null) {
            sharedPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(String url) {

    }

    /**
     * IAppSharedView callback through which the presenter shows messages.
     */
    @Override
    public void showToast(String string) {
        ToastUtil.showToast(this, string, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return this;
    }

    /**
     * Maps each category_list entry to a fragment by modelid: "0" gives TextFragment, "3"
     * ImgFragment, "11" TwListFragment, "12" IDcardFragment and anything else VideoGridFragment.
     * Each fragment gets the entry's catid. A null modelid throws in equals.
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
            return category_list != null ? category_list.size() : 0;

        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            CategoryList.DataEntity dataEntity = category_list.get(position);
            if (dataEntity.getModelid().equals("0")) { //栏目
                fragment = new TextFragment();
                Bundle args = new Bundle();
                args.putString("catid", dataEntity.getCatid());
                fragment.setArguments(args);
            } else if (dataEntity.getModelid().equals("3")) { //组图
                fragment = new ImgFragment();
                Bundle args = new Bundle();
                args.putString("catid", dataEntity.getCatid());
                fragment.setArguments(args);
            } else if (dataEntity.getModelid().equals("11")) { //双列表
                fragment = new TwListFragment();
                Bundle args = new Bundle();
                args.putString("catid", dataEntity.getCatid());
                fragment.setArguments(args);
            } else if (dataEntity.getModelid().equals("12")) { //身份证列表
                fragment = new IDcardFragment();
                Bundle args = new Bundle();
                args.putString("catid", dataEntity.getCatid());
                fragment.setArguments(args);
            } else {
                fragment = new VideoGridFragment();   //视频
                Bundle args = new Bundle();
                args.putString("catid", dataEntity.getCatid());
                fragment.setArguments(args);
            }
            return fragment;
        }
    }

    /**
     * Sends the pending like count to the Support module path, which is passed as a separate
     * argument instead of an "api" parameter, with id "0". The reply is only logged.
     */
    private void processSupport() {
        HashMap<String, String> map = new HashMap();
        map.put("catid", data.getCatid());
        // Only the taps since the last send, so each tap reaches the server once.
        map.put("supNumber", (supportnum - supportsent) + "");
        // Advanced before the request completes, so a failed request does not resend those taps on
        // the next onStop.
        supportsent = supportnum;
        map.put("id", "0");

        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map), "api.php?m=Support").getURLEncode();
        // Tagged with the activity, not TAG, so the cancelTag(TAG) of an onDestroy that follows
        // onStop does not drop the likes.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            final String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                MyLog.i(TAG, "点赞:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("status") == 1) {
                                    } else if (jsonObject.getInt("status") != 2) {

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

    //关注
    private void processShoucang() {
        // Follows this unit (api favoriteAdd, id "0"). Code 0 raises record, switches the icon and
        // disables follow_us. One specific server message is shown as a not-logged-in toast, and
        // any other message is shown as the server sent it. Parse and network errors show a
        // failure toast.
        HashMap<String, String> map = new HashMap();
        map.put("api", "favoriteAdd");
        map.put("catid", data.getCatid());
        map.put("id", "0");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            final String result = response.body();
                            MyLog.i(TAG, result);
                            if (!TextUtils.isEmpty(result)) {
                                MyLog.i(TAG, "关注:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("code") == 0) {
                                        ToastUtil.showToast(ZwActivity.this, "关注成功", Toast.LENGTH_SHORT);
                                        setTextNum(record_num, ++record, "");
                                        focus_img.setImageResource(R.mipmap.zw_like_on);
                                        follow_us.setEnabled(false);
                                    } else if ("参数错误！".equals(jsonObject.getString("message"))) {
                                        ToastUtil.showToast(ZwActivity.this, "对不起，您尚未登录", Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtil.showToast(ZwActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showToast(ZwActivity.this, "对不起,关注失败", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(ZwActivity.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast(ZwActivity.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Likes are sent only when a tap has not been sent yet and data has loaded. Running this in
        // onStop also covers leaving the screen without destroying it.
        if (supportnum > supportsent && data != null) {
            processSupport();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAfterTransition();
        // Cancels the requests tagged TAG (addRecord, loadData, getSupport, loadChildCategory,
        // processShoucang) so their callbacks do not write into a destroyed screen. start_live and
        // processSupport are tagged with the activity and keep running.
        OkGo.getInstance().cancelTag(TAG);
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
    }

    /**
     * Loads the unit image, or cross_image when image is empty, as a 192 by 192 center-cropped
     * bitmap. The launcher shortcut is created only once that bitmap arrives, so a failed load
     * creates none.
     */
    public void initShortCut() {
        String pic_url;
        if (StrUtil.isEmpty(data.getImage())) {
            pic_url = data.getCross_image();
        } else {
            pic_url = data.getImage();
        }
        Glide.with(this).load(pic_url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(192, 192) {
            @Override
            public void onResourceReady(final Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                // From Android 8.0 the pinned-shortcut API is used. The shortcut id is the catid,
                // and its intent carries only catid, so a launch takes the loadData path. If the
                // launcher does not support pinning, nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //判断是否是8.0
                    ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
                    if (shortcutManager.isRequestPinShortcutSupported()) {
                        Intent shortcutInfoIntent = new Intent(ZwActivity.this, ZwActivity.class);
                        shortcutInfoIntent.putExtra("catid", data.getCatid());
                        shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
                        ShortcutInfo info = new ShortcutInfo.Builder(ZwActivity.this, data.getCatid())
                                .setIcon(Icon.createWithBitmap(bmp))
                                .setShortLabel(data.getCatname())
                                .setIntent(shortcutInfoIntent)
                                .build();
                        // The callback PendingIntent broadcasts to MyReceiver after the launcher
                        // pins the shortcut.
                        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(ZwActivity.this, 0, new Intent(ZwActivity.this, MyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
                    }
                } else {
                    // Older launchers get the INSTALL_SHORTCUT broadcast, which carries the name,
                    // the bitmap icon and a launcher intent with this catid.
                    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, data.getCatname());
                    shortcut.putExtra("duplicate", false);  // 不允许重复创建
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bmp);
                    Intent intent = new Intent(ZwActivity.this, ZwActivity.class);
                    intent.putExtra("catid", data.getCatid());
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is set because the launcher starts this intent from outside any
                    // task of this app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                    ZwActivity.this.sendBroadcast(shortcut);
                }

            }
        });
    }
}
