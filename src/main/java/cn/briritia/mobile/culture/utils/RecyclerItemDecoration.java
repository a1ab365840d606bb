package cn.briritia.mobile.culture.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a list: every item but the first gets spaceVert above it and
 * spaceHori before it.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceVert = 0;
    private int spaceHori = 0;

    public RecyclerItemDecoration(int spacevert, int spacehori) {
        this.spaceVert = spacevert;
        this.spaceHori = spacehori;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spaceHori;
            outRect.top = spaceVert;
        }
    }
}
