/*
 * Lists the downloads still in progress, taken from the Controller, and lets the user tap a row to
 * pause or resume it, long-press it for a re-download or delete popup, or pick rows in a
 * multi-select delete mode shared with the hosting DownLoadManagerActivity. Download events arrive
 * through onDownloadEvent on whatever thread raises them, and are turned into messages for the
 * Handler built in onCreateView, which redraws rows, drops finished items and switches between the
 * list and the empty view. The listener is registered in onViewCreated and removed in
 * onDestroyView, so the Handler must already exist when events start. beginList and deleteList are
 * handed to the adapter, and every change to them is followed by a redraw and, where counts
 * change, a report to the activity.
 */
package com.selravel.browser.ui.fragment;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.events.EventController;
import com.selravel.browser.events.IDownloadEventsListener;
import com.selravel.browser.model.adapters.DownLoadingAdapter;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.net.NetworkStatus;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.ui.activities.DownLoadManagerActivity;
import com.selravel.browser.ui.dialog.CustomDeleteDialog;
import com.selravel.browser.ui.dialog.CustomDownLoadDeleteDialog;
import com.selravel.browser.ui.dialog.CustomPopupWindow;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadingFragment extends BaseFragment implements IDownloadEventsListener {
    private ListView lv;
    private List<DownloadItem> beginList;
    private DownLoadingAdapter adapter;
    private View empty_view;
    /**
     * Holds the rows picked in delete mode, and is also refilled with one item by the popup's
     * delete entry or with every item by deleteAll, so that deleteData always works from this list
     * and empties it afterwards.
     */
    private List<DownloadItem> deleteList = new ArrayList<>();
    private DownLoadManagerActivity activity;
    /**
     * Message codes for the Handler: redraw one row by index, remove a finished item, refresh the
     * whole list, and refresh after a no-space warning.
     */
    private static final int MSG_TYPE_UPDATE_ITEM = 1;
    private static final int MSG_TYPE_DELETE_ITEM = 2;
    private static final int MSG_TYPR_ITEM = 3;
    private static final int MSG_TYPR_NO_SPACE = 4;
    /**
     * Static, so each call to onCreateView replaces the Handler left by any earlier view;
     * onDestroy clears it and sets it back to null.
     */
    static public Handler handler;
    private CustomPopupWindow popWindow;
    /**
     * Once true, later resumes on a non-Wi-Fi network skip the mobile-data warning; only the OK
     * button in pauseDownLoadItem sets it.
     */
    public boolean hasShowTip;
    private String TAG = "DownLoadingFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_download_view, null);
        // A Handler built without a Looper is bound to the thread running onCreateView, which is
        // the main thread, so handleMessage can touch the views even when events come from
        // download threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TYPE_UPDATE_ITEM:
                        if (adapter != null) {
                            // arg1 is the position in beginList worked out in onDownloadEvent at
                            // the moment the event was raised.
                            int index = msg.arg1;
                            adapter.updateView(index, lv);
                        }
                        break;
                    case MSG_TYPE_DELETE_ITEM:
                        DownloadItem item = (DownloadItem) msg.obj;
                        // The item leaves both lists, so the selection count sent to the activity
                        // no longer counts a download that has finished.
                        beginList.remove(item);
                        deleteList.remove(item);
                        // Once the last item is gone, delete mode ends on both the adapter and the
                        // activity, because there is nothing left to select.
                        if (beginList.size() == 0) {
                            deleteList.clear();
                            adapter.setDeleteMode(false);
                            activity.setDeleteMode(false);

                        }
                        activity.updateDownLoadingSize(beginList.size());
                        activity.updateDeleteNum(deleteList.size(), beginList.size());
                        adapter.notifyDataSetChanged();
                        checkDataEmpty();
                        break;
                    case MSG_TYPR_ITEM:
                        adapter.notifyDataSetChanged();
                        checkDataEmpty();
                        break;
                    case MSG_TYPR_NO_SPACE:
                        // The toast needs an attached activity, but the list refresh below still
                        // runs.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.has_no_enough_space, Toast.LENGTH_SHORT).show();
                        }
                        adapter.notifyDataSetChanged();
                        checkDataEmpty();
                        break;

                }
            }
        };
        return view;
    }

    /**
     * Needs onViewCreated to have run, since it uses empty_view and lv; a null list is treated the
     * same as an empty one.
     */
    public void checkDataEmpty() {
        if (beginList == null || beginList.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        empty_view = view.findViewById(R.id.empty_view);
        // The adapter below is built on this same reference, and row positions from click
        // callbacks index into it.
        beginList = Controller.getInstance().getDownloadList();
        lv = (ListView) view.findViewById(R.id.listview);
        adapter = new DownLoadingAdapter(getActivity(), beginList);
        adapter.setDeleteData(deleteList);
        activity = (DownLoadManagerActivity) getActivity();
        activity.updateDownLoadingSize(beginList.size());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DownloadItem downloadItem = beginList.get(position);
                // In delete mode a tap toggles selection; with three rows and two tapped, the
                // activity gets updateDeleteNum(2, 3).
                if (adapter.isDeleteMode()) {
                    if (deleteList.contains(downloadItem)) {
                        deleteList.remove(downloadItem);
                    } else {
                        deleteList.add(downloadItem);
                    }
                    activity.updateDeleteNum(deleteList.size(), beginList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    pauseDownLoadItem(downloadItem);
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                final DownloadItem downloadItem = beginList.get(position);
                showOperationPopWindow(position, downloadItem, view);

                // Returning true consumes the long press, so the click listener does not fire for
                // the same touch.
                return true;
            }
        });
        lv.setAdapter(adapter);
        checkDataEmpty();
        EventController.getInstance().addDownloadListener(this);
    }

    /**
     * Popup entry 0 re-downloads the item and entry 1 asks whether to delete it; the popup is kept
     * in popWindow so a finished download can close it.
     */
    private void showOperationPopWindow(final int item_position,final DownloadItem downloadItem, View view) {
        popWindow = new CustomPopupWindow(getActivity(), new String[]{getString(R.string.redownload_item), getString(R.string.delete_download_item)}
                , new CustomPopupWindow.PopupItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 0:
                        // Connection checks here use NetworkUtils with the activity, whereas
                        // pauseDownLoadItem asks NetworkStatus.
                        if (!NetworkUtils.isConnected(getActivity())) {
                            ToastUtil.show(getActivity(), getString(R.string.net_unconnect));
                            return;
                        }
                        // On mobile data the re-download waits for the user's OK; hasShowTip is
                        // read here but not set on this path.
                        if (!NetworkUtils.isWifiConnected(getActivity()) && !hasShowTip) {

                            CustomDeleteDialog downLoadTipDialog = new CustomDeleteDialog(getActivity(), new CustomDeleteDialog.DialogButtonListener() {
                                @Override
                                public void OKClick() {
                                    downloadItem.reDownLoad();
                                    adapter.updateView(item_position, lv);
                                }

                                @Override
                                public void CancelClick() {

                                }
                            });
                            downLoadTipDialog.setTitle(R.string.sd_download_tip);
                            downLoadTipDialog.setMessage(R.string.download_in_mobile_net_tip);
                            downLoadTipDialog.show();
                        } else {
                            downloadItem.reDownLoad();
                            adapter.updateView(item_position, lv);
                        }
                        break;
                    case 1:
                        CustomDownLoadDeleteDialog downLoadTipDialog = new CustomDownLoadDeleteDialog(getActivity(), new CustomDownLoadDeleteDialog.DialogButtonListener() {
                            @Override
                            public void OKClick(boolean alsoDeleteFile) {

                                // Any earlier selection is replaced by this single item so that
                                // deleteData handles it exactly as it handles a bulk delete.
                                deleteList.clear();
                                deleteList.add(downloadItem);
                                deleteData(alsoDeleteFile);

                            }

                            @Override
                            public void CancelClick() {

                            }
                        });
                        downLoadTipDialog.setMessage(R.string.delete_down_load_task);
                        downLoadTipDialog.setTitle(R.string.delete_tip_title);
                        downLoadTipDialog.show();
                        break;
                }
            }
        });
        int displayWidth = getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        int dpi = getTotalScreenHeight();
        // Right-aligns the popup, keeping the dimension custom_pop_window_margin_left between it
        // and the screen edge.
        int xpos = displayWidth - popWindow.getWidth() - getResources().getDimensionPixelOffset(R.dimen.custom_pop_window_margin_left);

        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The content view is measured before it is shown, so that its height is known;
        // MeasureSpec.UNSPECIFIED is mode 0, so the literal 0 width spec is also unspecified.
        popWindow.getContentView().measure(0, unspecifiedSpec);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // y is the vertical centre of the pressed row in screen coordinates.
        int y = location[1] + view.getHeight() / 2;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int popMeasuredHeight = popWindow.getContentView().getMeasuredHeight();
        int ypos;
        // The space below the display metrics height, found as the difference between the total
        // height from getTotalScreenHeight and the metrics height.
        int BottomHeight = dpi - screenHeight;
        // If the popup cannot fit below the row centre it opens above it; for example, with a
        // screen height of 1920, a bottom height of 120, y at 1700 and a 300 px popup, 1920 − 1700
        // − 120 = 100 < 300, so ypos = −rowHeight/2 − 300.
        if (screenHeight - y - BottomHeight < popMeasuredHeight) {
            ypos = 0 - view.getHeight() / 2 - popMeasuredHeight;
        } else {
            // showAsDropDown anchors to the row's bottom edge, so moving up by half the row height
            // makes the popup start at the row's centre.
            ypos = 0 - view.getHeight() / 2;
        }
        popWindow.showAsDropDown(view, xpos, ypos);
    }


    /**
     * Toggles a download: a paused item is resumed after the connection checks, and anything else
     * is paused and has its progress written to the unfinished-download store.
     */
    protected void pauseDownLoadItem(final DownloadItem item) {
        if (item.isStaus() == DownloadItem.STATUS_PAUSE) {
            if (!NetworkStatus.getInstance().isConnected()) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.net_unconnect, Toast.LENGTH_SHORT).show();
                // Returning here skips the row redraw, because nothing changed.
                return;
            }
            // On mobile data the download starts only from the dialog's OK, which also sets
            // hasShowTip; the row redraw below runs before that choice is made.
            if (NetworkStatus.getInstance().getNetWorkState() != ConnectivityManager.TYPE_WIFI && !hasShowTip) {
                CustomDeleteDialog downLoadTipDialog = new CustomDeleteDialog(getActivity(), new CustomDeleteDialog.DialogButtonListener() {
                    @Override
                    public void OKClick() {
                        item.setConnection(true);
                        item.startDownload();
                        hasShowTip=true;
                    }

                    @Override
                    public void CancelClick() {

                    }
                });
                downLoadTipDialog.setTitle(R.string.sd_download_tip);
                downLoadTipDialog.setMessage(R.string.download_in_mobile_net_tip);
                downLoadTipDialog.show();
            } else {
                item.setConnection(true);
                item.startDownload();
            }
        } else {
            item.pauseDownLoad();
            DownloadProviderWrapper.updateUnfinishDownloadProgress(getActivity().getContentResolver(), item);
        }
        // indexOf finds the row for the redraw; it is -1 if the item is no longer in beginList.
        int index = beginList.indexOf(item);
        adapter.updateView(index, lv);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so no events are turned into messages once
        // the views are gone.
        EventController.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onDownloadEvent(String type, Object data) {
        // Start events need no handling here.
        if (type.equals("EVT_DOWNLOAD_ON_START")) {

        } else if (type.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
            if (data != null) {
                DownloadItem item = (DownloadItem) data;
                // The index is taken on the thread that raised the event; the row is redrawn later
                // on the main thread.
                int index = beginList.indexOf(item);
                Message message = Message.obtain();
                message.arg1 = index;
                message.what = MSG_TYPE_UPDATE_ITEM;
                handler.sendMessage(message);
            }

        } else if (type.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            if (data != null) {
                DownloadItem item = (DownloadItem) data;
                if (item.getErrorMessage() != null) {
                    // a failed download stays listed, drawn as failed, with its re-download entry
                    handler.sendEmptyMessage(MSG_TYPR_ITEM);
                    return;
                }
                // On success the item is cleared from the unfinished store and the Controller
                // straight away, but it leaves beginList only when the Handler processes
                // MSG_TYPE_DELETE_ITEM.
                DownloadProviderWrapper.deleteUnfinishDownload(getActivity().getContentResolver(), item);
                Message message = Message.obtain();
                message.obj = item;
                message.what = MSG_TYPE_DELETE_ITEM;
                Controller.getInstance().removeDownloadItem(item);
                handler.sendMessage(message);
                // The popup is closed because it may still point at the row of the item that just
                // finished.
                if (popWindow != null) {
                    popWindow.dismiss();
                    popWindow = null;
                }
            }
        }

    }

    /**
     * Valid only after onViewCreated has created the adapter.
     */
    public boolean getDeleteMode() {
        return adapter.isDeleteMode();
    }

    public void setDeleteMode(boolean isDeleteMode) {
        // Entering or leaving delete mode always starts with an empty selection.
        deleteList.clear();
        adapter.setDeleteMode(isDeleteMode);
        ((DownLoadManagerActivity) getActivity()).setDeleteMode(isDeleteMode);
    }

    /**
     * For each selected item this removes it from the Controller and, if asked, deletes its file
     * under Constants.DOWNLOADPATH; it then cancels the notification, removes the item from
     * beginList and the unfinished store, and finally ends delete mode.
     */
    public void deleteData(boolean alsoDeleteFile) {

        // The loop may read deleteList by index while removing from beginList, because deleteList
        // itself is not changed until the loop ends.
        for (int i = 0; i < deleteList.size(); i++) {
            DownloadItem item = deleteList.get(i);
            Controller.getInstance().removeDownLoadingItem(item);
            // A null future means no task is running, so the file can be deleted without pausing
            // first.
            if (item.getFuture() == null) {
                if (alsoDeleteFile) {
                    File file = new File(Constants.DOWNLOADPATH + item.getFileName());
                    // The file is removed only when the download root is writable and the file
                    // exists.
                    if (Constants.root.canWrite() && file.exists()) {
                        file.delete();
                    }
                }
            } else {
                item.pauseDownLoad();
                if (alsoDeleteFile) {
                    File file = new File(Constants.DOWNLOADPATH + item.getFileName());
                    if (Constants.root.canWrite() && file.exists()) {
                        file.delete();
                    }
                }
            }

            Controller.getInstance().removeDownloadItem(item);
            item.cancleNotification();
            beginList.remove(item);
            DownloadProviderWrapper.deleteUnfinishDownload(getActivity().getContentResolver(), item);
        }
        deleteList.clear();
        adapter.setDeleteMode(false);
        activity.updateDownLoadingSize(beginList.size());
        ((DownLoadManagerActivity) getActivity()).setDeleteMode(false);
        checkDataEmpty();

    }

    /**
     * true selects every row and false clears the selection; the activity then gets the counts,
     * for example 4 of 4 or 0 of 4.
     */
    public void selectAll(boolean isSelecAll) {
        deleteList.clear();
        if (isSelecAll) {
            deleteList.addAll(beginList);
        }
        activity.updateDeleteNum(deleteList.size(), beginList.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing is deleted until OK, which then selects every item and runs the same deleteData path
     * as a manual selection.
     */
    public void deleteAll() {
        CustomDownLoadDeleteDialog downLoadTipDialog = new CustomDownLoadDeleteDialog(getActivity(), new CustomDownLoadDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick(boolean alsoDeleteFile) {
                deleteList.clear();
                deleteList.addAll(beginList);
                deleteData(alsoDeleteFile);
            }

            @Override
            public void CancelClick() {

            }
        });
        downLoadTipDialog.setMessage(R.string.clear_all_downloading_tip);
        downLoadTipDialog.setTitle(R.string.delete_tip_title);
        downLoadTipDialog.show();
    }

    /**
     * Returns 0 before the adapter exists, so the activity can ask before the view is built.
     */
    public int getSize() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending message, so no queued update
        // reaches views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }
}
