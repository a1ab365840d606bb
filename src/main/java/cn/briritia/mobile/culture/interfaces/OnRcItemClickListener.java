/*
 * Item click callback that receives the clicked View together with its position.
 */
package cn.briritia.mobile.culture.interfaces;

import android.view.View;

public interface OnRcItemClickListener {

    public void onItemClick(View view, int position);

}
