/*
 * Feeds a RecyclerView with AllRelationInfo entries, each drawn as a card with a thumbnail and a
 * title, and can put one header view in front of them. getItemViewType, getItemCount and
 * onBindViewHolder share one rule: once a header is set it takes position 0, and every data row
 * moves down by one. The zw value chosen at construction picks one of two item layouts and one of
 * two card widths. Taps are passed to the base class listener with the index into floor_data, not
 * with the adapter position.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.AllRelationInfo;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class ZwXgAdapter extends BaseRcAdapter<ZwXgAdapter.ViewHolder> {


    /**
     * Kept by reference, so changes the caller makes to this list show up on the next bind.
     */
    private List<AllRelationInfo> floor_data;
    /**
     * 0 selects qy_xg_item with a 52dp side allowance; any other value selects zw_xg_item with
     * 40dp.
     */
    private int zw = 0;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * activity, inflater and mListener are not declared here, so they come from BaseRcAdapter;
     * this constructor leaves zw at 0.
     */
    public ZwXgAdapter(Activity activity, List<AllRelationInfo> floor_data) {
        this.activity = activity;

        this.floor_data = floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ZwXgAdapter(Activity activity, List<AllRelationInfo> floor_data, int zw) {
        this.activity = activity;

        this.floor_data = floor_data;
        this.zw = zw;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null means the list has no header row; the other methods switch their position arithmetic on
     * this.
     */
    private View mHeaderView;

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Tells the RecyclerView that position 0 is new, so it asks getItemViewType again and
        // builds the header row.
        notifyItemInserted(0);
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }


    /**
     * Only swaps the reference; nothing is notified here, so the screen changes only after a
     * notify call or a later rebind.
     */
    public void setBeans(List<AllRelationInfo> beans) {
        this.floor_data = beans;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            MyLog.e("onCreateViewHolder", viewType + "");
            // The header holder wraps the caller's view as it is; the holder's findViewById
            // lookups give null for ids the header lacks, which is why onBindViewHolder returns
            // early for it.
            return new ViewHolder(mHeaderView);
        }

        View view;
        if (zw == 0) {
            view = inflater.inflate(R.layout.qy_xg_item, null);
        } else {
            view = inflater.inflate(R.layout.zw_xg_item, null);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) return;
        // With a header and 3 entries, the count is 4 and position 3 maps to index 2; without a
        // header the position is the index.
        final int index = mHeaderView == null ? position : position - 1;
        AllRelationInfo dataEntity = floor_data.get(index);
        // Only the bean that isVideo selects is read, so the other one may be null.
        if (dataEntity.isVideo()) {
            // skipMemoryCache(true) makes Glide bypass its memory cache for these thumbnails, and
            // crossFade fades the image in.
            Glide.with(activity).load(dataEntity.getVideodataBean().getThumb()).skipMemoryCache(true).crossFade().into(holder.iv_icon);
            holder.tv_name.setText(dataEntity.getVideodataBean().getTitle());
            holder.play_icon.setVisibility(View.VISIBLE);
        } else {
            Glide.with(activity).load(dataEntity.getRelationBean().getImage()).skipMemoryCache(true).crossFade().into(holder.iv_icon);
            holder.tv_name.setText(dataEntity.getRelationBean().getCatname());
            // Both branches set the play icon because holders are recycled; without GONE here, a
            // holder last used for a video would keep showing the icon on a plain entry.
            holder.play_icon.setVisibility(View.GONE);
        }


        // The cast holds only while the ry layout sits inside a FrameLayout in both item layouts.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
        if (zw == 0) {
            params.width = SystemUtil.getScreenWidth(activity) - SystemUtil.dip2px(activity, 52);
        } else {
            params.width = SystemUtil.getScreenWidth(activity) - SystemUtil.dip2px(activity, 40);
        }
        // Gives a 16:9 card. If the width comes to 1000 px, the height is 9000 / 16 = 562, because
        // integer division drops the .5.
        params.height = (params.width * 9) / 16;

        holder.layout.setLayoutParams(params);

        if (mListener != null) {
            // The item view and the card each get their own listener, so a tap on either one
            // reports the same captured index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, index);
                }
            });
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, index);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return floor_data == null ? 0 : floor_data.size();
        } else {
            // A null list with a header still counts 1, so the header shows while there is no
            // data.
            return floor_data == null ? 1 : floor_data.size() + 1;
        }
    }


    /**
     * One holder type serves both the header and normal rows; fields whose ids are missing from
     * the inflated view stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_desc;
        private ImageView iv_icon;
        private RelativeLayout layout;
        private View play_icon;
        CardView cardview;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            layout = itemView.findViewById(R.id.ry);
            play_icon = itemView.findViewById(R.id.play_icon);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }


}
