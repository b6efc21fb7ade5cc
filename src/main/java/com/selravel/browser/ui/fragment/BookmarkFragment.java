/*
 * Shows the stored bookmarks of one folder as a list, lets the user open, browse into, select,
 * delete, pin to the home grid or send to the launcher each entry, and keeps the host activity's
 * counters in step. Loading always goes the same way: fillData reads the content provider on a
 * background thread, converts rows to BookmarkItem objects and posts them to the handler, which
 * replaces the adapter and toggles between the list and the empty view. The fields result,
 * selectedBookmarkItems, isEditMode and mCurrentParentName are shared by the click handlers, the
 * adapter and the delete methods. A refresh broadcast registered in onActivityCreated and removed
 * in onDestroy triggers the same reload.
 */
package com.selravel.browser.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.db.GridViewListDB;
import com.selravel.browser.entity.HotWebInfo;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.items.BookmarkItem;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.activities.BookmarksHistoryManagerActivity;
import com.selravel.browser.ui.activities.AddBookmarkActivity;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomPopupWindow;
import com.selravel.browser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code for the add-bookmark screen; onActivityResult reloads the list and broadcasts a
     * history refresh when it returns RESULT_OK.
     */
    private final static int ACTIVITY_ADD_BOOKMARK = 0;
    /**
     * Request code for the edit screen; a RESULT_OK return only reloads the current folder.
     */
    private final static int ACTIVITY_EDIT_BOOKMARK = 1;

    private final static int MENU_OPEN_IN_TAB = 11;
    private final static int MENU_COPY_URL = 12;
    private final static int MENU_SHARE = 13;
    private final static int MENU_EDIT_BOOKMARK = 14;
    private final static int MENU_DELETE_BOOKMARK = 15;
    /**
     * Broadcast action sent by saveOftenUseBookmark after a bookmark is written to the home grid
     * database; the intent carries the entry and its bitmap.
     */
    public static String addBookMarkAction = "com.selravel.broweser.AddGridViewBookmarkAction";

    private BookmarksHistoryManagerActivity activity;
    private ListView mListView;
    /**
     * Title of the folder currently shown; passed to every fillData call, so assigning it in
     * onItemClick is what moves the view into a subfolder.
     */
    public String mCurrentParentName = "";
    public boolean isEditMode;
    /**
     * Items ticked in edit mode; the adapter reads it for checkbox state, and
     * deleteSelectedBookmarks deletes exactly what it holds.
     */
    public List<BookmarkItem> selectedBookmarkItems = new ArrayList<BookmarkItem>();
    private BookmarksListAdapter mListAdapter;
    private View empty_view;
    private AlertDialog dialog;
    private AlertDialog mdialog;

    /**
     * Most recent list delivered by the loader; selectAll copies from it, getSize counts it, and
     * addNewFolderItem prepends to it so it stays aligned with the adapter's own list.
     */
    ArrayList<BookmarkItem> result = null;
    /**
     * Receives the list built by fillData's worker thread and applies it to the views on the
     * thread that created the fragment. A non-empty list gets a fresh adapter and hides the empty
     * view; an empty list clears the old adapter and shows the empty view, and both branches
     * report the count to the host activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message without an object keeps the previous result, so the view is rebuilt from
            // the last loaded list.
            if (msg.obj != null) {
                result = (ArrayList<BookmarkItem>) msg.obj;
            }
            // Loading is asynchronous, so the fragment may already be detached when the message
            // arrives; touching views then would fail.
            if (getActivity() == null) {
                return;
            }
            if (result != null && result.size() > 0) {
                mListAdapter = new BookmarksListAdapter(getActivity());
                mListView.setAdapter(mListAdapter);
                mListAdapter.addAllItems(result);

                activity.updateBookmarkSize(result.size());

                if (mListView.getAdapter().getCount() > 0) {
                    empty_view.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                if (mListAdapter != null) {
                    mListAdapter.mList.clear();
                }
                activity.updateBookmarkSize(0);
                mListView.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    };
    private CustomPopupWindow popWindow;
    private RelativeLayout rl_empty;
    private ImageView iv_no_data;

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated so the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
        super.onDestroy();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sView = inflater.inflate(R.layout.fragment_bookmarks_layout, container, false);
        return sView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView = (ListView) getView().findViewById(R.id.listview);
        empty_view = getView().findViewById(R.id.empty_view);
        rl_empty = (RelativeLayout) getView().findViewById(R.id.rl_empty);
        iv_no_data = (ImageView) getView().findViewById(R.id.iv_no_data);
        // Sizes the empty-state image from different dimension resources for portrait and
        // landscape; onConfigurationChanged repeats this block when the orientation changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        //添加默认官网书签，若已存在则不添加
        if (!BookmarksProviderWrapper.checkBookmarkIsExist(getActivity().getContentResolver(), "http://apps.example", -1L, mCurrentParentName)) {
            BookmarksProviderWrapper.setAsBookmark(getActivity().getContentResolver(), -1, "\u793a\u4f8b\u5e94\u7528\u5b98\u65b9\u7f51\u7ad9", "http://apps.example", true, mCurrentParentName);
        }

        // Starts the first asynchronous load. The activity field is assigned only at the end of
        // this method, so the handler's calls on it rely on the posted message being processed
        // after this method returns.
        fillData(mCurrentParentName);

        //监听收藏夹列表刷新广播
        IntentFilter intentFilter = new IntentFilter();
        // Any component can trigger a reload of the current folder by sending this action.
        intentFilter.addAction("action.refreshBookmarkList");
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        activity = (BookmarksHistoryManagerActivity) getActivity();
    }

    /**
     * In edit mode a tap toggles the item's membership in the selection and refreshes the counter
     * and checkboxes. Otherwise, a plain bookmark (mFolder 0) or a null entry opens a URL, and a
     * folder (mFolder 1) reloads the list with that folder's title as parent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra("EXTRA_ID_NEW_TAB", false);
        BookmarkItem item = mListAdapter.getItem(position);
        if (isEditMode) {
            if (selectedBookmarkItems.contains(item)) {
                selectedBookmarkItems.remove(item);
            } else {
                selectedBookmarkItems.add(item);
            }
            activity.updateDeleteNum(selectedBookmarkItems.size(), mListAdapter.getCount());
            mListAdapter.notifyDataSetChanged();
        } else {
            if (item == null || item.mFolder == 0) {
                if (null != item) {
                    result.putExtra("EXTRA_ID_URL", item.mUrl);
                } else {
                    Context context = getActivity();
                    String sharedPreferenceUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("GeneralHomePage", "about:start");
                    result.putExtra("EXTRA_ID_URL", sharedPreferenceUrl);
                }

                if (getActivity() != null) {
                    // Hosted inside MainActivity the URL loads directly in its current tab; any
                    // other host receives the URL as a RESULT_OK result and closes.
                    if (getActivity() instanceof MainActivity) {
                        MainActivity sActivity = (MainActivity) getActivity();
                        sActivity.mTab.navigateToUrl(result.getStringExtra("EXTRA_ID_URL"));
                    } else {
                        getActivity().setResult(Activity.RESULT_OK, result);
                        getActivity().finish();
                    }

                }
            } else if (item.mFolder == 1) {
                mCurrentParentName = item.mTitle;
                fillData(mCurrentParentName);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsUtil.addACTION_ShouCang_LongClick();
        // Long presses are counted for statistics even in edit mode, but the action popup is only
        // offered outside it.
        if (!isEditMode) {
            BookmarkItem item = mListAdapter.getItem(position);
            showOperationPopWindow(item, view);
        }
        return true;
    }

    /**
     * Builds a three-entry popup (delete, add to home grid, add to launcher) and places it next to
     * the pressed row. Delete first asks for confirmation, then reuses the bulk delete path with
     * the selection replaced by this single item.
     */
    private void showOperationPopWindow(final BookmarkItem item, View view) {
        BookmarksHistoryManagerActivity activity = (BookmarksHistoryManagerActivity) getActivity();
        popWindow = new CustomPopupWindow(getActivity(), new String[]{getString(R.string.delete_bookmark), getString(R.string.add_bookmark_to_main_page), getString(R.string.add_bookmark_to_destktop)}, new CustomPopupWindow.PopupItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 0:
                        CustomDeleteDialog deleteDialog = new CustomDeleteDialog(getActivity(), new CustomDeleteDialog.DialogButtonListener() {
                            @Override
                            public void OKClick() {
                                // The selection is emptied first so deleteSelectedBookmarks
                                // removes only this item and not anything left over from edit
                                // mode.
                                selectedBookmarkItems.clear();
                                selectedBookmarkItems.add(item);
                                deleteSelectedBookmarks();
                            }

                            @Override
                            public void CancelClick() {

                            }
                        });
                        deleteDialog.setMessage(R.string.delete_the_bookmark_tip);
                        deleteDialog.setTitle(R.string.delete_tip_title);
                        deleteDialog.show();
                        break;
                    case 1:
                        addMainPage(item);
                        break;
                    case 2:
                        addShortcut(item);
                        break;
                    default:
                        break;
                }
            }
        });

        // Horizontal offset right-aligns the popup within the screen minus a margin; for example
        // width 1080, popup 400 and margin 40 give xpos 640.
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int dpi = getTotalScreenHeight();
        int xpos = displayWidth - popWindow.getWidth() - getResources().getDimensionPixelOffset(R.dimen.custom_pop_window_margin_left);
        // Measuring with an unspecified height spec gives the popup's natural height before it is
        // shown, which the placement below needs.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popWindow.getContentView().measure(0, h);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // y is the row's vertical midpoint on screen, and BottomHeight is the gap between the
        // total screen height and the usable display height.
        int y = location[1] + view.getHeight() / 2;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int popMeasuredHeight = popWindow.getContentView().getMeasuredHeight();
        int BottomHeight = dpi - screenHeight;
        int ypos;
        // showAsDropDown anchors below the row, so an offset of minus half the row height puts the
        // popup's top at the row's middle. If the room below is too small, the popup is also
        // shifted up by its own height. Example: usable height 1920, total 2040 (BottomHeight
        // 120), row top 1600 with height 200 gives y 1700 and room 100; a popup of 300 then gets
        // ypos -100 - 300 = -400.
        if ((screenHeight - y - BottomHeight) < popMeasuredHeight) {
            ypos = 0 - view.getHeight() / 2 - popMeasuredHeight;
        } else {
            ypos = 0 - view.getHeight() / 2;

        }
        popWindow.showAsDropDown(view, xpos, ypos);
    }

    /**
     * Adds the bookmark to the home grid after checking title and URL are non-empty. A matching
     * URL is rejected with a toast, a matching title needs confirmation before saving, and
     * anything else is saved at once.
     */
    private void addMainPage(final BookmarkItem item) {
        if (checkBookmark(item.mTitle, item.mUrl)) {
            StatisticsUtil.addACTION_ShouCang_to_first_screen();
            final GridViewListDB mGridViewListDB = new GridViewListDB(getActivity());
            if (mGridViewListDB.checkDBUrlisExist(item.mUrl)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.BookmarksListActivity_RepeatAdd, Toast.LENGTH_SHORT).show();
            } else if (mGridViewListDB.checkDbTitleisExist(item.mTitle)) {
                CustomDeleteDialog dialog = new CustomDeleteDialog(getActivity(), new CustomDeleteDialog.DialogButtonListener() {
                    @Override
                    public void OKClick() {
                        saveOftenUseBookmark(item.mTitle, item.mUrl, mGridViewListDB);
                    }

                    @Override
                    public void CancelClick() {

                    }
                });
                dialog.setTitle(R.string.lk_hint);
                dialog.setMessage(R.string.bookmark_exist);
                dialog.show();
            } else {
                saveOftenUseBookmark(item.mTitle, item.mUrl, mGridViewListDB);
            }
        }
    }

    /**
     * Every switch clears the selection so checkboxes never carry over between sessions; the
     * host's delete counter is reset only on entering edit mode, reporting 0 of the item count.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        selectedBookmarkItems.clear();
        if (isEditMode) {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
            activity.updateDeleteNum(selectedBookmarkItems.size(), mListAdapter == null ? 0 : mListAdapter.getCount());
        } else if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts as a toggle: when the selection size equals the list size everything is cleared,
     * otherwise the whole loaded list is copied in. With 5 items, 5 selected become 0, and 3
     * selected become 5.
     */
    public void selectAll() {
        if (selectedBookmarkItems.size() == mListAdapter.getCount()) {
            selectedBookmarkItems.clear();
        } else {
            selectedBookmarkItems.clear();
            selectedBookmarkItems.addAll(result);
        }
        mListAdapter.notifyDataSetChanged();
        activity.updateDeleteNum(selectedBookmarkItems.size(), mListAdapter.getCount());
    }

    /**
     * Queries the provider for the given folder on a new thread so the database read and favicon
     * decoding stay off the UI thread, then hands the list to the handler. Each call starts its
     * own thread, so overlapping calls each post a result and the last message processed wins.
     */
    public void fillData(final String parentName) {
        new Thread() {
            @Override
            public void run() {
                Cursor sCursor = BookmarksProviderWrapper.getStockBookmarks(MyApp.getInstance().getApplicationContext().getContentResolver(), parentName, 3, false);
                ArrayList<BookmarkItem> bookmarkInfos = new ArrayList<BookmarkItem>();
                cursor2Data(sCursor, bookmarkInfos);
                Message msg = Message.obtain();
                msg.obj = bookmarkInfos;
                handler.sendMessage(msg);
            }

            // Turns each cursor row into a BookmarkItem, decoding the stored favicon bytes or
            // falling back to the bundled web icon when the column is null. A null cursor leaves
            // the list empty, which the handler shows as the empty view; the cursor is closed once
            // all rows are read.
            private void cursor2Data(Cursor sCursor, ArrayList<BookmarkItem> bookmarkInfos) {
                if (sCursor != null) {
                    while (sCursor.moveToNext()) {
                        Bitmap thumbnail;
                        final byte[] favicon = sCursor.getBlob(sCursor.getColumnIndex("favicon"));
                        if (favicon != null) {
                            thumbnail = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
                        } else {
                            thumbnail = BitmapFactory.decodeResource(MyApp.getInstance().getResources(), R.drawable.web_url_icon);
                        }
                        String url = sCursor.getString(sCursor.getColumnIndex("url"));
                        String title = sCursor.getString(sCursor.getColumnIndex("title"));
                        long id = sCursor.getLong(sCursor.getColumnIndex("_id"));
                        int folder = sCursor.getInt(sCursor.getColumnIndex("folder"));
                        String parentName = sCursor.getString(sCursor.getColumnIndex("parent_name"));
                        BookmarkItem sBookmarkItem = new BookmarkItem(id, title, url, thumbnail, folder, parentName);
                        bookmarkInfos.add(sBookmarkItem);
                    }
                    sCursor.close();
                }
            }


        }.start();
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads whatever folder is currently shown, so a refresh keeps the user inside a
            // subfolder rather than returning to the top level.
            if (action.equals("action.refreshBookmarkList")) {
                fillData(mCurrentParentName);
            }
        }
    };

    /**
     * List adapter backed by its own copy of the items; edit mode and the checkbox states come
     * from the enclosing fragment's isEditMode and selectedBookmarkItems.
     */
    public class BookmarksListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<BookmarkItem> mList = new ArrayList<BookmarkItem>();
        private LinearLayout.LayoutParams paramimg;
        private LinearLayout.LayoutParams paramtitle;
        ViewHolder holder;

        public BookmarksListAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Icon and title widths are a sixth of the screen width, for example 1080 px gives 180
            // by 180 for the icon.
            paramimg = new LinearLayout.LayoutParams(displayWidth / 6, displayWidth / 6);
            paramtitle = new LinearLayout.LayoutParams(displayWidth / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        public void addItems(ArrayList<BookmarkItem> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents rather than appending, so repeated loads do not accumulate
         * duplicate rows.
         */
        public void addAllItems(ArrayList<BookmarkItem> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * A negative index appends at the end; addNewFolderItem passes 0 to put new folders first.
         */
        public void addItem(BookmarkItem item, int index) {
            if (index >= 0) {
                mList.add(index, item);
            } else {
                mList.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public BookmarkItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids change whenever items are inserted ahead of a
            // row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.history_child_item, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.HistoryRow_Thumbnail);
                holder.tv_title = (TextView) convertView.findViewById(R.id.HistoryRow_Title);
                holder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
                holder.cb_selected = (CheckBox) convertView.findViewById(R.id.cb_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BookmarkItem sBookmarkInfo = mList.get(position);
            if (sBookmarkInfo != null) {
                // Plain bookmarks show their decoded favicon while folders show a fixed folder
                // drawable; other mFolder values leave whatever image the recycled row held.
                if (sBookmarkInfo.mFolder == 0) {
                    holder.iv_icon.setImageBitmap(sBookmarkInfo.mThumbnail);
                } else if (sBookmarkInfo.mFolder == 1) {
                    holder.iv_icon.setImageResource(R.drawable.iv_folder);
                }
                holder.tv_title.setText(sBookmarkInfo.mTitle);
                holder.tv_url.setText(sBookmarkInfo.mUrl);
            }

            // Recycled rows must reset the checkbox each time; outside edit mode it is hidden so
            // no stale tick shows.
            if (isEditMode) {
                holder.cb_selected.setVisibility(View.VISIBLE);
                if (selectedBookmarkItems != null) {
                    holder.cb_selected.setChecked(selectedBookmarkItems.contains(sBookmarkInfo));
                }
            } else {
                holder.cb_selected.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Replaces the icon and title layout parameters; onConfigurationChanged calls it with
         * values recomputed from the new screen width.
         */
        public void setParaming(LinearLayout.LayoutParams paraming, LinearLayout.LayoutParams paramtitle) {
            this.paramimg = paraming;
            this.paramtitle = paramtitle;
        }
    }

    public class ViewHolder {
        public TextView tv_title;
        public TextView tv_url;
        public ImageView iv_icon;
        public CheckBox cb_selected;
    }

    /**
     * Validates title before URL and toasts on the first empty one, so only one message shows even
     * when both are empty.
     */
    private boolean checkBookmark(String title, String url) {
        boolean valid = false;
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.enter_bookmark_name, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.enter_bookmark_url, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;

        }
        return valid;
    }

    /**
     * Opens the add screen with an id of -1 and empty title and URL, and waits for a result under
     * ACTIVITY_ADD_BOOKMARK.
     */
    private void openAddBookmarkDialog() {
        Intent i = new Intent(getActivity(), AddBookmarkActivity.class);
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1);
        i.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
        i.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        startActivityForResult(i, ACTIVITY_ADD_BOOKMARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD_BOOKMARK:
                if (resultCode == Activity.RESULT_OK) {
                    // load the bookmarks again so that the new one is there
                    fillData(mCurrentParentName);
                    // Also tells the history screen to refresh, since it may show bookmark state
                    // as well.
                    Intent intent = new Intent();
                    intent.setAction("action.refreshHistorymarkList");
                    getActivity().sendBroadcast(intent);
                }
                break;
            case ACTIVITY_EDIT_BOOKMARK:
                if (resultCode == Activity.RESULT_OK) {
                    // user edited a bookmark, reload them
                    fillData(mCurrentParentName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes each selected item through the provider, then leaves edit mode, tells the host to
     * leave delete mode, reloads the folder and broadcasts a history refresh. The selection must
     * stay intact until the loop finishes, because setEditMode clears it.
     */
    public void deleteSelectedBookmarks() {
        for (int i = 0; i < selectedBookmarkItems.size(); i++) {
            BookmarkItem item = selectedBookmarkItems.get(i);
            BookmarksProviderWrapper.deleteBookmark(getActivity().getContentResolver(), item);
        }

        selectedBookmarkItems.clear();
        isEditMode = false;
        setEditMode(isEditMode);
        activity.setDeleteMode(false);
        fillData(mCurrentParentName);
        Intent intent = new Intent();
        intent.setAction("action.refreshHistorymarkList");
        getActivity().sendBroadcast(intent);
        ToastUtil.show(getActivity(), getResources().getString(R.string.delete_success));
    }

    /**
     * Removes all stock bookmarks in one provider call and then follows the same reset, reload and
     * broadcast steps as the selective delete, but without calling setDeleteMode on the host.
     */
    public void deleteAllBookmarks() {
        BookmarksProviderWrapper.deleteAllStockBookmark(getActivity().getContentResolver());
        selectedBookmarkItems.clear();
        isEditMode = false;
        setEditMode(isEditMode);
        fillData(mCurrentParentName);
        Intent intent = new Intent();
        intent.setAction("action.refreshHistorymarkList");
        getActivity().sendBroadcast(intent);
        ToastUtil.show(getActivity(), getResources().getString(R.string.delete_success));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the adapter's layout sizes from the new width, dismisses an open popup whose
        // position was computed for the old layout, and reapplies the orientation-specific
        // empty-state sizing; none of this runs before the first non-empty load has created an
        // adapter.
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        if (mListAdapter != null) {
            mListAdapter.setParaming(new LinearLayout.LayoutParams(displayWidth / 6, displayWidth / 6), new LinearLayout.LayoutParams(displayWidth / 6, LinearLayout.LayoutParams.WRAP_CONTENT));
            super.onConfigurationChanged(newConfig);
            if (popWindow != null) {
                popWindow.dismiss();
            }
            if (iv_no_data != null) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
    }

    public void addNewFolderItem(String folderName) {
        // Looks the new folder up by name and prepends it to both result and the adapter, so
        // getSize and selectAll stay in step without a full reload; nothing happens until a load
        // has set result.
        BookmarkItem bookmarkItem = BookmarksProviderWrapper.getBookmarkFolderByName(getActivity().getContentResolver(), folderName);
        if (bookmarkItem != null && result != null) {
            result.add(0, bookmarkItem);

            mListAdapter.addItem(bookmarkItem, 0);
            mListView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }
    }

    private void addShortcut(BookmarkItem item) {
        StatisticsUtil.addACTION_ShouCang_to_desktop();
        //创建点击快捷方式后操作的Intent，直接打开网页的Intent
        String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";//系统需要的精准字符串
        Intent intentAddShortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        //设置快捷方式名称
        intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.mTitle);
        intentAddShortcut.putExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
                        getActivity(), R.drawable.icon));
        // 直接启动浏览器
        Intent intent2 = new Intent();
        // CLEAR_TOP makes a shortcut launch reuse an existing MainActivity instead of stacking
        // another one on top.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(item.mUrl);
        intent2.setData(content_url);
        intent2.setClassName(getActivity().getPackageName(), "com.selravel.browser.ui.activities.MainActivity");

        //快捷方式不重复
        intentAddShortcut.putExtra("duplicate", false);
        intentAddShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        getActivity().sendBroadcast(intentAddShortcut);
        Toast.makeText(getActivity().getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the bookmark to the home grid database with the next id after the current highest (a
     * last id of 7 gives 8), then broadcasts it so listeners can add the new tile.
     */
    private void saveOftenUseBookmark(String web_title, String web_url, final GridViewListDB mGridViewListDB) {
        HotWebInfo info = new HotWebInfo();
        info.isdelete = false;
        info.title = web_title;
        info.url = web_url;
        info.isnotweb = true;
        info.id = mGridViewListDB.getLastID() + 1;
        info.type = 2;
        mGridViewListDB.addWebInfo(info, false, true);

        // 发送广播，通知书签已添加到首页
        Intent intent = new Intent(addBookMarkAction);
        // The bitmap goes out in its own extra and the field is nulled before the object is
        // attached, so the bookmark extra carries no image.
        intent.putExtra("bitmap", info.bitmap);
        info.bitmap = null;
        intent.putExtra("bookmark", info);
        getActivity().sendBroadcast(intent);
        StatisticsUtil.addGridNav(info.title, info.url);
        Toast.makeText(getActivity().getApplicationContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts the last delivered list, returning 0 before any load has finished.
     */
    public int getSize() {
        return result == null ? 0 : result.size();
    }
}
