/*
 * Binds grid entries to RecyclerView cells, each showing a Glide-loaded thumbnail and a title. The
 * constructor computes one card size for a two-column layout, and every bind forces the card to
 * that size. When a listener is set, both the whole cell and its card forward clicks with the
 * row's position, so a tap on either reports the same item.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.ImgGrid;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 图片展示Gridview的适配器
 * 
 */
public class ImgGridAdapter extends BaseRcAdapter<ImgGridAdapter.ViewHolder> {
  private List<ImgGrid.DataBean> floor_data;

  @Override
  public void setOnItemClickListener(OnRcItemClickListener listener) {
    this.mListener = listener;
  }

  public ImgGridAdapter(Activity activity, List<ImgGrid.DataBean> floor_data) {
    this.activity = activity;
    this.floor_data = floor_data;
    inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    // Two columns sharing 25dp of margin: on a 1080px screen at density 3, (1080 - 75) / 2 = 502.
    width = (SystemUtil.getScreenWidth(activity) - SystemUtil.dip2px(activity, 25)) / 2;
    // The card keeps a 16:9 shape, e.g. 502 * 9 / 16 = 282.
    height = width * 9 / 16;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Inflated without a parent, so the layout root's own size attributes are not applied; the
    // card size is set explicitly at bind time instead.
    View view = inflater.inflate(R.layout.item_grid_img, null);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    // Every card gets the width and height computed in the constructor, so all cells match.
    holder.card.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    final ImgGrid.DataBean dataEntity = floor_data.get(position);
    // skipMemoryCache(true) makes Glide bypass its in-memory cache for these thumbnails.
    Glide.with(activity).load(dataEntity.getThumb()).skipMemoryCache(true).crossFade().into(holder.imageView);
    holder.tv_name.setText(dataEntity.getTitle());
    if (mListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListener.onItemClick(v, position);
        }
      });

      // A card with its own click listener takes the touch itself, so it needs this listener too;
      // it passes the holder's itemView so callers see the same view either way.
      holder.card.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListener.onItemClick(holder.itemView, position);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // A null list gives zero cells.
    return floor_data == null ? 0 : floor_data.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView tv_name;
    CardView card;

    ViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.iv_icon);
      tv_name = itemView.findViewById(R.id.tv_name);
      card = itemView.findViewById(R.id.card);
    }
  }
}
