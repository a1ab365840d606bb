/*
 * Lets a child view report whether it can scroll vertically in a direction, where SCROLL_UP is -1
 * and SCROLL_DOWN is 1.
 */
package cn.briritia.mobile.culture.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ScrollingViewChild {
    int SCROLL_UP = -1;
    int SCROLL_DOWN = 1;

    @Retention(RetentionPolicy.CLASS)
    @interface SCROLL_DIRECTION {
    }

    boolean canChildScrollVertically(@SCROLL_DIRECTION int scrollingDirection);
}
