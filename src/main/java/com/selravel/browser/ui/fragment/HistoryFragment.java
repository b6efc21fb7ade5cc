/*
 * Shows the browser's visit history as a list inside BookmarksHistoryManagerActivity. fillData
 * reads the history on a worker thread and hands the list to a main-thread handler, which either
 * fills the list or shows the empty view and reports the count to the activity. Tapping a row
 * returns its URL as the activity result and closes the activity. Long-pressing a row opens a
 * popup that deletes that record and reloads. A refresh broadcast also triggers a reload; it is
 * registered in onActivityCreated and unregistered in onDestroy. Clearing everything goes through
 * a confirmation dialog, a progress dialog and HistoryClearer, which reloads when done.
 */
package com.selravel.browser.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.adapters.HistoryAdapter;
import com.selravel.browser.model.items.HistoryItem;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.activities.BookmarksHistoryManagerActivity;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomPopupWindow;

import java.util.Iterator;
import java.util.List;

public class HistoryFragment  extends BaseFragment {

    private ListView listview;
    /**
     * Null whenever the last load returned no items. getSize and the row listeners read it, and
     * rows are visible only while it is set.
     */
    private HistoryAdapter mAdapter;
    /**
     * Shown by doClearHistory and dismissed by HistoryClearer's handler once the background clear
     * has finished.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog dialog;
    /**
     * Holds the most recent delete popup so onConfigurationChanged can dismiss it when its
     * computed position no longer fits.
     */
    private CustomPopupWindow popWindow;
    private CompoundButton.OnCheckedChangeListener mBookmarkStarChangeListener;
    private View emptyView;
    private RelativeLayout rl_empty;
    private ImageView iv_no_data;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. fillData's
     * worker thread delivers its results here so the views are touched on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 is the code fillData sends. The getActivity check drops results that arrive
            // after the fragment has left its activity, since the cast below needs the host.
            if (msg.what == 1 && getActivity() != null) {
                List<HistoryItem> list = (List<HistoryItem>) msg.obj;
                // A null or empty list shows the empty view and clears mAdapter. For example,
                // three items make the list visible, install a new adapter and call
                // updateHistorySize(3).
                if (list != null && list.size()>0) {
                    emptyView.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    mAdapter = new HistoryAdapter(getActivity(), list);
                    listview.setAdapter(mAdapter);
                    ((BookmarksHistoryManagerActivity)getActivity()).updateHistorySize(list.size());
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    mAdapter = null;
                    ((BookmarksHistoryManagerActivity)getActivity()).updateHistorySize(0);
                }

            }
        }
    };
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action string is added to the filter in onActivityCreated. Any sender of
            // that broadcast causes a full reload.
            if(intent.getAction().equals("action.refreshHistorymarkList")) {
                fillData();
            }
        }
    };
    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver in onActivityCreated, so the receiver lives only while
        // the fragment does.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sView = inflater.inflate(R.layout.fragment_history_layout, null, false);
        return sView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before fillData because the handler writes to listview and emptyView.
        // getView is only available after onCreateView has returned.
        initView();
        listview.setCacheColorHint(getResources().getColor(R.color.white));
        fillData();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshHistorymarkList");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    private void initView() {
        listview = (ListView) getView().findViewById(R.id.lk_history_expandlist);
        emptyView = (View) getView().findViewById(R.id.empty_view);
        rl_empty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        iv_no_data = (ImageView) getView().findViewById(R.id.iv_no_data);
        // Portrait adds bottom padding and uses the portrait image size; landscape removes the
        // padding. onConfigurationChanged repeats this same choice after a rotation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            rl_empty.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.empty_padding_bottom));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_data.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_portrait);
            layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_portrait);
            iv_no_data.setLayoutParams(layoutParams);
            iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_no_data.setImageResource(R.drawable.iv_no_data);
        }else{
            rl_empty.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_data.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_land);
            layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_land);
            iv_no_data.setLayoutParams(layoutParams);
            iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv_no_data.setImageResource(R.drawable.iv_no_data);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter that is currently installed, because the list
                // is hidden whenever mAdapter is null.
                HistoryItem item = (HistoryItem) mAdapter.getItem(position);
                doNavigateToUrl(item.getUrl(), false);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is anchored to the row's content view, not to the whole row.
                final HistoryItem item = (HistoryItem) mAdapter.getItem(position);
                View content_item = view.findViewById(R.id.item_content);
                showDeletePopUpWindow(item,content_item);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }


    /**
     * Each call starts a new thread and reloads the whole history. Deletes, clears and refresh
     * broadcasts all funnel through here.
     */
    private void fillData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                BookmarksProviderWrapper.getStockHistory(MyApp.getInstance().getApplicationContext()
                        .getContentResolver());
                List<HistoryItem> history = BookmarksProviderWrapper.getAllHistory(MyApp.getInstance()
                        .getApplicationContext().getContentResolver());
                Message msg = Message.obtain();
                msg.obj = history;
                msg.what = 1;
                // The list is handed to the handler because the views may only be changed on its
                // thread.
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }
    private void showDeletePopUpWindow(final HistoryItem item, View content_item){
        BookmarksHistoryManagerActivity activity = (BookmarksHistoryManagerActivity) getActivity();
        // The popup has a single entry, so only position 0 leads to an action.
        popWindow = new CustomPopupWindow(
                getActivity(),
                new String[] {getString(R.string.delete_history)},
                new CustomPopupWindow.PopupItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        switch (position) {
                            case 0:
                                // Deletes the record by its id, then reloads so both the list and
                                // the reported count reflect the removal.
                                BookmarksProviderWrapper.deleteHistoryRecord(getActivity()
                                        .getContentResolver(), item.getId());
                                fillData();
                                break;
                            default:
                                break;
                        }
                    }

                }
                );
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int dpi = getTotalScreenHeight();
        // Right-aligns the popup. For example, a width of 1080, a popup width of 400 and a margin
        // of 24 give an x offset of 656.
        int xpos = displayWidth - popWindow.getWidth() - getResources().getDimensionPixelOffset(R.dimen.custom_pop_window_margin_left);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with an unspecified height yields the popup's natural height, which is needed
        // before it is shown.
        popWindow.getContentView().measure(0, h);
        int[] location = new int[2];
        content_item.getLocationOnScreen(location);
        // y is the vertical centre of the row in screen coordinates.
        int y = location[1] + content_item.getHeight()/2;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int popMeasuredHeight = popWindow.getContentView().getMeasuredHeight();
        // The difference between the total screen height and the usable height is the strip at the
        // bottom, such as a navigation bar, that the popup must not cover.
        int BottomHeight = dpi  - screenHeight;
        int ypos;
        // If the popup does not fit below the row's centre, it opens above it instead. For
        // example, a total height of 1920 and a usable height of 1800 leave a bottom strip of 120.
        // With y at 1700, 1800 - 1700 - 120 = -20, which is less than a popup height of 300, so
        // ypos = -(rowHeight/2) - 300.
        if (screenHeight - y - BottomHeight < popMeasuredHeight){
            ypos = 0 - content_item.getHeight()/2 - popMeasuredHeight;
        } else {
            // showAsDropDown offsets from the anchor's bottom edge, so subtracting half the row
            // height puts the popup's top at the row's centre.
            ypos = 0 - content_item.getHeight()/2;
        }
        popWindow.showAsDropDown(content_item, xpos, ypos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's position was computed for the old screen size, so it is closed rather than
        // left misplaced.
        if(popWindow != null){
            popWindow.dismiss();
        }
        // rl_empty is null if the configuration changes before initView has run.
        if (rl_empty!=null) {
            if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {

                rl_empty.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.empty_padding_bottom));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_data.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_portrait);
                layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_portrait);
                iv_no_data.setLayoutParams(layoutParams);
                iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_no_data.setImageResource(R.drawable.iv_no_data);
            } else {
                rl_empty.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_no_data.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.empty_iv_width_land);
                layoutParams.height = (int) getResources().getDimension(R.dimen.empty_iv_height_land);
                iv_no_data.setLayoutParams(layoutParams);
                iv_no_data.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_no_data.setImageResource(R.drawable.iv_no_data);
            }
        }
    }

    private void doNavigateToUrl(String url, boolean newTab) {
        Intent result = new Intent();
        // The result carries the URL and a new-tab flag. Row taps always pass false.
        result.putExtra("EXTRA_ID_NEW_TAB", newTab);
        result.putExtra("EXTRA_ID_URL", url);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, result);
        } else {
            getActivity().setResult(Activity.RESULT_OK, result);
        }
        // Finishing the activity delivers the result set above to the activity that started it.
        getActivity().finish();
    }
    private void doClearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_progress, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        title.setText(R.string.Commons_PleaseWait);
        content.setText(R.string.Commons_ClearingHistory);
        // The progress dialog stays up until HistoryClearer's handler dismisses it, which blocks
        // interaction while clearing runs.
        mProgressDialog = builder.create();
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.show();
		/* Clear history in thread */
        new HistoryClearer();
    }

    /**
     * Public entry point for clearing all history. Clearing proceeds only after OK in the
     * confirmation dialog; Cancel does nothing.
     */
    public void clearHistory() {
        CustomDeleteDialog deleteDialog = new CustomDeleteDialog(getActivity(), new CustomDeleteDialog.DialogButtonListener() {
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
     * The cleaning logic in thread
     */
    public class HistoryClearer implements Runnable {
        /**
         * Built when doClearHistory creates the clearer, so it runs on the thread that handled the
         * dialog click. It clears the in-memory history of every open TabMain in the controller's
         * tab list, then closes the progress dialog and reloads.
         */
        private Handler handler = new Handler( ) {
            @Override
            public void handleMessage(Message msg) {
                Iterator<FrameLayout> it = Controller.getInstance()
                        .getmTabHostList().iterator();
                while (it.hasNext()) {
                    FrameLayout frameLayout = it.next();
                    if (frameLayout instanceof TabMain) {
                        TabMain mCurrentTab = (TabMain) frameLayout;
                        mCurrentTab.clearHistory();
                    }
                }
                mProgressDialog.dismiss();
                fillData();
            }
        };
        /**
         *  Start clearing in thread
         */
        public HistoryClearer() {
            // Starting the thread in the constructor means creating the object is what begins the
            // clear.
            new Thread(this).start();
        }

        @Override
        public void run() {
            // The content-resolver delete runs on the worker thread. Only the empty message
            // afterwards returns control to the handler.
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getActivity().getContentResolver(), true, false);
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Reports the number of rows shown, or 0 when the last load was empty and mAdapter was
     * cleared.
     */
    public int getSize(){
        return (mAdapter != null ? mAdapter.getCount() : 0);
    }
}
