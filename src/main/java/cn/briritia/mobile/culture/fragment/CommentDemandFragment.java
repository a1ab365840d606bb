package cn.briritia.mobile.culture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.CommentRecyclerAdapter;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.CommentSubmitResult;
import cn.briritia.mobile.culture.domain.CommentsList;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.RecyclerViewDivider;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a paged comment list, five comments per page, with a box for posting a new comment.
 */
public class CommentDemandFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CommentDemandFragment";
    private View view;
    private CommentRecyclerAdapter adapter;
    private RecyclerView listview;
    private Button bt_send;
    private EditText et_pinglun;
    private String catid, id;

    private List<CommentsList.DataEntity.ResponseEntity> data;
    /**
     * True while a page request is in flight. Both callbacks of the current request clear it, so a
     * failed request does not stop further scrolling loads.
     */
    private boolean isMLoadData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            catid = bundle.getString("catid");
            id = bundle.getString("id");
        }
    }

    public static CommentDemandFragment newInstance(String catid, String id) {
        CommentDemandFragment f = new CommentDemandFragment();
        Bundle args = new Bundle();
        args.putString("catid", catid);
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation so the list and its loaded comments
        // survive.
        if (view == null) {
            init();
        }
        // A view can have only one parent. The cached view is detached from its previous container
        // before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void init() {
        view = View.inflate(getContext(), R.layout.fragment_live_comment, null);

        bt_send = view.findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        et_pinglun = view.findViewById(R.id.et_pinglun);

        listview = view.findViewById(R.id.listview);

        listview.setHasFixedSize(true);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        listview.setItemAnimator(animator);


        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        this.data = new ArrayList<>();
        this.adapter = new CommentRecyclerAdapter(this, data);
        listview.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL));
        listview.setAdapter(adapter);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // reached the bottom: load the next page
                if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) && !isMLoadData) {
                    MyLog.d("onScrollStateChanged", "onScrollStateChanged");
                    // The page number is 1-based and the server takes an item offset. For example,
                    // page 3 with size 5 gives index 10.
                    currentpage_pinglun++;
                    index_pinglun = size_pinglun * (currentpage_pinglun - 1);
                    getdata();
                }
            }
        });
        this.getdata();
    }

    public void submitComment(String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "newcommentsSubmit");
        map.put("id", id);
        map.put("catid", catid);
        map.put("content", content);
        boolean haslogin = SpUtils.getBoolean(getContext(), "haslogin", false);
        // The user id is sent only when logged in. The username is always sent.
        if (haslogin) {
            String userid = SpUtils.getString(getContext(), "userid", "");
            map.put("userid", userid);
        }
        map.put("username", ((MyApplication) getContext().getApplicationContext()).getUsername());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        MyLog.i("submitComment:", url);
        // Tagged with this fragment so that onDestroy cancels a pending submission.
        OkGo.<String>post(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                processSubmitResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast(getContext(), "对不起，评论失败", Toast.LENGTH_SHORT);
                AfterSendComment(false);
            }
        });

    }


    private void processSubmitResult(String result) {
        try {
            CommentSubmitResult commentSubmitResult = gson.fromJson(result, CommentSubmitResult.class);
            if (commentSubmitResult != null) {
                // A code of 0 means the comment was accepted. Any other code, a null result or a
                // parse error is treated as failure.
                if (commentSubmitResult.getCode() == 0) {
                    ToastUtil.showToast(getContext(), "评论成功!", Toast.LENGTH_SHORT);
                    AfterSendComment(true);
                    // After a successful post the paging goes back to page 1 and the list is
                    // emptied. The reload then shows the list from the start.
                    index_pinglun = 0;
                    currentpage_pinglun = 1;
                    if (data != null) {
                        data.clear();
                    }
                    getdata();
                } else {
                    AfterSendComment(false);
                    ToastUtil.showToast(getContext(), "对不起，评论失败", Toast.LENGTH_SHORT);
                }
            } else {
                AfterSendComment(false);
                ToastUtil.showToast(getContext(), "对不起，评论失败", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getContext(), "对不起，评论失败", Toast.LENGTH_SHORT);
            AfterSendComment(false);
        }

    }

    /**
     * Runs on every outcome of a post. It re-enables the send button that comment() disabled and
     * hides the keyboard. The input is cleared only on success.
     */
    private void AfterSendComment(boolean isok) {
        if (isok) {
            et_pinglun.setText("");
            et_pinglun.setHint("参与评论...");
        }
        bt_send.setEnabled(true);
        bt_send.setText("发送");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_pinglun.getWindowToken(), 0);
    }

    public void comment() {
        String comment_content = et_pinglun.getText().toString().trim();
        // Whitespace-only input is rejected after trim.
        if (!"".equals(comment_content)) {
            bt_send.setText("发送中");
            // The button stays disabled until AfterSendComment, so a second tap cannot post twice.
            bt_send.setEnabled(false);
            submitComment(comment_content);
        } else {
            ToastUtil.showToast(getContext(), "评论内容不能为空！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 字符串转 unicode
     */
    public String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            if (c < 0x10) {
                unicode.append("\\u000");
            } else if (c < 256) {
                unicode.append("\\u00");
            } else if (c < 0x1000) {
                unicode.append("\\u0");
            } else {
                unicode.append("\\u");
            }
            unicode.append(Integer.toHexString(c));
        }

        return unicode.toString();
    }

    private int index_pinglun = 0;
    private int size_pinglun = 5;
    private int currentpage_pinglun = 1;

    public void getdata() {
        isMLoadData = true;
        // A reply for an offset other than the current one is stale (the list was reset after a
        // post) and is dropped.
        final int index = index_pinglun;
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "commentsList");
        map.put("id", id);
        map.put("catid", catid);

        map.put("index", index_pinglun + "");
        map.put("size", size_pinglun + "");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        MyLog.i("getdata:", url);
        OkGo.<String>post(url).tag(this).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (index == index_pinglun) {
                    isMLoadData = false;
                    processdata(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (index == index_pinglun) {
                    isMLoadData = false;
                    // the page was not loaded: the next scroll asks for it again
                    currentpage_pinglun--;
                }
            }
        });
    }

    private void processdata(String result) {
        try {
            CommentsList commentsList = gson.fromJson(result, CommentsList.class);
            List<CommentsList.DataEntity.ResponseEntity> response_list = commentsList.getData().getResponse();
            // An index of 0 means a fresh first page, so the list is replaced instead of appended.
            // This is how a reload after posting drops the old pages.
            if (index_pinglun == 0) {
                data = response_list;
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                data.addAll(response_list);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // the page was not loaded: the next scroll asks for it again
            currentpage_pinglun--;
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send:
                comment();
                break;
        }
    }

}
