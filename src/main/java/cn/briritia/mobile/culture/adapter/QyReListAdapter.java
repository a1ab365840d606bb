/*
 * Shows category names in a RecyclerView, giving each one of four background images in rotation by
 * position. It can be built from a Fragment or an Activity; each constructor sets only the
 * matching host field and gets a LayoutInflater from that host. When a listener is set, both the
 * row and its card forward clicks with the bound position.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.CategoryList;

import java.util.List;

public class QyReListAdapter extends BaseRcAdapter<QyReListAdapter.ViewHolder> {

  private List<CategoryList.DataEntity> floor_data;

  /**
   * The Fragment must already be attached, because getContext() is used to reach the inflater
   * service.
   */
  public QyReListAdapter(Fragment context, List<CategoryList.DataEntity> floor_data) {
    this.context = context;
    this.floor_data = floor_data;
    inflater = (LayoutInflater) context.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
  }

  public QyReListAdapter(Activity activity, List<CategoryList.DataEntity> floor_data) {
    this.activity = activity;
    this.floor_data = floor_data;
    inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
  }


  /**
   * Swaps the reference only; the caller has to notify the adapter itself.
   */
  public void setFloor_data(List<CategoryList.DataEntity> floor_data) {
    this.floor_data = floor_data;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating against parent without attaching keeps the layout root's size attributes.
    View view = inflater.inflate(R.layout.qy_re_item, parent, false);
    return new ViewHolder(view);
  }


  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    final CategoryList.DataEntity dataEntity = floor_data.get(position);
    holder.tv.setText(dataEntity.getCatname());
    int res;
    // Backgrounds cycle every four rows: position 5 gives 5 % 4 = 1, so it uses color_bg2.
    res = position % 4 == 0 ? R.mipmap.color_bg1 : position % 4 == 1 ? R.mipmap.color_bg2 : position % 4 == 2 ? R.mipmap
            .color_bg3 : R.mipmap.color_bg4;
    holder.tv.setBackgroundResource(res);
    if (mListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListener.onItemClick(v, position);
        }
      });
      // The card takes its own clicks, so it needs its own listener; here the card itself is
      // passed as the clicked view.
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
    // A null list gives zero rows.
    return floor_data == null ? 0 : floor_data.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    TextView tv;
    CardView cardview;

    ViewHolder(View itemView) {
      super(itemView);
      tv = itemView.findViewById(R.id.tv_name);
      cardview = itemView.findViewById(R.id.cardview);
    }
  }
}
