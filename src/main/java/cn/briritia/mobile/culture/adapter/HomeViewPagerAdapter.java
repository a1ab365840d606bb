/*
 * Builds the home screen's tab fragments. Tab 0 is always the recommend tab and tab p of 1 or more
 * comes from category p-1, so the count is the category count plus one. getItem picks the fragment
 * class from the category's tempstyle, and setPrimaryItem keeps a public reference to the fragment
 * the pager treats as current.
 */
package cn.briritia.mobile.culture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.briritia.mobile.culture.base.BaseFragment;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.fragment.CultureTabFragment;
import cn.briritia.mobile.culture.fragment.EnterpriseTabFragment;
import cn.briritia.mobile.culture.fragment.RecommendTabFragment;
import cn.briritia.mobile.culture.fragment.WebTabFragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<CategoryList.DataEntity> category_list;
    public Fragment currentFragment;
    public HomeViewPagerAdapter(FragmentManager fragmentManager,List<CategoryList.DataEntity> category_list) {
        super(fragmentManager);
        this.category_list = category_list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0){
            // Fixed title for the recommend tab; later titles are category names shifted by one.
            return "推荐";
        }else{
            return category_list.get(position-1).getCatname();
        }
    }
    @Override
    public int getCount() {
        // A null list gives no tabs at all, not even the recommend tab.
        return category_list != null? category_list.size()+1: 0;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        if (position == 0){
             // Each call creates a new fragment; the state adapter calls getItem only when a page
             // has no live fragment.
             fragment = RecommendTabFragment.newInstance();
        }else{
            CategoryList.DataEntity dataEntity = category_list.get(position-1);
            // Tempstyle 4 and any value not matched below both lead to WebTabFragment with the
            // category link; 2 and 3 share EnterpriseTabFragment.
            if (dataEntity.getTempstyle() == 4) {
                //WEB自定义页面
                fragment = WebTabFragment.newInstance(dataEntity.getLink(),true);
            } else if (dataEntity.getTempstyle() == 3 || dataEntity.getTempstyle() == 2) {
                //企业logo区域
                fragment = EnterpriseTabFragment.newInstance(dataEntity.getCatid(),dataEntity.getCatname(),dataEntity.getCatestyle(),dataEntity.getTempstyle(),dataEntity.getTempshow());
            }else if (dataEntity.getTempstyle() == 1) {
                //文化资讯区域
                fragment = CultureTabFragment.newInstance(dataEntity.getCatid());
            }else{
                fragment = WebTabFragment.newInstance(dataEntity.getLink(),true);
            }
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only Fragment objects are stored, and the superclass still runs so it updates its own
        // primary fragment.
        if (object instanceof Fragment){
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
