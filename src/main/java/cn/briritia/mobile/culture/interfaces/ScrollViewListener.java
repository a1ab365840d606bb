/*
 * Callback that receives a ScrollView along with its new x, y and previous x, y scroll offsets.
 */
package cn.briritia.mobile.culture.interfaces;

import android.widget.ScrollView;

public interface ScrollViewListener {

        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

}
