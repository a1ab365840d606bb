/*
 * Binds FocusInfo entries to image-and-title cards whose layout and image size depend on the
 * model_type given at construction: "1" uses a horizontal item layout resized on its outer layout,
 * "2" the enterprise item layout, and any other value the culture item layout. Each bind builds
 * the image URL, sizes the views, loads the picture with Glide through the host fragment and sets
 * the title. Clicks on the item or its card reach the inherited listener with the position, only
 * when a listener was set before binding.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.FocusInfo;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class CultureFocusAdapter extends BaseRcAdapter<CultureFocusAdapter.ViewHolder> {
    private List<FocusInfo.DataBean> category_list;
    /**
     * Must not be null: the constructor, the holder and onCreateViewHolder all call equals on it.
     */
    private String model_type ;


    public CultureFocusAdapter(Fragment context, List<FocusInfo.DataBean> category_list,String model_type) {
        this.context = context;
        this.category_list = category_list;
        this.model_type = model_type;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Type "1" fits three cells across minus 10 dp with a 285:200 portrait height; any other
        // type fits two across minus 20 dp with a 185:330 height. E.g. a 1080 px screen where 10
        // dp is 30 px gives 330 by 470 for type "1" and 480 by 269 otherwise.
        if (model_type.equals("1")){
            width = SystemUtil.getScreenWidth(context.getContext()) / 3 - SystemUtil.dip2px(context.getContext(), 10);
            height = width*285/200;
        }else{
            width = SystemUtil.getScreenWidth(context.getContext()) / 2 - SystemUtil.dip2px(context.getContext(), 20);
            height = width * 185 / 330;

        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        LinearLayout layout;
        CardView cardview;
        ViewHolder( View itemView) {
            super(itemView);
             tv =  itemView.findViewById(R.id.tv_name);
             iv =  itemView.findViewById(R.id.iv_icon);
            // Only the type "1" layout has an outer layout to resize; for other types this field
            // stays null.
            if (model_type.equals("1")){
                layout = itemView.findViewById(R.id.layout);
            }
             cardview =  itemView.findViewById(R.id.cardview);
        }
    }
    @Override
    public CultureFocusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (model_type.equals("1")){
            view = inflater.inflate(R.layout.ga_recyclerlist_h_item, null);
        }else if (model_type.equals("2")){
            view = inflater.inflate(R.layout.enterprise_recyclerlist_v_item, null);

        }else {
            view = inflater.inflate(R.layout.culture_recyclerlist_v_item, null);

        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( CultureFocusAdapter.ViewHolder holder, final int position) {
        FocusInfo.DataBean dataEntity = category_list.get(position);
        String pic_url ;
        if (dataEntity.getThumb().startsWith("http://")){
            pic_url = dataEntity.getThumb();
        }else{
            pic_url =  "http://img.portal.example/" + dataEntity.getThumb();
        }
        // The size goes on the view each layout lets grow: the outer layout for type "1", the
        // image inside a LinearLayout for type "2", and the image inside a FrameLayout otherwise,
        // so each params class matches that view's parent.
        if (model_type.equals("1")){
            holder.layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }else if (model_type.equals("2")){
            holder.iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        }else {
            holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
        // Loading through the fragment ties the request to its lifecycle; skipping the memory
        // cache means each bind fetches the image again.
        Glide.with(context)
                .load(pic_url)
                .centerCrop()
                .skipMemoryCache(true)
                .crossFade()
                .into(holder.iv);
        holder.tv.setText(dataEntity.getTitle());
        // Both the item and its card get listeners, so a tap on either reports the same position
        // captured at bind time.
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
        return category_list == null? 0:category_list.size();
    }


}
