/*
 * Lays out a vertical list of floors, each with a title row and a nested RecyclerView showing that
 * floor's entries, plus an optional header view at adapter position 0. Titles come from
 * floor_names, entries from floor_list and category ids from floor_catids, all read at the same
 * real position, so the three lists must line up; the row count follows floor_names alone. The
 * tempshow value picks the nested layout: a two-column grid of at most four entries for 1,
 * otherwise a horizontal strip of at most eight. Taps in any nested list, and on the title of a
 * trimmed floor, open an entry through IntentUtils.
 */
package cn.briritia.mobile.culture.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.CategoryList;
import cn.briritia.mobile.culture.interfaces.OnRcItemClickListener;
import cn.briritia.mobile.culture.utils.IntentUtils;
import cn.briritia.mobile.culture.utils.MyLog;
import cn.briritia.mobile.culture.utils.RecyclerItemDecoration;
import cn.briritia.mobile.culture.utils.SystemUtil;

import java.util.List;

public class RecyclerViewListAdapter extends BaseRcAdapter<RecyclerViewListAdapter.ViewHolder> {

    private List<CategoryList> floor_list;
    private List<String> floor_names;
    private List<String> floor_catids;
    /**
     * Any value other than 1 takes the horizontal strip layout.
     */
    private int tempshow = 1; //1-企业 2-通知公告
    private boolean hasCategory;
    /**
     * One spacing decoration instance is shared by every nested horizontal list. Reusing the same
     * object lets onBindViewHolder remove it before adding it again.
     */
    private RecyclerItemDecoration decoration;
    /**
     * Shared throttle for taps in all nested lists. It is set to the construction time, so taps
     * within the first second after creation are refused.
     */
    private long lastClickTime;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 0;
    private View mHeaderView;


    /**
     * Reports one new row at position 0. From then on getRealPosition subtracts one from every
     * position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }
    /**
     * These setters swap the backing lists without notifying. The caller must keep the lists in
     * step and refresh the view.
     */
    public void setFloor_list(List<CategoryList> floor_list) {
        this.floor_list = floor_list;
    }
    public void setFloor_names(List<String> floor_names) {
        this.floor_names = floor_names;
    }
    public void setFloor_catids(List<String> floor_catids) {
        this.floor_catids = floor_catids;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){
            return TYPE_NORMAL;
        }
        if (position==0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }
    /**
     * Each constructor sets only one of activity or context. Later code picks the Activity path or
     * the Fragment path by testing which one is non-null.
     */
    public RecyclerViewListAdapter(Activity context, List<CategoryList> floor_list, List<String> floor_names, List<String> floor_catids, int tempshow) {
        this.floor_list = floor_list;
        this.floor_names = floor_names;
        this.floor_catids = floor_catids;
        this.activity =context;
        this.tempshow=tempshow;
        decoration=new RecyclerItemDecoration(0, SystemUtil.dip2px(context,10));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lastClickTime=System.currentTimeMillis();
    }
    public RecyclerViewListAdapter(Fragment context, List<CategoryList> floor_list, List<String> floor_names, List<String> floor_catids, int tempshow) {
        this.floor_list = floor_list;
        this.floor_names = floor_names;
        this.floor_catids = floor_catids;
        this.context =context;
        this.tempshow=tempshow;
        decoration=new RecyclerItemDecoration(0,SystemUtil.dip2px(context.getContext(),10));
        inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lastClickTime=System.currentTimeMillis();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder=null;
        if(mHeaderView!= null&&viewType==TYPE_HEADER){
            MyLog.e("onCreateViewHolder",viewType+"");
            holder=new ViewHolder(mHeaderView);
        }else {
            view = inflater.inflate(R.layout.floor_list_item, null);
            holder = new ViewHolder(view);
        }
        return holder;
    }
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        MyLog.e("onViewRecycled","onViewRecycled");
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Header rows carry no floor data.
        if(getItemViewType(position)==TYPE_HEADER)return;
        CategoryList category = floor_list.get(getRealPosition(position));
        List<CategoryList.DataEntity> floor_data = null;
        BaseRcAdapter adapter=null;
        // A new layout manager and a new nested adapter are built on every bind, so a recycled
        // holder never keeps the previous floor's list or layout.
        if (tempshow == 1) {
            // Grid mode caps a floor at 4 entries, two per row.
            floor_data=showMoreIfOver(holder,category,4,position);
            holder.recyclerView.setHasFixedSize(true);//降低requestLayout，知道RecyclerView的Item不会影响到父容器大小
            if(context!=null){
                holder.recyclerView.setLayoutManager(new GridLayoutManager(context.getContext(), 2, LinearLayoutManager.VERTICAL, false));
                adapter=new EnterpriseRcViewAdapter(context,floor_data);
            }else {
                holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false));
                adapter=new EnterpriseRcViewAdapter(activity,floor_data);
            }
        } else {
            // Strip mode caps a floor at 8 entries.
            floor_data=showMoreIfOver(holder,category,8,position);
            //Item间隔
            holder.recyclerView.removeItemDecoration(decoration); //setAdapter 2 次时，会重复 add decoration
            holder.recyclerView.addItemDecoration(decoration);
            holder.recyclerView.setHasFixedSize(true);//降低requestLayout，保证RecyclerView的Item不会影响到父容器大小
            if(context!=null){
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context.getContext(), LinearLayoutManager.HORIZONTAL, false));//水平
                adapter = new ZwRecyclerViewAdapter(context,floor_data);
            }else {
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));//水平
                adapter = new ZwRecyclerViewAdapter(activity,floor_data);
            }
        }
        holder.recyclerView.setAdapter(adapter);
        // The click listener indexes this trimmed list, so a position from the nested adapter maps
        // straight to the entry it showed. The shared throttle applies across all floors.
        final  List<CategoryList.DataEntity> list=floor_data;
        adapter.setOnItemClickListener(new OnRcItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isFastDoubleClick()) {
                    CategoryList.DataEntity dataEntity = list.get(position);
                    // The Activity is used here when it is set; otherwise the Fragment's context
                    // is used.
                    if(activity!=null){
                        IntentUtils.startActivity(activity,
                                dataEntity.getCatid(),dataEntity.getId(), dataEntity.getCatname(), dataEntity.getUrl(), dataEntity.getIsunit(), dataEntity.getTempshow(), dataEntity.getCatestyle(),dataEntity.getUnittemp());
                    }else {
                        IntentUtils.startActivity(context.getContext(),
                                dataEntity.getCatid(), dataEntity.getId(),dataEntity.getCatname(), dataEntity.getUrl(), dataEntity.getIsunit(), dataEntity.getTempshow(), dataEntity.getCatestyle(),dataEntity.getUnittemp());
                    }
                }
            }
        });
        holder.tv_title.setText(floor_names.get(getRealPosition(position)));
        // The bottom divider layout is hidden on the last floor only. Without a header the last
        // position is size-1. With a header the count is size+1, so the last position is size:
        // three floors plus a header occupy positions 0 to 3, and position 3 hides the divider.
        if(mHeaderView==null){
            if(position == floor_names.size() - 1){
                holder.layout.setVisibility(View.GONE);
            }else{
                holder.layout.setVisibility(View.VISIBLE);
            }
        }else{
            if(position == floor_names.size()){
                holder.layout.setVisibility(View.GONE);
            }else{
                holder.layout.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Same one-second rule as in the other adapters. The stored time is updated on every call, so
     * a burst of taps is refused until there is a gap of more than 1000 ms.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if ( timeD <= 1000 ) {
            return true;
        }
        return false;
    }

    /**
     * If the floor's total exceeds limit, this shows the "more" controls, trims the data to the
     * first limit entries and makes the title open the whole category. When total exceeds limit,
     * getData() must hold at least limit entries, or subList throws IndexOutOfBoundsException. If
     * data is null it is returned as null.
     */
    public List<CategoryList.DataEntity> showMoreIfOver(ViewHolder holder, CategoryList category, int limit, final int position) {
        List<CategoryList.DataEntity> floor_data;
        floor_data = category.getData();
        if (category.getTotal() > limit) {
            holder.im_more.setVisibility(View.VISIBLE);
            holder.tv_more.setVisibility(View.VISIBLE);
            if (floor_data != null){
                floor_data = floor_data.subList(0, limit); //sub 不改变原表
            }
            holder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position when the title is clicked, so the catid and name
                    // follow the row's current place. The remaining arguments are fixed values.
                    IntentUtils.startActivity(activity != null ? activity : context.getContext(),
                            floor_catids.get(getRealPosition(holder.getAdapterPosition())),"",
                            floor_names.get(getRealPosition(holder.getAdapterPosition())), "",0, tempshow,1,0);
                }
            });
        } else {
            holder.im_more.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping the previous floor's
            // title action.
            holder.ll_title.setOnClickListener(null);
        }
        return floor_data;
    }

    @Override
    public int getItemCount() {
        // Counts come from floor_names, not from floor_list.
        if(mHeaderView==null){
            return floor_names==null? 0:floor_names.size();
        }
        return floor_names==null? 1:floor_names.size()+1;
    }
    public int getRealPosition(int position){
        if (mHeaderView!=null){
            return position-1;
        }else
            return position;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        LinearLayout ll_title;
        TextView tv_title;
        RecyclerView recyclerView;
        TextView tv_more;
        ImageView im_more;

        ViewHolder(View itemView) {
            super(itemView);
            ll_title= itemView.findViewById(R.id.ll_title);
            tv_title = itemView.findViewById(R.id.tv_title);
            recyclerView= itemView.findViewById(R.id.recyclerView);
            layout= itemView.findViewById(R.id.layout);
            tv_more= itemView.findViewById(R.id.tv_more);
            im_more= itemView.findViewById(R.id.im_more);
        }
    }
}
