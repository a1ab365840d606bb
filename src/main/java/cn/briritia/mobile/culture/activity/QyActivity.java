/*
 * Shows one category's detail screen: a 16:9 header image, a description, phone and address rows,
 * action buttons, counters for visits, likes and follows, and a tabbed pager of the category's
 * children. The category arrives either as a parcelable "data" extra, which is shown at once, or
 * as a bare "catid" extra, which is first fetched through loadData and processZw. Both paths then
 * run setData and loadChildCategory, and both record a visit through addRecord. setData fills the
 * shared data field, requests the like and follow counts and builds the share presenter that the
 * share popup and onActivityResult depend on. Like taps are only counted on the device and are
 * sent from onStop, while follow, live and shortcut actions act at once.
 */
package cn.briritia.mobile.culture.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.CategoryGetBean;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.fragment.IDcardFragment;
import cn.briritia.mobile.culture.fragment.ImgFragment;
import cn.briritia.mobile.culture.fragment.TextFragment;
import cn.briritia.mobile.culture.fragment.TwListFragment;
import cn.briritia.mobile.culture.fragment.VideoGridFragment;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.interfaces.CustomAnimatorListener;
import cn.briritia.mobile.culture.interfaces.CustomTransitionListener;
import cn.briritia.mobile.culture.play.QyPlayActivity;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.LivePasswordPup;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.StatusBarUtils;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.Heart;
import cn.briritia.mobile.culture.view.tab.SmartTabLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the screen's buttons and the share popup's items, and as the
 * IAppSharedView that the share presenter calls back into.
 */
public class QyActivity extends BaseActivity implements View.OnClickListener,IAppSharedView {
    private static final String TAG="QyActivity";
    private RelativeLayout header_ry;
    private RelativeLayout ly_content;
    private CardView card;
    private LinearLayout content;
    private CoordinatorLayout rl_root;
    private LinearLayout address_ly;
    private LinearLayout phone_ly;
    private SmartTabLayout mSmartTabLayout;
    private ViewPager viewPager;
    private TextView intro;
    private TextView look_num;
    private TextView phone_num;
    private TextView address;
    private LinearLayout follow_us;
    private LinearLayout office_store;
    private LinearLayout link_us;
    private LinearLayout share_bt;
    private LinearLayout support_us;
    private TextView support_num;
    private TextView record_num;
    private ImageView ic_back;
    /**
     * The category being shown. It is null until the intent extra or the processZw response
     * supplies it, so the live and shortcut buttons and onStop check it for null before using it.
     */
    private CategoryList.DataEntity data;
    /**
     * Child categories behind the pager. processCategoryList fills it after removing entries whose
     * getChild is "1", and MyPagerAdapter reads it by position.
     */
    private List<CategoryList.DataEntity> category_list;

    private Heart heart;//动画
    /**
     * Like taps made on this screen, capped at 20 by onClick. supportsent holds how many of them
     * processSupport has already sent, so the difference is the batch still owed. Example: 5 taps
     * and then onStop sends 5 and sets supportsent to 5; 3 more taps and a second onStop send 3.
     */
    private int supportnum=0;
    private int supportsent=0;
    /**
     * Like and follow totals as shown. getSupport's response sets them, and they are then raised
     * by one for each like tap and each successful follow, so the labels update without a refetch.
     */
    private long support;
    private long record;
    private String favorite_num;
    private SharePop sharePop;
    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    private FloatingActionsMenu menuMultipleActions;
    private LivePasswordPup pup;

    /**
     * Reveals the content in two stages once a transition ends: ly_content is scaled in first, and
     * content's animation starts only from the first animation's end callback.
     */
    private CustomTransitionListener sharedTransitionListener=new CustomTransitionListener() {
        @Override
        public void onTransitionEnd(Transition transition) {
            super.onTransitionEnd(transition);
            ViewPropertyAnimator animator=SystemUtil.showViewByScale(ly_content,30);
            animator.setListener(new CustomAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SystemUtil.showViewByScale(content,180).start();
                }
            });
            animator.start();
        }
    };

    private ImageView img;
    private ImageView focus_img;
    private ImageView support_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qy);
        StatusBarUtils.setWindowStatusBarColor(QyActivity.this, R.color.black);
        initView();
        setFloatButtons();

    }

    /**
     * Binds every view and then picks the load path from the intent. A parcelable "data" extra is
     * used directly; otherwise the "catid" extra, which initShortCut's shortcut intent also
     * supplies, is fetched from the server. Either way addRecord runs once for each creation of
     * the activity.
     */
    private void initView() {
        header_ry = findViewById(R.id.header_ry);
        ly_content = findViewById(R.id.ly_content);
        card = findViewById(R.id.card);
        // 卡片宽度为屏幕宽度, 高度按16:9计算
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) card.getLayoutParams();
        linearParams.width = SystemUtil.getScreenWidth(QyActivity.this);
        // Integer arithmetic truncates: a screen 1080 pixels wide gives 1080*9/16 = 607 pixels,
        // not 607.5.
        linearParams.height = linearParams.width*9/16;
        card.setLayoutParams(linearParams);
        content = findViewById(R.id.content);
        address_ly = findViewById(R.id.address_ly);
        phone_ly = findViewById(R.id.phone_ly);
        mSmartTabLayout = findViewById(R.id.mSmartTabLayout);
        rl_root = findViewById(R.id.rl_root);
        viewPager = findViewById(R.id.viewPager);
        intro = findViewById(R.id.intro);
        look_num = findViewById(R.id.look_num);
        phone_num = findViewById(R.id.phone_num);
        address = findViewById(R.id.address);
        follow_us = findViewById(R.id.follow_us);
        office_store = findViewById(R.id.office_store);
        link_us = findViewById(R.id.link_us);
        share_bt = findViewById(R.id.share_bt);
        support_us = findViewById(R.id.support_us);
        support_num = findViewById(R.id.support_num);
        record_num = findViewById(R.id.record_num);
        heart = findViewById(R.id.heart);
        menuMultipleActions = findViewById(R.id.multiple_actions);
        share_bt.setOnClickListener(this);
        support_us.setOnClickListener(this);
        img = findViewById(R.id.img);
        focus_img=findViewById(R.id.focus_img);
        support_img=findViewById(R.id.support_img);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);

        // With a "data" extra the category fetch is skipped, so the header shows only what the
        // previous screen passed in; the like and follow counts still come from getSupport inside
        // setData.
        if (getIntent().getParcelableExtra("data") != null) {
            data = getIntent().getParcelableExtra("data");
            setData();
            addRecord(data.getCatid());
            loadChildCategory();
        } else {
            // On this path nothing is shown until loadData's response arrives and processZw builds
            // data.
            String catid = getIntent().getStringExtra("catid");
            addRecord(catid);
            loadData(catid);
        }
    }

    /**
     * Adds two mini buttons to the floating menu. Each click runs its action and then toggles the
     * menu so it collapses after use. The shortcut button only toggles while data is still null,
     * and start_live checks data itself.
     */
    private void setFloatButtons() {
        final FloatingActionButton liveButton = new FloatingActionButton(this);
        liveButton.setTitle("直播");
        liveButton.setSize(FloatingActionButton.SIZE_MINI);
        liveButton.setIcon(R.mipmap.ic_fab_live);
        liveButton.setStrokeVisible(false);
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_live();
                menuMultipleActions.toggle();

            }
        });

        final FloatingActionButton addtodesk = new FloatingActionButton(this);
        addtodesk.setTitle("添加到桌面");
        addtodesk.setSize(FloatingActionButton.SIZE_MINI);
        // Only this button sets its own normal and pressed colours; the live button keeps the
        // library defaults.
        addtodesk.setColorNormalResId(R.color.text_dyellow);
        addtodesk.setColorPressedResId(R.color.text_yellow);
        addtodesk.setIcon(R.mipmap.ic_fab_desk);
        addtodesk.setStrokeVisible(false);
        addtodesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    initShortCut();
                }
                menuMultipleActions.toggle();

            }
        });

        menuMultipleActions.addButton(liveButton);
        menuMultipleActions.addButton(addtodesk);
    }

    /**
     * Records a visit and shows the returned count in look_num. A failure is only logged and
     * leaves the count unchanged. The request is tagged with TAG so onDestroy cancels it.
     */
    public void addRecord(String catId) {
        HashMap<String, String> map = new HashMap<>();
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
                                    // Codes 0, 1 and 2 all count as success and show the returned
                                    // "data" integer; any other code leaves look_num unchanged. A
                                    // missing or non-integer field throws and is caught below.
                                    if (jsonObject.getInt("code") == 0 || jsonObject.getInt("code") == 1|| jsonObject.getInt("code") == 2) {
                                        if (jsonObject.getInt("code") == 0 || jsonObject.getInt("code") == 1 ||jsonObject.getInt("code") == 2) {
                                            // The int widens to the long overload of setTextNum,
                                            // so for example 25600 shows as "2.6万".
                                            setTextNum(look_num, jsonObject.getInt("data"), "");
                                        }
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
     * String form of the formatter below. number must be a decimal integer string, otherwise
     * Integer.parseInt throws NumberFormatException.
     */
    private void setTextNum(TextView textView, String number, String prefix) {
        if (Integer.parseInt(number) >= 10000) {
            float num = Integer.parseInt(number) / (float) 10000;
            textView.setText(prefix + new DecimalFormat("#.0").format(num) + "万");
        } else {
            textView.setText(prefix + number);
        }
    }

    /**
     * Shows values below 10000 as plain digits, and larger values in units of 10000 with one
     * decimal place and the 万 suffix, always after prefix. Example: 9999 shows "9999", while
     * 123456 becomes 12.3456 and shows "12.3万". The "#.0" pattern would drop a leading zero only
     * below 1, which cannot happen here because number is at least 10000.
     */
    private void setTextNum(TextView textView, long number, String prefix) {
        if (number >= 10000) {
            float num = number / (float) 10000;
            textView.setText(prefix + new DecimalFormat("#.0").format(num) + "万");
        } else {
            textView.setText(prefix + number);
        }
    }

    /**
     * Fetches one category by catid for the path without a "data" extra. A non-empty body goes to
     * processZw, which builds data and continues the same setup as the extra path. A network error
     * runs only the default handler, so the screen stays empty.
     */
    private void loadData(String catid) {
        HashMap<String, String> map = new HashMap<>();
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
     * Copies the fetched fields into data, putting defaults in place of missing ones, then runs
     * setData and loadChildCategory in that order, because loadChildCategory reads
     * data.getCatid(). A response without a data object throws a NullPointerException at the first
     * getData() call and ends in the service_failure toast.
     */
    private void processZw(String result) {
        try {
            Gson gson = new Gson();
            CategoryGetBean zwInfo = gson.fromJson(result, CategoryGetBean.class);
            if (zwInfo != null ) {
                // data is normally null here, because this path is taken only when the intent had
                // no "data" extra.
                if (data == null) {
                    data = new CategoryList.DataEntity();
                }
                data.setCatname(zwInfo.getData().getCatname() != null && zwInfo.getData().getCatname() != ""?zwInfo.getData().getCatname():"");
                data.setAddress(zwInfo.getData().getAddress() != null && zwInfo.getData().getAddress() != ""?zwInfo.getData().getAddress():"");
                data.setCatid(zwInfo.getData().getCatid() != null && zwInfo.getData().getCatid() != ""?zwInfo.getData().getCatid():"");
                data.setQq(zwInfo.getData().getQq() != null && zwInfo.getData().getQq() != ""?zwInfo.getData().getQq():"");
                data.setTel(zwInfo.getData().getTel() != null && zwInfo.getData().getTel() != ""?zwInfo.getData().getTel():"");
                data.setPro_url(zwInfo.getData().getPro_url() != null && zwInfo.getData().getPro_url() != ""?zwInfo.getData().getPro_url():"");
                data.setImage(zwInfo.getData().getImage() != null && zwInfo.getData().getImage() != ""?zwInfo.getData().getImage():"");
                // Description and hits are tested with isEmpty, so an empty value is replaced too:
                // description falls back to the fixed placeholder text and hits to "0". The other
                // fields fall back to "" when they are null.
                data.setDescription(zwInfo.getData().getDescription() != null && !zwInfo.getData().getDescription().isEmpty()?zwInfo.getData().getDescription():"暂无描述");
                data.setHits(zwInfo.getData().getHits() != null && !zwInfo.getData().getHits().isEmpty()?zwInfo.getData().getHits():"0");
                data.setLink(zwInfo.getData().getLink() != null && zwInfo.getData().getLink() != ""?zwInfo.getData().getLink():"");
                data.setUrl(zwInfo.getData().getUrl() != null && zwInfo.getData().getUrl() != ""?zwInfo.getData().getUrl():"");
                data.setCross_image(zwInfo.getData().getCross_image() != null && zwInfo.getData().getCross_image() != ""?zwInfo.getData().getCross_image():"");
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
     * Fills the header from data and wires only the actions whose values exist. It must run before
     * any sharing, because it sets shareUrl and creates sharedPresenter, which share(),
     * doShareToQQ, doShareToWX and onActivityResult all need.
     */
    private void setData() {
        shareTitle = data.getCatname();
        shareImage = "http://new.example//d/file/content/2017/07/fenxiang.png";
        shareContent=data.getDescription();
        shareUrl=data.getUrl();
        // A bitmap passed in the "img" extra is shown directly. Otherwise Glide loads cross_image,
        // or image when cross_image is empty, and bypasses its memory cache.
        if(getIntent().getParcelableExtra("img")!=null){
            Bitmap bitmap=getIntent().getParcelableExtra("img");
            img.setImageBitmap(bitmap);
        }else {
            String pic_url;
            if(StrUtil.isEmpty(data.getCross_image())){
                pic_url=data.getImage();
            }else {
                pic_url=data.getCross_image();
            }
            Glide.with(this).load(pic_url).skipMemoryCache(true).crossFade().into(img);
        }

        // INVISIBLE keeps the intro's space in the layout, whereas the phone, address, store and
        // contact rows below are removed with GONE.
        if (!TextUtils.isEmpty(data.getDescription())) {
            intro.setText(data.getDescription());
            shareContent=data.getDescription();
        }else {
            intro.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(data.getTel())) {
            phone_num.setText(data.getTel());
        } else {
            phone_ly.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getAddress())) {
            address.setText(data.getAddress());
        } else {
            address_ly.setVisibility(View.GONE);
        }

        // follow_us always gets a listener; getSupport may later disable it when the user already
        // follows this category.
        follow_us.setOnClickListener(this);

        // office_store and link_us get a listener only when their value is non-empty, so onClick
        // reaches those cases only with a pro_url or qq present.
        if (!TextUtils.isEmpty(data.getPro_url())) {
            office_store.setOnClickListener(this);
        } else {
            office_store.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getQq())) {
            link_us.setOnClickListener(this);
        } else {
            link_us.setVisibility(View.GONE);
        }
        getSupport(data.getCatid());
        // The presenter receives the share strings as they are at this moment; reassigning the
        // share fields later does not reach it unless a new presenter is built.
        sharedPresenter = new AppSharedPresenter(this, shareUrl, shareTitle, shareImage, shareContent);
    }

    //获取点赞和关注数量
    private void getSupport(String catid) {
        HashMap<String,String> map=new HashMap<>();
        map.put("api","get_newSupportInfo");
        map.put("catid",catid);
        //已登录时才附带userid
        if(SpUtils.getBoolean(QyActivity.this,"haslogin",false)){
            String userid=SpUtils.getString(QyActivity.this,"userid","");
            map.put("userid",userid);
        }
        String url=new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.<String>get(url)
                .tag(TAG)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String result=response.body();
                            MyLog.i(TAG,result);
                            if(!TextUtils.isEmpty(result)){
                                BaseResponse baseResponse=BaseResponse.getBaseResponse(result);
                                // Only code "0" with non-empty data is applied. "support" and
                                // "favorite" arrive as strings and are parsed to long, so a
                                // non-numeric value throws, is caught, and stops the update at
                                // that point.
                                if(baseResponse.getCode().equals("0")){
                                    if(!baseResponse.getData().isEmpty()){
                                        JSONObject jsonObject=new JSONObject(baseResponse.getData());
                                        support= Long.parseLong(jsonObject.getString("support"));
                                        record=Long.parseLong(jsonObject.getString("favorite"));
                                        setTextNum(support_num,support,"");
                                        setTextNum(record_num,record,"");
                                        // isfavorite drives both the icon and follow_us: an
                                        // existing follow disables the button, so no second follow
                                        // request is sent from it.
                                        focus_img.setBackgroundResource(jsonObject.getBoolean("isfavorite")? R.mipmap.focus_on:R.mipmap.focus_off);
                                        follow_us.setEnabled(!jsonObject.getBoolean("isfavorite"));
                                    }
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
     * Requests the children of data's catid for the tab pager. It needs data to be set, which is
     * why both load paths call it only after data exists.
     */
    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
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

    private void processCategoryList(String result) {
        try {
            Gson gson = new Gson();
            CategoryList categoryList = gson.fromJson(result, CategoryList.class);
            if (categoryList != null && categoryList.getData()!=null ) {
                category_list = categoryList.getData();
                // The emptiness check runs before the filter, so a list whose entries all have
                // child "1" still gets an adapter with zero pages instead of the content_is_null
                // toast.
                if (category_list.size() > 0) {
                    Iterator<CategoryList.DataEntity> iterator =category_list.iterator();
                    while (iterator.hasNext()) {
                        // Entries whose getChild equals "1" are dropped. Comparing from the
                        // literal side keeps a null child from throwing, and such entries stay in
                        // the list.
                        if("1".equals(iterator.next().getChild())){
                            iterator.remove();
                        }
                    }
                    // A new adapter is built for each response, and the tab layout is bound after
                    // setAdapter so it reads the pages and titles from MyPagerAdapter.
                    MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(myPagerAdapter);
                    mSmartTabLayout.setViewPager(viewPager);
                } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finishAfterTransition();
                break;
            case R.id.support_us:
                // Likes are only counted here. The taps not sent yet go to the server later,
                // from onStop. Each tap up to 20 animates a heart and raises the shown
                // count by one.
                if(supportnum<20){
                    heart.addHeart();
                    support++;
                    setTextNum(support_num,support,"");
                    supportnum++;
                }else {
                    Toast.makeText(this,"您已经点赞20次了!",Toast.LENGTH_SHORT).show();
                    support_img.setBackgroundResource(R.mipmap.good_on);
                    support_us.setEnabled(false);
                }
                break;
            //关注
            case R.id.follow_us:
                // Login state is read from the "haslogin" preference on each tap, so the screen
                // does not need reloading after the user logs in.
                boolean islogin = SpUtils.getBoolean(QyActivity.this, "haslogin", false);
                if (islogin) {

                    processShoucang();

                } else {
                    ToastUtil.showToast(QyActivity.this, "对不起，您尚未登录", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.office_store:
                Uri uri;
                if(data.getPro_url().startsWith("http://") || data.getPro_url().startsWith("https://")){
                    uri = Uri.parse(data.getPro_url());
                }else{
                    uri = Uri.parse("http://" + data.getPro_url());
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.share_bt:
                share();
                break;

            case R.id.link_us:
                // Opens a chat with data's qq number through the mqqwpa scheme. When
                // SystemUtil.isQQClientAvailable reports false, the not-installed toast is shown
                // instead.
                if (SystemUtil.isQQClientAvailable(QyActivity.this) && !StrUtil.isEmpty(data.getQq())) {
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+data.getQq()+"&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.showToast(QyActivity.this, "您还未安装qq", Toast.LENGTH_LONG);
                }
                break;
            // Each popup item passes 1 or 2 to the presenter's WX or QQ share and then closes the
            // popup; sharePop is non-null here because these views exist only after share() has
            // created it.
            case R.id.llWxFriend:
                doShareToWX(1);
                sharePop.dismiss();
                break;
            case R.id.llWXcircle:
                doShareToWX(2);
                sharePop.dismiss();
                break;
            case R.id.llQQ:
                doShareToQQ(1);
                sharePop.dismiss();
                break;
            case R.id.llMy:
                doShareToQQ(2);
                sharePop.dismiss();
                break;
        }
    }

    /**
     * Loads data's image as a 192 by 192 bitmap scaled with fitCenter. Once it is ready,
     * broadcasts an INSTALL_SHORTCUT intent carrying the category name, that bitmap and an intent
     * back to this activity. The success toast follows the broadcast directly and does not wait
     * for any answer from the launcher. If the image never loads, no broadcast is sent.
     */
    public void initShortCut() {

        Glide.with(this).load( data.getImage()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(192, 192) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                Intent addShortCut = new Intent(
                        "com.android.launcher.action.INSTALL_SHORTCUT");

                addShortCut.putExtra("duplicate", false); // 不允许重复创建
                // 快捷方式打开时携带catid
                Intent shortcutIntent = new Intent(QyActivity.this, QyActivity.class);// 要跳转的视图
                // 为intent添加参数
                shortcutIntent.putExtra("catid", data.getCatid());

                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, data.getCatname());
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource);
                addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                sendBroadcast(addShortCut);
                ToastUtil.showToast(QyActivity.this, "已添加", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Sends the number of local like taps for this category. Unlike the other calls, it uses the
     * "api.php?m=Support" path instead of an "api" parameter. Status 2 means the server limit has
     * been reached. It is tagged with the activity, not TAG, so the cancel in an onDestroy
     * that follows onStop does not drop it.
     */
    private void processSupport(){
        HashMap<String, String> map = new HashMap<>();
        map.put("catid", data.getCatid());
        map.put("supNumber", (supportnum-supportsent)+"");
        // supportsent moves forward before the request is made, so a later onStop does not send
        // the same taps again, even if this request fails.
        supportsent=supportnum;
        map.put("id", "0");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map), "api.php?m=Support").getURLEncode();
        OkGo.<String>get(url)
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
                                    if (jsonObject.getInt("status") == 2) {
                                        ToastUtil.showToast(QyActivity.this, "您已经赞过20次了", Toast.LENGTH_SHORT);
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
     * Follows the category for the stored userid. On code 0 the follow count is raised locally and
     * the button is disabled, matching what getSupport shows for an existing follow. Other codes
     * show the server's message, except one specific message that is shown as the not-logged-in
     * toast. Parse failures and network errors both end in the follow-failed toast.
     */
    private void processShoucang() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "favoriteAdd");
        map.put("catid", data.getCatid());
        String userid = SpUtils.getString(this, "userid", "");
        map.put("userid", userid);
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
                                MyLog.i(TAG, "关注:" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getInt("code") == 0) {
                                        //关注成功
                                        ToastUtil.showToast(QyActivity.this, "关注成功", Toast.LENGTH_SHORT);
                                        record++;
                                        setTextNum(record_num,record,"");
                                        follow_us.setEnabled(false);
                                        focus_img.setBackgroundResource(R.mipmap.focus_on);
                                    } else {
                                        // The message text itself is compared, so this mapping
                                        // holds only while the server sends exactly this string.
                                        if ("参数错误！".equals(jsonObject.getString("message"))) {
                                            ToastUtil.showToast(QyActivity.this, "对不起，您尚未登录", Toast.LENGTH_SHORT);
                                        }else {
                                            ToastUtil.showToast(QyActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                                        }

                                    }

                                } catch (Exception e) {
                                    ToastUtil.showToast(QyActivity.this, "对不起,关注失败", Toast.LENGTH_SHORT);
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(QyActivity.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showToast(QyActivity.this, "对不起，关注失败", Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * Opens a new SharePop at the bottom of rl_root when none is showing; a tap while one is shown
     * does nothing. Without a shareUrl, which only setData sets from data's url, the invalid-link
     * toast appears instead.
     */
    private void share() {
        if(sharePop==null||!sharePop.isShowing()){
            if(!TextUtils.isEmpty(shareUrl)){
                sharePop = new SharePop(QyActivity.this,this,"black");
                sharePop.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);
            }else{
                ToastUtil.showToast(QyActivity.this,"分享链接失效",Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Read only by qqShareListener: when it equals 5, a cancelled share shows no toast.
     */
    private int shareType = 1;
    /**
     * Turns each result reported through the Tencent SDK's IUiListener into a toast: completed,
     * cancelled or failed.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {
                ToastUtil.showToast(QyActivity.this, "已取消", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showToast(QyActivity.this, "已分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast(QyActivity.this, "分享失败", Toast.LENGTH_SHORT);

        }
    };


    /**
     * The parameter shadows the shareType field and is passed to the presenter unchanged; onClick
     * passes 1 or 2. Nothing happens before setData has created the presenter.
     */
    private void doShareToQQ(int shareType) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToQQ(shareType);
        }

    }

    private IAppSharedPresenter sharedPresenter;

    /**
     * As with doShareToQQ, flag comes from onClick as 1 or 2, and the call is skipped until
     * setData has built the presenter.
     */
    private void doShareToWX(int flag) {
        if (sharedPresenter != null) {
            sharedPresenter.doShareToWX(flag);
        }

    }

    /**
     * Returns type followed by the digits of System.currentTimeMillis(), or those digits alone
     * when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sharedPresenter != null) {
            sharedPresenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void share(String text) {
    }

    @Override
    public void showToast(String string) {
        ToastUtil.showToast(this, string, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        return this;
    }

    /**
     * Asks the server whether live video is open for this category. Code 0 opens QyPlayActivity
     * with the catid and with the boolean "data" as "ispassword". 401 shows the parameter error,
     * 402 and 403 show the same not-opened toast, and any other code is ignored. The request is
     * tagged with the activity, so onDestroy's cancelTag(TAG) does not cancel it.
     */
    private void start_live(){
        if(data!=null){
            HashMap<String,String> map=new HashMap<>();
            map.put("api","liveMicro");
            map.put("catid",data.getCatid());
            String url=new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
            OkGo.getInstance();
            OkGo.<String>get(url).tag(this).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // A malformed body throws JSONException, which is caught and shown as the
                        // data-load failure toast.
                        JSONObject jsonObject=new JSONObject(response.body());
                        int code=jsonObject.getInt("code");
                        if(code==0){
                          boolean ispassword=jsonObject.getBoolean("data");
                          Intent intent=new Intent(QyActivity.this,QyPlayActivity.class);
                          intent.putExtra("catid",data.getCatid());
                          intent.putExtra("ispassword",ispassword);
                          startActivity(intent);
                        }else if(code==401){
                            ToastUtil.showToast(QyActivity.this,"参数错误,请求失败!",Toast.LENGTH_SHORT);
                        }else if(code==403){
                            ToastUtil.showToast(QyActivity.this,"该单位暂未开通！",Toast.LENGTH_SHORT);
                        }else if(code==402){
                            ToastUtil.showToast(QyActivity.this,"该单位暂未开通！",Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(QyActivity.this,"获取数据失败!",Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }
            });
        }
    }
    /**
     * Sends accumulated likes when the screen leaves view, only if the user tapped at least once
     * since the last send and data has loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(supportnum>supportsent && data!=null){
            processSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishAfterTransition();
        // Lets the presenter run its own teardown before the activity is gone.
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();

        }
        // Cancels every request tagged with TAG so their callbacks do not touch destroyed
        // views.
        OkGo.getInstance().cancelTag(TAG);
    }

    /**
     * Builds one fragment per child category in category_list and picks its type by modelid: "0"
     * TextFragment, "3" ImgFragment, "11" TwListFragment, "12" IDcardFragment, anything else
     * VideoGridFragment. Every fragment gets the child's catid as its "catid" argument, and
     * getModelid must not return null. As a FragmentStatePagerAdapter it may destroy off-screen
     * fragments and build them again through getItem.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from catname; SmartTabLayout reads them once setViewPager has been
            // called.
            return category_list.get(position).getCatname();
        }

        @Override
        public int getCount() {
            // Returns 0 while category_list is still null, so an adapter set before the list loads
            // shows no pages.
            return category_list!=null?category_list.size():0;
        }

        @Override
        public Fragment getItem(int position) {
            CategoryList.DataEntity dataEntity =category_list.get(position);
            BaseFragment fragment;
            if(dataEntity.getModelid().equals("0")){
                //文本
                fragment=new TextFragment();
                Bundle args=new Bundle();
                args.putString("catid",dataEntity.getCatid());
                fragment.setArguments(args);
            }else if(dataEntity.getModelid().equals("3")){
                //图片
                fragment=new ImgFragment();
                Bundle args=new Bundle();
                args.putString("catid",dataEntity.getCatid());
                fragment.setArguments(args);
            }else if(dataEntity.getModelid().equals("11")){
                //双列单列混合
                fragment=new TwListFragment();
                Bundle args=new Bundle();
                args.putString("catid",dataEntity.getCatid());
                fragment.setArguments(args);
            }else if(dataEntity.getModelid().equals("12")){
                //身份证
                fragment=new IDcardFragment();
                Bundle args=new Bundle();
                args.putString("catid",dataEntity.getCatid());
                fragment.setArguments(args);
            }else {
                fragment=new VideoGridFragment();
                Bundle args=new Bundle();
                args.putString("catid",dataEntity.getCatid());
                fragment.setArguments(args);
            }
            return fragment;
        }
    }
}
