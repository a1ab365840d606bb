/*
 * Handles the WeChat payment result and then shows a scratch-card draw screen. onCreate passes the
 * launching intent to the WeChat SDK, which reports the result through onResp and then payment. On
 * success, payment broadcasts a payment-ok intent and sets isok. onCreate checks isok only after
 * handleIntent returns, so it builds the views and posts the draw request only for a successful
 * payment. Any other result shows a toast and closes the screen. The draw response is parsed in
 * processData. isscratch then switches between the scratch layout and the plain payment layout.
 */
package cn.briritia.mobile.culture.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.PayListAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.PayEntryInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.ScratchOutView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {


    private ListView listview;
    private ScratchOutView scratch_out_view;
    private PayListAdapter adapter;
    private LinearLayout scratch_layout;
    private TextView loading_title;
    private LinearLayout linearLayout;
    private CardView login_cardview;
    private List<String> data;
    private TextView par_text_dj;
    private TextView par_text_content;
    private TextView par_text_zj;
    private TextView par_text;
    /**
     * Holds the last parsed draw response, or null before one is parsed or when parsing yields
     * nothing.
     */
    private PayEntryInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the isok check below, because this call is what routes the payment
        // result to payment().
        MyApplication.api.handleIntent(getIntent(), this);

        setContentView(R.layout.pay_scratch_layout);
        if (isok) {
            initView();
            scratch_data(System.currentTimeMillis() + "");
        }
    }

    /**
     * Set to true only by payment() when errCode is 0. Otherwise no views are looked up and the
     * draw request is never sent.
     */
    private boolean isok = false;


    private RelativeLayout pay_scratch_layout;
    private RelativeLayout top_relativer;

    private void initView() {

        top_relativer= (RelativeLayout) findViewById(R.id.top_relativer);
        scratch_out_view = (ScratchOutView) findViewById(R.id.scratch_out_view);
        scratch_out_view.setPathPaintWidth(SystemUtil.dip2px(this, 20));
        scratch_out_view.setAutoScratchOut(true);
        scratch_out_view.setOverlayColor(getResources().getColor(R.color.text_ddgray));
        scratch_out_view.resetView();
        listview = (ListView) findViewById(R.id.listview);

        scratch_layout = (LinearLayout) findViewById(R.id.scratch_layout);
        pay_scratch_layout = (RelativeLayout) findViewById(R.id.pay_scratch_layout);
        par_text_dj = (TextView) findViewById(R.id.par_text_dj);

        login_cardview = (CardView) findViewById(R.id.login_cardview);
        login_cardview.setOnClickListener(this);
        par_text_content = (TextView) findViewById(R.id.par_text_content);
        par_text_zj = (TextView) findViewById(R.id.par_text_zj);
        par_text = (TextView) findViewById(R.id.par_text);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);


        // The card is the screen width less 16dp. For example, on a 1080px screen where 16dp is
        // 48px, winth is 1032.
        int winth = SystemUtil.getScreenWidth(this) - SystemUtil.dip2px(this, 16);

        LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams) top_relativer.getLayoutParams();

        layoutP.width = winth;
        // This keeps a 725:305 aspect ratio. The multiply comes before the integer divide, so 1032
        // gives 1032*305/725 = 434 rather than truncating the ratio to 0 first.
        layoutP.height = winth * 305 / 725;
        top_relativer.setLayoutParams(layoutP);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is null when initView never ran, such as after a failed payment. In that case
        // there is no surface thread to stop.
        if (scratch_out_view != null) {
            scratch_out_view.destroySurfaceThread();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                payment(resp);
                break;
            default:
                break;
        }
    }

    /**
     * 支付回调方法
     *
     * @param resp
     */
    public void payment(BaseResp resp) {
        int result = 0;

        // Only code 0 keeps the activity open. Every other code, including ones with no case such
        // as -3, shows a toast and finishes.
        switch (resp.errCode) {
            case 0:
                sendBroadCast();

                // Setting this before return lets onCreate continue into initView once
                // handleIntent returns.
                isok = true;

                return;
            case -1:
                result = R.string.errcode_unknown_payment;
                break;
            case -2:
                result = R.string.errcode_cancel_payment;
                break;
            case -4:
                result = R.string.errcode_deny_payment;
                break;
            case -5:
                result = R.string.errcode_unsupported_payment;
                break;
            default:
                result = R.string.errcode_unknown_payment;
                break;
        }

        ToastUtil.showToast(this, getResources().getString(result), Toast.LENGTH_LONG);
        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_cardview:
                // The card acts as the close button for the result screen.
                finish();
                break;


        }
    }

    private void scratch_data(String openid) {
        HashMap<String, String> map = ParameterQDUtil.getPostRequestParams();
        OkGo.getInstance();
        OkGo.<String>post(ParameterQDUtil.toServer("http://api.example//api.php?m=draw&a=isdraw"))
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The loading view is hidden on both success and error before the outcome
                        // is shown.
                        MyLog.d("onSuccess", "" + response.body());
                        linearLayout.setVisibility(View.GONE);
                        processData(response.body());


                    }

                    @Override
                    public void onError(Response<String> response) {
                        linearLayout.setVisibility(View.GONE);
                       // A network failure falls back to the plain payment-success layout, with no
                       // scratch card.
                       isscratch(false);
                        super.onError(response);


                    }
                });
    }

    /**
     * Shows exactly one of the two layouts. true shows the scratch card, and false shows the
     * payment layout.
     */
    public void isscratch(boolean isscratch) {


        if (isscratch) {

            pay_scratch_layout.setVisibility(View.GONE);
            scratch_layout.setVisibility(View.VISIBLE);
        } else {


            scratch_layout.setVisibility(View.GONE);
            pay_scratch_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 解析抽奖接口返回的数据
     *
     * @param body
     */
    private void processData(String body) {


        try {
            Gson gson = new Gson();
            info = gson.fromJson(body, PayEntryInfo.class);
            // Codes 401 and 402 are treated as not eligible for a draw. The event list is left
            // unfilled.
            if (info.getCode() == 402 || info.getCode() == 401) {
                isscratch(false);


            } else {
                // Code 1 shows the already-scratched text. Code 0 fills the prize and intro text.
                // Any other code still shows the scratch layout but leaves these text views as
                // they were.
                if (info.getCode() == 1) {
                    //用户已经刮过 显示 已经刮过了
                    par_text_dj.setVisibility(View.GONE);
                    par_text_content.setVisibility(View.GONE);
                    par_text_zj.setVisibility(View.GONE);
                    par_text.setVisibility(View.VISIBLE);


                } else if (info.getCode() == 0) {

                    par_text_dj.setVisibility(View.VISIBLE);
                    par_text_content.setVisibility(View.VISIBLE);
                    par_text_zj.setVisibility(View.VISIBLE);
                    par_text.setVisibility(View.GONE);

                    par_text_dj.setText(info.getData().getDrawInfo());
                    par_text_content.setText(info.getData().getDrawIntro());
                }
                // Reached for every code except 401 and 402, so the card shows even when the code
                // matches neither branch above.
                isscratch(true);
                data = new ArrayList<>();
                String eventIntro = info.getData().getEventIntro();
                if (eventIntro != null && eventIntro.length() > 0) {
                    // Each line becomes one list row. For example, "a\nb\n" gives two rows,
                    // because split drops trailing empty strings.
                    String[] eventList = eventIntro.split("\n");

                    for (int i = 0; i < eventList.length; i++) {
                        data.add(eventList[i]);
                    }
                }
                adapter = new PayListAdapter(this, data);
                listview.setAdapter(adapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
            isscratch(false);
        }
    }


    /*
    *
    * 发送广播
    * */
    public void sendBroadCast() {
        Intent intent = new Intent("cn.briritia.mobile.culture.wx_payment_ok");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
