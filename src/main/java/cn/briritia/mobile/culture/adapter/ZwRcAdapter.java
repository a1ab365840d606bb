/*
 * Shows RelationBean entries as image cards with a name, with an optional header view at position
 * 0. It sizes cards and picks layouts by tempshow the same way as the category grid adapter, but
 * uses image URLs exactly as stored. ZwRecyclerViewListAdapter creates one of these in mode 1 for
 * each section's two-column grid. Click handlers exist only if a listener was set before binding.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class ZwRcAdapter extends BaseRcAdapter<ZwRcAdapter.ViewHolder> {
    /**
     * May be null, which counts as no data rows.
     */
    private List<RelationBean> floor_data;
    /**
     * Mode 1 picks the wide layout and half-width cards; other values pick the tall layout and
     * third-width cards.
     */
    private int tempshow = 1;

    public ZwRcAdapter(Activity context, List<RelationBean> floor_data, int tempshow) {
        this.activity = context;
        this.floor_data = floor_data;
        this.tempshow = tempshow;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // E.g. a 1080 px screen with dip2px(20) at 60 px gives width 480 and height 480 * 185 /
        // 330 = 269.
        if (tempshow == 1) {
            width = SystemUtil.getScreenWidth(activity) / 2 - SystemUtil.dip2px(activity, 20);
            height = width * 185 / 330;
        } else {
            width = SystemUtil.getScreenWidth(activity) / 3 - SystemUtil.dip2px(activity, 10);
            height = width * 285 / 200;
        }
    }

    /**
     * The fragment must be attached when this runs, because getActivity() provides the inflater;
     * activity stays null, so Glide loads through the fragment.
     */
    public ZwRcAdapter(Fragment context, List<RelationBean> floor_data, int tempshow) {
        this.context = context;
        this.floor_data = floor_data;
        this.tempshow = tempshow;
        inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (tempshow == 1) {
            width = SystemUtil.getScreenWidth(context.getContext()) / 2 - SystemUtil.dip2px(context.getContext(), 20);
            height = width * 185 / 330;
        } else {
            width = SystemUtil.getScreenWidth(context.getContext()) / 3 - SystemUtil.dip2px(context.getContext(), 10);
            height = width * 285 / 200;
        }
    }



    /**
     * 添加头部 View
     */
    private View mHeaderView;

    /**
     * Moves every data row down one position; notifyItemInserted(0) reports the new first row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * No notify call is made, so the caller must trigger a refresh for the new list to show.
     */
    public void setFloor_data(List<RelationBean> floor_data) {
        this.floor_data = floor_data;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the header only when one is set; every other position is a data row.
        return mHeaderView != null && position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header view is reused unchanged and never bound.
        if (mHeaderView != null && viewType == 0) {
            MyLog.e("onCreateViewHolder", "" + viewType);
            holder = new ViewHolder(mHeaderView);
        } else {
            View view;
            if (tempshow == 1) {
                view = inflater.inflate(R.layout.enterprise_recyclerlist_v_item, parent, false);
            } else {
                // Tall mode inflates without a parent, unlike wide mode, which passes parent with
                // attachToRoot false.
                view = inflater.inflate(R.layout.ga_recyclerlist_h_item, null);
            }
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) != 0) {
            // getRealPosition drops the header slot; with a header, position 1 reads index 0.
            final RelationBean dataEntity = floor_data.get(getRealPosition(position));
            String pic_url;
            // Wide mode prefers cross_image and falls back to image; tall mode prefers image and
            // falls back to cross_image.
            if (tempshow == 1) {
                if (StrUtil.isEmpty(dataEntity.getCross_image())) {
                    pic_url = dataEntity.getImage();
                } else {
                    pic_url = dataEntity.getCross_image();
                }
                //设置图片的大小
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
                // Only the image is resized here; the cast needs LinearLayout.LayoutParams on the
                // image.
                params.width = width;
                params.height = height;
                holder.iv.setLayoutParams(params);
            } else {
                if (StrUtil.isEmpty(dataEntity.getImage())) {
                    pic_url = dataEntity.getCross_image();
                } else {
                    pic_url = dataEntity.getImage();
                }
                // Tall mode sizes the whole inner layout instead of the image.
                holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
            // The fragment is used when set so the load follows its lifecycle; images skip Glide's
            // memory cache.
            if (context != null) {
                Glide.with(context).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);
            } else {
                Glide.with(activity).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);
            }
            holder.tv.setText(dataEntity.getCatname());
            holder.tv_desc.setText(dataEntity.getCatname());

            if (mListener != null) {
                // The listener receives the data index worked out from the position captured when
                // this row was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注意这里使用getRealPosition() 获取 position
                        mListener.onItemClick(v, getRealPosition(position));
                    }

                });
                holder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注意这里使用getRealPosition() 获取 position
                        mListener.onItemClick(holder.itemView, getRealPosition(position));
                    }

                });
            }
        }
    }

    /**
     * Adapter position minus one when a header exists, else unchanged.
     */
    public int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // With a header and null data the count is 1, the header alone.
        return mHeaderView == null ?
                (floor_data == null ? 0 : floor_data.size())
                :
                (floor_data == null ? 1 : floor_data.size() + 1);
    }

    /**
     * Holds view lookups for both item layouts; ids missing from a layout leave that field null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        TextView tv_desc;
        LinearLayout layout;
        CardView cardview;

        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.iv_icon);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            layout = itemView.findViewById(R.id.layout);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }

}
