/*
 * Backs a grid of labelled icons, each cell showing data[position] as text and ic_list[position]
 * as its image. Cells are recycled through convertView, with a HolderView kept in the view's tag.
 * The cell count follows data alone.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

public class PaymentGirdAdpater extends BaseAdapter {
  private Context context;
  private int[] ic_list;
  private String[] data;
  private LayoutInflater inflater;

  public PaymentGirdAdpater(Context c, String[] data, int[] ic_list) {
    context = c;
    this.ic_list = ic_list;
    this.data = data;
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    // The count comes only from data, so ic_list needs at least as many entries or binding throws
    // ArrayIndexOutOfBoundsException.
    return data == null ? 0 : data.length;
  }

  public Object getItem(int position) {
    // The position itself serves as both the item and its id.
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    HolderView htView = null;
    if (convertView == null) {
      htView = new HolderView();
      // Inflated without a parent, so the layout root's size attributes are not applied by the
      // inflater.
      convertView = inflater.inflate(R.layout.payment_grid_item, null);
      htView.textView = (TextView) convertView.findViewById(R.id.text);
      htView.image = (ImageView) convertView.findViewById(R.id.image);
      // The tag lets recycled cells skip the findViewById lookups.
      convertView.setTag(htView);
    } else {
      htView = (HolderView) convertView.getTag();
    }
    htView.textView.setText(data[position]);
    htView.image.setImageResource(ic_list[position]);
    return convertView;
  }

  class HolderView {
    public TextView textView;
    public ImageView image;
  }
}
