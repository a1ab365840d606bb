package cn.briritia.mobile.culture.interfaces;

import android.view.MotionEvent;

/**
 * This interface provides any fragment who might host a
 * scrolling view inside of the {@link VerticalViewPager}
 * the ability to make the viewpager aware of when to
 * manage interception of touch events and passing it to
 * the fragments {@link VerticalViewPager}
 */
public interface ScrollableListener {
    /**
     * Called when the ViewPager is monitoring scroll events
     * from the current Fragment. You will receive all of the
     * {@link MotionEvent}s which will allow you to determine
     * if the underlying scroll view has already been flung as
     * well as whether the scroll view is at the top. Since the
     * {@link VerticalViewPager} moved in the vertical direction
     * this is the predominate scrolling mode for monitoring.
     *
     * @return true if the event should be be passed on to the
     * fragments {@link VerticalViewPager}, false otherwise
     */
    boolean isViewBeingDragged(MotionEvent event);
}
