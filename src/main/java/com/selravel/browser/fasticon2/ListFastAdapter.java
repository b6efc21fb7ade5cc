/*
 * Binds each Fasturl entry in a shared list to a row with icon, title, subtitle and an add button.
 * Row views are recycled through a Myholder kept in the view tag, so every bind must overwrite
 * what the previous entry left behind. A row whose entry is not marked gets a button that sends a
 * Message carrying its position to the handler passed in. A marked row gets the "added" background
 * and no listener. Icons are fetched asynchronously through BitmapUtils.
 */
package com.selravel.browser.fasticon2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.Fasturl;

import java.util.List;

public class ListFastAdapter extends BaseAdapter {
    /**
     * The same list object the owning activity fills and marks, so its changes show up here after
     * notifyDataSetChanged.
     */
    private List<Fasturl> mlist;
    private Context context;
    private BitmapUtils mBitmapUtils;
    /**
     * Receives one Message per add-button tap, with arg1 set to the tapped row's position.
     */
    private Handler handler;

    /**
     * Overwritten on every getView call and read only within that call.
     */
    private Fasturl fast;

    public ListFastAdapter(Context context, List<Fasturl> mlist, BitmapUtils mBitmapUtils, Handler handler) {
        this.context = context;
        this.mlist = mlist;
        this.mBitmapUtils = mBitmapUtils;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    // 当前索引的快捷方式实体
    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Myholder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once.
        if (convertView == null) {

            holder = new Myholder();
            convertView = View.inflate(context, R.layout.fasticon2_list_item, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.item_fast_iv);

            holder.title = (TextView) convertView.findViewById(R.id.item_fast_title);

            holder.sub_title = (TextView) convertView.findViewById(R.id.item_fast_sub_title);

            holder.choose = (Button) convertView.findViewById(R.id.item_fast_bt);

            // Storing the holder in the tag lets recycled rows skip findViewById in the else
            // branch.
            convertView.setTag(holder);

        } else {
            holder = (Myholder) convertView.getTag();
        }

        // A null entry leaves a recycled row showing whatever the previous entry set.
        fast = mlist.get(position);
        if (fast != null) {

            // A null title or subtitle is skipped, so the text from an earlier bind stays on a
            // reused row.
            if (fast.getTitle() != null) {
                holder.title.setText(fast.getTitle());
            }
            if (fast.getSub_title() != null) {
                holder.sub_title.setText(fast.getSub_title());
            }

            // A marked entry already has its shortcut, so it gets the "added" background and any
            // click listener left on a recycled row is cleared here.
            if (fast.getMark()) {

                holder.choose.setBackgroundResource(R.drawable.fasticon2_added);
                holder.choose.setOnClickListener(null);
            } else {

                holder.choose.setBackgroundResource(R.drawable.fasticon2_add);
                // The listener captures the final position, so a tap reports the row as it was
                // bound.
                holder.choose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // send data to main activity
                        Message msg = Message.obtain();
                        // arg1 is the only payload, and the receiver looks the entry up by this
                        // index, so the list must not be reordered between bind and tap.
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });

            }

            // onLoadFailed does nothing, so a reused row can keep the previous entry's icon when a
            // load fails.
            mBitmapUtils.display(holder.icon, fast.getImg_url(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    container.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
            });
        }
        return convertView;

    }

    /**
     * Caches the four child views of one inflated row.
     */
    class Myholder {

        ImageView icon;
        TextView title;
        TextView sub_title;
        Button choose;
    }

}
