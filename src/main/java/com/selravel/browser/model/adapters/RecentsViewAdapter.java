package com.selravel.browser.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.model.items.WebListItem;
import com.wirelesspienetwork.overview.views.Overview;

import java.util.List;

/**
 * The cards of the tab overview: one per open tab (snapshot and title, the current one marked),
 * then a "new tab" card. A tap reports the card's position; the last card's position is the
 * number of tabs. Only tab cards can be swiped away.
 */
public class RecentsViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void OnItemClick(int position);
	}

	private Context mContext;
	private List<WebListItem> mItems;
	private int mCurPosition = -1;
	private OnItemClickListener mListener;

	public RecentsViewAdapter(Context context, List<WebListItem> items, Overview overview) {
		mContext = context;
		mItems = items;
	}

	public void setCurPosition(int position) {
		mCurPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < mItems.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.index_gally_item, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.lk_gally_webImg);
		TextView title = (TextView) view.findViewById(R.id.lk_gallery_text);
		if (position < mItems.size()) {
			WebListItem item = mItems.get(position);
			image.setImageBitmap(item.getIcon());
			title.setText(item.getTitle());
		} else {
			image.setImageResource(R.drawable.iv_add_view);
			title.setText("新建标签");
		}
		view.setSelected(position == mCurPosition);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnItemClick(position);
				}
			}
		});
		return view;
	}
}
