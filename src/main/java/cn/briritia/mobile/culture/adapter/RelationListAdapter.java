/*
 * Binds a flat list of CategoryList entries to picture cards, each showing an image and the entry
 * name. It can be built from either a Fragment or an Activity, and that choice decides which one
 * Glide is bound to. Taps are passed to the listener with the data position. There is no throttle
 * and no header here.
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

public class RelationListAdapter extends BaseRcAdapter<RelationListAdapter.ViewHolder> {

    private List<CategoryList.DataEntity> floor_data;

    public RelationListAdapter(Fragment context, List<CategoryList.DataEntity> floor_data) {
        this.context =context;
        this.floor_data=floor_data;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Width is 204/720 of the screen width and height keeps a 330:185 ratio, both with integer
        // division. A 720 px screen gives 204 x 114 (204*185 = 37740, and 37740/330 = 114).
        width= SystemUtil.getScreenWidth(context.getContext())*204/720;
        height=width*185/330;
    }
    public RelationListAdapter(Activity activity, List<CategoryList.DataEntity> floor_data) {
        this.activity =activity;
        this.floor_data=floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width= SystemUtil.getScreenWidth(activity)*204/720;
        height=width*185/330;
    }
    public void setFloor_data(List<CategoryList.DataEntity> floor_data) {
        this.floor_data = floor_data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.zw_recyclerlist_v_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CategoryList.DataEntity dataEntity = floor_data.get(position);
        String pic_url;
        if(StrUtil.isEmpty(dataEntity.getCross_image())){
            pic_url = dataEntity.getImage();
        }else{
            pic_url = dataEntity.getCross_image();
        }
        // The existing params are edited in place. The image's parent in zw_recyclerlist_v_item
        // must be a LinearLayout, because any other params type throws ClassCastException at this
        // cast.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
        params.width=width;
        params.height=height;
        holder.iv.setLayoutParams(params);
        // Only the constructor that ran set its field, so this test picks the Fragment or the
        // Activity.
        if(context!=null){
            Glide.with(context).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);
        }else {
            Glide.with(activity).load(pic_url).centerCrop().skipMemoryCache(true).crossFade().into(holder.iv);
        }
        holder.tv.setText(dataEntity.getCatname());
        // Both text views get the category name.
        holder.tv_desc.setText(dataEntity.getCatname());

        // Listeners are attached only if one is registered when the row binds. Rows bound before
        // registration get no click handler from this bind.
        if(mListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }
            });
            holder.cardview.setOnClickListener(new View.OnClickListener() {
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
        TextView tv;TextView tv_desc;
        ImageView iv;CardView cardview;
        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.iv_icon);
            tv_desc= itemView.findViewById(R.id.tv_desc);
            cardview= itemView.findViewById(R.id.cardview);
        }
    }
}
