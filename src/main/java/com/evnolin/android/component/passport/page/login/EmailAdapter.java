/*
 * Drop-down adapter for the account field's email suggestions. Its owner fills the public list
 * directly, and the filter does no matching of its own: it only reports the list's size and then
 * refreshes the rows. Whatever the list holds when a filter pass ends is therefore what the
 * drop-down shows.
 */
package com.evnolin.android.component.passport.page.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框的邮箱补全列表。mList 由 UserNameTextWatcher 按输入填好，过滤器原样交出它。
 */
public class EmailAdapter extends BaseAdapter implements Filterable {
    /**
     * Read directly by getCount and getItem with no copy taken, so changes show after the next
     * filter pass or notifyDataSetChanged.
     */
    public List<String> mList = new ArrayList<>();
    private Context mContext;

    public EmailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row; the cast holds because rows come only from the inflate below.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext)
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        textView.setText(getItem(position));
        return textView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread: only the size is read here, the list itself stays put.
                FilterResults results = new FilterResults();
                // The count is what the auto-complete field uses to decide whether to show the
                // drop-down; values stay null because the adapter reads mList directly.
                results.count = mList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and redraws the rows from the list as it stands now.
                notifyDataSetChanged();
            }
        };
    }
}
