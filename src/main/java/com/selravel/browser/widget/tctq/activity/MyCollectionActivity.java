/*
 * Shows saved news entries from the t_coll table in a list, with an image shown while the list is
 * empty. A long press opens a confirm dialog. Confirming posts the row's position to handler,
 * which deletes by title from the database and then from the in-memory list before refreshing the
 * adapter.
 */
package com.selravel.browser.widget.tctq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.Fasturl;
import com.selravel.browser.fasticon.NewsPage;
import com.selravel.browser.widget.tctq.fragment.ClassificationAdapter;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends SwipeBackActivity{

    private ClassificationAdapter adapter;
    private ListView lv;
    /**
     * Replaced in initDate by the result of query1; that same list instance is passed to the
     * adapter and later pruned by handler.
     */
    private List<NewsPage> list = new ArrayList<NewsPage>();
    private BitmapUtils mBitmapUtils;
    private SQLiteDatabase db;
    private static DatebaseHelper dHelper;
    private ImageView when_list_null;
    private View iv_coll_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_tctq_activity_my_collection);
        lv = (ListView) findViewById(R.id.My_coll);
        when_list_null = (ImageView) findViewById(R.id.when_list_null);
        iv_coll_back = findViewById(R.id.iv_coll_back);
        // With an empty view set, the list shows when_list_null whenever the adapter reports no
        // items.
        lv.setEmptyView(when_list_null);
        initDate();
        // adapter stays null until initDate runs, so initDate must come before setAdapter.
        lv.setAdapter(adapter);
        setAllclick();
        Toast.makeText(getApplicationContext(), "长按可删除收藏哦~" , Toast.LENGTH_SHORT).show();
    }
    protected void onPause() {
        super.onPause();
    }
    private void initDate(){
        dHelper = DBManager.getInstance(getApplicationContext());
        // dHelper has to be set first because query1 reads through it.
        list = DBManager.query1(dHelper);
        mBitmapUtils = new BitmapUtils(getApplicationContext());
        adapter = new ClassificationAdapter(getApplicationContext(), list,mBitmapUtils,1,new Fasturl());
    }
    private void setAllclick(){
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog cannot be dismissed by tapping outside it or by pressing back. The
                // button labeled 取消 only closes it, and the one labeled 确定 posts the position to
                // handler as msg.what.
                new AlertDialog.Builder(MyCollectionActivity.this)
                        .setTitle("")
                        .setMessage("您确定删除资讯："+list.get(position).getTitle()+" 吗？")
                        .setPositiveButton("取消", new  DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).setNegativeButton("确定", new  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.sendEmptyMessage(position);
                    }
                }).setCancelable(false).show();
                // Returning true consumes the long press so no ordinary item click follows.
                return true;
            }
        });
        iv_coll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    // msg.what is the list position of the collection entry to delete
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            db = dHelper.getWritableDatabase();
            // double embedded quotes so the title cannot break out of the literal
            String rawTitle = String.valueOf(list.get(msg.what).getTitle());
            String title = rawTitle.replace("\"", "\"\"");
            // The delete matches on title, so every row with this title is removed, and every list
            // entry with this title goes too.
            DBManager.deleteData(db,"t_coll","title = \""+title+"\"",null);
            DBManager.closedDb(db);
            // Walks backwards so that removing index i does not shift entries still to be checked;
            // for example, with titles [X, Y, X], index 2 and then index 0 are removed, leaving
            // [Y].
            for (int i = list.size() - 1; i >= 0; i--) {
                // String.valueOf turns a null title into the text "null", so entries with null
                // titles match one another here.
                if (rawTitle.equals(String.valueOf(list.get(i).getTitle()))) {
                    list.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };
}
