/*
 * Feeds a list of NewsPage items into a list view and picks one of five row types for each
 * position. getItemViewType decides the type, and getView dispatches on it to a bind method. That
 * method inflates a row or reuses one through its ViewHolder tag, then fills in title, date and
 * source, plus a thumbnail for types 0 and 1. Types 3, 4 and any unknown type reach the default
 * branch and render the text-only row. A click on any row copies the fasturl ids into static
 * Constants fields, calls PostUtil.postRequst and opens WidgetDetailPageActivity with the item's
 * url, title, thumbnail and source as extras.
 */
package com.selravel.browser.widget.tctq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.Fasturl;
import com.selravel.browser.fasticon.NewsPage;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.widget.tctq.activity.WidgetDetailPageActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ClassificationAdapter extends BaseAdapter {

	private Context context;
	private List<NewsPage> list;
	/**
	 * Any value other than 1 makes getItemViewType reserve positions ending in 3 and 8 for types 4
	 * and 3.
	 */
	private int iscollection;
	/**
	 * Each bind method writes this before the title is set; when a page is null the field keeps
	 * the title left by the last bound row.
	 */
	private String main_title = "";
	private String ids = "";
	private Fasturl fasturl;
	/**
	 * Single-digit slot indexes that bindThreeView and bindFourView derive from position / 10.
	 */
	private int Adnum_small ,Adnum_big;

	public ClassificationAdapter(Context context, List<NewsPage> list,
			BitmapUtils mBitmapUtils, int iscollection,Fasturl fasturl) {
		super();
		this.context = context;
		this.list = list;
		this.iscollection = iscollection;
		this.fasturl = fasturl;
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Types 3 and 4 fall to the default branch, so they render the same text-only row as type
		// 2.
		switch (getItemViewType(position)) {
		case 0:
			view = bindZeroView(position, convertView, parent);
			break;
		case 1:
			view = bindOneView(position, convertView, parent);
			break;
		case 2:
			view = bindTwoView(position, convertView, parent);
			break;
		default:
			view = bindTwoView(position, convertView, parent);
			break;
		}
		return view;
	}

	// 布局1
		private View bindZeroView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final NewsPage page = list.get(position);
			if (page != null) {
				main_title = page.getTitle();
			}
			// A new row is inflated only when no recycled view is offered; the holder tag lets
			// later calls skip the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.widget_tctq_classification_item_3, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.cl_item_title_1);
				holder.Ttime = (TextView) convertView
						.findViewById(R.id.cl_item_text_3);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_03);
				holder.source = (TextView) convertView.findViewById(R.id.cl_item_from_2);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_3_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 取数据，展示
			
			if (page != null) {
				holder.source.setText(page.getSource());
				holder.Ttime.setText(page.getDate());
				holder.title.setText(main_title);
				
				// A URL containing "gif" anywhere skips loading. A recycled row then has its
				// previous image cleared.
				if(list.get(position).getThumbnail_pic() != null && list.get(position).getThumbnail_pic().contains("gif") == false){
					String url = list.get(position).getThumbnail_pic();
					try {
						url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
						url = url.replaceAll("%3A", ":").replaceAll("%2F","/");
						url = url.replaceAll("%3F", "?").replaceAll("%26", "&").replaceAll("%3D", "=").replaceAll("%25", "%");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
						MyApp.imageLoader.displayImage(url, holder.iv);
				} else {
					// Cancelling first stops a load still pending for the row's earlier item from
					// landing after the image is cleared.
					MyApp.imageLoader.cancelDisplayTask(holder.iv);
					holder.iv.setImageDrawable(null);
				}

			}
			
			holder.layout.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The item is read from list at click time, so the row opens whatever item
					// sits at this position at that moment.
					ids = list.get(position).getUrl();
					Intent intent = new Intent(context,WidgetDetailPageActivity.class);

					intent.putExtra("id", ids);

					String  title = list.get(position).getTitle();
					intent.putExtra("title", title);
					intent.putExtra("thumbnail_pic", list.get(position).getThumbnail_pic());
					intent.putExtra("source", list.get(position).getSource());
					// Set on every click from the adapter's single fasturl, so every row reports
					// the same ids.
					Constants.adid = fasturl.getId();
					Constants.matid = fasturl.getMaterial_id();
					Constants.posid = fasturl.getPos_id();
					Constants.channelid = fasturl.getChannel_id();
					Constants.media = 4;
					PostUtil.postRequst(0, 0, 0);
					
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
					// Activity; EXCLUDE_FROM_RECENTS keeps the detail screen out of the
					// recent-apps list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				}
			});


			return convertView;
		}

	// 布局2
	private View bindOneView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		final NewsPage page = list.get(position);
		if(page != null){	
			main_title = page.getTitle();
		}
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.widget_tctq_classification_item_4, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title_4);
			holder.Ttime = (TextView) convertView.findViewById(R.id.time_4);
			holder.iv = (ImageView) convertView.findViewById(R.id.image_4);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_4_item);
			holder.source = (TextView) convertView.findViewById(R.id.from_4);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (page != null) {

			holder.source.setText(page.getSource());
			holder.Ttime.setText(page.getDate());
			holder.title.setText(main_title);
			// Same gif check and partial re-encoding as the short-title row; only the layout and
			// view ids differ.
			if(list.get(position).getThumbnail_pic() != null && list.get(position).getThumbnail_pic().contains("gif") == false){
				String url = list.get(position).getThumbnail_pic();
				try {
					url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
					url = url.replaceAll("%3A", ":").replaceAll("%2F","/");
					url = url.replaceAll("%3F", "?").replaceAll("%26", "&").replaceAll("%3D", "=").replaceAll("%25", "%");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					MyApp.imageLoader.displayImage(url, holder.iv);
			} else {
				MyApp.imageLoader.cancelDisplayTask(holder.iv);
				holder.iv.setImageDrawable(null);
			}
		}

		holder.layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ids = list.get(position).getUrl();
				Intent intent = new Intent(context,WidgetDetailPageActivity.class);

				intent.putExtra("id", ids);
	
				String  title = list.get(position).getTitle();
				intent.putExtra("title", title);
				intent.putExtra("thumbnail_pic", list.get(position).getThumbnail_pic());
				intent.putExtra("source", list.get(position).getSource());
				Constants.adid = fasturl.getId();
				Constants.matid = fasturl.getMaterial_id();
				Constants.posid = fasturl.getPos_id();
				Constants.channelid = fasturl.getChannel_id();
				Constants.media = 4;
				PostUtil.postRequst(0, 0, 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		});

		holder.layout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return false;
			}
		});

		return convertView;
	}

	// 纯文字布局
	private View bindTwoView(final int position, View convertView,
			ViewGroup parent) {

		final  NewsPage page = list.get(position);
		if (page != null) {
			main_title = page.getTitle();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.widget_tctq_classification_item_5, null);
			holder.title = (TextView) convertView.findViewById(R.id.title_5);
			holder.Ttime = (TextView) convertView.findViewById(R.id.time_5);
			holder.source = (TextView) convertView.findViewById(R.id.from_5);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			// Set outside the null check, so a null page shows whatever title the previous bind
			// left in main_title.
			holder.title.setText(main_title);

			if (page != null) {

				holder.source.setText(page.getSource());
				holder.Ttime.setText(page.getDate());
			}
			
			holder.layout.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					return false;
				}
			});
			
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ids = list.get(position).getUrl();
					Intent intent = new Intent(context,WidgetDetailPageActivity.class);
					// Same extras and tracking calls as the image rows, and the thumbnail is
					// passed even though this row shows none.
					intent.putExtra("thumbnail_pic", list.get(position).getThumbnail_pic());
					intent.putExtra("source", list.get(position).getSource());
					intent.putExtra("id", ids);

					String  title = list.get(position).getTitle();
					intent.putExtra("title", title);
					Constants.adid = fasturl.getId();
					Constants.matid = fasturl.getMaterial_id();
					Constants.posid = fasturl.getPos_id();
					Constants.channelid = fasturl.getChannel_id();
					Constants.media = 4;
					PostUtil.postRequst(0, 0, 0);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
				}
			});

		return convertView;
	}

	private View bindThreeView(int position, View convertView, ViewGroup parent) {
		
		// Reduces position / 10 to one digit: position 58 gives 5, and position 138 gives 13 and
		// then 3.
		Adnum_small = position / 10;
		if(Adnum_small >= 10){
			Adnum_small = Adnum_small % 10;
		}
		// Only a freshly inflated row gets a holder; a recycled view is returned untouched and no
		// item data is bound.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.widget_tctq_activity_gdtnativead_demo, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.img_poster);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.text_desc = (TextView) convertView
					.findViewById(R.id.text_desc);
			holder.rel_all = (RelativeLayout) convertView
					.findViewById(R.id.rel_gdt_item);
			convertView.setTag(holder);
	
		}
		return convertView;
	}
	
	private View bindFourView(int position, View convertView, ViewGroup parent) {
		
		// Same one-digit reduction as Adnum_small, for the second ad layout.
		Adnum_big = position / 10;
		if(Adnum_big >= 10){
			Adnum_big = Adnum_big % 10;
		}
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.widget_tctq_activity_gdtnativead_demo2, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.img_poster);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.text_desc = (TextView) convertView
					.findViewById(R.id.text_desc);
			holder.rel_all = (RelativeLayout) convertView
					.findViewById(R.id.rel_gdt_item);
			convertView.setTag(holder);
	
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Position 13 gives num 3 and type 4, and position 28 gives type 3, whatever the item
		// holds.
		if(iscollection != 1){
			int num = position % 10;
			if(num == 3){
				return 4;
			}
			if(num == 8){
				return 3;
			}
		}
		
		NewsPage page = list.get(position);
		// A thumbnail that does not start with http, or that ends in gif, / or 。, gives the
		// text-only type 2; a null thumbnail skips this check and leaves the title to decide.
		if(page != null && page.getThumbnail_pic() != null){
		if (!page.getThumbnail_pic().startsWith("http") || page.getThumbnail_pic().endsWith("gif")) {
			return 2;
		}
			if(page.getThumbnail_pic().endsWith("/")){
				return 2;
			}
			if(page.getThumbnail_pic().endsWith("。")){
				return 2;
			}
		}
		
		if ((list.get(position) != null) && list.get(position).getTitle() != null) {
			String main_title = list.get(position).getTitle();
			if (main_title.length() <= 24)
				return 0;
			else
				return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay greater than every type getItemViewType returns, which run from 0 to 4.
		return 5;
	}

	/**
	 * Caches a row's child views on its tag; the text-only row leaves iv unset, and only the two
	 * ad-style bind methods fill rel_all and text_desc.
	 */
	class ViewHolder {
		ImageView iv;
		TextView title;
		TextView Ttime;
		TextView source;
		LinearLayout layout;
		RelativeLayout rel_all;
		TextView text_desc;
	}


}
