/*
 * Binds each unfinished download in data to one recycled list row through a ViewHolder kept as the
 * row's tag, with a count header on the first row. A row shows the progress bar from getProgress,
 * a done-over-total megabyte text and an icon from ApplicationUtils.getFileType. A status area is
 * chosen from isStaus: paused, waiting, downloading with a speed, or failed. setDeleteMode
 * replaces the status label with a checkbox checked from the list given to setDeleteData, and
 * updateView rebinds one visible row in place.
 */
package com.selravel.browser.model.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.utils.ApplicationUtils;

import java.util.List;

public class DownLoadingAdapter extends BaseAdapter {

    private List<DownloadItem> data;
    private List<DownloadItem> deleteData;
    private Context context;
    private boolean isDeleteMode; // 是否是删除模式
    /**
     * The number of bytes in a megabyte, which sets the threshold and the divisor for the mb/s
     * speed unit.
     */
    private int MB_SIZE = 1024 * 1024;

    public DownLoadingAdapter(Context context, List<DownloadItem> data) {
        this.context = context;
        this.data = data;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        this.notifyDataSetChanged();
    }

    public void setDeleteData(List<DownloadItem> deleteData) {
        this.deleteData = deleteData;
    }

    @Override
    public int getCount() {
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
     * Reassigned on every getView call and used only within that call.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.downloading_list_item, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.tv_pause = (TextView) convertView.findViewById(R.id.tv_pause);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            holder.cb_delete = (CheckBox) convertView.findViewById(R.id.cb_delete);
            holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_download_speed);
            holder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
            holder.tv_downing_num = (TextView) convertView.findViewById(R.id.tv_downloading_num);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadItem item = data.get(position);

        holder.tv_name.setText(item.getFileName());
        holder.pb.setProgress(item.getProgress());

        String fileName = item.getFileName();
        int fielType = ApplicationUtils.getFileType(fileName);
        // Any type not listed leaves whatever icon the recycled row last showed.
        switch (fielType) {
        case 2:
            holder.iv_icon.setImageResource(R.drawable.apk_icon);
            break;
        case 1:
            holder.iv_icon.setImageResource(R.drawable.music_icon);
            break;
        case 3:
            holder.iv_icon.setImageResource(R.drawable.pic_icon);
            break;
        case 4:
            holder.iv_icon.setImageResource(R.drawable.video_icon);
            break;
        case 5:
            holder.iv_icon.setImageResource(R.drawable.lk_download_icon_normal);
            break;
        default:
            break;
        }
        // Counts hundredths of a megabyte with integer division, so 5,242,880 completed bytes give
        // 500, which displays as 5.0M after the later division by 100f.
        long currentlength = item.completed * 100 / 1024 / 1024;
        // While the length text equals the calculating string, that text is shown alone with no
        // progress figures.
        if (!TextUtils.equals(item.getmFileLength(), context.getString(R.string.calculating))) {
            // Below one hundredth of a megabyte the byte count gives 0, so the figure is estimated
            // from the length and getProgress. A length of "20" with progress 30 gives 600, which
            // displays as 6.0M.
            if (currentlength == 0 && item.getProgress() != 0) {
                String getmFileLength = item.getmFileLength();
                try {
                    Float len = Float.valueOf(getmFileLength);
                    if (len != 0) {
                        currentlength = (long) (len * item.getProgress());
                    }
                } catch (NumberFormatException e) {
                    // An unparsable length leaves the figure at 0.
                    e.printStackTrace();
                }
            }
            holder.tv_progress.setText(currentlength / 100f + "M/" + item.getmFileLength() + "M");
        } else {
            holder.tv_progress.setText(item.getmFileLength());
        }

        // The first row alone carries the count header, for example 未完成(4) with four items.
        if (position == 0) {
            holder.tv_downing_num.setVisibility(View.VISIBLE);
            holder.tv_downing_num.setText("未完成(");
            holder.tv_downing_num.append(data.size() + ")");
        } else {
            holder.tv_downing_num.setVisibility(View.GONE);
        }
        Resources resources = context.getResources();
        // Delete mode hides only the pause label; the speed text, fail icon and progress drawable
        // keep the values they had on the recycled row.
        if (isDeleteMode) {
            holder.cb_delete.setVisibility(View.VISIBLE);
            if (deleteData != null) {
                holder.cb_delete.setChecked(deleteData.contains(item));
            }
            holder.tv_pause.setVisibility(View.GONE);
        } else {
            holder.cb_delete.setVisibility(View.GONE);
            // Each status sets the pause label, speed, fail icon and progress drawable together. A
            // status matching none of the four branches leaves the recycled row's state untouched.
            if (item.isStaus() == DownloadItem.STATUS_PAUSE) { // 暂停
                holder.tv_pause.setVisibility(View.VISIBLE);
                holder.tv_pause.setText(R.string.DownloadManagerActivity_Pause);
                holder.tv_pause.setBackground(null);
                holder.pb.setProgressDrawable(resources.getDrawable(R.drawable.progress_style_pause));
                holder.tv_speed.setVisibility(View.GONE);
                holder.iv_fail.setVisibility(View.GONE);
            } else if (item.isStaus() == DownloadItem.STATUS_WAIT) {
                holder.tv_pause.setVisibility(View.VISIBLE);
                holder.tv_pause.setText("等待");
                holder.tv_pause.setBackground(null);
                holder.pb.setProgressDrawable(resources.getDrawable(R.drawable.progress_style_downloading));
                holder.tv_speed.setVisibility(View.GONE);
                holder.iv_fail.setVisibility(View.GONE);
            } else if (item.isStaus() == DownloadItem.STATUS_DOWNLOADING) {
                holder.tv_pause.setVisibility(View.GONE);
                holder.iv_fail.setVisibility(View.GONE);
                holder.pb.setProgressDrawable(resources.getDrawable(R.drawable.progress_style_downloading));
                holder.tv_pause.setBackground(null);
                holder.tv_pause.setText("");
                holder.tv_speed.setVisibility(View.VISIBLE);
                // Speed is cut to two decimals by scaling by 100, truncating to int, then dividing
                // by 100. For example, 1,572,864 gives 1.5mb/s and 2,560 gives 2.5kb/s. Exactly
                // MB_SIZE fails the strict test and shows 1024.0kb/s.
                int i;
                float speed = item.speed;
                if ((item.speed) > MB_SIZE) {
                    i = (int) (item.speed * 100 / MB_SIZE);
                    speed = (float) i / 100;
                    holder.tv_speed.setText(speed + "mb/s");
                } else if (item.speed > 1024) {
                    i = (int) (100 * speed) / 1024;
                    speed = (float) i / 100;
                    holder.tv_speed.setText(speed + "kb/s");
                } else {
                    i = (int) (item.speed * 100);
                    speed = (float) i / 100;
                    holder.tv_speed.setText(speed + "b/s");
                }
            } else if (item.isStaus() == DownloadItem.STATUS_FAIL) {
                holder.tv_pause.setVisibility(View.GONE);
                holder.tv_pause.setText("");
                holder.pb.setProgressDrawable(resources.getDrawable(R.drawable.progress_style_pause));
                holder.tv_speed.setVisibility(View.GONE);
                holder.iv_fail.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_icon; // 下载文件的图标
        public TextView tv_name; // 下载文件的名称
        public TextView tv_progress; // 下载文件的进度（下载文件/总文件）
        public TextView tv_pause; // 暂停下载
        public ProgressBar pb; // 下载的进度条
        public CheckBox cb_delete; // 删除的checkbox
        public TextView tv_speed;
        public ImageView iv_fail;
        public TextView tv_downing_num;
    }

    /**
     * Rebinds one row without notifying the whole list; a row off screen is skipped. Item 7 with
     * first visible position 5 is child 2.
     */
    public void updateView(int itemIndex, ListView lv) {
        int firstIndex = lv.getFirstVisiblePosition();
        int lastIndex = lv.getLastVisiblePosition();
        if (itemIndex >= firstIndex && itemIndex <= lastIndex) {
            View view = lv.getChildAt(itemIndex - firstIndex);
            getView(itemIndex, view, lv);
        }
    }
}
