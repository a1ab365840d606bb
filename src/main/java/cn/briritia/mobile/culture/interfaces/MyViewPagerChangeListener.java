/*
 * Callbacks for pager scroll state changes, in-progress scroll offsets and the newly selected page
 * position.
 */
package cn.briritia.mobile.culture.interfaces;

public interface MyViewPagerChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
