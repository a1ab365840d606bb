/*
 * Binds InfoList entries to the culture image-and-title card layout, one card per entry. The image
 * size is fixed at construction for a two-column grid; each bind builds the image URL, loads it
 * with Glide through the host fragment and reports clicks on the item or its card through the
 * inherited listener. setCategory_list swaps the list that counting and binding read from.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class CultureRcViewAdapter extends BaseRcAdapter<CultureRcViewAdapter.ViewHolder> {
    private List<InfoList.DataEntity> category_list;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        CardView cardview;
        ViewHolder( View itemView) {
            super(itemView);
             tv =  itemView.findViewById(R.id.tv_name);
             iv =  itemView.findViewById(R.id.iv_icon);
             cardview =  itemView.findViewById(R.id.cardview);
        }
    }

    public CultureRcViewAdapter(Fragment context, List<InfoList.DataEntity> category_list) {
        this.context = context;
        this.category_list = category_list;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Two columns minus 20 dp each, with a height of 185/330 of the width; e.g. a 1080 px
        // screen at 3x density gives 480 by 269.
        width = SystemUtil.getScreenWidth(context.getContext()) / 2 - SystemUtil.dip2px(context.getContext(), 20);
        height = width * 185 / 330;
    }
    /**
     * Replaces the reference only; rows change after the RecyclerView is notified, which this
     * method does not do.
     */
    public void setCategory_list(List<InfoList.DataEntity> category_list){
        this.category_list = category_list;
    }
    @Override
    public CultureRcViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout attributes are dropped; the image size
        // is set in code when binding.
        View view = inflater.inflate(R.layout.culture_recyclerlist_v_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        InfoList.DataEntity dataEntity = category_list.get(position);
        String pic_url ;
        if (dataEntity.getThumb().startsWith("http://")){
            pic_url = dataEntity.getThumb();
        }else{
            pic_url =  "http://img.portal.example/" + dataEntity.getThumb();
        }

        // A fresh FrameLayout params object matches the image's parent in this layout and replaces
        // any margins from XML.
        holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Glide.with(context)
                .load(pic_url)
                .centerCrop()
                .skipMemoryCache(true)
                .crossFade()
                .into(holder.iv);
        holder.tv.setText(dataEntity.getTitle());
        // Both the item and its card get listeners, so a tap on either reports the same position.
        if (mListener != null){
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
        return category_list == null? 0:category_list.size();
    }

}
