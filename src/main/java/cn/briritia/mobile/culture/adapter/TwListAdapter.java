/*
 * Shows a list of picture-and-text articles, each with a thumbnail, a title and a description, for
 * an Activity. Taps go to the registered listener with the data position.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.TuWenInfo;

import com.bumptech.glide.Glide;

import java.util.List;

public class TwListAdapter extends BaseRcAdapter<TwListAdapter.ViewHolder> {

    private List<TuWenInfo.DataBean> floor_data;
    public TwListAdapter(Activity activity,List<TuWenInfo.DataBean> floor_data) {
        this.activity =activity;
        this.floor_data=floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data without notifying, so the caller must refresh the RecyclerView afterwards.
     */
    public void setBeans(List<TuWenInfo.DataBean> beans) {
        this.floor_data = beans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_list_tuwen, null);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes floor_data directly, because there is no header here.
        TuWenInfo.DataBean dataEntity = floor_data.get(position);
        // skipMemoryCache makes Glide bypass its memory cache for these thumbnails.
        Glide.with(activity).load(dataEntity.getThumb()).skipMemoryCache(true).crossFade().into(holder.new_img);
        holder.news_title.setText(dataEntity.getTitle());
        holder.news_content.setText(dataEntity.getDescription());

        // The check happens at bind time, so the listener must be set before rows are bound.
        if(mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return floor_data==null? 0:floor_data.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView news_title;
        private TextView news_content;
        private ImageView new_img;
        ViewHolder(View itemView) {
            super(itemView);
            news_title= itemView.findViewById(R.id.news_title);
            news_content=itemView.findViewById(R.id.news_content);
            new_img=itemView.findViewById(R.id.new_img);
        }
    }
}
