/*
 * Shows the home screen: a tab strip over a pager whose tabs come from a category list fetched for
 * the current city, plus controls for city switching, search and sharing. When the view is
 * created, findViews binds the widgets and starts loadCategoryList. A successful response goes
 * through processCategoryList, which builds the pager adapter and attaches the tab strip to it; a
 * failed request shows the empty view, and tapping that view retries. share() reads the current
 * pager page to fill the share fields, then creates the share presenter and popup, whose buttons
 * are routed back through onClick.
 */
package cn.briritia.mobile.culture.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.CitySwitchActivity;
import cn.briritia.mobile.culture.activity.SearchActivity;
import cn.briritia.mobile.culture.adapter.HomeViewPagerAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.iView.IAppSharedView;
import cn.briritia.mobile.culture.presenter.AppSharedPresenter;
import cn.briritia.mobile.culture.presenter.interfaces.IAppSharedPresenter;
import cn.briritia.mobile.culture.pup.SharePop;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.tab.SmartTabLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 首页
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener,IAppSharedView{
    /**
     * Categories from the last successful response; share() maps pager page n (n > 0) to entry n-1
     * here, while page 0 is handled as the fixed recommended page.
     */
    private List<CategoryList.DataEntity> category_list;
    private HomeViewPagerAdapter adapter;
    private ViewPager viewPager;
    private View view;
    private SmartTabLayout mSmartTabLayout;
    private RelativeLayout main_search,ib_look_record;
    private LinearLayout ll_empty_view,rl_root;
    private static final String TAG = "HomeFragment";
    private SharePop sharePop;
    private IAppSharedPresenter sharedPresenter;
    /**
     * Filled by share() from the current page just before the share presenter is built with them.
     */
    private String shareTitle,shareUrl,shareImage,shareContent;
    private TextView city_text,tv_content,tv_message;
    private LinearLayout city_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the framework adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_home,container,false);
        findViews();
        return view;

    }

    /**
     * Runs on every onCreateView, so each new view hierarchy starts its own category request.
     */
    private void findViews() {
        main_search = view.findViewById(R.id.main_search);
        rl_root = view.findViewById(R.id.rl_root);
        main_search.setOnClickListener(this);
        ib_look_record= view.findViewById(R.id.ib_look_record);
        ib_look_record.setOnClickListener(this);
        mSmartTabLayout = view.findViewById(R.id.mSmartTabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        ll_empty_view= view.findViewById(R.id.ll_empty_view);
        ll_empty_view.setOnClickListener(this);
        tv_content = view.findViewById(R.id.tv_content);
        tv_message = view.findViewById(R.id.tv_message);
        // The empty view's fixed network-failure text is set up front, so it only needs to be made
        // visible when a request fails.
        tv_content.setText("暂时没有检测到网络");
        tv_message.setVisibility(View.VISIBLE);
        city_layout= view.findViewById(R.id.city_layout);
        city_text= view.findViewById(R.id.city_text);
        // The label shows the city held by the application object, whose catid is also the request
        // parameter in loadCategoryList.
        city_text.setText(MyApplication.getInstance().getCity());
        city_layout.setOnClickListener(this);
        loadData();
    }
    private void loadData() {
        loadCategoryList();
    }




    /**
     * 网络请求categoryList
     */
    private void loadCategoryList() {
        // Cancels any earlier request tagged with this fragment, so repeated loads (retry tap,
        // refreshData) leave only the newest response to update the tabs.
        OkGo.getInstance().cancelTag(this);
        HashMap<String,String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("catid", MyApplication.getInstance().getCity_catid());
        map.put("field", "catid,tempstyle,catname,url,image,catestyle,tempshow,link");
        // The parameter map is turned into an encoded request URL by ParameterQDUtil, and the same
        // fragment is then used as the request tag.
        String  url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any successful response hides the empty view, even when the body turns
                        // out to be empty and nothing is parsed.
                        ll_empty_view.setVisibility(View.GONE);
                        try {
                            String result =  response.body();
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
                        // The empty view stays clickable, so a failed load can be retried by
                        // tapping it (the ll_empty_view case in onClick).
                        ll_empty_view.setVisibility(View.VISIBLE);
                    }

                });


    }

    /**
     * A null parse result, null data and an empty list all end with the content_is_null toast and
     * leave the existing tabs untouched; any exception thrown while parsing or binding shows the
     * service_failure toast instead.
     */
    private void processCategoryList(String result) {
        try{
            Gson gson=new Gson();
            CategoryList categoryList=gson.fromJson(result, CategoryList.class);
            if (categoryList == null) {
                ToastUtil.showToast(getActivity(),getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
                return;
            }else if(categoryList.getData()==null){
                ToastUtil.showToast(getActivity(),getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
                return;
            }
            category_list=categoryList.getData();
            if(category_list.size()>0){
                // A new adapter is built on every successful load, replacing the previous tabs; it
                // uses the child fragment manager so the tab pages are nested inside this
                // fragment.
                adapter=new HomeViewPagerAdapter(getChildFragmentManager(),category_list);
                viewPager.setAdapter(adapter);
                mSmartTabLayout.setViewPager(viewPager);

            }else {
                ToastUtil.showToast(getActivity(),getResources().getString(R.string.content_is_null), Toast.LENGTH_SHORT);
                return;
            }
        }catch(Exception e){
            ToastUtil.showToast(getActivity(),getResources().getString(R.string.service_failure), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }




    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the category request still tagged with this fragment and releases the share
        // presenter if share() ever created one.
        OkGo.getInstance().cancelTag(this);
        if (sharedPresenter != null) {
            sharedPresenter.onDestroy();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_empty_view:
                loadData();
                break;
            case R.id.city_layout:
                // Started through the host activity with request code 2100, so the result is
                // delivered to the activity's onActivityResult, not to this fragment's.
                Intent intent = new Intent(getActivity(),
                        CitySwitchActivity.class);
                getActivity().startActivityForResult(intent,2100);
                break;
            case R.id.main_search:
                Intent intent_search = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent_search);
                break;
            case R.id.ib_look_record:
                share();
                break;
            // The four share-target cases can only fire after share() has created sharedPresenter
            // and sharePop and registered this fragment as the click listener on the popup's
            // buttons.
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
            case R.id.wep_back_layout:
                loadData();
                break;
            case R.id.wep_back_refresh:
                loadData();
                break;
            default:
                break;
        }
    }
    /**
     * 分享
     */
    private void share(){
        // A new popup is only built when none is showing, so repeated taps do not stack popups.
        if (sharePop == null || !sharePop.isShowing()) {
            Map<String,String> sharedMap=new HashMap<>();
            if(viewPager!=null&&viewPager.getCurrentItem()>0){
                // A web tab supplies its own title, URL, image and content; other tab types fall
                // back to the category entry's fields.
                if (adapter.currentFragment instanceof WebTabFragment) {
                    WebTabFragment webTabFragment= (WebTabFragment) adapter.currentFragment;
                    shareTitle=webTabFragment.getTitle();
                    shareUrl=webTabFragment.getUrl();
                    shareImage=webTabFragment.getBitmap();
                    shareContent=webTabFragment.getContent();
                    webTabFragment.setDrawingCacheEnabled(false);
                } else {
                    // Page index is shifted by one, e.g. page 3 reads category_list entry 2.
                    CategoryList.DataEntity dataEntity=category_list.get(viewPager.getCurrentItem()-1);
                    shareUrl=dataEntity.getUrl();
                    shareTitle="示例文化-"+dataEntity.getCatname();
                    shareImage=dataEntity.getImage();
                    shareContent="精彩内容请点击进入";
                }
                // The catid is added for every page after the first, whichever branch above
                // supplied the share fields.
                sharedMap.put("catid", category_list.get(viewPager.getCurrentItem()-1).getCatid());
            }else if(viewPager.getCurrentItem()==0){
                shareUrl= "http://www.culture-app.example/";
                shareTitle="示例文化-推荐";
                shareImage="http://www.culture-app.example//d/file/content/2017/07/fenxiang.png";
                shareContent="精彩内容请点击进入";
            }
            // fcatid is always the current city's catid, including on page 0.
            sharedMap.put("fcatid", MyApplication.getInstance().getCity_catid());
            // An empty URL produces a toast and no popup; otherwise a fresh presenter and popup
            // are built from the fields just collected.
            if(!TextUtils.isEmpty(shareUrl)){
                sharedPresenter = new AppSharedPresenter(this,shareUrl,shareTitle,shareImage,shareContent);
                sharedPresenter.setSmallType(1, sharedMap);
                sharePop = new SharePop(activity,activity,"black");
                sharePop.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
                // Routes the popup buttons to this fragment's onClick, where each one calls the
                // presenter and then dismisses the popup.
                sharePop.llWxFriend.setOnClickListener(this);
                sharePop.llWXcircle.setOnClickListener(this);
                sharePop.llQQ.setOnClickListener(this);
                sharePop.llMy.setOnClickListener(this);
            }else {
                ToastUtil.showToast(activity,"分享链接失效",Toast.LENGTH_SHORT);
            }

        }

    }


    @Override
    public void refreshData() {
        super.refreshData();
        city_text.setText(MyApplication.getInstance().getCity());
        loadCategoryList();
    }

    @Override
    public void share(String url) {

    }

    @Override
    public void showToast(String string) {
        ToastUtil.showToast(activity,string,Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getSActivity() {
        // Gives the share presenter the host activity.
        return getActivity();
    }
}
