/*
 * Shows a web page in a WebView and keeps what a share needs. newInstance packs the target url and
 * the bottom-bar flag into arguments; onCreate reads them back, and onCreateView configures the
 * WebView and loads the url. After each page finishes, a script reads the page's description and
 * first image into the fields that getBitmap and getContent fall back from. Public methods check
 * webView for null because it exists only between onCreateView and onDestroyView.
 */
package cn.briritia.mobile.culture.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import org.json.JSONArray;

/**
 * A web page in a WebView, with a bottom bar (back in the page, refresh) when isShowBottom. With
 * isLink false it shows the portal's home page instead of url (the Web tab of MainActivity). The
 * current page's title, url, first image and description are kept for sharing.
 */
public class WebTabFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WebTabFragment";
    /** Answers [description, first image url] of the page. */
    private static final String PAGE_INFO_JS = "(function(){var m=document.querySelector('meta[name=description]');"
            + "return [m?m.content:'',document.images.length?document.images[0].src:''];})()";

    private View view;
    private WebView webView;
    private String url;
    private boolean isShowBottom;
    /**
     * Empty until a page has finished and answered the script; readPageInfo resets both fields on
     * a bad answer.
     */
    private String description = "";
    private String imageUrl = "";

    /**
     * The two-argument form always shows the bottom bar.
     */
    public static WebTabFragment newInstance(String url, boolean isLink) {
        return newInstance(url, isLink, true);
    }

    public static WebTabFragment newInstance(String url, boolean isLink, boolean isShowBottom) {
        WebTabFragment fragment = new WebTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", isLink ? url : ParameterQDUtil.toServer("http://new.portal.example/"));
        bundle.putBoolean("isShowBottom", isShowBottom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        url = getArguments().getString("url");
        isShowBottom = getArguments().getBoolean("isShowBottom", true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        webView = view.findViewById(R.id.web_view);
        view.findViewById(R.id.web_bottom_layout).setVisibility(isShowBottom ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.wep_back_layout).setOnClickListener(this);
        view.findViewById(R.id.wep_back_refresh).setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for PAGE_INFO_JS to run; DOM storage serves pages that use
        // localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode zooms out so that a wide page fits the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page, not in a browser.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The callback receives the script's return value as JSON text, e.g.
                // ["Intro","a.jpg"], or "null" when the script yields nothing.
                view.evaluateJavascript(PAGE_INFO_JS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        readPageInfo(value);
                    }
                });
            }
        });
        MyLog.i(TAG, "load:" + url);
        webView.loadUrl(url);
        return view;
    }

    private void readPageInfo(String value) {
        try {
            // Text that is not a JSON array, such as "null", throws here, and the catch clears
            // both fields so the previous page's info is not reused; optString gives "" for a
            // missing slot.
            JSONArray info = new JSONArray(value);
            description = info.optString(0);
            imageUrl = info.optString(1);
        } catch (Exception e) {
            description = "";
            imageUrl = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wep_back_layout:
                // On the first page of the history the back button does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.wep_back_refresh:
                webView.reload();
                break;
            default:
                break;
        }
    }

    /**
     * Resumes the page when its tab is shown and pauses it (media, timers) when it is hidden.
     */
    public void setStartOrStop(boolean start) {
        // Before onCreateView or after onDestroyView there is no page to pause or resume.
        if (webView == null) {
            return;
        }
        if (start) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }

    public String getTitle() {
        String title = webView == null ? null : webView.getTitle();
        // Falls back to the app name when the view is gone or the page has no title yet.
        return TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;
    }

    public String getUrl() {
        String current = webView == null ? null : webView.getUrl();
        // While the first load is pending, or after the view is destroyed, the url from the
        // arguments is returned.
        return TextUtils.isEmpty(current) ? url : current;
    }

    /** The share image: the page's first image, else the app's share logo. */
    public String getBitmap() {
        // The fallback logo address also passes through toServer, so it follows the culture.server
        // setting.
        return TextUtils.isEmpty(imageUrl) ? ParameterQDUtil.toServer("http://www.culture-app.example//d/file/content/2017/07/fenxiang.png") : imageUrl;
    }

    /** The share text: the page's description, else a default line. */
    public String getContent() {
        return TextUtils.isEmpty(description) ? "精彩内容请点击进入" : description;
    }

    public void setDrawingCacheEnabled(boolean enabled) {
        // Ignored when the view does not exist.
        if (webView != null) {
            webView.setDrawingCacheEnabled(enabled);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // destroy releases the WebView's resources; nulling the field makes the getters fall
            // back to their defaults.
            webView.destroy();
            webView = null;
        }
    }
}
