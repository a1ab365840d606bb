/*
 * Shows a detail panel for a live item with an optional singer line and a description. newInstance
 * packs the description, singer and content into arguments, and onCreate reads them back into
 * fields. onCreateView inflates the view once, caches it and fills it through setData, which picks
 * between HTML content and the plain description depending on whether a singer is set.
 */
package cn.briritia.mobile.culture.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseFragment;

import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;

public class LiveDetailFragment extends BaseFragment {

    private static final String TAG = "LiveDetailFragment";
    private View view;
    private TextView tv_desc, tv_singer;
    private String description,singer,content;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            description = getArguments().getString("description");
            singer = getArguments().getString("singer");
            content = getArguments().getString("content");
        }

    }

    /**
     * Arguments are stored in a Bundle rather than passed through the constructor, so onCreate can
     * read them back under the same three keys.
     */
    public static LiveDetailFragment newInstance(String description,String singer,String content) {
        LiveDetailFragment f = new LiveDetailFragment();
        Bundle args = new Bundle();
        args.putString("description",description);
        args.putString("singer",singer);
        args.putString("content",content);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is built once and reused, so setData runs only on first creation.
        if (view == null) {
            init();
        }

//把当前的view从父容器里面删除掉，然后在返回view
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void init() {
        view = View.inflate(getContext(), R.layout.fragment_live_detail, null);
        tv_desc= view.findViewById(R.id.tv_desc);
        tv_singer= view.findViewById(R.id.tv_singer);
        setData();
    }

    /**
     * With a singer, the description shows the HTML content with a prefix, or is hidden if content
     * is empty; without a singer, the singer line is hidden and the plain description is shown, or
     * the description is hidden if that is empty too.
     */
    public void setData(){

        if(!TextUtils.isEmpty(singer)) {
            tv_singer.setVisibility(View.VISIBLE);
            tv_singer.setText("歌手：" + singer);
            try {
                tv_desc.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(content)) {
                    // TextUtils.concat keeps the spans produced by Html.fromHtml, so the content's
                    // formatting survives after the prefix.
                    tv_desc.setText(TextUtils.concat("简介：", Html.fromHtml(content)));
                } else {
                    tv_desc.setVisibility(View.GONE);
                }
            }catch (Exception e){
                // If building the HTML text throws, the plain description is used instead, or the
                // field is hidden when that is empty too.
                if (!TextUtils.isEmpty(description)) {
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(description);
                } else {
                    tv_desc.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        }else {
            tv_singer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(description)) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(description);
            } else {
                tv_desc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Values of 10000 or more are divided by 10000 and formatted to one decimal with the front
     * text and a unit suffix, e.g. "15000" becomes 1.5 and is shown as front + "1.5" + suffix;
     * smaller values are shown unchanged; str must parse as an int or parseInt throws.
     */
    private void setTextNum(TextView tx,String str,String front){
        DecimalFormat format;
        if(Integer.parseInt(str) >= 10000){
            float num = Integer.parseInt(str)/10000.0f;
            format = new DecimalFormat("#.0");
            tx.setText(front + format.format(num) +"万");
        }else {
            tx.setText(str);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(TAG);
    }


}
