package com.selravel.browser.model.adapters.tctq;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selravel.browser.R;
import com.selravel.browser.bean.Item;
import com.selravel.browser.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag tiles under the home page's search bar: icon (built-in or from img_link) and title; a
 * tap opens the tile's address in the current tab.
 */
public class GridViewImageAdapter0db extends BaseAdapter {

	private Context mContext;
	private List<Item> mData = new ArrayList<Item>();

	public GridViewImageAdapter0db(Context context) {
		mContext = context;
	}

	public void setData(List<Item> data) {
		mData = data == null ? new ArrayList<Item>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.tq_item2_db_tag, parent, false);
		final Item item = mData.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.tq_item2_tag_img);
		((TextView) view.findViewById(R.id.tq_item2_tag_title)).setText(item.title);
		if (item.iconRes != 0) {
			ImageLoader.getInstance().cancelDisplayTask(icon);
			icon.setImageResource(item.iconRes);
		} else if (!TextUtils.isEmpty(item.img_link)) {
			ImageLoader.getInstance().displayImage(item.img_link, icon);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(icon);
			icon.setImageDrawable(null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.address)) {
					((MainActivity) mContext).mTab.navigateToUrl(item.address);
				}
			}
		});
		return view;
	}
}
