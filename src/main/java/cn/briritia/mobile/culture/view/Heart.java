/*
 * Floating hearts inside a RelativeLayout. addHeart builds a colored heart drawable from
 * heartPath, adds it at the bottom centre, and drives its position and alpha with its own
 * ValueAnimator over a BezierEvaluator. Because each heart has its own animator, calls can overlap
 * and several hearts rise at once. Each heart is removed from the layout when its own animation
 * ends.
 */
package cn.briritia.mobile.culture.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.briritia.mobile.culture.widget.BezierEvaluator;

import java.util.Random;

/**
 * Floating hearts: each addHeart() puts a heart of a random color at the bottom centre, which
 * rises to the top along a random cubic Bézier path while fading out, and is then removed.
 */
public class Heart extends RelativeLayout {
    private static final int[] COLORS = {0xffff5a5f, 0xffff9f1c, 0xfff7c242, 0xff2ec4b6, 0xff9b5de5, 0xfff15bb5};
    private static final long DURATION = 3000;
    private Random random = new Random();
    private int heartSize;

    public Heart(Context context) {
        this(context, null);
    }

    public Heart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The heart is 28 dp square; at density 3 that is 84 px.
        heartSize = (int) (context.getResources().getDisplayMetrics().density * 28);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        // PathShape scales the 24 x 24 outline to the drawable's bounds, so the heart fills the
        // heartSize image.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(heartPath(), 24, 24));
        drawable.getPaint().setColor(COLORS[random.nextInt(COLORS.length)]);
        heart.setImageDrawable(drawable);
        LayoutParams params = new LayoutParams(heartSize, heartSize);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // The ranges keep each point inside the view, less one heart. Math.max(1, ...) keeps
        // nextInt from getting 0, which it rejects, when the view is not laid out yet or is
        // smaller than a heart.
        int rangeX = Math.max(1, getWidth() - heartSize);
        int rangeY = Math.max(1, getHeight() - heartSize);
        // The start point matches where the layout rules place the heart: bottom edge,
        // horizontally centred.
        PointF start = new PointF((getWidth() - heartSize) / 2f, getHeight() - heartSize);
        PointF end = new PointF(random.nextInt(rangeX), 0);
        // control1 lies in the lower half and control2 in the upper half, so the path curves on
        // its way up. For example, rangeY 400 gives control1 y in 200..400 and control2 y in
        // 0..200.
        PointF control1 = new PointF(random.nextInt(rangeX), rangeY / 2f + random.nextInt(rangeY / 2 + 1));
        PointF control2 = new PointF(random.nextInt(rangeX), random.nextInt(rangeY / 2 + 1));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                heart.setY(point.y);
                // Alpha falls linearly from 1 to 0 with the animated fraction, so the heart is
                // fully faded when it reaches the top.
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each finished heart keeps the layout from filling up with invisible
                // views.
                removeView(heart);
            }
        });
        animator.start();
    }

    /** A heart outline in a 24 x 24 box. */
    private static Path heartPath() {
        Path path = new Path();
        path.moveTo(12, 21);
        path.cubicTo(5, 16, 1, 12, 1, 8);
        path.cubicTo(1, 4, 4, 2, 7, 2);
        path.cubicTo(9, 2, 11, 3, 12, 5);
        path.cubicTo(13, 3, 15, 2, 17, 2);
        path.cubicTo(20, 2, 23, 4, 23, 8);
        path.cubicTo(23, 12, 19, 16, 12, 21);
        path.close();
        return path;
    }
}
