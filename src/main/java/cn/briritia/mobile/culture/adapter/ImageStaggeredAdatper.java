/*
 * Shows image entries in a RecyclerView, loading each URL with Glide into a cell whose height
 * follows that image's own aspect ratio. The constructor fixes one cell width from the screen
 * width and a fallback 16:9 height. For each row, onBindViewHolder asks getImageSize for the
 * height, and getImageSize falls back to the default when the ratio cannot be computed. Clicks go
 * to mListener only if it was set before the row was bound.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.ImageListInfo;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 * 
 */
public class ImageStaggeredAdatper extends BaseRcAdapter<ImageStaggeredAdatper.ViewHolder> {
  private List<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> list = new ArrayList<>();


  public ImageStaggeredAdatper(Activity context, List<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> list) {
    this.activity = context;
    this.list = list;
    // Cell width is a third of the screen minus 8dp: on a 1080px screen at density 3 that is 360 -
    // 24 = 336px.
    width = SystemUtil.getScreenWidth(activity) / 3 - SystemUtil.dip2px(context, 8);
    // Fallback height keeps a 16:9 shape, e.g. 336 * 9 / 16 = 189.
    height = width * 9 / 16;
  }

  public void setList(List<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> list) {
    this.list = list;
  }

  public List<ImageListInfo.DataBean.PhotoDataBean.ImgsBean> getList() {
    return list;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = View.inflate(activity, R.layout.photo_layout, null);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final ImageListInfo.DataBean.PhotoDataBean.ImgsBean dataEntity = list.get(position);
    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
    params.height = getImageSize(dataEntity);
    holder.layout.setLayoutParams(params);
    Glide.with(activity).load(dataEntity.getUrl()).skipMemoryCache(true).crossFade().into(holder.imageView);
    // A listener set after this row was bound takes effect only when the row is bound again.
    if (mListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reports the position captured when this row was bound.
          mListener.onItemClick(v, position);
        }
      });
    }

  }

  private int getImageSize(ImageListInfo.DataBean.PhotoDataBean.ImgsBean image) {
    int trueheight;
    try {
      // Scales the cell width by the image's height-to-width ratio in integer math: width 336 with
      // a 1000x1500 image gives 336 * 1500 / 1000 = 504. A zero image width throws, and any
      // exception here falls back to the default height.
      trueheight = width * image.getHeight() / image.getWidth();
    } catch (Exception e) {
      e.printStackTrace();
      trueheight = height;
    }
    return trueheight;
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows.
    return list != null ? list.size() : 0;
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    LinearLayout layout;

    public ViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.photo);
      layout = itemView.findViewById(R.id.layout);
    }
  }
}
