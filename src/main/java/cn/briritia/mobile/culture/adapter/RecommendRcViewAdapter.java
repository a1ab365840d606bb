/*
 * Shows a list of RelationBean entries as picture cards with a name, with an optional header view
 * in the first adapter position. Each position-dependent method goes through getRealPosition,
 * which shifts indices down by one while a header is set, so getItemCount, getItemViewType and the
 * data lookups stay aligned. A tap on a card goes to the registered OnRcItemClickListener, or
 * opens the item directly through IntentUtils when no listener is set. Both paths pass a
 * one-second throttle kept in lastClickTime.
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
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.StrUtil;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendRcViewAdapter extends BaseRcAdapter<RecommendRcViewAdapter.ViewHolder> {
    private List<RelationBean> category_list;
    /**
     * Time of the last tap seen by isFastDoubleClick. It starts at 0, so the first tap passes.
     */
    private long lastClickTime;


    @Override
    public void setOnItemClickListener(OnRcItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The image size is fixed once here. Width is half the screen minus 20dp, and height keeps a
     * 330:185 ratio with integer division, so a width of 500 px gives 500*185/330 = 280 px.
     */
    public RecommendRcViewAdapter(Fragment context, List<RelationBean> category_list) {
        this.context=context;
        this.category_list=category_list;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        width=SystemUtil.getScreenWidth(context.getContext())/2-SystemUtil.dip2px(context.getContext(),20);
        height=width*185/330;
    }
    private View mHeaderView;
    public void setHeaderView(View headerView) {
        mHeaderView=headerView;
        // Reports one new row at position 0. The count and view types switch over as soon as
        // mHeaderView is non-null.
        notifyItemInserted(0);
    }
    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }
    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setCategory_list(List<RelationBean> category_list) {
        this.category_list = category_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder=null;
        if(mHeaderView!= null&&viewType==0){
            MyLog.e("onCreateViewHolder",viewType+"");
            // The header holder's view lookups are never used, because onBindViewHolder returns
            // early for type 0.
            holder=new ViewHolder(mHeaderView);
        }else {
            view = inflater.inflate(R.layout.recommend_recyclerlist_v_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        if(getItemViewType(position)==0)return;
        final RelationBean dataEntity = category_list.get(getRealPosition(position));
        String pic_url;
        // Uses the cross image when it has text and falls back to the plain image otherwise.
        if(StrUtil.isEmpty(dataEntity.getCross_image())){
            pic_url = dataEntity.getImage();
        }else{
            pic_url = dataEntity.getCross_image();
        }

        // Every bound image is forced to the size computed in the constructor.
        holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        Glide.with(context).load(pic_url).skipMemoryCache(true).crossFade().into(holder.iv);
        holder.tv.setText(dataEntity.getCatname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    if(mListener!=null){
                        mListener.onItemClick(v,getRealPosition(position));
                    }else {
                        openItem(getRealPosition(position));
                    }
                }
            }
        });
        // The card gets the same handler as the whole row, so a tap on either reaches the listener
        // or openItem, under the same throttle.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    if(mListener!=null){
                        mListener.onItemClick(v,getRealPosition(position));
                    }else {
                        openItem(getRealPosition(position));
                    }
                }
            }
        });
    }
    /**
     * Returns true when this call comes within 1000 ms of the previous one. The time is stored on
     * every call, refused ones included, so taps repeated less than a second apart keep being
     * refused until there is a pause of over a second.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if ( timeD <= 1000 ) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if(mHeaderView==null){
            return category_list==null? 0:category_list.size();
        }
        // With a header the count is one more than the list size, and a null list still yields the
        // header alone.
        return category_list==null? 1:category_list.size()+1;
    }
    public int getRealPosition(int position){
        if (mHeaderView!=null){
            return position-1;
        }else
            return position;
    }
    class ViewHolder extends RecyclerView.ViewHolder  {
        TextView tv;
        ImageView iv;CardView cardview;
        ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_name);
            iv = itemView.findViewById(R.id.iv_icon);
            cardview= itemView.findViewById(R.id.cardview);
        }
    }

    /**
     * position is a data index, already shifted by getRealPosition.
     */
    public void openItem(int position){
        RelationBean item = category_list.get(position);
        IntentUtils.startActivity(context.getContext(), item.getCatid(), item.getId(), item.getCatname(), item.getUrl(), item.getIsunit(), item.getTempshow(), item.getCatestyle(), item.getUnittemp());
    }
}
