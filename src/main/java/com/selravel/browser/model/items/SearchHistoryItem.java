/*
 * Shows the browser's saved search texts as a list page, with a header row holding a delete-all
 * button and an orientation-sized empty-state image when nothing is stored. initView builds the
 * views and must run before initData, which loads the list from the provider and switches between
 * list and empty state. Tapping a row opens its text in the main tab and records it again. A long
 * press opens a one-entry popup that deletes that row. Clearing all asks for confirmation, shows a
 * progress dialog, deletes on a worker thread, then on the handler's thread tells each TabMain tab
 * to clear and reloads. The outer histroys list and the adapter hold the same list, so a removal
 * in one shows up in the other.
 */
package com.selravel.browser.model.items;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selravel.browser.R;
import com.selravel.browser.bean.Histroy;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.providers.SearchHistoryProviderWrapper;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomPopupWindow;

import java.lang.reflect.Method;
import java.util.List;

public class SearchHistoryItem extends BasePageItem implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	
	/**
	 * Filled by ViewUtils.inject in initView; it stays null until that call.
	 */
	@ViewInject(R.id.lv_history)
	private ListView lv_history;
	/**
	 * Header row holding the delete-all icon. It is attached only while the list has entries,
	 * which shifts every row position up by one.
	 */
	private View lv_header;
	private View empty_view;
	private ImageView iv_no_data;
	/**
	 * The image from the layout, kept so a return to portrait can restore it after landscape
	 * replaced it.
	 */
	private Drawable iv_no_data_default;
	private Adapter adapter;
	/**
	 * The address field shared with the page; it supplies the window token used to hide the
	 * keyboard.
	 */
	AutoCompleteTextView mUrlEditText ;
	private List<Histroy> histroys;
    private AlertDialog mProgressDialog;
    private CustomPopupWindow popWindow;
    private View rl_empty;
    
	public SearchHistoryItem(Context context , AutoCompleteTextView mUrlEditText) {
		super(context);
		this.mUrlEditText = mUrlEditText;
	}

	@Override
	public View initView() {
		// The header is inflated separately because it is added to and removed from the list as
		// the data changes, not placed by the layout.
		View view = inflater.inflate(R.layout.search_history_page, null);
		lv_header = inflater.inflate(R.layout.search_history_header, null);
		empty_view = view.findViewById(R.id.empty_view);
        rl_empty = view.findViewById(R.id.rl_empty);
        iv_no_data = (ImageView)view.findViewById(R.id.iv_no_data);
        iv_no_data_default = iv_no_data.getDrawable();
        // Portrait and landscape use different bottom padding and image size, and landscape also
        // swaps in another image. onConfigurationChanged repeats this choice later.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            rl_empty.setPadding(0,0,0,(int)(context.getResources().getDimension(R.dimen.empty_padding)));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_no_data.getLayoutParams();
            layoutParams.width =  (int)(context.getResources().getDimension(R.dimen.empty_iv_width_portrait));
            layoutParams.height = (int)(context.getResources().getDimension(R.dimen.empty_iv_height_portrait));
            iv_no_data.setLayoutParams(layoutParams);
            iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            rl_empty.setPadding(0,0,0,(int)(context.getResources().getDimension(R.dimen.empty_padding_land)));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_no_data.getLayoutParams();
            layoutParams.width =  (int)(context.getResources().getDimension(R.dimen.empty_iv_width_land));
            layoutParams.height = (int)(context.getResources().getDimension(R.dimen.empty_iv_height_land));
            iv_no_data.setLayoutParams(layoutParams);
            iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_no_data.setImageResource(R.drawable.iv_no_net);
        }
		// An empty click listener makes the header consume taps itself.
		lv_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(mUrlEditText);
			}
		});
		// Returning false lets the touch continue to the views below after the keyboard is hidden.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(mUrlEditText);
				return false;
			}
		});
		
		ImageView iv_delete = (ImageView) lv_header.findViewById(R.id.iv_delete);
		
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearHistory();
			}
		});
		
		// Injection must come before lv_history is used on the next lines.
		ViewUtils.inject(this, view);
		adapter = new Adapter();
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(this);
		lv_history.setOnItemLongClickListener(this);
		return view;
	}

	private void hideKeyboard(AutoCompleteTextView mUrlEditText){
		// A flags value of 0 hides the keyboard without extra conditions.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
	}

	/**
	 * Nothing is deleted until the user confirms; cancel leaves the history as it is.
	 */
	public void clearHistory() {
		CustomDeleteDialog deleteDialog = new CustomDeleteDialog(context, new CustomDeleteDialog.DialogButtonListener() {
			
			@Override
			public void OKClick() {
				doClearHistory();
			}
			
			@Override
			public void CancelClick() {
				
			}
		});
		
		deleteDialog.setTitle(R.string.clear_history_tip);
		deleteDialog.setMessage(R.string.clear_all_history);
		deleteDialog.show();
    }
	
	/**
	 * The progress dialog is kept in a field so the clearer's handler can dismiss it when the
	 * delete finishes.
	 */
	private void doClearHistory() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
    	View view = View.inflate(context, R.layout.dialog_progress, null);
    	builder.setView(view);
    	TextView title = (TextView) view.findViewById(R.id.title);
    	TextView content = (TextView)view.findViewById(R.id.content);
    	title.setText(R.string.Commons_PleaseWait);
    	content.setText(R.string.Commons_ClearingHistory);
        mProgressDialog = builder
                .create();
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        mProgressDialog.setView(view, 0,0,0,0);
        mProgressDialog.show();
        // The constructor starts the worker thread, so no reference needs to be kept.
        new HistoryClearer();
    }
	@Override
	public void initData() {
		histroys = SearchHistoryProviderWrapper.getHistroyList(context
				.getContentResolver());
		// The adapter gets the same list object, so later removals from histroys show up in the
		// adapter too.
		adapter.setHistroys(histroys);
		if (histroys.size() > 0) {
			if(lv_history.getHeaderViewsCount() == 0){
				// The adapter is detached before the header is added because older platform
				// versions accept addHeaderView only while no adapter is set.
				lv_history.setAdapter(null);
				lv_history.addHeaderView(lv_header);
				lv_history.setAdapter(adapter);
				empty_view.setVisibility(View.GONE);
				lv_history.setVisibility(View.VISIBLE);
			}
			
		} else {
			// With no entries the header is removed, so a later load adds it again on the path
			// above.
			if(lv_history.getHeaderViewsCount() > 0){
				lv_history.removeHeaderView(lv_header);
			}
			empty_view.setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		}

	}
	
	public class HistoryClearer implements Runnable {
        /**
         * A field initializer runs on the thread that creates the clearer. Here that is the thread
         * of the dialog's OK click, so the handler posts back to that thread's looper.
         */
        private Handler handler = new Handler () {
            public void handleMessage(Message msg) {
                // Notify UI tabs that they should clear their history as well
                List<FrameLayout> embeddedUITabs = Controller.getInstance().getmTabHostList();
                
                // Tabs that are not TabMain are skipped.
                for (FrameLayout tab : embeddedUITabs) {
                    if (tab instanceof TabMain) {
                        ((TabMain) tab).clearHistory();
                    }
                }
                
                mProgressDialog.dismiss();
                // Reloading after the delete finds an empty list, so the header is removed and the
                // empty view is shown.
                initData();
            }
        };

        public HistoryClearer() {
            new Thread(this).start();
        }
        /**
         * The provider delete runs off the creating thread. The empty message then hands the UI
         * follow-up to the handler.
         */
        public void run() {
            SearchHistoryProviderWrapper.deleteAllHistoryText(context
		                .getContentResolver());
            handler.sendEmptyMessage(0);
        }
        
    }
	
	private class Adapter extends BaseAdapter{
		List<Histroy> histroys;

		public void setHistroys(List<Histroy> histroys) {
			this.histroys = histroys;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list can render before initData sets any data.
			return histroys == null ? 0 : histroys.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are looked up directly in histroys by the click handlers, never through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their holder from the tag, so findViewById runs only when a row
			// is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.histroy_item, null);
				holder.textview = (TextView) convertView.findViewById(R.id.tv_history);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textview.setText(histroys.get(position).getTitle());
			return convertView;
		}
		
		class ViewHolder{
			TextView textview;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header while it is attached, so data index is position minus 1, e.g.
		// tapped position 3 reads histroys[2].
		if(position != 0){
			String title = histroys.get(position-1).getTitle();
			 ((MainActivity)context).mTab.navigateToUrl(title);
			// The text is saved again after navigating, so a reused search is recorded once more.
			SearchHistoryProviderWrapper.addSearchHistoyText(context
	                .getContentResolver(), title);
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(position != 0){
			final Histroy item = histroys.get(position-1);
			showOperationPopWindow(item, view);
		}
		// Returning true consumes the long press so a plain click does not fire as well.
		return true;
	}

	private void showOperationPopWindow(final Histroy item, View view) {
        // The popup has a single entry, so index 0 is its only case.
        popWindow = new CustomPopupWindow(context, new String[]{"删除历史"}, new CustomPopupWindow.PopupItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch(position){
                    case 0:
                        // Deletion matches by title in the provider and by object in the in-memory
                        // list.
                        SearchHistoryProviderWrapper.deleteHistoryText(context.getContentResolver(), item.Title);
                        histroys.remove(item);
                        adapter.notifyDataSetChanged();
                        // This repeats initData's header and empty-view switch, but without
                        // detaching the adapter first.
                        if (histroys.size() > 0) {
                            if(lv_history.getHeaderViewsCount() == 0){
                                lv_history.addHeaderView(lv_header);
                            }
                            empty_view.setVisibility(View.GONE);
                            lv_history.setVisibility(View.VISIBLE);
                        } else {
                            if(lv_history.getHeaderViewsCount() > 0){
                                lv_history.removeHeaderView(lv_header);
                            }
                            empty_view.setVisibility(View.VISIBLE);
                            lv_history.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int dpi = getTotalScreenHeight();
        // Right-aligns the popup with a margin, e.g. width 1080, popup 400, margin 30 gives xpos
        // 650.
        int xpos = displayWidth - popWindow.getWidth() - context.getResources().getDimensionPixelOffset(R.dimen.custom_pop_window_margin_left);
        //measure the pop view
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The content is measured here so its height is known before the popup is shown.
        popWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, w);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // y is the screen coordinate of the row's vertical middle.
        int y = location[1]+view.getHeight()/2;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int popMeasuredHeight = popWindow.getContentView().getMeasuredHeight();
        // The full display height minus the usable height gives the height of the system bars at
        // the bottom.
        int BottomHeight = dpi - screenHeight;
        int ypos;
        // Show the popup above the row when it would not fit below it
        if(screenHeight-y-BottomHeight<popMeasuredHeight){
            ypos= 0-view.getHeight()/2-popMeasuredHeight;
        }else{
            ypos= 0-view.getHeight()/2;
        }
        popWindow.showAsDropDown(view, xpos, ypos);
    }

    // Reads the real display height (including system decorations) via reflection
    protected int getTotalScreenHeight() {
        // Returns 0 when the reflective lookup or call throws, since the exception is only
        // printed.
        int dpi = 0;
        Display display = ((MainActivity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * Does nothing until initView has set rl_empty. It reads the current resources' orientation
     * rather than newConfig.
     */
    public void onConfigurationChanged (Configuration newConfig){
        if(rl_empty!=null){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                rl_empty.setPadding(0,0,0,(int)(context.getResources().getDimension(R.dimen.empty_padding)));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_no_data.getLayoutParams();
                layoutParams.width =  (int)(context.getResources().getDimension(R.dimen.empty_iv_width_portrait));
                layoutParams.height = (int)(context.getResources().getDimension(R.dimen.empty_iv_height_portrait));
                iv_no_data.setLayoutParams(layoutParams);
                iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Restores the drawable saved in initView, undoing the landscape image swap.
                iv_no_data.setImageDrawable(iv_no_data_default);
            }else{
                rl_empty.setPadding(0,0,0,(int)(context.getResources().getDimension(R.dimen.empty_padding_land)));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_no_data.getLayoutParams();
                layoutParams.width =  (int)(context.getResources().getDimension(R.dimen.empty_iv_width_land));
                layoutParams.height = (int)(context.getResources().getDimension(R.dimen.empty_iv_height_land));
                iv_no_data.setLayoutParams(layoutParams);
                iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_no_data.setImageResource(R.drawable.iv_no_net);
            }
        }
    }
}
