package cn.briritia.mobile.culture.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Cubic Bézier from startValue to endValue, with control1 and control2 as control points; time 0
 * yields the start and 1 the end.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF control1;
    private PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        float timeLeft = 1.0f - time;
        // A new point on each call, so returned values are never shared between frames.
        PointF point = new PointF();
        point.x = timeLeft * timeLeft * timeLeft * (startValue.x) + 3 * timeLeft * timeLeft * time * (control1.x) + 3 * timeLeft * time * time * (control2.x) + time * time * time * (endValue.x);
        point.y = timeLeft * timeLeft * timeLeft * (startValue.y) + 3 * timeLeft * timeLeft * time * (control1.y) + 3 * timeLeft * time * time * (control2.y) + time * time * time * (endValue.y);
        return point;
    }
}
