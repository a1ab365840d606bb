/*
 * Feeds a list widget from a list of strings, one item_pay_list row each; a null list gives no
 * rows.
 */
package cn.briritia.mobile.culture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briritia.mobile.culture.R;

import java.util.List;

/**
 * One line of text per row (the lines of the draw's event intro).
 */
public class PayListAdapter extends BaseAdapter {
    private List<String> data;
    private LayoutInflater inflater;

    public PayListAdapter(Context context, List<String> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the strings carry no key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the widget has none to recycle; otherwise convertView is
            // reused.
            convertView = inflater.inflate(R.layout.item_pay_list, parent, false);
        }
        // Looked up on every call, as no holder is cached in the row.
        TextView text = convertView.findViewById(R.id.pay_list_text);
        text.setText(data.get(position));
        return convertView;
    }
}
