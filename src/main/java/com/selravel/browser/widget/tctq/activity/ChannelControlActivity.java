/*
 * Lets the user manage two channel grids backed by the t_user table: the top grid holds the
 * channels loaded by query_main and the bottom grid those loaded by query_main2. Tapping a bottom
 * item, or a top item's delete badge, posts a Message to handler. The handler writes the channel1
 * and channel2 flags through the shared ContentValues, moves the TestBean between list1 and list2,
 * and refreshes both adapters. The manage button flips edit mode, which only decides whether the
 * top grid shows delete badges. Any handled message sets Refresh, which is returned as an extra
 * when the screen is left by the back key or by ib_control.
 */
package com.selravel.browser.widget.tctq.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.TestBean;
import com.selravel.browser.view.tctq.WithScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理
 */
public class ChannelControlActivity extends Activity {

    private GridView gridview1,gridview2;
    private BaseAdapter adapter1,adapter2;
    private Button bt_control;
    private View ib_control;
    /**
     * list1 backs the top grid and list2 the bottom grid; both adapters read these fields on every
     * call, so when handler assigns a new list to list1, the next notifyDataSetChanged picks it
     * up.
     */
    private List<TestBean> list1 = new ArrayList<TestBean>();
    private List<TestBean> list2 = new ArrayList<TestBean>();
    private SQLiteDatabase db;
    private static DatebaseHelper dHelper;
    /**
     * When true the top grid shows delete badges; bt_control toggles it.
     */
    private boolean edit = false;
    /**
     * Set by every message handler receives and sent back to the caller as the "Refresh" extra.
     */
    private boolean Refresh = false;
    /**
     * Shared by both update paths in handler; it is cleared after each update so keys from one
     * update do not carry into the next.
     */
    ContentValues values = new ContentValues();
    private HttpUtils httpRequest = new HttpUtils();
    private String result = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_tctq_activity_channel_control);
        // dHelper is static and must be assigned here, before initData reads from it.
        dHelper = DBManager.getInstance(getApplicationContext());
        initView();
        initData();
        onclick();
        // The adapters are built after initData so getCount sees the loaded lists; they are
        // attached to the grids only later, in handlerfirst.
        adapter1 = new GridViewAdapter1();
        adapter2 = new GridViewAdapter2();
    }

    protected void onResume(){
        super.onResume();
        // Waits 300 ms off the UI thread, then asks handlerfirst to attach the adapters, since
        // setAdapter has to run on the main thread rather than inside run().
        new Thread(){
            public void run(){
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handlerfirst.sendEmptyMessage(0);
            };
        }.start();
    }

    /**
     * Created as a field, so it is bound to the Looper of the thread that builds the activity; it
     * runs after each resume and rebinds both grids.
     */
    Handler handlerfirst = new Handler(){
        public void handleMessage(Message msg) {
            gridview1.setAdapter(adapter1);
            gridview2.setAdapter(adapter2);
        };
    };

    private void onclick(){
        // Leaving through this view returns the same result as the back key in onKeyDown.
        ib_control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Refresh", Refresh);
                intent.putExtra("test", "test");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        bt_control.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only adapter1 is refreshed because only the top grid's rows depend on edit; the
                // label switches between save and manage.
                edit = !edit;
                if(edit){
                    bt_control.setText("保存");
                }else{
                    bt_control.setText("管理");
                }
                adapter1.notifyDataSetChanged();
            }
        });
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Puts the tapped position in arg2 and the bean in obj; case 2 of handler reads only arg2
        // and looks the bean up again in list2.
        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = Message.obtain();
                msg.arg1 = 2;
                msg.arg2 = position;
                msg.obj = list2.get(position);
                handler.sendMessage(msg);
            }
        });

        gridview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                return false;
            }
        });

    }

    // arg1 == 1: remove the channel named by obj; arg1 == 2: add list2 item at arg2
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Set before the switch, so even an add rejected as a duplicate marks the result as
            // changed.
            Refresh = true;
            switch (msg.arg1) {
                case 1:
                    db = dHelper.getWritableDatabase();
                    // somequery looks rows up by the channel name in obj; only the first match has
                    // its flags reset to zero and is appended to the bottom grid's list.
                    List<TestBean> del = DBManager.somequery(dHelper, msg.obj +"");
                    if(del!=null && del.size()>0){
                        TestBean tb = del.get(0);
                        tb.setChannel_2("0");
                        tb.setChannel_1("0");
                        list2.add(tb);
                    }
                    values.put("channel2", "0");
                    values.put("channel1", "0");
                    // Every row whose channelname equals the name gets both flags set to "0".
                    db.update("t_user",values,"channelname=?",new String[]{msg.obj.toString()});
                    values.clear();
                    list1.clear();
                    db = dHelper.getReadableDatabase();
                    // list1 is replaced by a fresh query instead of having the entry removed by
                    // hand, so the top grid shows whatever query_main returns after the update.
                    list1 = DBManager.query_main(dHelper);
                    DBManager.closedDb(db);
                    adapter1.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                    break;
                case 2:
                    final TestBean test = list2.get(msg.arg2);
                    // Adds only when the name is not already in list1; otherwise ComparisonObj
                    // shows a toast and nothing is written.
                    boolean isTure = ComparisonObj(test);
                    if(isTure){
                        db = dHelper.getWritableDatabase();
                        values.put("channel2", "1");
                        values.put("channel1", "1");
                        db.update("t_user",values,"channelname=?",new String[]{test.getName()});
                        values.clear();
                        // Marking channel_1 as "1" hides the news badge when the top grid rebinds;
                        // channel_2 on the bean is left unchanged.
                        test.setChannel_1("1");
                        // The item is appended to list1 before it is removed from list2; for
                        // example, tapping position 3 moves list2[3] to the end of list1 and
                        // shifts the later list2 items down by one.
                        list1.add(list2.get(msg.arg2));
                        list2.remove(msg.arg2);
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        DBManager.closedDb(db);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    //初始化view
    private void initView(){
        gridview1 = (GridView) findViewById(R.id.gv1_control);
        // The cast requires the gv2_control view in the layout to be a WithScrollGridView, or a
        // ClassCastException is thrown.
        gridview2 = (WithScrollGridView) findViewById(R.id.gv2_control);
        bt_control = (Button) findViewById(R.id.bt_control);
        ib_control = findViewById(R.id.ib_control);
    }
    private void initData(){
        db = dHelper.getReadableDatabase();
        list1 = DBManager.query_main(dHelper);
        // query_main supplies the top grid and query_main2 the bottom one.
        list2 = DBManager.query_main2(dHelper);
        DBManager.closedDb(db);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuper = false;
        // Returning true for the back key keeps super.onKeyDown from running its own handling;
        // other keys fall through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("Refresh", Refresh);
            intent.putExtra("test", "test");
            setResult(RESULT_OK, intent);
            finish();
            isSuper = true;
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }
    /**
     * Returns false for a null bean, a null name, or a name already in list1. The checks sit
     * inside the loop, so with an empty list1 the loop never runs and the result is true even for
     * a null bean. With list1 = [A, B] and a test named B, it toasts at i = 1 and returns false.
     */
    private boolean ComparisonObj(TestBean test){
        boolean isTure = true;
        for(int i=0;i<list1.size();i++){
            if(test == null){
                isTure = false;
                break;
            }else if(test.getName() == null){
                isTure = false;
                break;
            }else if(test.getName().equals(list1.get(i).getName())){
                Toast.makeText(getApplicationContext(), "频道 "+test.getName()+"已经存在了!", Toast.LENGTH_SHORT).show();
                isTure = false;
                break;
            }
        }
        return isTure;
    }
    protected void onPause() {
        super.onPause();
    }

    class GridViewAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            return list1.size();
        }
        @Override
        public Object getItem(int position) {
            return list1.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click listeners use position, not id.
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder1 hold1;
            if(convertView==null){
                convertView = View.inflate(ChannelControlActivity.this, R.layout.widget_tctq_channel_item, null);
                hold1 = new Holder1();
                hold1.iv = (TextView) convertView.findViewById(R.id.button_item_channel);
                hold1.delete = (ImageView) convertView.findViewById(R.id.image_item_delete);
                hold1.news = (ImageView) convertView.findViewById(R.id.image_item_news);
                convertView.setTag(hold1);
            }else{
                hold1 = (Holder1) convertView.getTag();
            }
            hold1.iv.setText(list1.get(position).getName());
            // Views are recycled, so both visibility branches must be set on every bind.
            if(!edit){
                hold1.delete.setVisibility(View.GONE);
            }else{
                hold1.delete.setVisibility(View.VISIBLE);
            }
            // The news badge is shown unless channel_1 is exactly "1"; a null or "0" value shows
            // it.
            if("1".equals(list1.get(position).getChannel_1())){
                hold1.news.setVisibility(View.GONE);
            }else{
                hold1.news.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind so that it captures the position of the row
            // now shown in a recycled view.
            hold1.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String msg = list1.get(position).getName();
                    Message msgs = Message.obtain();
                    msgs.obj = msg;
                    msgs.arg1 = 1;
                    handler.sendMessage(msgs);
                }
            });

            return convertView;
        }
        class Holder1 {
            TextView iv;
            ImageView delete;
            ImageView news;
        }
    }

    class GridViewAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return list2.size();
        }
        @Override
        public Object getItem(int position) {
            return list2.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder2 hold2;
            if(convertView==null){
                convertView = View.inflate(ChannelControlActivity.this, R.layout.widget_tctq_channel_item, null);
                hold2 = new Holder2();
                hold2.iv = (TextView) convertView.findViewById(R.id.button_item_channel);
                hold2.delete = (ImageView) convertView.findViewById(R.id.image_item_delete);
                hold2.news = (ImageView) convertView.findViewById(R.id.image_item_news);
                convertView.setTag(hold2);
            }else{
                hold2 = (Holder2) convertView.getTag();
            }
            hold2.iv.setText(list2.get(position).getName());
            // The bottom grid never shows badges; both are hidden on every bind because the item
            // layout is shared with the top grid.
            hold2.delete.setVisibility(View.GONE);
            hold2.news.setVisibility(View.GONE);
            return convertView;
        }
        class Holder2 {
            TextView iv;
            ImageView delete;
            ImageView news;
        }
    }
}
