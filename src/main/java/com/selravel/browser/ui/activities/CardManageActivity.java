/*
 * Lists the cards from the serialized data extra, leaving out its first entry, and lets the user
 * re-add cards that a per-card preference marks as closed. Each row reads the card's closed flag
 * from shared preferences, so the list shows the stored state rather than the passed data. Tapping
 * a closed row's status clears that flag, records the card's ms_id and redraws the list. When the
 * screen is destroyed, the collected ids go out in a broadcast, so a listener can show those cards
 * again.
 */
package com.selravel.browser.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.tool.SystemBarTintManager;
import com.selravel.browser.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class CardManageActivity extends Activity {

    private ListView cardlist;
    /**
     * Cards to show; stays null when the data extra is missing, and the adapter then treats the
     * list as empty.
     */
    private List<InfoBean.Info> info;
    private Adapter adapter;
    /**
     * String forms of the ms_id of each card re-added on this screen, in click order; sent in the
     * destroy broadcast and may be empty.
     */
    private ArrayList<String> ms_ids;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_manage_activity);
        modifyNotificationBarColor(R.color.blue);
        TextView tv_title = (TextView) findViewById(R.id.tv_left);
        tv_title.setText(R.string.manage_card);

        cardlist = (ListView) findViewById(R.id.card_list);
        InfoBean.Data data = (InfoBean.Data) getIntent().getSerializableExtra("data");
        if (data != null) {
            // Copies the list so that dropping the first entry does not change the data object
            // itself; data holding a single card leaves an empty list.
            info = new ArrayList<InfoBean.Info>(data.info);
            if (!info.isEmpty()) info.remove(0);
        }
        adapter = new Adapter();
        cardlist.setAdapter(adapter);
        ms_ids = new ArrayList<String>();

    }


    /**
     * Turns on a translucent status bar on API 19 and later, then has the tint manager paint the
     * given color resource behind it.
     */
    private void modifyNotificationBarColor(int tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(tintColor);
    }

    /**
     * Sets or clears only the translucent-status bit and keeps every other window flag; the edited
     * params reach the window only when setAttributes runs.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return info == null ? 0 : info.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row's holder when the list recycles a view, so the findViewById lookups
            // run once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CardManageActivity.this, R.layout.card_list_item, null);
                holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String type = info.get(position).card_type;
            // An unknown card type yields null, which clears any icon left over on a recycled row.
            holder.iv_title.setBackground(titleDrawable(type));
            holder.tv_title.setText(info.get(position).title);
            // The key is the ms_id followed by isClosed, so an ms_id of 5 reads 5isClosed; a
            // missing key counts as not closed and is shown as already added.
            boolean isClosed = SharedPreferenceUtil.getBooleanData(CardManageActivity.this, info.get(position).ms_id + "isClosed", false);
            // Closed cards get an enabled label that can be tapped to add them, and open cards get
            // a grey, disabled one; a disabled view delivers no clicks, so the listener below
            // fires only for closed cards.
            if (isClosed) {
                holder.tv_status.setText(getString(R.string.not_add));
                holder.tv_status.setTextColor(Color.parseColor("#c7e3fb"));
                holder.tv_status.setEnabled(true);
            } else {
                holder.tv_status.setText(getString(R.string.had_add));
                holder.tv_status.setTextColor(Color.parseColor("#DBDBDB"));
                holder.tv_status.setEnabled(false);
            }
            holder.tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes the next getView show the card as added, and
                    // notifyDataSetChanged triggers that redraw at once.
                    SharedPreferenceUtil.saveBooleanData(CardManageActivity.this, info.get(position).ms_id + "isClosed", false);
                    ms_ids.add(info.get(position).ms_id + "");
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView iv_title;
        TextView tv_title;
        TextView tv_status;
    }

    /**
     * Maps each of eight card_type codes, compared ignoring case, to its icon; any other value,
     * null included, returns null.
     */
    private Drawable titleDrawable(String type) {
        Drawable drawable = null;
        if ("mrtt".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.meiritoutiao);
        } else if ("rqxs".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.renqixiaoshuo);
        } else if ("shfw".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.shenghuofuwu);
        } else if ("nhdz".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.neihanxiaohua);
        } else if ("ylyy".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.yuleyingyin);
        } else if ("xyx".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.xiaoyouxi);
        } else if ("mns".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.meinv);
        } else if ("yytj".equalsIgnoreCase(type)) {
            drawable = getResources().getDrawable(R.drawable.yingyongtuijian);
        }
        return drawable;
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so listeners of this action receive the ids gathered during
        // the session.
        Intent intent = new Intent("com.selravel.browser.cardmanagedestroy");
        intent.putStringArrayListExtra("ids", ms_ids);
        sendBroadcast(intent);
        super.onDestroy();
    }
}
