/*
 * Shows three followed-content tabs, each backed by a CultureFragment, in a ViewPager under three
 * clickable headers. Each header has a text label and an underline view. Clicking a header and
 * swiping a page both end up calling setViewselected, which keeps the highlighted header matched
 * to the visible page. The list order is the page index, which is also the header index.
 */
package cn.briritia.mobile.culture.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.adapter.MyFragmentPagerAdapter;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.fragment.CultureFragment;

import java.util.ArrayList;

/** 我的关注 */
public class FocusActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private RelativeLayout culture_ly, zw_ry, qy_ry;
    private TextView culture_tx, zw_tx, qy_tx, name;
    private ImageView ic_back;
    private View culture_v, zw_v, qy_v;
    private ViewPager viewpager;
    private MyFragmentPagerAdapter adapter;
    /**
     * Index 0 holds modeltype "0", index 1 holds "1" and index 2 holds "2", matching headers
     * culture_ly, zw_ry and qy_ry.
     */
    private ArrayList<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_layout);
        init();
        setData();
    }

    private void init() {
        culture_ly = findViewById(R.id.culture_ly);
        zw_ry = findViewById(R.id.zw_ry);
        qy_ry = findViewById(R.id.qy_ry);
        culture_tx = findViewById(R.id.culture_tx);
        ic_back = findViewById(R.id.ic_back);
        zw_tx = findViewById(R.id.zw_tx);
        qy_tx = findViewById(R.id.qy_tx);
        name = findViewById(R.id.name);
        name.setText("我的关注");
        culture_v = findViewById(R.id.culture_v);
        zw_v = findViewById(R.id.zw_v);
        qy_v = findViewById(R.id.qy_v);
        viewpager = findViewById(R.id.viewpage);
        culture_ly.setOnClickListener(this);
        zw_ry.setOnClickListener(this);
        qy_ry.setOnClickListener(this);
        ic_back.setOnClickListener(this);
    }

    private void setData() {
        list = new ArrayList<>();

        CultureFragment fragment1 = new CultureFragment();
        Bundle bundle1 = new Bundle();
        // modeltype is the only argument that distinguishes the three otherwise identical
        // fragments.
        bundle1.putString("modeltype", "0");
        fragment1.setArguments(bundle1);
        list.add(fragment1);
        CultureFragment fragment2 = new CultureFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("modeltype", "1");
        fragment2.setArguments(bundle2);
        list.add(fragment2);
        CultureFragment fragment3 = new CultureFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("modeltype", "2");
        fragment3.setArguments(bundle3);
        list.add(fragment3);

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this);//防止滑动viewpager跟按下按钮后顶部xy线条不动
        // A new pager already shows page 0, and ViewPager does not report selecting the page it is
        // already on. So the header is highlighted directly on the next line rather than through
        // onPageSelected.
        viewpager.setCurrentItem(0);
        setViewselected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Called after a swipe or a header click has already moved to this page. Header colours
        // and underlines are then set from the new position.
        viewpager.setCurrentItem(position);
        setViewselected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * position is a page index from 0 to 2. Any other value hides every underline and greys every
     * label.
     */
    private void setViewselected(int position) {
        culture_v.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        culture_tx.setTextColor(position == 0 ? ContextCompat.getColor(this,R.color
                .text_yellow) : ContextCompat.getColor(this,R.color.text_ddgray));

        zw_v.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        zw_tx.setTextColor(position == 1 ? ContextCompat.getColor(this,R.color.text_yellow) : ContextCompat
                .getColor(this,R.color.text_ddgray));

        qy_v.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        qy_tx.setTextColor(position == 2 ? ContextCompat.getColor(this,R.color.text_yellow) : ContextCompat
                .getColor(this,R.color.text_ddgray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.culture_ly:
                // Highlights the header immediately. When the page actually changes,
                // setCurrentItem then triggers onPageSelected, which applies the same highlight
                // again.
                setViewselected(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.zw_ry:
                setViewselected(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.qy_ry:
                setViewselected(2);
                viewpager.setCurrentItem(2);
                break;
            case R.id.ic_back:
                finish();
                break;
        }
    }
}
