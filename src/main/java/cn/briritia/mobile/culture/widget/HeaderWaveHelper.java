package cn.briritia.mobile.culture.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs the waves of a HeaderWaveView: color1 is the front wave and color2 the one behind it.
 * start() moves them one wave length every 2 s until cancel().
 */
public class HeaderWaveHelper {
    private HeaderWaveView waveView;
    private ValueAnimator animator;

    public HeaderWaveHelper(HeaderWaveView waveView, int color1, int color2) {
        this.waveView = waveView;
        waveView.setWaveColor(color1, color2);
    }

    public void start() {
        cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
