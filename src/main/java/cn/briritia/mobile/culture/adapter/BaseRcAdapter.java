/*
 * Abstract base holding what the app's RecyclerView adapters share: an inflater, an item width and
 * height computed by subclass constructors, the host Fragment or Activity, and a click listener
 * that subclasses call with the clicked position.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;

/**
 * RecyclerView适配器 基类
 */

public abstract class BaseRcAdapter<T  extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
   public OnRcItemClickListener mListener;
    protected LayoutInflater inflater;
    private GridLayoutManager glManager;
    protected int width ;
    protected int height ;
    protected Fragment context;
    protected Activity activity;

    public void setOnItemClickListener(OnRcItemClickListener listener) {
        this.mListener = listener;
    }

    public void setGlm(GridLayoutManager glm) {
        this.glManager = glm;
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes every span, so a header item fills the whole row; every other
                // item takes one span, e.g. three per row when the span count is 3.
                return position == 0 ? glManager.getSpanCount() : 1;
            }
        });

    }
}
