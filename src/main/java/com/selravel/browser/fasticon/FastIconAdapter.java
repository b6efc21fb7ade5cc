package com.selravel.browser.fasticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selravel.browser.R;

import java.util.List;

/**
 * One icon and its title per entry, for the grids of TqFastActivity.
 */
public class FastIconAdapter extends BaseAdapter {
	private Context context;
	private List<Fasturl> list;
	private BitmapUtils mBitmapUtils;

	public FastIconAdapter(Context context, List<Fasturl> list, BitmapUtils mBitmapUtils) {
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fasticon_grid_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.fast_gv_item_ivbig);
		TextView title = (TextView) convertView.findViewById(R.id.fast_gv_item_text);
		Fasturl fast = list.get(position);
		title.setText(fast.getTitle());
		icon.setImageDrawable(null);
		mBitmapUtils.display(icon, fast.getImg_url(), new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
		return convertView;
	}
}
