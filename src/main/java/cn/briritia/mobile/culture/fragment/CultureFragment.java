/*
 * Shows the favourites list of one kind in a grid and opens the matching detail screen when an
 * item is tapped. The kind comes from the "modeltype" argument ("0", "1" or "2"). It sets the
 * number of grid columns, the setModelType value sent with the "favorite" request and the activity
 * started on a click. onCreateView creates the list, and init wires the adapter and sends the
 * first request. Each successful response is appended to category_list, the same list object the
 * adapter was given, so notifyDataSetChanged is enough to show it. A pull-to-refresh empties that
 * list before loading again.
 */
package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.QyActivity2;
import cn.briritia.mobile.culture.activity.ZwActivity;
import cn.briritia.mobile.culture.adapter.CultureFocusAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.FocusInfo;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CultureFragment extends BaseFragment implements OnRcItemClickListener {
    private final static String TAG ="CultureFragment";
    public RecyclerView listView;//ListView数据
    public TextView tv_content;
    public RelativeLayout load_progress;//加载中布局
    private LinearLayout ll_empty_view;
    private CultureFocusAdapter adapter;
    /**
     * Set to true when a request starts and back to false in both callbacks.
     */
    private boolean isMLoadData = false;
    private int size = 20;
    private int currentIndex = 0;
    /**
     * Handed to the adapter by reference and never reassigned, only cleared and appended to, so
     * the adapter always reads the current contents.
     */
    private List<FocusInfo.DataBean> category_list;//收藏列表
    private String model_type;//界面类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the type is "", which matches none of the three kinds handled below.
        model_type = getArguments() != null ? getArguments().getString("modeltype") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_culture, null);
        // Created before init runs, because the adapter keeps this exact list object.
        category_list= new ArrayList<>();
        init();
        initRefresh();
        return view;
    }

    private void init() {
        findview();
        // Kinds "0" and "2" lay items out in two columns and kind "1" in three.
        if (model_type.equals("0")){
            adapter = new CultureFocusAdapter(this,category_list,model_type);
            listView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL,false));
        }else if (model_type.equals("1")){
            adapter = new CultureFocusAdapter(this,category_list,model_type);
            listView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL,false));
        }else if (model_type.equals("2")){
            adapter = new CultureFocusAdapter(this,category_list,model_type);
            listView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL,false));
        }
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The first load starts only after the adapter is attached, because processCategoryList
        // notifies it.
        loadTypeData();
    }

    /**
     * 加载数据
     */
    private void loadTypeData() {
        // Drops this page's earlier in-flight request so two responses cannot both append to the
        // list. The tag is the fragment itself: FocusActivity's three pages load side by side.
        OkGo.getInstance().cancelTag(this);
        isMLoadData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "favorite");
        // The kind is translated into the server's value: "0" sends "6", "1" sends "4" and "2"
        // sends "3". For any other kind the parameter is left out.
        if (model_type.equals("0")){
            map.put("setModelType","6");
        }else if (model_type.equals("1")){
            map.put("setModelType","4");
        }else if (model_type.equals("2")){
            map.put("setModelType","3");
        }
        // Falls back to an empty user id when none is saved. The request is still sent and the
        // server's reply decides the outcome.
        String userid = SpUtils.getString(getActivity(), "userid", "");
        map.put("userid", userid);
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The flag is cleared before parsing, so it is false again even if parsing
                        // throws.
                        isMLoadData = false;
                        swipeRefreshLayout.setRefreshing(false);
                        MyLog.i(TAG, "onSuccess:" + response.body());
                        processCategoryList(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        isMLoadData = false;
                        super.onError(response);
                        swipeRefreshLayout.setRefreshing(false);
                        // On failure the list keeps whatever it already showed; only the refresh
                        // spinner and the loading view are hidden.
                        load_progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 赋值解析列表
     * @param result
     */
    private void processCategoryList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A "code" of 0 means success. Any other code is handled as an error that carries a
            // "message".
            if (jsonObject.getInt("code") == 0) {
                FocusInfo categoryList = gson.fromJson(result, FocusInfo.class);
                // The new items are appended rather than replacing the list, which is why
                // downRefresh clears it first to avoid duplicates.
                category_list.addAll(categoryList.getData());
                adapter.notifyDataSetChanged();
                load_progress.setVisibility(View.GONE);
            }else {
                // This exact server message is replaced by a "not logged in" toast; any other
                // message is shown as received.
                if ("参数错误！".equals(jsonObject.getString("message"))){
                    ToastUtil.showToast(activity,"对不起，您尚未登录",Toast.LENGTH_SHORT);
                }else {
                    ToastUtil.showToast(activity,jsonObject.getString("message"),Toast.LENGTH_SHORT);
                }
                load_progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            load_progress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void findview() {
        listView = view.findViewById(R.id.listview);
        tv_content = view.findViewById(R.id.tv_content);
        load_progress = view.findViewById(R.id.load_progress);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
    }

    @Override
    protected void downRefresh() {
        super.downRefresh();
        currentIndex = 0;
        // The list is cleared before reloading because processCategoryList appends. Notifying now
        // empties the grid at once instead of leaving rows the adapter no longer holds.
        category_list.clear();
        adapter.notifyDataSetChanged();
        loadTypeData();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        if (model_type.equals("0")){
            intent.setClass(activity, PlayActivity.class);
            // The position indexes category_list directly, which is valid because the adapter
            // displays this same list.
            intent.putExtra("catid",category_list.get(position).getCatid());
            intent.putExtra("id",category_list.get(position).getId());
        }else if (model_type.equals("1")){
            intent.setClass(activity, ZwActivity.class);
            // The catid is the text after the first "catid=" in the link, up to any further
            // "catid=". For example "...?catid=12" gives "12", while "...?catid=12&a=1" gives
            // "12&a=1". A link without "catid=" throws here.
            String catid = category_list.get(position).getLink().split("catid=")[1];
            intent.putExtra("catid",catid);
        }else if (model_type.equals("2")){
            intent.setClass(activity, QyActivity2.class);
            String catid = category_list.get(position).getLink().split("catid=")[1];
            intent.putExtra("catid",catid);
        }
        activity.startActivity(intent);
    }
}
