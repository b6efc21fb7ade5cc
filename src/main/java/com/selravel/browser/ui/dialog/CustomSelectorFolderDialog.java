/*
 * Lists bookmark folders as radio rows, checking the row whose id matches curFolderId. The
 * constructor stores its inputs and calls init, which inflates the layout, attaches the adapter
 * and sets the window height to 45% of the screen. Tapping a row closes the dialog first and then
 * passes the click to the listener.
 */
package com.selravel.browser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selravel.browser.R;
import com.selravel.browser.model.items.BookmarkItem;

import java.util.List;

/**
 * 用于选择书签文件的dialog，只有一个ListView
 *
 */
public class CustomSelectorFolderDialog extends Dialog {

	private Context context;
	private List<BookmarkItem> folders;
	private DialogListOnItemClickListener listener;
	/**
	 * Compared with each item's mId in getView to decide which row is checked.
	 */
	private long curFolderId;

	/**
	 * 
	 * @param context
	 * @param folders ListView 数据集 
	 * @param curFolderId 当前选中文件夹的id
	 * @param listener
	 */
	public CustomSelectorFolderDialog(Context context, List<BookmarkItem> folders, long curFolderId,
			DialogListOnItemClickListener listener) {
		super(context, R.style.MCustomDialog);
		this.context = context;
		this.folders = folders;
		this.listener = listener;
		this.curFolderId =  curFolderId;
		init();
	}

	private void init() {
		View view = View.inflate(context,
				R.layout.dialog_listview_selector_folder, null);
		setContentView(view);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		MyAdapter adapter  = new MyAdapter(folders);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is dismissed before the listener runs, so the listener sees it
				// already closed.
				dismiss();
				if (null != listener) {
					// The id passed on equals the position, because getItemId returns the
					// position.
					listener.dialogListOnItemClick(parent, view, position, id);
				}
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Height is 45% of the screen height in pixels, for example 1920 px gives 864 px.
		lp.height = (int) (height * 0.45);
		getWindow().setAttributes(lp);
	}

	
	/**
	 * 对话框内ListView中itemclick监听
	 *
	 */
	public interface DialogListOnItemClickListener {
		void dialogListOnItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}
	
	/**
	 * 对话框中ListView的适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter{
		private List<BookmarkItem> items; 
		/**
		 * A single holder field is reused across getView calls and only refers to the row
		 * currently being bound.
		 */
		ViewHolder holder;
		private int checkIndex = 0;
		
		public MyAdapter(List<BookmarkItem> items) {
			this.items = items;
		}

		public void setCheckIndex(int checkIndex){
			this.checkIndex = checkIndex;
		}
		
		@Override
		public int getCount() {
			// A null folder list yields an empty list rather than an error.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag instead of looking the
			// button up again.
			if(convertView ==  null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.dialog_list_radio_item, null);
				holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BookmarkItem bookmarkItem = items.get(position);
			holder.rb.setText(bookmarkItem.mTitle);
			// The checked state is set in both branches because a recycled row would otherwise
			// keep the previous row's state.
			if( bookmarkItem.mId == curFolderId){
				holder.rb.setChecked(true);
			}else{
				holder.rb.setChecked(false);
			}
			return convertView;
		}
		
		public class ViewHolder{
			public RadioButton rb;
		}
		
	}

}
