/*
 * Shows category entries as fixed-size image cards with a name, one row per entry and no header.
 * Both constructors compute one card size from the screen width, and every bind applies it. The
 * image is chosen from image or cross_image and loaded with Glide through the fragment or the
 * activity, whichever was given.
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
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class ZwRecyclerViewAdapter extends BaseRcAdapter<ZwRecyclerViewAdapter.ViewHolder> {
    /**
     * Null gives zero rows.
     */
    private List<CategoryList.DataEntity> floor_data;

    public void setFloor_data(List<CategoryList.DataEntity> floor_data) {
        this.floor_data = floor_data;
    }

    public ZwRecyclerViewAdapter(Fragment context, List<CategoryList.DataEntity> floor_data) {
        this.context = context;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The width is 200/720 of the screen: a 1080 px screen gives 300 px, and the height is 300
        // * 285 / 200 = 427 after integer division.
        width = SystemUtil.getScreenWidth(context.getContext()) * 200 / 720;
        height = width * 285 / 200;
    }
    /**
     * Sets only activity, so binding loads images through the activity.
     */
    public ZwRecyclerViewAdapter(Activity context, List<CategoryList.DataEntity> floor_data) {
        this.activity = context;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width = SystemUtil.getScreenWidth(activity) * 200 / 720;
        height = width * 285 / 200;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ga_recyclerlist_h_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CategoryList.DataEntity dataEntity = floor_data.get(position);
        String pic_url;
        // The plain image wins; cross_image is the fallback when it is empty.
        if (StrUtil.isEmpty(dataEntity.getImage())) {
            pic_url = dataEntity.getCross_image();
        } else {
            pic_url = dataEntity.getImage();
        }
        // No centerCrop here, so Glide keeps the image's own scale handling; the memory cache is
        // skipped.
        if (context != null) {
            Glide.with(context).load(pic_url).skipMemoryCache(true).crossFade().into(holder.iv);
        } else {
            Glide.with(activity).load(pic_url).skipMemoryCache(true).crossFade().into(holder.iv);
        }
        // Gives each card the size computed in the constructor; the same size is applied on every
        // bind.
        holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        holder.tv.setText(dataEntity.getCatname());

        // Click handlers are attached only if a listener was set before this row bound.
        if(mListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }

            });
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card reports the row's item view, so both targets give the listener the
                    // same view and position.
                    mListener.onItemClick(holder.itemView,position);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // Null data means an empty list.
        return floor_data != null ? floor_data.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        CardView cardview;
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.iv_icon);
            cardview = itemView.findViewById(R.id.cardview);
            layout = itemView.findViewById(R.id.layout);
        }
    }

}
