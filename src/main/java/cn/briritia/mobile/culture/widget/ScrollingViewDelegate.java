package cn.briritia.mobile.culture.widget;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

import cn.briritia.mobile.culture.interfaces.ScrollingViewChild;

public class ScrollingViewDelegate {
    /**
     * Compatibility version of {@link ViewCompat#canScrollVertically(View, int)}.
     */
    public static boolean canScrollVertical(View target, @ScrollingViewChild.SCROLL_DIRECTION int direction) {
        // Below Ice Cream Sandwich the check is done by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                final int childCount = absListView.getChildCount();
                // An empty list reports that it cannot scroll.
                if (childCount == 0) {
                    return false;
                }

                // The list can still move toward its top if the first item is off-screen or partly
                // above the top padding, and toward its end likewise with the last item.
                if (direction < 0) {
                    return absListView.getFirstVisiblePosition() > 0
                            || absListView.getChildAt(0).getTop() < absListView.getPaddingTop();
                }
                return absListView.getLastVisiblePosition() < absListView.getCount() - 1
                        || absListView.getChildAt(childCount - 1).getBottom() > absListView.getHeight() - absListView.getPaddingBottom();
            } else {
                // A positive scroll offset also counts as scrollable upward.
                return ViewCompat.canScrollVertically(target, direction)
                        || (direction < 0 && target.getScrollY() > 0);
            }
        } else {
            return ViewCompat.canScrollVertically(target, direction);
        }
    }
}
