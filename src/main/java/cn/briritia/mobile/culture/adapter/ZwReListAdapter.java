/*
 * Shows category entries as single-line name cards in a RecyclerView, with no header and no
 * images. Each row binds one entry's catname, and clicks on the row or its card report the row's
 * position. A listener only takes effect for rows bound after it is set.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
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

public class ZwReListAdapter extends BaseRcAdapter<ZwReListAdapter.ViewHolder> {
    /**
     * Null means no rows.
     */
    private List<CategoryList.DataEntity> floor_data;

    /**
     * The fragment must be attached, since its context supplies the inflater.
     */
    public ZwReListAdapter(Fragment context, List<CategoryList.DataEntity> floor_data) {
        this.context = context;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) context.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public ZwReListAdapter(Activity activity, List<CategoryList.DataEntity> floor_data) {
        this.activity = activity;
        this.floor_data = floor_data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the RecyclerView.
     */
    public void setFloor_data(List<CategoryList.DataEntity> floor_data) {
        this.floor_data = floor_data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent with attachToRoot false, so the row gets the RecyclerView's layout params
        // but is added by the RecyclerView itself.
        View view = inflater.inflate(R.layout.zw_re_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Adapter positions equal list indices, because there is no header slot.
        final CategoryList.DataEntity dataEntity = floor_data.get(position);
        holder.tv.setText(dataEntity.getCatname());

        // Without a listener the rows are not clickable here.
        if(mListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }

            });
            // The card passes itself as the view, while the row passes the item view.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v,position);
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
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
