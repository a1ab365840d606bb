/*
 * Lets the user type or pick a keyword and opens RecordActivity with it, while keeping a local
 * search history and showing hot keywords from the server. Both keyword sets appear as TagGroup
 * tags. The search button, the keyboard search action and a tap on either tag group all go through
 * addSearchRecord and then processSearch. The history lives in the DbUtils table for
 * RemenSearchInfo.DataEntity and is read newest first by descending id. It is mirrored in
 * recordSearch_all, which addSearchRecord uses to drop duplicates and trim to ten entries before
 * loadRecordSearch refreshes the list and the tags.
 */
package cn.briritia.mobile.culture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.RemenSearchInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.ToastUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class SearchActivity extends BaseActivity implements View.OnClickListener,TextWatcher,TextView.OnEditorActionListener {

    private static final String TAG = "SearchActivity";
    private RelativeLayout ib_back;
    private EditText et_search;
    private ImageView iv_delete;
    private TagGroup tag_group_record;
    /**
     * Current text length, updated on every edit. It is used only to toggle the clear icon.
     */
    private int et_search_length;
    private LinearLayout ll_record;
    private DbUtils dbUtils;
    /**
     * Last history read from the database, newest first. Null or empty hides the history section.
     */
    private List<RemenSearchInfo.DataEntity> recordSearch_all;
    private List<String> record_list;
    private Gson gson;
    private List<String> remen_list;
    private TagGroup tag_group_remen;
    private TextView tv_remen;
    /**
     * Both tag groups share this listener, so tapping a hot keyword also adds it to the history.
     */
    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            //处理tag的点击事件
            addSearchRecord(tag);
            processSearch(tag);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The database helper and the list are set up before findViews, because its
        // loadRecordSearch call reads them.
        dbUtils = DbUtils.create(this);
        recordSearch_all = new ArrayList<>();
        findViews();
    }

    private void findViews() {
        // Gson is created here because the hot-keyword callback parses with it.
        gson = new Gson();
        ib_back = findViewById(R.id.ib_back);
        Button bt_search = findViewById(R.id.bt_search);
        Button bt_clear = findViewById(R.id.bt_clear);
        iv_delete = findViewById(R.id.iv_delete);
        ll_record = findViewById(R.id.ll_record);
        tv_remen = findViewById(R.id.tv_remen);

        et_search = findViewById(R.id.et_search);

        tag_group_record = findViewById(R.id.tag_group_record);
        tag_group_remen = findViewById(R.id.tag_group_remen);

        // History loads synchronously from the database. Hot keywords arrive later through a
        // network callback.
        loadRecordSearch();
        loadRemenSearch();

        iv_delete.setOnClickListener(this);
        bt_search.setOnClickListener(this);
        bt_clear.setOnClickListener(this);
        ib_back.setOnClickListener(this);

        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);

        tag_group_remen.setOnTagClickListener(mTagClickListener);
        tag_group_record.setOnTagClickListener(mTagClickListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        et_search_length = s.toString().length();
        // INVISIBLE hides the clear icon while keeping its space in the layout.
        iv_delete.setVisibility(et_search_length == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled, and returning true consumes it. Any other
        // action returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //点击搜索
            String keywords = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(keywords)) {
                //添加搜索记录
                addSearchRecord(keywords);
                processSearch(keywords);
            } else {
                ToastUtil.showToast(this, "请输入视频名称", Toast.LENGTH_SHORT);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_delete:
                //清除搜索关键字
                et_search.setText("");
                break;
            case R.id.bt_search:
                // Same path as the keyboard action: the text is trimmed, and blank input only
                // shows a toast.
                String keywords = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(keywords)) {
                    //添加搜索记录
                    addSearchRecord(keywords);
                    processSearch(keywords);
                } else {
                    ToastUtil.showToast(this, "请输入视频名称", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bt_clear:
                //清除记录搜索
                try {
                    // Dropping the table removes every record. The reload then either finds
                    // nothing or throws, and both paths hide the history section.
                    dbUtils.dropTable(RemenSearchInfo.DataEntity.class);
                    loadRecordSearch();
                } catch (Exception e) {
                    ToastUtil.showToast(this, "对不起，删除失败，请稍后重试", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 加载记录搜索
     */
    private void loadRecordSearch() {
        //加载搜索记录列表，并从大到小排序（根据id来）
        try {
            // Sorting descending by id puts the newest keyword first, so index 9 of a ten-entry
            // list is the oldest; addSearchRecord relies on this.
            recordSearch_all = dbUtils.findAll(Selector.from(RemenSearchInfo.DataEntity.class).orderBy("id", true));
            processRecordSearch();
        } catch (Exception e) {
            ll_record.setVisibility(View.GONE);
            tag_group_record.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * 处理搜索记录
     */
    private void processRecordSearch() {
        if (recordSearch_all != null && recordSearch_all.size() != 0) {
            ll_record.setVisibility(View.VISIBLE);
            tag_group_record.setVisibility(View.VISIBLE);
            // The tag list is reused across refreshes and rebuilt from scratch in the same
            // newest-first order.
            if (record_list == null) {
                record_list = new ArrayList<String>();
            } else {
                record_list.clear();
            }
            for (RemenSearchInfo.DataEntity data : recordSearch_all) {
                record_list.add(data.getKeyword());
            }
            tag_group_record.setTags(record_list);
        } else {
            ll_record.setVisibility(View.GONE);
            tag_group_record.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求加载热门搜索
     */
    private void loadRemenSearch() {
        HashMap<String, String> map = ParameterQDUtil.getPostRequestParams();
        map.put("api", "searchHot");
        //验证
        ParameterQDUtil parameterUtil = new ParameterQDUtil(ParameterQDUtil.addParameters(map));
        parameterUtil.getURLEncode();
        OkGo.getInstance()
                .<String>post(ParameterQDUtil.toServer("http://new.briritia.cn//api.php?m=open"))
                .tag(this)
                .params(map)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        MyLog.d("onSuccess", response.body() + "");
                        processRemenSearch(response.body());

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        tv_remen.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 处理热门搜索数据
     * @param result
     */
    private void processRemenSearch(String result) {
        try {
            RemenSearchInfo remenSearchInfo = gson.fromJson(result, RemenSearchInfo.class);
            // A reply without data makes the loop throw, and the catch hides the hot-keyword
            // title.
            remen_list = new ArrayList<String>();
            for (RemenSearchInfo.DataEntity data : remenSearchInfo.getData()) {
                remen_list.add(data.getKeyword());
            }
            if (remen_list.size() > 0) {
                tv_remen.setVisibility(View.VISIBLE);
                tag_group_remen.setTags(remen_list);
            } else {
                // With no keywords, both the title and the tag group are hidden. The failure paths
                // hide only the title.
                tv_remen.setVisibility(View.GONE);
                tag_group_remen.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tv_remen.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


    /**
     * 根据关键字来查询视频
     * @param keywords
     */
    private void processSearch(String keywords) {
        // The keyword goes to RecordActivity as the catname extra. This screen is not finished, so
        // it stays underneath.
        Intent intent = new Intent(SearchActivity.this, RecordActivity.class);
        intent.putExtra("catname", keywords);
        startActivity(intent);

    }

    /**
     * 添加搜索记录
     * @param keywords
     */
    private void addSearchRecord(final String keywords) {
        RemenSearchInfo.DataEntity dataEntity = new RemenSearchInfo.DataEntity();
        dataEntity.setKeyword(keywords);
        try {
            //如果关键字已经存在，则存一个，避免出现同名的搜索记录
            if (recordSearch_all != null && recordSearch_all.size() > 0) {
                for (RemenSearchInfo.DataEntity data : recordSearch_all) {
                    if (keywords.equals(data.getKeyword())) {
                        dbUtils.delete(data);
                        // After a duplicate is deleted the list is read again, so the size check
                        // below sees the shortened list.
                        recordSearch_all = dbUtils.findAll(Selector.from(RemenSearchInfo.DataEntity.class).orderBy("id", true));
                    }
                }
                // Worked case: with ten saved keywords and a new one, nothing matches and the size
                // is 10, so index 9 (the oldest) is deleted and the save brings the count back to
                // ten. If the keyword was already among the ten, its row is deleted and the list
                // reread to nine, so nothing is trimmed and the save again gives ten.
                if (recordSearch_all.size() == 10) {
                    //永远保存10条记录
                    dbUtils.delete(recordSearch_all.get(9));
                }
            }
            // The keyword is saved as a new row, and the reload then shows the history newest
            // first by id.
            dbUtils.save(dataEntity);

            loadRecordSearch();
        } catch (Exception e) {
            // Database errors are only logged. The search itself still runs, because callers call
            // processSearch separately.
            e.printStackTrace();
        }
    }
}
