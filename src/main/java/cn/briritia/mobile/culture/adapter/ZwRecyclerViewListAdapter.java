/*
 * Shows titled sections, each holding a two-column grid of RelationBean cards, with an optional
 * header view at position 0. relationNameList gives the titles and the row count, and relationList
 * gives each section's entries at the same index. Each bind builds a fresh grid adapter whose
 * clicks open the entry through IntentUtils, with one time check shared by all sections to drop
 * repeated clicks. The last section hides its trailing layout.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.RelationBean;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ZwRecyclerViewListAdapter extends BaseRcAdapter<ZwRecyclerViewListAdapter.ViewHolder> {


    /**
     * View type of the header row; only position 0 uses it, and only when a header is set.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    /**
     * One inner list per section, matched by index to relationNameList.
     */
    private List<List<RelationBean>> relationList = new ArrayList<>();
    private List<String> relationNameList = new ArrayList<>();

    /**
     * Both lists are stored as given; relationList must have at least as many entries as
     * relationNameList, because the row count comes from the names.
     */
    public ZwRecyclerViewListAdapter(Activity context, List<List<RelationBean>> relationList, List<String> relationNameList) {
        this.relationList = relationList;
        this.relationNameList = relationNameList;
        this.activity = context;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This overrides the field's initializer, so a click within one second of construction
        // counts as a repeat.
        lastClickTime=System.currentTimeMillis();
    }

    /**
     * 添加头部 View
     */
    private View mHeaderView;

    /**
     * Moves every section down one position and reports position 0 as new.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * No refresh is made; the caller must notify the adapter after changing either list.
     */
    public void setRelationList(List<List<RelationBean>> relationList) {
        this.relationList = relationList;
    }

    public void setRelationNameList(List<String> relationNameList) {
        this.relationNameList = relationNameList;
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // The header view is used unchanged and never bound.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            MyLog.e("onCreateViewHolder", "" + viewType);
            holder = new ViewHolder(mHeaderView);
        } else {
            View view = inflater.inflate(R.layout.floor_list_item, null);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        MyLog.e("onViewRecycled", "onViewRecycled");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            // getRealPosition maps the row to its section; with a header, position 2 reads section
            // 1.
            final List<RelationBean> list = relationList.get(getRealPosition(position));
            // A new two-column vertical grid manager and a new ZwRcAdapter are made on every bind,
            // so recycled rows never keep an earlier section's grid.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
            final ZwRcAdapter adapter = new ZwRcAdapter(activity, list, 1);
            holder.recyclerView.setHasFixedSize(false);
            holder.recyclerView.setAdapter(adapter);
            // The "more" text and icon stay hidden for every section.
            holder.im_more.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
            // The nested position is already a list index, because the inner adapter has no
            // header.
            adapter.setOnItemClickListener(new OnRcItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Rejected clicks still update the shared timestamp, so taps less than a
                    // second apart keep being ignored.
                    if (!isFastDoubleClick()) {
                        RelationBean dataEntity = list.get(position);
                        IntentUtils.startActivity(activity, dataEntity.getCatid(), dataEntity.getId(),
                                dataEntity.getCatname(), dataEntity.getUrl(), dataEntity.getIsunit(),
                                dataEntity.getTempshow(), dataEntity.getCatestyle(), dataEntity.getUnittemp());
                    }
                }
            });
            // The title uses the same section index as the entries, so both lists must stay
            // aligned.
            holder.tv_title.setText(relationNameList.get(getRealPosition(position)));
            if (mHeaderView == null) {
                // Without a header, the last section sits at position size - 1; e.g. three names
                // hide the layout at position 2.
                if (position == relationNameList.size() - 1) {
                    holder.layout.setVisibility(View.GONE);
                } else {
                    holder.layout.setVisibility(View.VISIBLE);
                }
            } else {
                // With a header, positions shift up by one, so three names hide the layout at
                // position 3.
                if (position == relationNameList.size()) {
                    holder.layout.setVisibility(View.GONE);
                } else {
                    holder.layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shared by every section's grid, so a click in one section blocks a quick click in another.
     */
    private long lastClickTime = 0;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // A gap of exactly 1000 ms still counts as a repeat.
        if (timeD <= 1000) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The header adds one row even when the names list is null.
        return mHeaderView == null ?
                (relationNameList == null ? 0 : relationNameList.size())
                :
                (relationNameList == null ? 1 : relationNameList.size() + 1);
    }

    /**
     * Turns an adapter position into a section index by dropping the header slot.
     */
    public int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }


    /**
     * Holds the section title, its nested grid, the trailing layout and the "more" views; fields
     * stay null for the header view if it lacks these ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_title;
        TextView tv_title;
        RecyclerView recyclerView;
        LinearLayout layout;
        TextView tv_more;
        ImageView im_more;

        ViewHolder(View itemView) {
            super(itemView);
            ll_title = itemView.findViewById(R.id.ll_title);
            tv_title = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            layout = itemView.findViewById(R.id.layout);
            tv_more = itemView.findViewById(R.id.tv_more);
            im_more = itemView.findViewById(R.id.im_more);
        }
    }
}
