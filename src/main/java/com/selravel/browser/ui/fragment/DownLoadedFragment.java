/*
 * Shows finished downloads from the download provider in a list and lets the user open, select or
 * delete them. onViewCreated loads the records, builds the adapter over downloadedList, hands it
 * the same deleteList object used for selections, and registers for download events, which
 * onDestroyView later unregisters. A tap either opens the file or, in delete mode, toggles its
 * selection. A long press, the host's delete-all, or a finished-download event changes the two
 * lists, then refreshes the host activity's counters and the empty view. The public methods use
 * adapter, activity, lv and empty_view, so they rely on onViewCreated having run first.
 */
package com.selravel.browser.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selravel.browser.MyApp;
import com.selravel.browser.R;
import com.selravel.browser.events.EventController;
import com.selravel.browser.events.IDownloadEventsListener;
import com.selravel.browser.model.adapters.DownLoadedAdapter;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.providers.DownloadProviderWrapper;
import com.selravel.browser.ui.activities.DownLoadManagerActivity;
import com.selravel.browser.ui.dialog.CustomDownLoadDeleteDialog;
import com.selravel.browser.ui.dialog.CustomPopupWindow;
import com.selravel.browser.utils.ApplicationUtils;
import com.selravel.browser.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadedFragment extends BaseFragment implements IDownloadEventsListener {
    
    private String TAG = "DownLoadedFragment";
    private DownLoadedAdapter adapter;
    /**
     * Holds the items picked for removal. This instance is given to the adapter and is only ever
     * cleared and refilled, never reassigned.
     */
    private List<DownloadItem> deleteList = new ArrayList<>();
    /**
     * Row positions index straight into this list, so every insert or removal goes through it
     * before the adapter is notified.
     */
    private List<DownloadItem> downloadedList = new ArrayList<>();
    private ListView lv;
    private View empty_view;
    private CustomPopupWindow popWindow;
    private DownLoadManagerActivity activity;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the root view's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_download_view, null);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv = (ListView) view.findViewById(R.id.listview);
        empty_view = view.findViewById(R.id.empty_view);
        lv.setPadding(0, 0, 0, 0);
        // Replaces the empty initial list, so the adapter must be built after this query.
        downloadedList = DownloadProviderWrapper.queryDownload(getActivity().getContentResolver());
        
        adapter = new DownLoadedAdapter(getActivity(), downloadedList);
        adapter.setDeleteData(deleteList);
        // The cast requires the host to be a DownLoadManagerActivity, otherwise a
        // ClassCastException is thrown here.
        activity = (DownLoadManagerActivity) getActivity();
        activity.updateDownLoadedSize(downloadedList.size());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadItem downloadItem = downloadedList.get(position);
                // In delete mode a tap toggles membership, so tapping the same row twice leaves
                // the selection as it was. contains and remove rely on DownloadItem equality.
                if (adapter.isDeleteMode()) {
                    if (deleteList.contains(downloadItem)) {
                        deleteList.remove(downloadItem);
                    } else {
                        deleteList.add(downloadItem);
                    }
                    activity.updateDeleteNum(deleteList.size(), downloadedList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    String filename = downloadItem.getFileName();
                    // Plain concatenation, unlike the two-argument File constructor in deleteData,
                    // so the prefix must supply the separator.
                    File f = new File(Constants.DOWNLOADPATH + filename);
                    if (!f.exists()) {
                        Toast.makeText(MyApp.getInstance().getApplicationContext(),R.string.file_nofound, Toast.LENGTH_SHORT).show();
                    }else {
                        // The installed-version check only shows a toast. The file is opened
                        // whether or not it matches.
                        if(filename != null && filename.endsWith(".apk")) {
                            apkInfo info = getApkInfo(f.getAbsolutePath(), getActivity());
                            if(info != null) {
                                boolean exist = checkApkExist(getActivity(), info);
                                if(exist) {
                                   Toast.makeText(getActivity(),R.string.apk_has_installed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        getActivity().startActivity(ApplicationUtils.openFile(downloadItem.getFileName()));
                    }
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOperationPopWindow(downloadedList.get(position), view);
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                return true;
            }
        });
        lv.setAdapter(adapter);
        checkDataEmpty();
        EventController.getInstance().addDownloadListener(this);
    }
    
    /**
     * Builds a one-entry menu where index 0 is delete. Confirming replaces any current selection
     * with just this item and reuses deleteData.
     */
    private void showOperationPopWindow(final DownloadItem downloadItem, View v) {
        popWindow = new CustomPopupWindow(getActivity(), new String[] { getString(R.string.delete_download_item) },
                new CustomPopupWindow.PopupItemClickListener() {
                    @Override
                    public void OnItemClick(int pos) {
                        switch (pos) {
                            case 0: {
                                // delete download file.
                                CustomDownLoadDeleteDialog deleteDialog = new CustomDownLoadDeleteDialog(getActivity(),
                                        new CustomDownLoadDeleteDialog.DialogButtonListener() {
                                            @Override
                                            public void OKClick(boolean isDeleteFile) {
                                                deleteList.clear();
                                                deleteList.add(downloadItem);
                                                deleteData(isDeleteFile);
                                            }
                                            
                                            @Override
                                            public void CancelClick() {
                                                
                                            }
                                        });
                                deleteDialog.setMessage(R.string.delete_down_load_task);
                                deleteDialog.setTitle(R.string.delete_tip_title);
                                deleteDialog.show();
                            }
                                break;
                        }
                    }
                });
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int totalScreenHeight = getTotalScreenHeight();
        // Right-aligns the popup, less a margin. For example, a 1080 px screen, a 400 px popup and
        // a 20 px margin give x = 660.
        int x = screenWidth - popWindow.getWidth()
                - getResources().getDimensionPixelOffset(R.dimen.custom_pop_window_margin_left);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the popup's natural height before it is shown, for use
        // in the placement test below.
        popWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), h);
        
        // compute y pos
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The row's vertical centre in screen coordinates.
        int y = location[1] + v.getHeight() / 2;
        
        int bannerHeight = getResources().getDisplayMetrics().heightPixels;
        int popHeight = popWindow.getContentView().getMeasuredHeight();
        // The difference between the full screen height and the display height is treated as
        // unusable space at the bottom.
        int BottomHeight = totalScreenHeight - bannerHeight;
        int y_pos;
        // Flips the popup above the row when the space below the row's centre is too small. For
        // example, with heightPixels 1920, total height 2040 (bottom 120), row centre 1700 and
        // popup 150: 1920-1700-120 = 100, which is less than 150. The offset is then -h/2-150, so
        // the popup's bottom meets the row centre. Otherwise its top sits at the row centre.
        if (bannerHeight - y - BottomHeight < popHeight) {
            y_pos = 0 - v.getHeight() / 2 - popHeight;
        } else {
            y_pos = 0 - v.getHeight() / 2;
        }
        popWindow.showAsDropDown(v, x, y_pos);
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so no events reach this fragment after its
        // views are gone.
        EventController.getInstance().removeDownloadListener(this);
    }
    
    @Override
    public void onDownloadEvent(String eventName, Object data) {
        // Only the finished event changes state. A null event name would throw here.
        if (eventName.equals("EVT_DOWNLOAD_ON_START")) {
            
        } else if (eventName.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
        } else if (eventName.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            if (data != null) {
                DownloadItem item = (DownloadItem) data;
                // Re-reads the stored record by file name instead of using the event's object.
                // Nothing is added if the provider has no match.
                DownloadItem downItem = DownloadProviderWrapper.queryDownloadbyFileName(getActivity()
                        .getContentResolver(), item.getFileName());
                if(downItem != null){
                    // New items go to the top. The selection is untouched, so only the counts are
                    // refreshed.
                    downloadedList.add(0, downItem);
                    if (getDeleteMode()) {
                        activity.updateDeleteNum(deleteList.size(), downloadedList.size());
                    }
                    activity.updateDownLoadedSize(downloadedList.size());
                    adapter.notifyDataSetChanged();
                }
                // The popup is dismissed and the empty check repeated even when no record was
                // found.
                if (popWindow != null) {
                    popWindow.dismiss();
                    popWindow = null;
                }
                checkDataEmpty();
            }
        }
    }
    
    /* parser apk information */
    public apkInfo getApkInfo(String url, Context context) {
        // Returns null for an empty path or an archive the package manager cannot parse. name
        // receives the package name, not a display label.
        apkInfo ai = null;
        if (!TextUtils.isEmpty(url)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // Both source-dir fields are set on the parsed info, though only the package name
                // and version code are copied out.
                appInfo.sourceDir = url;
                appInfo.publicSourceDir = url;
                String appName = appInfo.packageName;
                int code = pkgInfo.versionCode;
                ai = new apkInfo();
                ai.name = appName;
                ai.versionCode = code;
            }
        }
        return ai;
    }
    
    /**
     * Returns true only if the package is installed at the same or a higher version. Installed 12
     * against archive 10 gives true, installed 9 gives false, and not installed throws
     * NameNotFoundException, which gives false.
     */
    public boolean checkApkExist(Context context, apkInfo info) {
        if (info == null || TextUtils.isEmpty(info.name))
            return false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.name,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                if (packageInfo.versionCode >= info.versionCode) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
    
    /**
     * An inner, non-static holder, so each instance keeps a reference to the fragment.
     */
    public class apkInfo {
        public String name;
        public int versionCode;
    }
    
    public boolean getDeleteMode() {
        return adapter.isDeleteMode();
    }
    
    /**
     * Entering or leaving delete mode always starts with an empty selection.
     */
    public void setDeleteMode(boolean deleteMode) {
        deleteList.clear();
        adapter.setDeleteMode(deleteMode);
        ((DownLoadManagerActivity) getActivity()).setDeleteMode(deleteMode);
    }
    
    /**
     * Each selected item has its notification cancelled and is removed from downloadedList and
     * from the provider. The file itself is deleted only when isDeleteFile is set, the root is
     * writable and the file exists, and the result of delete is not checked. Delete mode is then
     * switched off.
     */
    public void deleteData(boolean isDeleteFile) {
        for (int i = 0; i < deleteList.size(); i++) {
            DownloadItem downloadItem = deleteList.get(i);
            downloadItem.cancleNotification();
            if (isDeleteFile) {
                File f = new File(Constants.DOWNLOADPATH, downloadItem.getFileName());
                if (Constants.root.canWrite() && f.exists()) {
                    f.delete();
                }
            }
            downloadedList.remove(downloadItem);
            DownloadProviderWrapper.deleteDownload(getActivity().getContentResolver(), downloadItem);
        }
        // Cleared after the loop, because the loop reads deleteList by index.
        deleteList.clear();
        adapter.setDeleteMode(false);
        activity.updateDownLoadedSize(downloadedList.size());
        ((DownLoadManagerActivity) getActivity()).setDeleteMode(false);
        checkDataEmpty();
    }
    
    public void checkDataEmpty() {
        // A null or empty list shows the empty view instead of the list.
        if (downloadedList == null || downloadedList.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }
    
    public void selectAll(boolean selectAll) {
        deleteList.clear();
        // Passing false leaves nothing selected. The counters update in both cases.
        if (selectAll) {
            deleteList.addAll(downloadedList);
        }
        activity.updateDeleteNum(deleteList.size(), downloadedList.size());
        adapter.notifyDataSetChanged();
    }
    
    public void deleteAll() {
        // The selection is built only when OK is pressed, so every listed item is removed
        // regardless of what was selected beforehand.
        CustomDownLoadDeleteDialog deleteDialog = new CustomDownLoadDeleteDialog(getActivity(), new CustomDownLoadDeleteDialog.DialogButtonListener() {
            @Override
            public void OKClick(boolean isDeleteFile) {
                deleteList.clear();
                deleteList.addAll(downloadedList);
                deleteData(isDeleteFile);
            }
            
            @Override
            public void CancelClick() {
                
            }
        });
        deleteDialog.setMessage(R.string.clear_all_download_tip);
        deleteDialog.setTitle(R.string.delete_tip_title);
        deleteDialog.show();
    }
    
    public int getSize() {
        // Returns 0 before onViewCreated has created the adapter.
        return adapter != null ? adapter.getCount() : 0;
    }
}
