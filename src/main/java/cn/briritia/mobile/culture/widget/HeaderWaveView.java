/*
 * Draws two filled sine waves across the full width, each closed down to the bottom edge. The
 * behind wave is drawn first so the front wave covers it. The shift ratio from setWaveShiftRatio
 * is the phase of both waves, and each change redraws the view.
 */
package cn.briritia.mobile.culture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves filling the lower part of a header, the behind wave a quarter length ahead of the
 * front one. setWaveShiftRatio (0..1) moves both by that part of a wave length; HeaderWaveHelper
 * animates it.
 */
public class HeaderWaveView extends View {
    private Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private float shiftRatio;

    public HeaderWaveView(Context context) {
        this(context, null);
    }

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int frontColor, int behindColor) {
        frontPaint.setColor(frontColor);
        behindPaint.setColor(behindColor);
        invalidate();
    }

    public void setWaveShiftRatio(float shiftRatio) {
        this.shiftRatio = shiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The quarter-cycle offset keeps the two crests from lining up.
        drawWave(canvas, behindPaint, shiftRatio + 0.25f);
        drawWave(canvas, frontPaint, shiftRatio);
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int width = getWidth();
        int height = getHeight();
        // Each wave centres at 70% of the height and swings 10% of the height either way. For a
        // 200 px view, the surface runs between 120 and 160 px.
        float amplitude = height * 0.1f;
        float level = height * 0.7f;
        path.reset();
        path.moveTo(0, height);
        // Samples every 4 px. When the width is not a multiple of 4, the line to (width, height)
        // closes the remaining sliver.
        for (int x = 0; x <= width; x += 4) {
            // One full cycle spans the view's width, so a phase change of 1 brings the wave back
            // to the same shape.
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / width + phase)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
