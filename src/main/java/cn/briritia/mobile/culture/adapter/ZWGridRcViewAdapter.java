/*
 * Shows category entries as image cards with a name and a description, with an optional header
 * view at position 0. The constructor fixes the card size from the screen width and the tempshow
 * mode. onCreateViewHolder picks the layout by that mode. onBindViewHolder turns each position
 * into a data index through getRealPosition, resolves the image URL and loads it with Glide. Each
 * constructor sets only one of the inherited activity or fragment fields, and binding loads images
 * through the fragment when it is set.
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
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.ParameterQDUtil;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class ZWGridRcViewAdapter extends BaseRcAdapter<ZWGridRcViewAdapter.ViewHolder> {
    /**
     * Rows after the optional header; null counts as no rows.
     */
    private List<CategoryList.DataEntity> floor_data;
    /**
     * Mode 1 uses the wide card layout at about half the screen width; any other value uses the
     * tall card layout at about a third.
     */
    private int tempshow=1;

    public ZWGridRcViewAdapter(Activity context, List<CategoryList.DataEntity> floor_data, int tempshow) {
        this.activity = context;
        this.floor_data = floor_data;
        this.tempshow = tempshow;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // For a 1080 px screen, taking dip2px(20) as 60 px: width = 540 - 60 = 480 and height =
        // 480 * 185 / 330 = 269, after integer division.
        if (tempshow == 1) {
            width = SystemUtil.getScreenWidth(activity) / 2 - SystemUtil.dip2px(activity, 20);
            height = width * 185 / 330;
        } else {
            // For the same screen, taking dip2px(10) as 30 px: width = 360 - 30 = 330 and height =
            // 330 * 285 / 200 = 470.
            width = SystemUtil.getScreenWidth(activity) / 3 - SystemUtil.dip2px(activity, 10);
            height = width * 285 / 200;
        }
    }

    /**
     * Sizes cards the same way as the Activity constructor but leaves activity unset; the fragment
     * must be attached, because getActivity() supplies the inflater.
     */
    public ZWGridRcViewAdapter(Fragment context, List<CategoryList.DataEntity> floor_data, int tempshow) {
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
     * The listener is only read while a row binds, so rows bound before this call get no click
     * handlers until they are bound again.
     */
    @Override
    public void setOnItemClickListener(OnRcItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 添加头部 View
     */
    private View mHeaderView;

    /**
     * Every data row moves down by one; notifyItemInserted(0) tells the RecyclerView that position
     * 0 is new.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards or the
     * rows and the item count stay stale.
     */
    public void setFloor_data(List<CategoryList.DataEntity> floor_data) {
        this.floor_data = floor_data;
    }

    /**
     * 获取 item 的 ViewType ，由于添加了头部，所以这里不再直接返回 0 ， position 0 留给头部的 ViewType (0)
     */
    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header view is wrapped as it is and is never bound, so it shows whatever content the
        // caller gave it.
        if (mHeaderView != null && viewType == 0) {
            holder = new ViewHolder(mHeaderView);
        } else {
            View view;
            if (tempshow == 1) {
                view = inflater.inflate(R.layout.enterprise_recyclerlist_v_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.ga_recyclerlist_h_item, parent, false);
            }
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The header is skipped; with a header, position 3 reads floor_data index 2.
        if (getItemViewType(position) != 0) {
            final CategoryList.DataEntity dataEntity = floor_data.get(getRealPosition(position));
            String iconUrl;
            // Absolute URLs are used directly; relative paths get the prefix returned by
            // ParameterQDUtil.toServer.
            if (dataEntity.getImage() != null && dataEntity.getImage().startsWith("http")) {
                iconUrl = dataEntity.getImage();
            } else {
                iconUrl = ParameterQDUtil.toServer("http://new.media.example/") + dataEntity.getImage();
            }
            String pic_url;
            // Wide mode prefers the cross image and falls back to the icon URL; tall mode does the
            // reverse.
            if (tempshow == 1) {
                if (StrUtil.isEmpty(dataEntity.getCross_image())) {
                    pic_url = iconUrl;
                } else {
                    pic_url = dataEntity.getCross_image();
                }
                //设置图片的大小
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
                // The cast needs the image's layout params to be LinearLayout.LayoutParams; in
                // wide mode only the image is resized.
                params.width = width;
                params.height = height;
                holder.iv.setLayoutParams(params);
            } else {
                if (StrUtil.isEmpty(dataEntity.getImage())) {
                    pic_url = dataEntity.getCross_image();
                } else {
                    pic_url = iconUrl;
                }
                // In tall mode the whole inner layout gets the computed size, not the image.
                holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
            // Glide.with(fragment) ties the request to the fragment's lifecycle;
            // skipMemoryCache(true) keeps images out of the memory cache, so each rebind reloads
            // them.
            if (context != null) {
                Glide.with(context).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);

            } else {
                Glide.with(activity).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);
            }
            holder.tv.setText(dataEntity.getCatname());
            holder.tv_desc.setText(dataEntity.getDescription());

            if (mListener != null) {
                // getAdapterPosition() is read at click time, so the index stays right if a header
                // is inserted after binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注意这里使用getRealPosition() 获取 position
                        mListener.onItemClick(v, getRealPosition(holder.getAdapterPosition()));
                    }

                });
                // The card passes holder.itemView, so both click targets hand the listener the
                // same view.
                holder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注意这里使用getRealPosition() 获取 position
                        mListener.onItemClick(holder.itemView, getRealPosition(holder.getAdapterPosition()));
                    }

                });
            }
        }
    }

    /**
     * Removes the header's slot, e.g. adapter position 1 becomes data index 0 when a header is
     * set.
     */
    public int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // The header adds a row even when the data is null; five entries plus a header give six
        // rows.
        return mHeaderView == null ?
                (floor_data == null ? 0 : floor_data.size())
                :
                (floor_data == null ? 1 : floor_data.size() + 1);
    }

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
