package cn.briritia.mobile.culture.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * Shows live comments by polling the server every 2 seconds for entries newer than the top one and
 * prepending them.
 */
public class CommentFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CommentFragment";
    private View view;
    private CommentRecyclerAdapter adapter;
    private RecyclerView listview;
    private Button bt_send;
    private EditText et_pinglun;
    private String catid, id;

    private List<CommentsList.DataEntity.ResponseEntity> data;

    // polls for comments newer than the first one shown
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (data != null && data.size() > 0) {
                String date = data.get(0).getDate();
                getdata(date);
            } else {
                getdata(null);
            }
        }
    };
    private int scrollY = 0;
    public static final String COMMENTFRAGMENT_STOP = "COMMENTFRAGMENT_STOP";
    public static final String COMMENTFRAGMENT_START = "COMMENTFRAGMENT_START";
    /**
     * Lets other components pause and resume polling by broadcasting these actions. Stop cancels
     * both the queued tick and the running request.
     */
    BroadcastReceiver myBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(COMMENTFRAGMENT_STOP)) {
                myHandler.removeMessages(0);
                OkGo.getInstance().cancelTag("getdata");
            } else if (action.equals(COMMENTFRAGMENT_START)) {
                resendMessage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            catid = bundle.getString("catid");
            id = bundle.getString("id");
        }
    }

    public static CommentFragment newInstance(String catid, String id) {
        CommentFragment f = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("catid", catid);
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.e("setUserVisibleHint", "isVisibleToUser1:" + isVisibleToUser);
        // Polling starts 2 seconds after the page becomes visible and stops as soon as it is
        // hidden.
        if (isVisibleToUser) {
            myHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            myHandler.removeMessages(0);
            OkGo.getInstance().cancelTag("getdata");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e("setUserVisibleHint", "onResume1");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            init();
        }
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
        data = new ArrayList<>();
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        listview.setItemAnimator(animator);


        listview.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new CommentRecyclerAdapter(this, data);
        listview.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL));
        listview.setAdapter(adapter);
        listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Records the offset only when the scroll state changes. A value of 0 means the
                // list was last seen at the top.
                scrollY = recyclerView.computeVerticalScrollOffset();
            }
        });
        // The first poll runs immediately when the view is built. Later polls are spaced by
        // resendMessage.
        myHandler.sendEmptyMessage(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommentFragment.COMMENTFRAGMENT_START);
        intentFilter.addAction(CommentFragment.COMMENTFRAGMENT_STOP);
        // This is registered once per created view and unregistered in onDestroy. The two calls
        // must stay paired.
        getActivity().registerReceiver(myBroadcast, intentFilter);
    }

    /**
     * Removes any pending tick first so that repeated calls never stack up multiple timers.
     */
    public void resendMessage() {
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessageDelayed(0, 2000);
    }

    public void submitComment(String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "newcommentsSubmit");
        map.put("id", id);
        map.put("catid", catid);
        map.put("content", content);
        boolean haslogin = SpUtils.getBoolean(getContext(), "haslogin", false);
        if (haslogin) {
            String userid = SpUtils.getString(getContext(), "userid", "");
            map.put("userid", userid);
        }
        map.put("username", ((MyApplication) getContext().getApplicationContext()).getUsername());
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        MyLog.i("发送评论:", url);
        // Submissions use this fragment as the tag and polls use "getdata". Cancelling polls
        // therefore never cancels a pending post.
        OkGo.<String>post(url).tag(this).params(map).execute(new StringCallback() {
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
                if (commentSubmitResult.getCode() == 0) {
                    ToastUtil.showToast(getContext(), "评论成功!", Toast.LENGTH_SHORT);
                    AfterSendComment(true);
                    // After a successful post, this fetches entries newer than the top item so the
                    // user's own comment appears without waiting for the next tick.
                    if (data != null && data.size() > 0) {
                        String date = data.get(0).getDate();
                        getdata(date);
                    } else {
                        getdata(null);
                    }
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
        if (!"".equals(comment_content)) {
            bt_send.setText("发送中");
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
    private int size_pinglun = 10;

    public void getdata(String datatime) {
        // Removes any queued tick and cancels the in-flight poll, so at most one poll runs at a
        // time. The next tick is queued again only by resendMessage after a response or error.
        myHandler.removeMessages(0);
        OkGo.getInstance().cancelTag("getdata");
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "newcommentsList");
        map.put("id", id);
        map.put("catid", catid);
        if (datatime != null) {
            map.put("datatime", datatime);
        }
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        MyLog.i("得到评论:", url);
        OkGo.<String>post(url).tag("getdata").params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                processdata(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                resendMessage();
            }
        });
    }

    private void processdata(String result) {
        try {
            CommentsList commentsList = gson.fromJson(result, CommentsList.class);
            List<CommentsList.DataEntity.ResponseEntity> response_list = commentsList.getData().getResponse();
            if (data == null) {
                data = response_list;
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                if (response_list != null) {
                    boolean isNeedSelect = false;
                    MyLog.e("processdata", scrollY + "");
                    // Jumps back to the top after inserting only if the user was already there.
                    // Otherwise the current reading position is left alone.
                    if (scrollY == 0) {
                        isNeedSelect = true;
                    }
                    // New comments go in at index 0, and the range insert lets the animator show
                    // them arriving.
                    data.addAll(0, response_list);
                    adapter.notifyItemRangeInserted(0, response_list.size());
                    if (isNeedSelect) {
                        listview.scrollToPosition(0);
                    }
                }
            }
            // Every outcome, including a parse error, re-arms the next poll.
            resendMessage();
        } catch (Exception e) {
            resendMessage();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling starts again, at once, when the fragment is started while its page is shown. On
        // the first start this only repeats the poll init has queued, which getdata then drops.
        if (getUserVisibleHint() && (getParentFragment() == null || !getParentFragment().isHidden())) {
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops when the fragment is no longer started.
        myHandler.removeMessages(0);
        OkGo.getInstance().cancelTag("getdata");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e("setUserVisibleHint", "onDestroy1");
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag("getdata");
        getActivity().unregisterReceiver(myBroadcast);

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
