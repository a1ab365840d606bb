/*
 * Loads one category's HTML page and shows it in a WebView. onCreate reads catid, and onCreateView
 * inflates the layout and calls loadData. loadData's pageGet request hands a non-empty body to
 * processData, which parses it with gson and loads the content. onDestroyView cancels the request
 * and drops the WebView, so a late answer finds nothing to draw on.
 */
package cn.briritia.mobile.culture.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.VideoInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;

/**
 * The page content (HTML) of the category passed as the "catid" argument, fetched with pageGet and
 * shown in a WebView.
 */
public class TextFragment extends BaseFragment {

    private static final String TAG = "TextFragment";
    private View view;
    private WebView tv_webview;
    private String catid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments catid stays null, and addParameters then writes it as an empty id.
            catid = getArguments().getString("catid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_text, container, false);
        tv_webview = view.findViewById(R.id.tv_webview);
        loadData();
        return view;
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "pageGet");
        map.put("id", catid);
        // The query joins the map's entries in HashMap order, e.g. api=pageGet&id=7, and is
        // appended after api.php?m=open&.
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        // Tagging the request with this lets onDestroyView cancel exactly this fragment's
        // requests.
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                MyLog.i(TAG, result);
                // An empty or null body is ignored, which leaves the page blank.
                if (!TextUtils.isEmpty(result)) {
                    processData(result);
                }
            }
        });
    }

    /**
     * A parse error or null data leaves the page blank. Relative links in the content resolve
     * against the portal.
     */
    private void processData(String result) {
        try {
            VideoInfo videoinfo = gson.fromJson(result, VideoInfo.class);
            // tv_webview is null once the view is destroyed, so a response that arrives after that
            // is dropped.
            if (videoinfo.getData() != null && tv_webview != null) {
                tv_webview.loadDataWithBaseURL(ParameterQDUtil.toServer("http://new.portal.example/"),
                        videoinfo.getData().content, "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        tv_webview = null;
    }
}
