/*
 * Stand-in for the TimelyView digit view (com.github.branomex.timelytextview.TimelyView), which
 * no registry serves. It shows one digit, in the text_color attribute's colour, and animates a
 * change of digit with NineOldAndroids: the old digit fades out while the new one fades in.
 * animate(end) fades the digit in from blank; animate_end(end) changes from the digit shown to
 * end (no visible change if it is already shown).
 */
package com.github.branomex.timelytextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class TimelyView extends View {
    private static final int BLANK = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int from = BLANK;
    private int to = BLANK;
    private float fraction = 1f;

    public TimelyView(Context context) {
        this(context, null);
    }

    public TimelyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelyView, defStyleAttr, 0);
        paint.setColor(a.getColor(R.styleable.TimelyView_text_color, Color.BLACK));
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ObjectAnimator animate(int end) {
        return morph(BLANK, end);
    }

    public ObjectAnimator animate_end(int end) {
        return morph(to, end);
    }

    /** The animated property: 0 shows the old digit, 1 the new one. */
    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    private ObjectAnimator morph(int start, int end) {
        from = start;
        to = end;
        fraction = 0f;
        invalidate();
        return ObjectAnimator.ofFloat(this, "fraction", 0f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(getHeight() * 0.8f);
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        int alpha = Color.alpha(paint.getColor());
        boolean changing = from != to;
        if (changing && from != BLANK) {
            paint.setAlpha((int) (alpha * (1f - fraction)));
            canvas.drawText(String.valueOf(from), getWidth() / 2f, y, paint);
        }
        if (to != BLANK) {
            paint.setAlpha(changing ? (int) (alpha * fraction) : alpha);
            canvas.drawText(String.valueOf(to), getWidth() / 2f, y, paint);
        }
        paint.setAlpha(alpha);
    }
}
