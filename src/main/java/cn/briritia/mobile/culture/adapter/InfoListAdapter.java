/*
 * Feeds a list of video entries to a ListView-style view, each row showing a thumbnail, a title
 * and a view count. Rows are recycled through convertView, with a ViewHolder kept in the view's
 * tag. The image size is computed once, from the screen width, when the first row is inflated, and
 * that same layout params object is reused for every later row. Tapping a row's card starts
 * PlayActivity with the entry as the "tovediodetail" extra. getItem returns null and getItemId
 * returns 0 for every position, so entries are reached only through the list.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.InfoList;
import cn.briritia.mobile.culture.play.PlayActivity;
import cn.briritia.mobile.culture.utils.SystemUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {
  private List<InfoList.DataEntity> list;
  private Activity context;
  private int itemWidth;
  private int itemHeight;
  /**
   * Shared by every inflated row's image; it is taken from the first row's image params and
   * resized once.
   */
  private ViewGroup.LayoutParams layoutParams;

  public InfoListAdapter(List<InfoList.DataEntity> list, Activity context) {
    this.list = list;
    this.context = context;
  }

  @Override
  public int getCount() {
    return list != null ? list.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view;
    if (convertView != null) {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    } else {
      view = View.inflate(context, R.layout.info_list_item, null);
      holder = new ViewHolder();
      holder.imageView = view.findViewById(R.id.iv_icon);
      holder.tv_count = view.findViewById(R.id.tv_count);
      holder.tv_name = view.findViewById(R.id.tv_name);
      holder.cardview = view.findViewById(R.id.cardview);
      holder.layout = view.findViewById(R.id.layout);
      // itemWidth stays 0 only until the first row is inflated, so the size is worked out a single
      // time.
      if (itemWidth == 0) {
        // 40% of the screen width less 10px: on a 1080px screen, 0.4 * 1070 = 428, and the height
        // is 428 * 0.57 = 243 after truncation.
        itemWidth = (int) (0.4 * (context.getResources().getDisplayMetrics().widthPixels - 10));
        itemHeight = (int) (itemWidth * 0.57f);
        layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
      }
      // Every later row receives the same params object, so all images share one size.
      holder.imageView.setLayoutParams(layoutParams);
      // The row's layout is 20dp taller than the image, e.g. 243 + 60 = 303px at density 3.
      holder.layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + SystemUtil
              .dip2px
                      (context, 20)));
      // The tag lets recycled rows skip the findViewById lookups.
      view.setTag(holder);
    }
    InfoList.DataEntity dataEntity = list.get(position);
    // A null entry leaves a recycled row showing whatever it was last bound to.
    if (dataEntity != null) {
      Glide.with(context).load(SystemUtil.getImgPath(dataEntity.getThumb())).crossFade().into(holder.imageView);
      holder.tv_name.setText(dataEntity.getTitle());
      holder.tv_count.setText("播放次数：" + dataEntity.getViews());
      // The listener is replaced on every bind, so a recycled card always opens the entry for its
      // current position.
      holder.cardview.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, PlayActivity.class);
          // The entry is read from the current list at click time, not at bind time.
          intent.putExtra("tovediodetail", list.get(position));
          context.startActivity(intent);
        }
      });

    }
    return view;

  }

  static class ViewHolder {
    ImageView imageView;
    TextView tv_name;
    TextView tv_count;
    CardView cardview;
    LinearLayout layout;
  }

}
