package com.selravel.browser.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.model.items.HistoryItem;

import java.util.List;

/**
 * Rows of visited pages: title and URL, in the row layout of the bookmark list.
 */
public class HistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HistoryItem> mList;

    public HistoryAdapter(Context context, List<HistoryItem> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_child_item, parent, false);
            convertView.findViewById(R.id.cb_selected).setVisibility(View.GONE);
        }
        HistoryItem item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.HistoryRow_Title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_url)).setText(item.getUrl());
        return convertView;
    }
}
