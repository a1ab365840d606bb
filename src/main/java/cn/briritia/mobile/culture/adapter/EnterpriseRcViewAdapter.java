/*
 * Binds CategoryList entries to enterprise cards showing an image, a name and a description, for a
 * host that is either a Fragment or an Activity. Each constructor sets just one of context or
 * activity, and onBindViewHolder picks the Glide host by checking context first. Sizes are
 * computed once for a two-column grid, and clicks on the item or card report the position to the
 * inherited listener when one is set.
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

public class EnterpriseRcViewAdapter extends BaseRcAdapter<EnterpriseRcViewAdapter.ViewHolder> {
    private List<CategoryList.DataEntity> floor_data;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        TextView tv_desc;
        CardView cardview;
        ViewHolder( View itemView) {
            super(itemView);
             tv =  itemView.findViewById(R.id.tv_name);
             iv =  itemView.findViewById(R.id.iv_icon);
             tv_desc =  itemView.findViewById(R.id.tv_desc);
             cardview =  itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * Fragment host: two columns minus 20 dp, height 185/330 of the width, e.g. 480 by 269 on a
     * 1080 px screen at 3x density.
     */
    public EnterpriseRcViewAdapter(Fragment context, List<CategoryList.DataEntity> floor_data) {
        this.context = context;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width = SystemUtil.getScreenWidth(context.getContext()) / 2 - SystemUtil.dip2px(context.getContext(), 20);
        height = width * 185 / 330;
    }
    /**
     * Activity host: same sizing, with context left null so binds load images through the
     * activity.
     */
    public EnterpriseRcViewAdapter(Activity activity, List<CategoryList.DataEntity> floor_data) {
        this.activity = activity;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width = SystemUtil.getScreenWidth(activity) / 2 - SystemUtil.dip2px(activity, 20);
        height = width * 185 / 330;
    }
    /**
     * Replaces the list reference only; no change notification is sent.
     */
    public void setFloor_data(List<CategoryList.DataEntity> floor_data){
        this.floor_data = floor_data;
    }
    @Override
    public EnterpriseRcViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root keeps its XML layout params;
        // the RecyclerView attaches it later.
        View view = inflater.inflate(R.layout.enterprise_recyclerlist_v_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CategoryList.DataEntity dataEntity = floor_data.get(position);
        String pic_url ;
        // The cross image is used when it is non-empty, otherwise the plain image; no host prefix
        // is added here.
        if (StrUtil.isEmpty(dataEntity.getCross_image())){
            pic_url = dataEntity.getImage();
        }else{
            pic_url = dataEntity.getCross_image();
        }
        // The existing params are changed in place, and the cast needs the image to sit in a
        // LinearLayout in this item layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.iv.setLayoutParams(params);
        // context is null only when the Activity constructor was used.
        if (context != null){
            Glide.with(context)
                    .load(pic_url)
                    .centerCrop()
                    .skipMemoryCache(true)//跳过内存缓存
                    .crossFade()
                    .into(holder.iv);
        }else{
            Glide.with(activity)
                    .load(pic_url)
                    .centerCrop()
                    .skipMemoryCache(true)//跳过内存缓存
                    .crossFade()
                    .into(holder.iv);
        }

            // The title comes from the category name and the second line from its description.
            holder.tv.setText(dataEntity.getCatname());
            holder.tv_desc.setText(dataEntity.getDescription());
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, position);
                    }
                });
                holder.cardview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, position);
                    }
                });
            }

    }


    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return floor_data == null? 0:floor_data.size();
    }

}
