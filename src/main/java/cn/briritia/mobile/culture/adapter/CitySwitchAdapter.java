/*
 * Lists a current-city header followed by one cell per category name. Position 0 has view type 0
 * and shows current_city, and position p of 1 or more shows data entry p-1, so the item count is
 * the data size plus one. Both kinds of cell report clicks through the inherited listener with the
 * adapter position, which is one above the data index for category cells.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.utils.SystemUtil;

import java.util.List;

public class CitySwitchAdapter extends BaseRcAdapter<CitySwitchAdapter.ViewHolder> {
    private List<CategoryList.DataEntity> data;
    /**
     * Text shown in the header cell; setCurrent_city changes the field, but the header only shows
     * the new text when it is bound again.
     */
    private String current_city="长沙";

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout layout;
        /**
         * Recorded at creation so onBindViewHolder can tell which layout the title and layout
         * views came from.
         */
        private int type;

        public int getType() {
            return type;
        }

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            // Type 0 is the header layout, whose text view has a different id from the one in the
            // category cell layout.
            if (type == 0) {
                title =  itemView.findViewById(R.id.city_text);
                layout =  itemView.findViewById(R.id.layout);
            } else {
                title =  itemView.findViewById(R.id.title);
                layout = itemView.findViewById(R.id.layout);
            }
        }
    }

    public CitySwitchAdapter(Context context, List<CategoryList.DataEntity> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        // Cells are a third of the screen wide with a 16:9 height; e.g. a 1080 px screen gives 360
        // by 202 after integer division.
        width = SystemUtil.getScreenWidth(context) / 3;
        height = width * 9 / 16;
    }
    public String getCurrent_city() {
        return current_city;
    }

    public void setCurrent_city(String current_city) {
        this.current_city = current_city;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.adapter_cityswitch_0, null);
            holder = new ViewHolder(view,viewType);
        } else {
            View view = inflater.inflate(R.layout.adapter_cityswitch, null);
            holder = new ViewHolder(view,viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every later one is a category cell.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder.getType() == 0) {
            holder.title.setText(current_city);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position);//第0页是当前城市选择切换栏
                }
            });
        } else {
                // Offset by one because position 0 is the header; the cell size is reapplied on
                // each bind, replacing whatever size the inflated layout gave.
                holder.title.setText(data.get(position - 1).getCatname());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
                params.width = width;
                params.height = height;
                holder.layout.setLayoutParams(params);
                // In category cells the click is taken on the text view, not on the whole layout
                // as in the header.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, position);//其他页面项改变
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // Null data still yields the header alone.
        if (data == null) return 1;
        return data.size() + 1;
    }

}
