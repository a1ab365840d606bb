/*
 * Binds a list of comment entries to rows of the item_comment layout, one row per entry in list
 * order. The list is held by reference, so setData or changes to that list show only after the
 * caller notifies the adapter, and a null list gives zero rows.
 */
package cn.briritia.mobile.culture.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;
import cn.briritia.mobile.culture.domain.CommentsList;

import java.util.List;

/**
 * Comment rows: user name, date and content.
 */
public class CommentRecyclerAdapter extends BaseRcAdapter<CommentRecyclerAdapter.ViewHolder> {

    private List<CommentsList.DataEntity.ResponseEntity> data;

    public CommentRecyclerAdapter(Fragment context, List<CommentsList.DataEntity.ResponseEntity> data) {
        // context is a field inherited from BaseRcAdapter; the Fragment is kept there.
        this.context = context;
        this.data = data;
    }

    /**
     * Only swaps the list. The caller notifies the adapter.
     */
    public void setData(List<CommentsList.DataEntity.ResponseEntity> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is always below getItemCount, so data is non-null here.
        CommentsList.DataEntity.ResponseEntity comment = data.get(position);
        holder.comment_username.setText(comment.getUsername());
        holder.comment_date.setText(comment.getDate());
        // All three texts are set on every bind, so a recycled row never shows the previous
        // comment's values.
        holder.comment_content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView comment_username;
        private TextView comment_date;
        private TextView comment_content;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does no view search.
            comment_username = itemView.findViewById(R.id.comment_username);
            comment_date = itemView.findViewById(R.id.comment_date);
            comment_content = itemView.findViewById(R.id.comment_content);
        }
    }
}
