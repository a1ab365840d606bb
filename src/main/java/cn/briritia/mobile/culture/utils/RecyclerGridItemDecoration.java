/*
 * Sets only horizontal offsets, by adapter position. Position 0 gets none, positions where pos %
 * spanCount == 1 get a left gap, and multiples of spanCount get a right gap. Other positions get
 * half a left gap, but only when spanCount is 3.
 */
package cn.briritia.mobile.culture.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceHori = 0;
    private int spaceVert = 0;
    private int spanCount = 0;
    public RecyclerGridItemDecoration(int spacevert,int spacehori,int spanCount) {
        this.spaceVert = spacevert;
        this.spaceHori = spacehori;
        this.spanCount = spanCount;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {  
    	int pos = parent.getChildAdapterPosition(view);
    	if(pos != 0){
    		// With spanCount 3, positions 1, 2 and 3 get left, half-left and right gaps, and
    		// position 4 starts the pattern over.
    		if(pos%spanCount==1){
	    		outRect.left = spaceHori;
	    		MyLog.e("getItemOffsets", "left："+pos);
	    	}else if(pos%spanCount==0){
	    		outRect.right = spaceHori;
	    		MyLog.e("getItemOffsets", "right："+pos);
	    	}else if(spanCount==3){
	    		outRect.left = spaceHori/2;
	    	}
    	}
    }

}
