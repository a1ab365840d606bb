/*
 * Pages a list of RelationBean images in a ViewPager and opens the matching screen when a page is
 * tapped. Two lists sit side by side and isrecomm chooses between them: the two-argument
 * constructor fills advsData_list2 and leaves isrecomm false, while the three-argument one fills
 * advsData_list. getCount, instantiateItem and openItem all read the chosen list, so positions
 * line up across them. Each page is a freshly inflated view that the pager adds and later removes.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.interfaces.MyTouchClick;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class Home2ImageViewPageAdater extends PagerAdapter implements MyTouchClick {
    private List<RelationBean> advsData_list;
    private List<RelationBean> advsData_list2;
    private Fragment context;
    /**
     * Chooses which list is read; only the three-argument constructor sets it.
     */
    private boolean isrecomm=false;
    public Home2ImageViewPageAdater(Fragment context, List<RelationBean> advsData_list){
        this.context = context;
        this.advsData_list2 = advsData_list;
    }
    /**
     * isrecomm must be true for this list to show. With false, pages are counted from
     * advsData_list2, which this constructor leaves null.
     */
    public Home2ImageViewPageAdater(Fragment context,List<RelationBean> advsData_list, boolean isrecomm){
        this.context = context;
        this.advsData_list = advsData_list;
        this.isrecomm = isrecomm;
    }
    @Override
    public int getCount() {
        int count = 0;
        if (isrecomm){
            if (advsData_list != null){
                count = advsData_list.size();
            }
        }else{
            if (advsData_list2 != null){
                count = advsData_list2.size();
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflates through the fragment's activity, so the fragment has to be attached when the
        // pager asks for a page.
        LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home2_image_viewpage_item, null);

        ImageView image = view.findViewById(R.id.image);
        if (isrecomm){
            // The chosen URL goes through SystemUtil.getImgPath before loading.
            Glide.with(context)
                    .load(SystemUtil.getImgPath(getUrl(advsData_list.get(position))))
                    .skipMemoryCache(true)//跳过内存缓存
                    .crossFade()
                    .into(image);
        }else {
            Glide.with(context)
                    .load(SystemUtil.getImgPath(getUrl(advsData_list2.get(position))))
                    .skipMemoryCache(true)//跳过内存缓存
                    .crossFade()
                    .into(image);
        }
        // The page is added to the container here, and destroyItem removes the same view object
        // later.
        container.addView(view);
        return view;
    }
    /**
     * Prefers the cross image when it is non-empty, otherwise falls back to the plain image.
     */
    public String getUrl(RelationBean bean){
        String pic_url ;
        if (StrUtil.isEmpty(bean.getCross_image())){
            pic_url = bean.getImage();
        }else{
            pic_url = bean.getCross_image();
        }
        return pic_url;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void onclick(int position) {
        openItem(position);
    }

    public void openItem(int position){
        RelationBean item;
        if (isrecomm){
            item = advsData_list.get(position);
        }else{
            item = advsData_list2.get(position);
        }
        // Hands the item's category, id, name, URL and template fields to
        // IntentUtils.startActivity along with the fragment's context.
        IntentUtils.startActivity(context.getContext(), item.getCatid(),item.getId(),item.getCatname(),item.getUrl(), item.getIsunit(),item.getTempshow(),item.getCatestyle(),item.getUnittemp());
    }
}
