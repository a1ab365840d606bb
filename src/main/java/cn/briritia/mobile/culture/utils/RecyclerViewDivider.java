package cn.briritia.mobile.culture.utils;

import android.content.Context;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.view.DividerItemDecoration;

/**
 * A 1 px divider line in the app's light gray between the rows of a list.
 */
public class RecyclerViewDivider extends DividerItemDecoration {

    public RecyclerViewDivider(Context context, int orientation) {
        super(context, orientation, context.getResources().getColor(R.color.views_divider), 1);
    }
}
