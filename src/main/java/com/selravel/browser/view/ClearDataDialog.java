/*
 * Shows a dialog with a grid of four checkable clearing options and cancel and confirm buttons; on
 * confirm, each checked option starts its own clearer. Each clearer's constructor starts a worker
 * thread that posts one message to a Handler built on the thread that created the clearer, so the
 * WebView work in handleMessage runs on the thread that ran onClick. The order of options in descs
 * is fixed by index: 0 history, 1 form data, 2 cookies, 3 cache.
 */
package com.selravel.browser.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selravel.browser.R;
import com.selravel.browser.bean.Item;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClearDataDialog extends Dialog implements AdapterView.OnItemClickListener {

    @Bind(R.id.gv_options)
    GridView gv_Options;

    @Bind(R.id.tv_cancel)
    TextView tv_Cancel;

    @Bind(R.id.tv_makesure)
    TextView tv_Makesure;

    private List<Desc> descs;
    private Adapter adapter;
    private Context context;
    private ACache cache;
    private String title;
    private ArrayList<Item> sousuo;

    public ClearDataDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ClearDataDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    /**
     * Reads descs, so it relies on onCreate having run. The clearers' messages are queued behind
     * this call on the same thread, so the toast and dismiss happen before any WebView is cleared.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_makesure})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;


            case R.id.tv_makesure:
                boolean hasCheck = false;
                if(descs.get(0).ischeck()){
                    hasCheck = true;
                    // Constructing it is all that is needed: the constructor starts the work, and
                    // no reference is kept.
                    new HistoryClearer();
                }
                if(descs.get(1).ischeck()){
                    hasCheck = true;
                    new FormDataClearer();
                }
                if(descs.get(2).ischeck()){
                    hasCheck = true;
                    new CookiesClearer();
                }
                if(descs.get(3).ischeck()){
                    hasCheck = true;
                    new CacheClearer();
                }

                // With no box ticked, confirm just dismisses without a toast.
                if (hasCheck){
                    ToastUtil.show(context, "清除完毕！");
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.cleardata_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels-80;
        int height = dm.heightPixels/3;
        // 2.1 获取我们configuration. 获取手机当前设置

        Configuration mConfiguration = context.getResources().getConfiguration();
        //2.2 根据设备方向设置不同的尺寸

        int ori = mConfiguration.orientation; 	// 获取屏幕方向
        // In landscape the axes are swapped so the dialog keeps its portrait size: a 1080x1920
        // portrait screen gives 1000x640, and the same screen turned to 1920x1080 also gives
        // 1000x640. The values set above are always overwritten here.
        if(ori == Configuration.ORIENTATION_PORTRAIT){
            width = dm.widthPixels-80;
            height = dm.heightPixels/3;
        }else{
            width = dm.heightPixels-80;
            height = dm.widthPixels/3;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of addContentView.
        this.requestWindowFeature((Window.FEATURE_NO_TITLE));
        addContentView(view,layoutParams);

        // Binding looks the views up in the dialog's window, so it has to follow addContentView.
        ButterKnife.bind(this);

        descs = new ArrayList<Desc>();

        // The one-argument Desc leaves the box unchecked, so by default only form data and cookies
        // are selected.
        descs.add(new Desc("清空历史"));
        descs.add(new Desc(true, "清空表单数据"));
        descs.add(new Desc(true, "清空cookies"));
        descs.add(new Desc("清空缓存"));
        adapter = new Adapter();
        gv_Options.setAdapter(adapter);
        gv_Options.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped option and redraws the whole grid so the checkbox image follows.
        descs.get(position).setIscheck(!descs.get(position).ischeck());
        adapter.notifyDataSetChanged();
    }

    /**
     * Feeds the grid from descs; getView reads each option by position straight from the list.
     */
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return descs.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // tagged holder so recycled rows skip the lookups.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.clear_data_item, null);
                holder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
                holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            }else{
                holder =  (ViewHolder)convertView.getTag();
            }

            holder.tv_desc.setText(descs.get(position).getDesc());
            // The checked state is shown through the image view's selected flag, not through a
            // CheckBox.
            holder.iv_checkbox.setSelected(descs.get(position).ischeck());

            return convertView;
        }

        class ViewHolder{
            ImageView iv_checkbox;
            TextView tv_desc;
        }

    }

    /**
     * One option: its label and whether it is ticked.
     */
    private class Desc{
        boolean ischeck;
        String desc;

        public Desc(boolean ischeck, String desc) {
            this.ischeck = ischeck;
            this.desc = desc;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public Desc(String desc) {
            this.desc = desc;
        }

        public boolean ischeck() {
            return ischeck;
        }

        public String getDesc() {
            return desc;
        }
    }

    private class CacheClearer implements Runnable {
        /**
         * A Handler made with no arguments attaches to the looper of the constructing thread; the
         * clearer is built in onClick, so handleMessage runs on that thread, where the WebView
         * calls are made.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only the first entry of the tab list is cleared, and only if it is a TabMain;
                // get(0) needs the list to be non-empty. clearCache(true) also removes the
                // WebView's disk cache files.
                FrameLayout currentTab = Controller.getInstance().getmTabHostList().get(0);
                if (currentTab instanceof TabMain) {
                    TabMain tabMain = (TabMain) currentTab;
                    tabMain.webview.clearCache(true);
                }
            }
        };

        public CacheClearer() {
            // The thread does nothing but post the message, so the actual clearing waits for the
            // handler's thread.
            new Thread(this).start();
        }

        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    private class CookiesClearer implements Runnable {

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Removes every cookie held by the app's CookieManager.
                CookieManager.getInstance().removeAllCookie();
            }
        };

        public CookiesClearer() {
            new Thread(this).start();
        }

        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    private class FormDataClearer implements Runnable {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Unlike the cache clearer, this walks every tab and skips entries that are not
                // TabMain.
                List<FrameLayout> tabStates = Controller.getInstance().getmTabHostList();
                for (FrameLayout tabState : tabStates) {
                    if (tabState instanceof TabMain) {
                        TabMain v = (TabMain) tabState;
                        v.webview.clearFormData();
                    }
                }
            }
        };

        public FormDataClearer() {
            new Thread(this).start();
        }

        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    private class HistoryClearer implements Runnable {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                List<FrameLayout> tabStates = Controller.getInstance().getmTabHostList();
                for (FrameLayout tabState : tabStates) {
                    if (tabState instanceof TabMain) {
                        TabMain v = (TabMain) tabState;
                        v.webview.clearHistory();
                    }
                }
            }
        };

        public HistoryClearer() {
            new Thread(this).start();
        }

        public void run() {
            // The provider call runs on the worker thread, off the handler's thread. The message
            // is sent only after the call returns, so WebView history is cleared after the
            // provider call finishes.
            BookmarksProviderWrapper.clearHistoryAndOrBookmarks(context.getContentResolver(), true, false);
            handler.sendEmptyMessage(0);
        }

    }
}
