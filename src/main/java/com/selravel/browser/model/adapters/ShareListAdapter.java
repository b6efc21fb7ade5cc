package com.selravel.browser.model.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;

import java.util.ArrayList;

/**
 * 分享应用列表的适配器: one row (icon and name) for each app that takes the shared text.
 */
public class ShareListAdapter extends BaseAdapter {

    private ArrayList<ResolveInfo> data;
    private Context context;
    private PackageManager packageManager;

    public ShareListAdapter(Context context, ArrayList<ResolveInfo> data) {
        this.context = context;
        this.data = data;
        packageManager = context.getPackageManager();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_share_item, parent, false);
        }
        ResolveInfo resolveInfo = data.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(resolveInfo.loadIcon(packageManager));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(resolveInfo.loadLabel(packageManager));
        return convertView;
    }
}
