/*
 * Scales each ViewPager page down on both axes and shifts it toward the centre in proportion to
 * its offset, so neighbouring pages slide in close to the current one.
 */
package cn.briritia.mobile.culture.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9027778F;
    private static final float MIN_SCALEY = 0.9677419F;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        float absposition = Math.abs(position);
        // Once |position| exceeds 1 - MIN_SCALEY the clamp wins, so almost every offset gets the
        // same scale as the off-screen branch below.
        float scaleX = MIN_SCALE * Math.max(MIN_SCALEY, 1 - Math.abs(position));
        float scaleY = MIN_SCALEY * Math.max(MIN_SCALEY, 1 - Math.abs(position));

        if (absposition <= 1.0f) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        } else {
            view.setScaleX(MIN_SCALE * MIN_SCALEY);
            view.setScaleY(MIN_SCALEY * MIN_SCALEY);
        }
        float translationX = -pageWidth * position * 3 * (1 - MIN_SCALEY);
        view.setTranslationX(translationX);
    }
}
