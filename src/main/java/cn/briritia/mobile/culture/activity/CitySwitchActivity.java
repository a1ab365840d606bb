/*
 * Lets the user pick a city, from the device's located city or from a server-fetched city list
 * shown in a three-column grid. onCreate builds the grid first, then requests the category list
 * and starts location once coarse-location permission is held. Both results land in the shared
 * adapter: the list fills cityList and the located name fills row 0. A tap stores the chosen city
 * name and catid in MyApplication, returns result code 2101 and finishes. Pending requests tagged
 * with the activity and the location client are released in onDestroy.
 */
package cn.briritia.mobile.culture.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.CitySwitchAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.interfaces.ILocationListener;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.LocationClientService;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;

/** 城市选择页面 */
public class CitySwitchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ic_back;
    private TextView name;
    private RecyclerView recyclerView;
    private CitySwitchAdapter adapter;
    /**
     * The same list object is passed to the adapter, so appending to it and notifying the adapter
     * updates the grid. Grid row n shows cityList element n-1.
     */
    private ArrayList<CategoryList.DataEntity> cityList;
    /** 定位相关的 */
    private LocationClientService locationClientService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchcity);
        // initview must run first because the category callback and the location callback both
        // write into adapter and cityList.
        initview();
        loadChildCategory();
        checkPermission();
    }

    /** 开始地理定位 */
    private void startLocation() {
        // A new client is made on each call. Its city reaches the UI only through onCity.
        locationClientService = new LocationClientService();
        locationClientService.setListener(new ILocationListener() {
            @Override
            public void onCity(String city) {
                // A null or empty city leaves row 0 unchanged.
                if (!StrUtil.isEmpty(city)) {
                    adapter.setCurrent_city(city);
                    // Only row 0, the located-city row, is redrawn.
                    adapter.notifyItemRangeChanged(0, 1);
                }
            }
        });
        locationClientService.startLocation();
    }

    private void checkPermission() {
        if (permission_test()) {
            startLocation();
        }
    }

    /** 初始化及事件响应 */
    private void initview() {
        ic_back = findViewById(R.id.ic_back);
        name = findViewById(R.id.name);
        ic_back.setOnClickListener(this);
        name.setText("地市");
        cityList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CitySwitchAdapter(this, cityList);
        // Three columns, scrolling vertically; the adapter also receives this manager.
        GridLayoutManager glm = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        adapter.setGlm(glm);
        recyclerView.setLayoutManager(glm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setcity(position);
            }
        });
    }

    /** position==0，为当前定位城市 */
    public void setcity(int position) {
        // The located name must equal a fetched catname exactly. For example, if location reports
        // a city absent from the list, a toast asks the user to pick below, and the screen stays
        // open without setting a result.
        if (position == 0) {
            String city = adapter.getCurrent_city();
            boolean found = false;
            for (CategoryList.DataEntity data : cityList) {
                if (city.equals(data.getCatname())) {
                    found = true;
                    MyApplication.getInstance().setCity(data.getCatname());
                    MyApplication.getInstance().setCity_catid(data.getCatid());
                    break;
                }
            }
            if (!found) {
                ToastUtil.showToast(this, "未找到相应地市,请在下面选择!", Toast.LENGTH_LONG);
                return;
            }
        } else {
            // Adapter rows are shifted by one because row 0 is the located city, so position 3
            // maps to cityList.get(2).
            MyApplication.getInstance().setCity(cityList.get(position - 1).getCatname());
            MyApplication.getInstance().setCity_catid(cityList.get(position - 1).getCatid());
        }
        // Result code 2101 tells the caller that the city and catid in MyApplication were just
        // updated.
        setResult(2101);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // This stays null unless startLocation ran, and startLocation runs only once location
        // permission is held.
        if (locationClientService != null) {
            locationClientService.onDestroy();
        }
    }

    /** 获取子category */
    private void loadChildCategory() {
        HashMap<String, String> map = new HashMap<>();
        map.put("api", "categoryList");
        map.put("field", "catname,catid");
        // Requests category type 2 and asks only for the catname and catid fields, which is all
        // setcity reads.
        map.put("cattype", "2");
        String url = new ParameterQDUtil(ParameterQDUtil.addParameters(map)).getURLEncode();
        MyLog.i("链接", url);
        // Tagged with the activity so the cancelTag call in onDestroy can drop it.
        OkGo.getInstance().<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String body = response.body();
                    // A parse failure, or a response without a data list, throws inside this try
                    // and shows a parse-error toast.
                    processCategoryList(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(CitySwitchActivity.this, "数据解析异常!", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    /**
     * 处理子种类请求
     *
     * @param body 服务器返回数据
     */
    private void processCategoryList(String body) {
        Gson gson = new Gson();
        CategoryList categoryList = gson.fromJson(body, CategoryList.class);
        // Appends without clearing, so the grid holds exactly one copy only because this runs
        // once, from onCreate.
        cityList.addAll(categoryList.getData());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }

    /**
     * Returns true when location can start now. On M and later, if coarse location is not granted,
     * it requests it with code 1021 and returns false. startLocation then runs from
     * onRequestPermissionsResult.
     */
    public boolean permission_test() {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this
                    , Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}
                        , 1021);
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1021 is the request code used by permission_test, so only that location request is
            // handled here.
            case 1021:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    ToastUtil.showToast(this, "获取地理位置服务被拒绝,导致无法定位！", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }
}
