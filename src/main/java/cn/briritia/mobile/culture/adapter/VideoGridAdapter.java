/*
 * Lays out video thumbnails and titles as grid cells for an Activity, sizing each card to half the
 * screen width at a 16:9 ratio. Data comes from a list of InfoList entries, which setList
 * replaces. Taps on either the row or its card reach the registered listener with the same row
 * view and position.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoGridAdapter extends BaseRcAdapter<VideoGridAdapter.ViewHolder> {
    private List<InfoList.DataEntity> floor_data;
    @Override
    public void setOnItemClickListener(OnRcItemClickListener listener) {
        this.mListener = listener;
    }

    public VideoGridAdapter(Activity activity,List<InfoList.DataEntity> floor_data) {
        this.activity =activity;
        this.floor_data=floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Width is half of the screen minus 25dp, and height is width*9/16 with integer division.
        // A width of 520 px gives 4680/16 = 292 px.
        width=(SystemUtil.getScreenWidth(activity)- SystemUtil.dip2px(activity,25))/2;
        height=width*9/16;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_grid_video, null);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        // A new LinearLayout params object fixes every card to the size computed in the
        // constructor.
        holder.card.setLayoutParams(new LinearLayout.LayoutParams(width,height));

        final InfoList.DataEntity dataEntity = floor_data.get(position);
        Glide.with(activity).load(dataEntity.getThumb()).skipMemoryCache(true).crossFade().into(holder.imageView);
        holder.tv_name.setText(dataEntity.getTitle());
        // Handlers are bound only if a listener exists at bind time.
        if(mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }
            });
            // The card reports holder.itemView rather than itself, so the listener sees the same
            // view whichever part was tapped.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.itemView,position);
                }
            });
        }

    }
    /**
     * Swaps the list without notifying, so the caller must refresh the view.
     */
    public void setList(List<InfoList.DataEntity> list) {
        this.floor_data = list;
    }
    @Override
    public int getItemCount() {
        return floor_data==null? 0:floor_data.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_name;
        CardView card;
        ViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.iv_icon);
            tv_name=itemView.findViewById(R.id.tv_name);
            card= itemView.findViewById(R.id.card);
        }
    }
}
