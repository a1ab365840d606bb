package cn.briritia.mobile.culture.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.adapter.BaseRcAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.TuWenInfo;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 身份证列表: the items of the category passed as the "catid" argument (infoList, 30 a page, the
 * next page at the bottom of the list) as cards with thumb and title. A tap opens the item in
 * WebActivity.
 */
public class IDcardFragment extends BaseFragment implements OnRcItemClickListener {

    private static final String TAG = "IDcardFragment";
    private View view;
    private String catid;
    private RecyclerView listview;
    private View ll_empty_view;
    private CardAdapter adapter;
    private List<TuWenInfo.DataBean> list_all = new ArrayList<>();
    private boolean loading = false;
    private int currentPage = 0;
    private int size = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catid = getArguments().getString("catid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_idcard, container, false);
        listview = (RecyclerView) view.findViewById(R.id.listview);
        ll_empty_view = view.findViewById(R.id.ll_empty_view);
        listview.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CardAdapter();
        adapter.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    currentPage = currentPage + 1;
                    loadData();
                }
            }
        });
        list_all.clear();
        currentPage = 0;
        loadData();
        return view;
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "infoList");
        map.put("catid", catid);
        map.put("size", size + "");
        map.put("index", (currentPage * size) + "");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loading = false;
                String reult = response.body();
                MyLog.i(TAG, reult);
                if (!TextUtils.isEmpty(reult)) {
                    processData(reult);
                }
                showEmpty();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                loading = false;
                showEmpty();
            }
        });
    }

    /** A "402" code or an empty page adds nothing. */
    private void processData(String result) {
        BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
        if (baseResponse == null || "402".equals(baseResponse.getCode())) {
            return;
        }
        try {
            TuWenInfo info = gson.fromJson(result, TuWenInfo.class);
            if (info.getData() != null && info.getData().size() != 0) {
                list_all.addAll(info.getData());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmpty() {
        if (ll_empty_view != null) {
            ll_empty_view.setVisibility(list_all.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        loading = false;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent in = new Intent(activity, WebActivity.class);
        in.putExtra("id", list_all.get(position).getId());
        in.putExtra("catid", list_all.get(position).getCatid());
        in.putExtra("title", list_all.get(position).getTitle());
        startActivity(in);
    }

    class CardAdapter extends BaseRcAdapter<CardAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idcard, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            TuWenInfo.DataBean dataEntity = list_all.get(position);
            Glide.with(IDcardFragment.this).load(dataEntity.getThumb()).crossFade().into(holder.idcard_img);
            holder.idcard_title.setText(dataEntity.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list_all.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView idcard_img;
            private TextView idcard_title;

            ViewHolder(View itemView) {
                super(itemView);
                idcard_img = (ImageView) itemView.findViewById(R.id.idcard_img);
                idcard_title = (TextView) itemView.findViewById(R.id.idcard_title);
            }
        }
    }
}
