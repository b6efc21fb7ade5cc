/*
 * Binds each finished download in data to one recycled list row, keeping the row's views in a
 * ViewHolder stored as the row's tag. Each getView call puts the section header on the first row
 * only and picks the icon from ApplicationUtils.getFileType. For type 2 it reads the archive on
 * disk through the PackageManager for a label and icon, and caches the result per item in maps.
 * getView also fills in item.filePath when it is missing and writes it back to the item.
 * setDeleteMode swaps the info block for a checkbox whose state comes from the list given to
 * setDeleteData, and updateView rebinds one visible row in place.
 */
package com.selravel.browser.model.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.utils.ApplicationUtils;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载的适配器
 */
public class DownLoadedAdapter extends BaseAdapter {

    private List<DownloadItem> data;
    private List<DownloadItem> deleteData;
    private Context context;
    private boolean isDeleteMode; // 是否是删除模式

    /**
     * Holds the label and icon read from each archive, keyed by item with whatever equality
     * DownloadItem defines. Only successful reads are stored, so a failed read is tried again on
     * the next bind.
     */
    private Map<DownloadItem, apkInfo> maps = new HashMap<DownloadItem, apkInfo>();

    public DownLoadedAdapter(Context context, List<DownloadItem> data) {
        this.context = context;
        this.data = data;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Every row must be rebound because getView reads isDeleteMode to choose between the checkbox
     * and the info block.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        this.notifyDataSetChanged();
    }

    /**
     * Only the reference is kept, and checkbox states are read from it during getView, so changes
     * show only after rows are rebound.
     */
    public void setDeleteData(List<DownloadItem> deleteData) {
        this.deleteData = deleteData;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call; handleApkInfo writes into whichever row this points at, so
     * it must run inside the same getView call.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.downloaded_list_item, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_dir = (TextView) convertView.findViewById(R.id.tv_dir);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.tv_download_num = (TextView) convertView.findViewById(R.id.tv_download_num);
            holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_downloaded_info);
            holder.tv_download_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row alone carries the count header, so with three items it reads 下载完成(3); the
        // other rows hide it.
        if (position == 0) {
            holder.tv_download_num.setVisibility(View.VISIBLE);
            holder.tv_download_num.setText("下载完成(");
            holder.tv_download_num.append(data.size() + ")");
        } else {
            holder.tv_download_num.setVisibility(View.GONE);
        }

        DownloadItem item = data.get(position);
        String fileName = item.getFileName();
        holder.tv_name.setText(fileName);
        // Type 2 goes to handleApkInfo, which sets both the icon and the name, and the other
        // listed types set a fixed icon. Any other value leaves whatever icon the recycled row
        // last showed.
        int fielType = ApplicationUtils.getFileType(fileName);
        switch (fielType) {
        case 2:
            handleApkInfo(item);
            break;
        case 3:
            holder.iv_icon.setImageResource(R.drawable.pic_icon);
            break;
        case 4:
            holder.iv_icon.setImageResource(R.drawable.video_icon);
            break;
        case 1:
            holder.iv_icon.setImageResource(R.drawable.music_icon);
            break;
        case 5:
            holder.iv_icon.setImageResource(R.drawable.lk_download_icon_normal);
            break;
        default:
            break;
        }

        // This path is built from Constants.DOWNLOADPATH and the file name without checking that
        // the file exists, unlike getFilePath, which ran earlier in this call for type 2.
        if (item.filePath == null) {
            File file = new File(Constants.DOWNLOADPATH, item.getFileName());
            if (file != null) {
                item.filePath = file.getAbsolutePath();
            }
        }
        holder.tv_dir.setText(item.filePath);
        String finish_time = item.getFinish_time();
        // An empty, unparsable or zero time shows a blank.
        if (TextUtils.isEmpty(finish_time)) {
            holder.tv_time.setText("");
        } else {
            try {
                long longTime = Long.parseLong(finish_time);
                if (longTime != 0) {
                    holder.tv_time.setText(TimeUtils.getTimestampString(longTime));
                } else {
                    holder.tv_time.setText("");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.tv_time.setText("");
            }
        }

        // The length text is shown with an M suffix, so "2.5" displays as 2.5M.
        holder.tv_size.setText(item.getmFileLength() + "M");
        if (isDeleteMode) {
            holder.cb_delete.setVisibility(View.VISIBLE);
            // With a null deleteData the checkbox keeps the checked state of the recycled row.
            if (deleteData != null) {
                holder.cb_delete.setChecked(deleteData.contains(item));
            }
            holder.ll_info.setVisibility(View.GONE);
        } else {
            holder.cb_delete.setVisibility(View.GONE);
            holder.ll_info.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The archive is read only on a cache miss. An empty path or a failed read falls back to
     * apk_icon and the file name, and an empty label also keeps the file name.
     */
    private void handleApkInfo(DownloadItem item) {
        String path = getFilePath(item);
        apkInfo apkInfo = maps.get(item);
        if (apkInfo == null) {
            apkInfo = getApkInfo(path, context);
            if (apkInfo != null) {
                maps.put(item, apkInfo);
            }
        }

        if (apkInfo != null) {
            if (apkInfo.drawable != null) {
                holder.iv_icon.setImageDrawable(apkInfo.drawable);
            } else {
                holder.iv_icon.setImageResource(R.drawable.apk_icon);
            }
            if (!TextUtils.isEmpty(apkInfo.name)) {
                holder.tv_name.setText(apkInfo.name);
            } else {
                holder.tv_name.setText(item.getFileName());
            }
        } else {
            holder.iv_icon.setImageResource(R.drawable.apk_icon);
            holder.tv_name.setText(item.getFileName());
        }
    }

    public class ViewHolder {
        public ImageView iv_icon; // 下载文件的图标
        public TextView tv_name; // 下载文件的名称
        public TextView tv_dir; // 下载文件的保存路径
        public TextView tv_time; // 下载完成的时间
        public TextView tv_size; // 下载文件的大小
        public TextView tv_download_num;
        public CheckBox cb_delete;
        public LinearLayout ll_info;
    }

    /**
     * Rebinds one row without notifying the whole list. The adapter position maps to a child index
     * by subtracting the first visible position, so item 7 with first visible 5 is child 2; rows
     * off screen are skipped.
     */
    public void updateView(int itemIndex, ListView lv) {
        int firstIndex = lv.getFirstVisiblePosition();
        int lastIndex = lv.getLastVisiblePosition();
        if (itemIndex >= firstIndex && itemIndex <= lastIndex) {
            View view = lv.getChildAt(itemIndex - firstIndex);
            getView(itemIndex, view, lv);
        }
    }

    /**
     * An existing item.filePath wins. Otherwise the download-directory path is used and saved on
     * the item only if that file exists, else "" is returned, which makes getApkInfo return null.
     */
    private String getFilePath(DownloadItem item) {
        String filePath;
        if (!TextUtils.isEmpty(item.filePath)) {
            filePath = item.filePath;
        } else {
            File file = new File(Constants.DOWNLOADPATH, item.getFileName());
            if (file != null && file.exists()) {
                filePath = file.getAbsolutePath();
                item.filePath = filePath;
            } else {
                filePath = "";
            }

        }
        return filePath;
    }

    /**
     * Fetched lazily on the first getApkInfo call from the context passed there, then reused.
     */
    private PackageManager pm;

    public class apkInfo {
        public String name;
        public Drawable drawable;
    }

    /**
     * Returns null for an empty path or when the archive cannot be parsed, and a new apkInfo
     * otherwise.
     */
    public apkInfo getApkInfo(String absPath, Context context) {
        if (TextUtils.isEmpty(absPath)) {
            return null;
        }
        if (pm == null) {
            pm = context.getPackageManager();
        }
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath,
                PackageManager.GET_ACTIVITIES);
        apkInfo app = null;
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon and loadLabel resolve
            // resources from that file rather than from an installed package.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;
            Drawable icon = appInfo.loadIcon(pm);
            String name = (String) appInfo.loadLabel(pm);
            app = new apkInfo();
            app.name = name;
            app.drawable = icon;
        }
        return app;
    }
}
