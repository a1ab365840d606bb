/*
 * Hosts one content fragment under a title bar, choosing the fragment type from the modelid extra
 * and passing it the catid extra. The title comes from catname, and the back icon finishes the
 * activity.
 */
package cn.briritia.mobile.culture.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.fragment.IDcardFragment;
import cn.briritia.mobile.culture.fragment.ImgFragment;
import cn.briritia.mobile.culture.fragment.TextFragment;
import cn.briritia.mobile.culture.fragment.TwListFragment;
import cn.briritia.mobile.culture.fragment.VideoGridFragment;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView name;
    private ImageView ic_back;
    private String catid;
    private String modelid;
    private String catname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        catid= getIntent().getStringExtra("catid");
        modelid = getIntent().getStringExtra("modelid");
        catname=getIntent().getStringExtra("catname");
        initview();
        initFragment();
    }

    private void initview() {
        name = findViewById(R.id.name);
        ic_back = findViewById(R.id.ic_back);
        // Concatenating with an empty string turns a null catname into the text "null" instead of
        // throwing.
        name.setText(catname+"");
        ic_back.setOnClickListener(this);
    }

    private void initFragment() {
        // Without a catid no fragment is added and the container stays empty.
        if(catid !=null){
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("catid",catid);

            // Mapping from modelid to fragment: "0" gives TextFragment, "3" ImgFragment, "11"
            // TwListFragment and "12" IDcardFragment. Any other value, including a null modelid,
            // falls through to VideoGridFragment.
            if("0".equals(modelid)){
                fragment = new TextFragment();
            }else if("3".equals(modelid)){
                fragment = new ImgFragment();
            }else if("11".equals(modelid)){
                fragment = new TwListFragment();
            }else if("12".equals(modelid)){
                fragment = new IDcardFragment();

            }else{
                fragment = new VideoGridFragment();
            }
            // The fragment receives only catid; modelid and catname are not passed on.
            fragment.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace swaps out whatever fragment is in the container, so only one is shown at a
            // time.
            transaction.replace(R.id.framgnet_layout,fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }
}
