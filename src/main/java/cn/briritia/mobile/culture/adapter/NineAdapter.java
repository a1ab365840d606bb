/*
 * Shows a fixed list of drawable resource ids as images in a RecyclerView, one image per row, with
 * no click handling. The ids are kept as given, and each bind sets the image for its position.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.briritia.mobile.culture.R;

import java.util.List;

public class NineAdapter extends BaseRcAdapter<NineAdapter.ViewHolder> {
  private List<Integer> imageIds;

  /**
   * ids must not be null, since getItemCount reads its size without a check.
   */
  public NineAdapter(Context context, @IdRes List<Integer> ids) {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.imageIds = ids;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflated without a parent, so the inflater does not apply the layout root's width and height
    // attributes.
    View view = inflater.inflate(R.layout.adapter_about, null);
    // viewType is handed to the holder but never read there.
    return new ViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
    // Each stored value is passed to setImageResource, so it must be a drawable resource id.
    holder.image.setImageResource(imageIds.get(position));
  }

  @Override
  public int getItemCount() {
    return imageIds.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public ViewHolder(View itemView, int type) {
      super(itemView);
      image = itemView.findViewById(R.id.iv_logo);
    }
  }
}
