/*
 * Hosts the app's four bottom-tab fragments and runs a version check when it starts. onCreate
 * wires up the bottom navigation, adds the first tab, then asks the server for version data;
 * processVersion either opens an update prompt or falls back to the policy dialog run by Policy.
 * Confirming the prompt goes through a storage permission check to an OkGo file download, whose
 * progress drives a SpeedPup and whose success opens the package installer. Tab clicks from
 * Navigation swap fragments by hiding and showing them, and tell the live and web tabs to start or
 * stop. The static navigation and line fields let static methods toggle the bottom bar while this
 * activity is alive.
 */
package cn.briritia.mobile.culture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.briritia.mobile.culture.activity.WebActivity;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.base.BaseResponse;
import cn.briritia.mobile.culture.domain.AdvsInfo;
import cn.briritia.mobile.culture.fragment.ChannelFragment;
import cn.briritia.mobile.culture.fragment.HomeFragment;
import cn.briritia.mobile.culture.fragment.LiveFragment;
import cn.briritia.mobile.culture.fragment.MyFragment;
import cn.briritia.mobile.culture.fragment.WebTabFragment;
import cn.briritia.mobile.culture.pup.PromptPopupWindow;
import cn.briritia.mobile.culture.pup.SpeedPup;
import cn.briritia.mobile.culture.utils.FileUtils;
import cn.briritia.mobile.culture.utils.Md5Utils;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.Policy;
import cn.briritia.mobile.culture.utils.SpUtils;
import cn.briritia.mobile.culture.utils.StatusBarUtils;
import cn.briritia.mobile.culture.utils.SystemUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;
import cn.briritia.mobile.culture.view.Navigation;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the tab click callback for Navigation, the click listener for both popups' buttons, and
 * the listener that receives the user's answer to the policy dialog.
 */
public class MainActivity extends BaseActivity implements Navigation.IbottomNavigationClick, View.OnClickListener, Policy.RuleListener {
    /**
     * Static so setBottomShow and setBottomGone can reach it; it is set in findViews and cleared
     * in onDestroy, so those static methods may only be called while the activity exists.
     */
    private static View line;
    /**
     * The list position equals the tab index: 0 home, 1 live, 2 web, 3 my. Both onItemclick and
     * onKeyDown index into it with current_fragment.
     */
    public List<BaseFragment> fragments;
    public FragmentTransaction transaction;
    private HomeFragment homeFragment;
    private LiveFragment liveFragment;
    private WebTabFragment webTabFragment;
    private MyFragment myFragment;
    /**
     * The fragment now shown; switchContent compares against it to skip switching to the tab that
     * is already showing.
     */
    private Fragment mContent;
    private int current_fragment = 0;
    private PromptPopupWindow updatePup;
    private String newApkUrl;
    private String saveFileName = "HuashengTv.apk";
    /**
     * Computed once when the activity is built; downloadApk writes to this folder and file name
     * and installApk reads the same path, so the two must stay the same.
     */
    private String saveFiledir = FileUtils.getSDPath() + "/qd/";
    private SpeedPup speedPup;
    private static Navigation navigation;
    /**
     * Time of the last back press that showed the exit toast; 0 means the next press always shows
     * the toast.
     */
    private long firstTime = 0;
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        // Must run before initData, which calls navigation.selectIndex.
        findViews();
        initData();
        // Asynchronous; its reply decides whether the update prompt or the policy dialog appears.
        loadVersion();
        Log.e("onCreate",""+Md5Utils.encode("123456"));
    }

    private void initData() {

        transaction = getSupportFragmentManager().beginTransaction();
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        liveFragment = new LiveFragment();
        webTabFragment = WebTabFragment.newInstance("", false);
        myFragment = new MyFragment();
        fragments.add(homeFragment);
        fragments.add(liveFragment);
        fragments.add(webTabFragment);
        fragments.add(myFragment);
        // Only the home fragment is added now; the other tabs are added the first time
        // switchContent shows them.
        mContent = fragments.get(0);
        transaction.add(R.id.content_frame, mContent).commit();
        // Keeps the bottom bar's highlighted tab in step with the fragment that was just added.
        navigation.selectIndex(0);
    }

    private void findViews() {
        navigation = new Navigation(findViewById(R.id.main_bottom), this);
        line = findViewById(R.id.line);
    }

    public static void setBottomShow() {
        navigation.setShow();
        line.setVisibility(View.VISIBLE);
    }

    public static void setBottomGone() {
        navigation.setGone();
        line.setVisibility(View.GONE);
    }

    /**
     * Hides the old fragment rather than removing it, so each tab keeps its state. For example,
     * home to live the first time runs hide(home).add(live); going back runs
     * hide(live).show(home). A new transaction is needed each time because a committed one cannot
     * be reused.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.content_frame, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // tv_content belongs to the download progress popup; bt_cancle and bt_sure belong to the
        // update prompt made in showdownload.
        switch (v.getId()) {
            case R.id.tv_content:
                // Cancels the download by the same tag that downloadApk puts on the request.
                OkGo.getInstance().cancelTag("downloadApk");
                speedPup.dismiss();
                break;
            case R.id.bt_cancle:
                if (updatePup != null) {
                    updatePup.dismiss();
                }
                break;
            case R.id.bt_sure:
                permissionDownload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static references so they no longer point at this activity's views.
        navigation = null;
        line = null;
        Glide.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;
        // Every back press is consumed here, so the system's own back handling never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The live tab gets the back key itself and does not start the exit countdown.
            if (fragments.get(current_fragment) instanceof ChannelFragment) {
                ((ChannelFragment) fragments.get(current_fragment)).onKeyDown(keyCode, event);
            }else if (fragments.get(current_fragment) instanceof LiveFragment) {
                ((LiveFragment) fragments.get(current_fragment)).onKeyDown(keyCode, event);
            } else {
                // Double press to exit: presses at 0 ms and 1200 ms close all activities, while
                // presses at 0 ms and 2000 ms just show the toast again and reset the timer.
                if (System.currentTimeMillis() - firstTime > 1500) {
                    ToastUtil.showToast(getApplicationContext(), "再次点击退出应用", Toast.LENGTH_SHORT);
                    firstTime = System.currentTimeMillis();
                } else {
                    ActivityManager.getInstance().closeAllActivity();
                }
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Broadcasts a plain intent with this action string; any receiver that listens for it can
     * pause.
     */
    public void sendBroadcastStop() {
        Intent intent = new Intent("COMMENTFRAGMENT_STOP");
        sendBroadcast(intent);
    }

    public void sendBroadcastStart() {
        Intent intent = new Intent("COMMENTFRAGMENT_START");
        sendBroadcast(intent);
    }
    /**
     * Each case records the index, sets the status bar colour and switches the fragment. The web
     * tab runs only on index 2. The live countdown and the start broadcast happen only on index 1;
     * the other tabs stop live playback and broadcast a stop.
     */
    @Override
    public void onItemclick(int index) {
        switch (index) {
            case 0:
                current_fragment = 0;
                //底部tab切换回来 恢复为黄色
                StatusBarUtils.setWindowStatusBarColor(this, R.color.bg_dyellow);
                // Unlike the other cases, the fragment is switched here before the web and live
                // tabs are told to stop.
                switchContent(mContent, fragments.get(current_fragment));
                if (webTabFragment != null) {
                    webTabFragment.setStartOrStop(false);
                }
                 if (liveFragment != null) {
                    liveFragment.setStartOrStopPlay(false);
                    liveFragment.setstartcountdownTime(false);
                    sendBroadcastStop();
                }
                break;
            case 1:
                current_fragment = 1;
                StatusBarUtils.setWindowStatusBarColor(this, R.color.black);
                if (webTabFragment != null) {
                    webTabFragment.setStartOrStop(false);
                }
                if (liveFragment != null) {
                    // Playback is not started here; only the countdown and the start broadcast are
                    // turned on.
                    liveFragment.setstartcountdownTime(true);
                    sendBroadcastStart();
                }
                switchContent(mContent, fragments.get(current_fragment));
                break;
            case 2:
                current_fragment = 2;
                StatusBarUtils.setWindowStatusBarColor(this, R.color.black);
                if (webTabFragment != null) {
                    webTabFragment.setStartOrStop(true);
                }
                if (liveFragment != null) {
                    liveFragment.setStartOrStopPlay(false);
                    liveFragment.setstartcountdownTime(false);
                    sendBroadcastStop();
                }
                switchContent(mContent, fragments.get(current_fragment));
                break;
            case 3:
                current_fragment = 3;
                StatusBarUtils.setWindowStatusBarColor(this, R.color.bg_yellow_trans3);
                if (webTabFragment != null) {
                    webTabFragment.setStartOrStop(false);
                }
                if (liveFragment != null) {
                    liveFragment.setStartOrStopPlay(false);
                    liveFragment.setstartcountdownTime(false);
                    sendBroadcastStop();
                }
                switchContent(mContent, fragments.get(current_fragment));
                break;
            default:
                break;
        }
    }

    /**
     * 加载显示更新窗口
     */
    private void loadVersion() {
        // The current version name goes in as the title parameter, so the server's reply can
        // depend on the installed version.
        HashMap<String, String> map = new HashMap<>();
        String versionName = SystemUtil.getVersionName(this);
        map.put("api", "advsGet");
        map.put("id", "15");
        map.put("title", versionName);

        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        OkGo.getInstance()
                .<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        processVersion(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request still leads to the policy dialog, so it is not skipped
                        // offline.
                        showRule();
                    }
                });
    }

    /**
     * Every failure path ends in showRule: a non-"0" code, empty data, a parse error, or an empty
     * advs list (get(0) throws and the exception is caught). So one reply leads to exactly one of
     * the update prompt or the policy dialog.
     */
    private void processVersion(String result) {
        try {
            BaseResponse baseResponse = BaseResponse.getBaseResponse(result);
            if (baseResponse.getCode().equals("0")) {
                if (!baseResponse.getData().isEmpty()) {
                    try {
                        Gson gson = new Gson();
                        AdvsInfo advsGet = gson.fromJson(result, AdvsInfo.class);
                        List<AdvsInfo.DataEntity.AdvsEntity> advs = advsGet.getData().getAdvs();
                        // Stored before the version test, so newApkUrl is set even when no prompt
                        // appears; permissionDownload and the 1021 permission result read it
                        // later.
                        newApkUrl = advs.get(0).getLink();
                        // Only a version value of 1 opens the update prompt; any other value goes
                        // to the policy dialog.
                        if (advs.get(0).getVersion() ==1) {
                            showdownload();
                        } else {
                            showRule();
                        }
                    } catch (Exception e) {
                        showRule();
                        e.printStackTrace();
                    }
                } else {
                    showRule();
                }
            } else {
                showRule();
            }
        } catch (Exception e) {
            showRule();
            e.printStackTrace();
        }
    }

    private void showRule(){
            // This activity is passed as the listener, so the user's choice comes back through
            // rule, userAgreementClick and privacyPolicyClick.
            Policy.getInstance().showRule(this, this);

    }
    private void showdownload() {
        // The activity is the click listener, so the prompt's cancel and update buttons reach
        // onClick as bt_cancle and bt_sure.
        updatePup = new PromptPopupWindow(this, this);
        updatePup.setCancleTitle("取消");
        updatePup.setsureTitle("更新");
        updatePup.setMessage(getResources().getString(R.string.update_title));
        updatePup.show(findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
    }

    private void installApk() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(saveFiledir + saveFileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(this, "cn.briritia.mobile.culture.fileprovider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // The activity closes once the installer has been started.
        finish();
    }

    private void downloadApk(String loadUrl) {
        // updatePup must already exist here; this is reached only from the update prompt's confirm
        // button, directly or after the permission result.
        updatePup.dismiss();
        OkGo.<File>get(loadUrl).tag("downloadApk").execute(new FileCallback(saveFiledir, saveFileName) {
            @Override
            public void onSuccess(Response<File> response) {
                installApk();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                speedPup.dismiss();
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // For example, 2,500,000 of 10,000,000 bytes gives 25. A total of 0 or less gives
                // 0, which also avoids dividing by zero.
                int percent = progress.totalSize > 0 ? (int) (progress.currentSize * 100 / progress.totalSize) : 0;
                speedPup.setProgress(percent);
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
                // A new popup is made for each download. onClick (tv_content) and onError use this
                // instance, so it exists only after onStart has run.
                speedPup = new SpeedPup(MainActivity.this, MainActivity.this);
                speedPup.setCancleTitle("取消");
                speedPup.setMax(100);// 设置进度条的最大值
                speedPup.setProgress(0);
                speedPup.show(findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);
            }
        });
    }

    public void permissionDownload() {
        // If permission must first be requested, this returns without downloading;
        // onRequestPermissionsResult with code 1021 starts the download once access is granted.
        if (permission_test()) {
            downloadApk(newApkUrl);
        }
    }

    /**
     * 动态权限申请检测
     */
    public boolean permission_test() {
        // Returns true only if the app already has access or the device is older than Android 6.0.
        // When access is denied it asks for it and returns false, and the answer comes back later
        // as request code 1021.
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1021);
            } else {
                permission = true;
            }
        } else {
            permission = true;
        }
        return permission;
    }

    /**
     * 动态权限申请检测
     */
    public boolean permission_test2() {
        // Same check as permission_test, but its request code 1022 keeps the answer apart; rule
        // calls it after the policy is accepted.
        boolean permission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1022);
            } else {
                permission = true;
            }
        } else {
            permission = true;
        }
        return permission;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This switch tests resultCode, not requestCode. A result of 2101 refreshes every tab; any
        // other result goes to the live fragment, but only while the live tab is selected.
        switch (resultCode) {
            case 2101:
                for (BaseFragment fragment : fragments) {
                    fragment.refreshData();
                }
                break;
            default:
                if (current_fragment==1 && liveFragment!=null){
                liveFragment.onActivityResult(requestCode,resultCode,data);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1021:
                // grantResults can be empty if the permission request was interrupted, so the
                // length is checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk(newApkUrl);
                } else {
                    ToastUtil.showToast(this, "写入外部存储器权限被拒绝,导致无法下载最新版本！", Toast.LENGTH_LONG);
                }
                break;
            case 1022:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void rule(boolean agree) {
        // Disagreeing closes every activity. Agreeing on Android 6.0 or later asks for storage
        // permission only the first time, then sets the flag; below 6.0 nothing is asked or saved.
        if(agree){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!SpUtils.getBoolean(this, "hasShowRule", false)) {
                    permission_test2();
                }
                //记录协议已显示过
                SpUtils.putBoolean(this, "hasShowRule",true);
            }

        }else {
            ActivityManager.getInstance().closeAllActivity();
        }
    }

    @Override
    public void userAgreementClick() {
        // The URL comes from preferences under "user" with an empty default; isShowBottom false is
        // passed to WebActivity.
        Intent in = new Intent();
        in.setClass(this, WebActivity.class);
        in.putExtra("title","用户协议");
        in.putExtra("url",SpUtils.getString(this, "user",""));
        in.putExtra("isShowBottom",false);
        startActivity(in);
    }

    @Override
    public void privacyPolicyClick() {
        // Same as userAgreementClick, but it reads the URL saved under "policy".
        Intent in = new Intent();
        in.setClass(this, WebActivity.class);
        in.putExtra("title","隐私政策");
        in.putExtra("url",SpUtils.getString(this, "policy",""));
        in.putExtra("isShowBottom",false);
        startActivity(in);
    }
}
