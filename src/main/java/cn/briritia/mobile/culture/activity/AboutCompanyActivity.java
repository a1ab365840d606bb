/*
 * Shows an information page in a WebView, either by loading the link passed in the starting intent
 * or by fetching HTML content from the server. onCreate reads the catname, catid, id and link
 * extras, and findViews then picks the path. An empty link sends loadData's request, and
 * processData writes the returned HTML into the same WebView. The back key steps through WebView
 * history before closing the screen. onDestroy cancels any request still tagged with TAG.
 */
package cn.briritia.mobile.culture.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.VideoInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

public class AboutCompanyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG="AboutCompanyActivity";


    private WebView tv_webview;
    private Gson gson;
    private TextView tv_title;
    private ImageView ic_back;


    /**
     * Intent extras, read once in onCreate before findViews runs. Any of them is null when the
     * caller did not set it; link picks the loading path and id picks the request type.
     */
    private String catName;
    private String catId;
    private String id;
    private String link;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutcompany);
        catName=getIntent().getStringExtra("catname");
        catId=getIntent().getStringExtra("catid");
        id=getIntent().getStringExtra("id");
        link=getIntent().getStringExtra("link");

        gson=new Gson();
        // Must come after the extras are read, because findViews branches on link and loadData
        // branches on id.
        findViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
        tv_webview=findViewById(R.id.tv_webview);
        tv_title=findViewById(R.id.name);
        ic_back = findViewById(R.id.ic_back);
        // A null or empty link means there is no page to open, so the HTML is fetched from the
        // server instead and the WebView settings below stay at their defaults.
        if(TextUtils.isEmpty(link)){
            loadData();
        }else{
            WebSettings webSettings = tv_webview.getSettings();
            webSettings.setJavaScriptEnabled(true); //是否允许执行JS
            webSettings.setAllowFileAccess(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            tv_webview.loadUrl(link);
            // Only links containing lostpassword get a WebViewClient that intercepts navigation;
            // other links load with the WebView's default handling.
            if(link.contains("lostpassword")){
                tv_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        MyLog.i(TAG,url);
                        boolean handled;
                        // Any non-empty navigation target closes the screen instead of loading. So
                        // on a lostpassword page, the first link followed or redirect issued ends
                        // the activity.
                        if(!TextUtils.isEmpty(url)){
                            AboutCompanyActivity.this.finish();

                            handled = true;
                        }
                        else{
                            handled = super.shouldOverrideUrlLoading(view, url);
                        }
                        return handled;
                    }
                });
            }
        }


        tv_title.setText(catName);
        ic_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                this.finish();
                break;

            default:
                break;
        }
    }


    private void loadData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // With no id the request is pageGet for the category page itself (id=catId). With an id it
        // is infoGet for one article, sending both id and catid.
        if(TextUtils.isEmpty(id)){
            map.put("api", "pageGet");
            map.put("id", catId);
        }else{
            map.put("api","infoGet");
            map.put("id",id);
            map.put("catid",catId);
        }
        String url=new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();

        // The TAG tag lets onDestroy cancel this request, so onSuccess does not run against a
        // finished activity.
        OkGo.getInstance().<String>get(url).tag(TAG).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String result=response.body();
                    MyLog.i(TAG,result);
                    // An empty body is skipped and the WebView stays blank; parse errors are
                    // caught and only printed.
                    if(!TextUtils.isEmpty(result)){
                        processData(result);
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

    private void processData(String result) {
        try {
            VideoInfo videoinfo=gson.fromJson(result, VideoInfo.class);
            // If data is null nothing is loaded. A missing ArticleData in the id branch throws
            // inside the try and is only printed.
            if(videoinfo.getData() != null){
                String content;
                // The content location must match the request made in loadData: pageGet returns
                // data.content, while infoGet nests it under data.ArticleData.content.
                if(TextUtils.isEmpty(id)){
                    content=videoinfo.getData().content;
                }else{
                    content=videoinfo.getData().ArticleData.content;
                }
                MyLog.i(TAG,"content:" + content);

                tv_webview.loadDataWithBaseURL("",content,"text/html","UTF-8",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //webview回退事件
        if ((keyCode == KeyEvent.KEYCODE_BACK) && tv_webview.canGoBack()) {
            tv_webview.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 退出activity前取消请求
        OkGo.getInstance().cancelTag(TAG);
        super.onDestroy();
    }


}
