/*
 * Divider for RecyclerView lists. getItemOffsets reserves room after each item and onDraw paints
 * the line into exactly that room, so both rely on the same orientation and height.
 */
package cn.briritia.mobile.culture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given color and thickness (px) after each item: below it in a VERTICAL
 * list, to its right in a HORIZONTAL one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int height;
    private Paint paint;

    /**
     * Any orientation other than LinearLayoutManager.VERTICAL is treated as horizontal. height is
     * the line thickness in pixels.
     */
    public DividerItemDecoration(Context context, int orientation, int color, int height) {
        this.orientation = orientation;
        this.height = height;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, the last one included, so the list also ends with a
            // divider.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just past the item's bottom margin and follows its translationY,
                // so it moves along with items being animated.
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                // The line spans the list's width inside its padding. A horizontal list spans the
                // height inside padding the same way.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            } else {
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + height, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
