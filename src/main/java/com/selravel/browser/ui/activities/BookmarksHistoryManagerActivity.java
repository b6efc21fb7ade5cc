/*
 * Hosts a bookmarks page and a history page in a pager, with tab headers and a bottom row of
 * action buttons whose labels, visibility and enabled state change with the page and with a
 * bookmark delete mode. onClick routes button presses to the fragments: toggling delete mode,
 * clearing history, or confirming bookmark deletion through a dialog. While delete mode is on, tab
 * switching is locked and the bookmark fragment is put into edit mode; updateDeleteNum,
 * updateBookmarkSize and updateHistorySize keep the buttons in step with the selection and list
 * sizes. New folders are created through the bookmarks provider and added to the list, while a
 * successful result from the add-bookmark screen reloads the list from its root folder.
 */
package com.selravel.browser.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.model.adapters.BookmarksHistoryPagerAdapter;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomInputDialog;
import com.selravel.browser.ui.fragment.BookmarkFragment;
import com.selravel.browser.ui.fragment.HistoryFragment;
import com.selravel.browser.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BookmarksHistoryManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int ACTIVITY_ADD_BOOKMARK = 0;

    private static final int ACTIVITY_EDIT_BOOKMARK = 1;

    private NoScrollViewPager viewpager;

    private BookmarkFragment bookmarkListFragment;

    private HistoryFragment historylistFragment;

    /**
     * Pager content in fixed order: index 0 is the bookmark fragment and index 1 the history
     * fragment, and every fragments.get call and page check depends on this.
     */
    private List<Fragment> fragments;

    private TextView tv_history, tv_bookmark;

    private View title;

    private View view_bookmark_index, view_history_index;

    private RelativeLayout rl_history, rl_bookmark;

    /**
     * Bottom action buttons: tv1 is edit/cancel, tv2 is clear all/delete, tv3 is select all and
     * appears only in delete mode, tv4 stays hidden.
     */
    private TextView tv1, tv2, tv3, tv4;

    /**
     * True while bookmarks are being selected for deletion; only setDeleteMode and the toggles
     * that call it change the UI to match.
     */
    private boolean isDeleteMode;

    private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, as window
        // features must be set before content is added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_view);
        initView();
    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back_view);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.Main_MenuShowBookmarks);

        tv_bookmark = (TextView) findViewById(R.id.tv_left_index);
        tv_bookmark.setText(R.string.book_mark);
        tv_history = (TextView) findViewById(R.id.tv_right_index);
        tv_history.setText(R.string.StartPage_History);
        view_bookmark_index = findViewById(R.id.view_left_index);
        view_history_index = findViewById(R.id.view_right_index);
        rl_history = (RelativeLayout) findViewById(R.id.rl_left_index);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_right_index);

        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        rl_history.setOnClickListener(this);
        rl_bookmark.setOnClickListener(this);
        // Runs before the pager and fragments exist; bookmarkListFragment is still null here, so
        // the null check in changeViewPagerIndex skips updateBookmarkSize, which would otherwise
        // touch the not-yet-assigned viewpager.
        changeViewPagerIndex(0);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPagerIndex) {
                // Keeps the tab headers and bottom buttons in sync whenever the page changes,
                // whether by swipe or by tab click.
                changeViewPagerIndex(currentPagerIndex);
            }

            @Override
            public void onPageScrolled(int index, float offset, int offsetIndex) {

            }

            @Override
            public void onPageScrollStateChanged(int currentPagerIndex) {

            }
        });

        bookmarkListFragment = new BookmarkFragment();
        historylistFragment = new HistoryFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(bookmarkListFragment);
        fragments.add(historylistFragment);
        BookmarksHistoryPagerAdapter pagerAdapter = new BookmarksHistoryPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewpager.setAdapter(pagerAdapter);
    }

    /**
     * Restyles the headers and bottom buttons for the given page; indexes other than 0 and 1
     * change nothing.
     */
    private void changeViewPagerIndex(int currentPagerIndex) {

        switch (currentPagerIndex) {
            case 0:
                // Logs a statistics action each time the bookmark page is shown, including the
                // initial call from initView.
                StatisticsUtil.addACTION_ShouCang();
                view_bookmark_index.setVisibility(View.VISIBLE);
                tv_history.setTypeface(Typeface.DEFAULT);
                tv_bookmark.setTypeface(Typeface.DEFAULT_BOLD);
                view_history_index.setVisibility(View.INVISIBLE);
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                tv1.setText(R.string.edit);
                tv2.setText(R.string.clear_all);
                if (bookmarkListFragment != null) {
                    updateBookmarkSize(bookmarkListFragment.getSize());
                }
                break;
            case 1:
                view_history_index.setVisibility(View.VISIBLE);
                tv_history.setTypeface(Typeface.DEFAULT_BOLD);
                tv_bookmark.setTypeface(Typeface.DEFAULT);
                view_bookmark_index.setVisibility(View.INVISIBLE);
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                // On the history page tv1 reads cancel, and onClick treats it as closing the
                // screen.
                tv1.setText(R.string.btn_cancel);
                tv2.setText(R.string.clear_all);
                if (historylistFragment != null) {
                    updateHistorySize(historylistFragment.getSize());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_view:
                finish();
                break;
            case R.id.rl_left_index:
                // isCanScroll is false while delete mode is on, so tab clicks cannot leave the
                // bookmark page mid-selection; the left header shows page 0 and the right header
                // page 1.
                if (viewpager.isCanScroll()) {
                    viewpager.setCurrentItem(0);
                }
                break;
            case R.id.rl_right_index:
                if (viewpager.isCanScroll()) {
                    viewpager.setCurrentItem(1);
                }
                break;
            case R.id.tv_1:
                // tv1 closes the screen on the history page and toggles delete mode on the
                // bookmark page.
                if (viewpager.getCurrentItem() == 1)
                    finish();
                else if (viewpager.getCurrentItem() == 0) {
                    isDeleteMode = !isDeleteMode;
                    setDeleteMode(isDeleteMode);
                }
                break;
            case R.id.tv_2: {
                int position = viewpager.getCurrentItem();
                // History is cleared directly with no confirmation, while bookmarks always go
                // through a confirmation dialog chosen by delete mode.
                if (position == 1) {
                    ((HistoryFragment) fragments.get(1)).clearHistory();
                } else if (position == 0) {
                    if (isDeleteMode)
                        showClearSelectedBookMarksDialog();
                    else
                        showClearAllBookMarksDialog();
                }
                break;
            }
            case R.id.tv_3:
                // tv_4 has no case, so its click listener has no effect here.
                bookmarkListFragment.selectAll();
                break;
        }
    }

    /**
     * On confirmation only the checked bookmarks are deleted; cancelling does nothing.
     */
    private void showClearSelectedBookMarksDialog() {
        CustomDeleteDialog deleteDialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick() {
                if (bookmarkListFragment != null) {
                    bookmarkListFragment.deleteSelectedBookmarks();
                }
            }

            @Override
            public void CancelClick() {

            }
        });
        deleteDialog.setTitle(R.string.delete_tip_title);
        deleteDialog.setMessage(R.string.delete_selected_bookmark_tip);
        deleteDialog.show();
    }

    /**
     * On confirmation every bookmark is deleted; cancelling does nothing.
     */
    private void showClearAllBookMarksDialog() {
        CustomDeleteDialog deleteDialog = new CustomDeleteDialog(this, new CustomDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick() {
                if (bookmarkListFragment != null) {
                    bookmarkListFragment.deleteAllBookmarks();
                }
            }

            @Override
            public void CancelClick() {

            }
        });
        deleteDialog.setTitle(R.string.clear_bookmark_tip);
        deleteDialog.setMessage(R.string.clear_all_bookmark);
        deleteDialog.show();
    }

    /**
     * Opens the add-bookmark screen with id -1 and empty title and URL, preset to the folder
     * currently open in the bookmark fragment; the result arrives in onActivityResult under
     * ACTIVITY_ADD_BOOKMARK.
     */
    private void openAddBookmark() {
        final Intent i = new Intent(this, AddBookmarkActivity.class);
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1);
        i.putExtra("EXTRA_ID_BOOKMARK_TITLE", "");
        i.putExtra("EXTRA_ID_BOOKMARK_URL", "");
        i.putExtra("EXTRA_ID_BOOKMARK_FOLDER", bookmarkListFragment.mCurrentParentName);
        startActivityForResult(i, ACTIVITY_ADD_BOOKMARK);
    }

    private void showNewFolderDialog() {
        CustomInputDialog newFolderDialog = new CustomInputDialog(this, new CustomInputDialog.DialogButtonListener() {

            @Override
            public void OKClick(String content) {
                // An empty name is rejected with a toast and the dialog callback ends without
                // creating anything.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getApplicationContext(), R.string.canot_create_folder_by_empty_foldername,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean success = setAsBookmarkFolder(content);
                if (success) {
                    // After a successful create, the fragment's current folder is reset to the
                    // root ("") before the new folder item is added to its list.
                    bookmarkListFragment.mCurrentParentName = "";
                    ((BookmarkFragment) fragments.get(0)).addNewFolderItem(content);
                }
            }

            @Override
            public void CancelClick(String content) {

            }

        });
        newFolderDialog.setTitle(R.string.create_new_folder);
        final EditText editText = newFolderDialog.getEditText();
        editText.setHint(R.string.folder_name);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard is requested only once the dialog is showing, so the edit text is on screen
        // when the input method is asked for it.
        newFolderDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        newFolderDialog.show();
    }

    /**
     * Returns false and shows a toast when a folder with this name already exists under the root
     * (""); otherwise it creates the folder with id 0 under the fragment's current folder and
     * returns true.
     */
    private boolean setAsBookmarkFolder(String folderName) {
        boolean isExist = BookmarksProviderWrapper.checkBookmarkFolderIsExist(getContentResolver(), folderName, "");
        if (isExist) {
            Toast.makeText(getApplicationContext(), R.string.canot_create_folder_by_same_foldername,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        long adbId = 0;
        BookmarksProviderWrapper.setAsBookmarkFolder(getContentResolver(), folderName, adbId, true,
                ((BookmarkFragment) fragments.get(0)).mCurrentParentName);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both request codes are handled the same way: on RESULT_OK the bookmark list is reloaded
        // from the root folder and an action.refreshHistorymarkList broadcast is sent; any other
        // result is ignored.
        switch (requestCode) {
            case ACTIVITY_ADD_BOOKMARK:
                if (resultCode == RESULT_OK) {
                    bookmarkListFragment.mCurrentParentName = "";
                    ((BookmarkFragment) fragments.get(0)).fillData(bookmarkListFragment.mCurrentParentName);
                    Intent intent1 = new Intent();
                    intent1.setAction("action.refreshHistorymarkList");
                    sendBroadcast(intent1);
                }
                break;

            case ACTIVITY_EDIT_BOOKMARK:
                if (resultCode == RESULT_OK) {
                    bookmarkListFragment.mCurrentParentName = "";
                    ((BookmarkFragment) fragments.get(0)).fillData(bookmarkListFragment.mCurrentParentName);
                    Intent intent1 = new Intent();
                    intent1.setAction("action.refreshHistorymarkList");
                    sendBroadcast(intent1);
                }

                break;
        }
    }

    /**
     * On the bookmark page, Back first leaves delete mode; only a second press, or any press on
     * the history page, runs the normal back behaviour.
     */
    public void onBackPressed() {
        if (viewpager.getCurrentItem() == 0 && bookmarkListFragment != null) {
            if (isDeleteMode) {
                isDeleteMode = !isDeleteMode;
                setDeleteMode(isDeleteMode);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Locks paging and puts the fragment into edit mode while deleting; delete (tv2) starts
     * disabled until updateDeleteNum reports at least one selection.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        viewpager.setCanScroll(!isDeleteMode);
        bookmarkListFragment.setEditMode(isDeleteMode);
        if (isDeleteMode) {
            tv1.setText(R.string.btn_cancel);
            tv2.setText(R.string.HistoryListActivity_MenuDelete);
            tv3.setText(R.string.select_all);
            tv3.setVisibility(View.VISIBLE);
            tv2.setEnabled(false);
        } else {
            tv1.setText(R.string.edit);
            tv2.setText(R.string.clear_all);
            tv3.setVisibility(View.GONE);
            tv2.setEnabled(true);
        }
    }

    /**
     * Example: 2 of 5 selected shows select all and enables delete; 5 of 5 shows unselect all; 0
     * selected disables delete.
     */
    public void updateDeleteNum(int size, int totalSize) {

        if (size < totalSize)
            tv3.setText(R.string.select_all);
        else
            tv3.setText(R.string.unselect_all);
        tv2.setEnabled(size != 0);
    }

    /**
     * Acts only while the bookmark page is shown; an empty list disables both edit and clear all.
     */
    public void updateBookmarkSize(int size) {
        if (viewpager.getCurrentItem() == 0) {
            tv1.setEnabled(size != 0);
            tv2.setEnabled(size != 0);
        }
    }

    /**
     * Acts only while the history page is shown; clear all is disabled on an empty history, but
     * tv1 (cancel) always stays enabled.
     */
    public void updateHistorySize(int size) {
        if (viewpager.getCurrentItem() == 1) {
            tv2.setEnabled(size != 0);
            tv1.setEnabled(true);
        }
    }

}
