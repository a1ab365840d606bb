/*
 * Shows a swipeable full-screen gallery of the pictures passed in the Intent, opening on the given
 * index. onCreate reads the parcelable list, then sets the adapter before setCurrentItem, since
 * the pager can only move to a page once it knows the count. Each page is a fresh ImageView that
 * Glide fills from the picture's url, and the activity is the click listener of every page.
 */
package cn.briritia.mobile.culture.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.base.BaseActivity;
import cn.briritia.mobile.culture.domain.ImageListInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**图片集大图: the pictures of the "img_list" extra in a pager, starting at "pos"; a tap closes.*/
public class BigImgActivity2 extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ArrayList<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> img_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img2);
        // Null when the extra is missing; getCount then reports no pages.
        img_list = getIntent().getParcelableArrayListExtra("img_list");
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImgPagerAdapter());
        // Defaults to the first picture; ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    @Override
    public void onClick(View view) {
        finishAfterTransition();
    }

    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return img_list == null ? 0 : img_list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(BigImgActivity2.this);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setOnClickListener(BigImgActivity2.this);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(BigImgActivity2.this).load(img_list.get(position).getUrl()).crossFade().into(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
