/*
 * Lays out recommendation groups as a vertical list whose rows each hold a nested two-column
 * RecyclerView driven by RecommendRcViewAdapter. An optional header view can sit at position 0.
 * While it is set, getItemViewType, getItemCount and getRealPosition all shift by one, so the
 * group index is the adapter position minus one. Each bind builds a new grid layout manager and
 * nested adapter for its group. It also hides the row's layout for the final group.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.MyLog;

import java.util.List;

public class RecommendListAdapter extends BaseRcAdapter<RecommendListAdapter.ViewHolder> {
  /**
   * Each inner list is one group and fills one row.
   */
  private List<List<RelationBean>> category_list;

  @Override
  public void setOnItemClickListener(OnRcItemClickListener listener) {
    this.mListener = listener;
  }

  public final static int TYPE_HEADER = 0;
  public final static int TYPE_NORMAL = 1;
  /**
   * Null means there is no header; setHeaderView supplies it.
   */
  private View mHeaderView;

  public RecommendListAdapter(Fragment context, List<List<RelationBean>> category_list) {
    this.context = context;
    this.category_list = category_list;
    inflater = (LayoutInflater) context.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
  }

  public void setHeaderView(View headerView) {
    mHeaderView = headerView;
    // Signals one row added at the top, matching the extra row that getItemCount now reports.
    notifyItemInserted(0);
  }

  public void setCategory_list(List<List<RelationBean>> category_list) {
    this.category_list = category_list;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewHolder holder;
    // The header holder wraps the given view itself, so the same header view instance fills that
    // row.
    if (mHeaderView != null && viewType == TYPE_HEADER) {
      MyLog.e("onCreateViewHolder", viewType + "");
      holder = new ViewHolder(mHeaderView);
    } else {
      View view = inflater.inflate(R.layout.recommend_list_item, parent, false);
      holder = new ViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    int viewType = getItemViewType(position);
    if (viewType == TYPE_HEADER) {
      // The header has no group data to bind.
      return;
    } else {
      List<RelationBean> list = category_list.get(getRealPosition(position));
      // A new two-column manager and nested adapter are made on every bind, so a recycled row
      // always shows its current group.
      GridLayoutManager glm = new GridLayoutManager(context.getContext(), 2, LinearLayoutManager.VERTICAL, false);
      RecommendRcViewAdapter adapter = new RecommendRcViewAdapter(context, list);
      holder.recyclerView.setLayoutManager(glm);
      holder.recyclerView.setHasFixedSize(true);
      holder.recyclerView.setAdapter(adapter);
      if (mHeaderView == null) {
        // Without a header the last group sits at size - 1; with 3 groups, position 2 hides the
        // layout.
        if (position == category_list.size() - 1) {
          holder.layout.setVisibility(View.GONE);
        } else {
          holder.layout.setVisibility(View.VISIBLE);
        }
      } else {
        // With a header every group sits one position higher, so the last of 3 groups is at
        // position 3.
        if (position == category_list.size()) {
          holder.layout.setVisibility(View.GONE);
        } else {
          holder.layout.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (mHeaderView == null) return TYPE_NORMAL;
    else return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
  }

  @Override
  public int getItemCount() {
    // A null list still yields one row for the header when it is set.
    if (mHeaderView == null) return category_list == null ? 0 : category_list.size();
    else return category_list == null ? 1 : category_list.size() + 1;
  }

  public int getRealPosition(int index) {
    // With a header, adapter position 1 maps to group 0; without one, positions map directly.
    return mHeaderView != null ? index - 1 : index;
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;
    LinearLayout layout;

    ViewHolder(View itemView) {
      super(itemView);
      recyclerView = itemView.findViewById(R.id.recyclerView);
      layout = itemView.findViewById(R.id.layout);
    }
  }
}
