package cn.briritia.mobile.culture.interfaces;

/**
 * Lets the pager keep each page's ScrollableListener, keyed by position, while that page is
 * attached.
 */
public interface ScrollableFragmentListener {
    /**
     * Called when a Fragment is attached to the ViewPager allowing it to be updated
     */
    void onFragmentAttached(ScrollableListener scrollableListener, int position);

    /**
     * Called when a Fragment is detached from the ViewPager allowing it to get cleaned up
     */
    void onFragmentDetached(ScrollableListener scrollableListener, int position);
}
