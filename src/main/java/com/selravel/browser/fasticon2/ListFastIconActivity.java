/*
 * Shows a remote list of shortcut entries and lets the user put one on the home screen. A first
 * GET yields a category id, and a second GET built from that id yields the entries. Those entries
 * are appended to mlist, which this activity shares with ListFastAdapter. Stored rows in t_fast
 * are then checked against the home screen: entries still present are marked, and stale rows are
 * deleted. An add-button tap reaches the handler, which starts creating the shortcut, stores a
 * row, marks the entry and refreshes the list. Tapping a row opens ThirdActivity with the entry's
 * link and fills static Constants fields from it.
 */
package com.selravel.browser.fasticon2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.AUtils;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.Fasturl;
import com.selravel.browser.fasticon.IconUtils;
import com.selravel.browser.fasticon.ImageUtils;
import com.selravel.browser.fasticon.ShortCutUtils;
import com.selravel.browser.fasticon.ThirdActivity;
import com.selravel.browser.tool.PostUtil;
import com.selravel.browser.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFastIconActivity extends Activity {

    /**
     * Shared with the adapter by reference; adding to or marking it here is what the list
     * displays.
     */
    private List<Fasturl> mlist;
    /**
     * Rows read back from t_fast after each load, used only to reconcile marks.
     */
    private List<Fasturl> mlistdb;
    private ListFastAdapter adapter;
    private BitmapUtils mBitmapUtils;
    private String imei = "";
    private TelephonyManager mTelephonyMgr;

    private HttpUtils httpRequest = new HttpUtils();

    private SQLiteDatabase db;

    /**
     * Reused for every insert and cleared afterwards, so one tap's columns never leak into the
     * next.
     */
    private ContentValues values = new ContentValues();
    private ListView lv;

    private static DatebaseHelper dHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fasticon2_activity_main);

        // initView must run first, because the network callbacks use adapter and dHelper, and
        // setAllClick needs lv.
        initView();
        initdata();
        setAllClick();

    }

    private void setAllClick() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ThirdActivity.class);
                intent.putExtra("fromurl", mlist.get(position).getLink_url());
                startActivity(intent);
                // The Constants fields are filled from the tapped entry before PostUtil.postRequst
                // is called.
                Constants.adid = mlist.get(position).getId();
                Constants.posid = mlist.get(position).getPos_id();
                Constants.matid = mlist.get(position).getMaterial_id();
                Constants.channelid = mlist.get(position).getChannel_id();
                // Integer.parseInt throws NumberFormatException when the media id is not a plain
                // integer.
                Constants.media = Integer.parseInt(mlist.get(position).getMedia_id());
                PostUtil.postRequst(0, 0, 0);

            }
        });
    }

    private void initdata() {
        getUrl(Constants.WIDGET_LIST_FASTICON_URL);

    }

    private void initView() {

        lv = (ListView) findViewById(R.id.lv_fast);

        mBitmapUtils = new BitmapUtils(getApplicationContext());

        mlist = new ArrayList<Fasturl>();
        // handler is a field initializer, so it already exists when onCreate reaches this line.
        adapter = new ListFastAdapter(getApplicationContext(), mlist, mBitmapUtils, handler);
        dHelper = DBManager.getInstance(getApplicationContext());

        lv.setAdapter(adapter);

    }

    /**
     * Only the first element of data.list is used; its id selects the entry list fetched in
     * httpsUtils.
     */
    private void getUrl(String geturl) {

        httpRequest.send(HttpRequest.HttpMethod.GET, geturl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    JSONObject jsonobj1 = jsonobj.getJSONObject("data");
                    JSONArray jsonarray = jsonobj1.getJSONArray("list");
                    // When the list is empty, getJSONObject(0) throws JSONException, which is
                    // caught, so no second request is made.
                    if (jsonarray.getJSONObject(0) != null) {

                        String id = jsonarray.getJSONObject(0).getString("id");

                        // For example, an id of "7" gives WIDGET_GET_DATE followed by "2&cId=7".
                        String url = Constants.WIDGET_GET_DATE + "2&cId=" + id;
                        httpsUtils(url);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed first request is ignored and the list stays empty.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

        });

    }

    private void httpsUtils(String URL_RE) {
        httpRequest.send(HttpRequest.HttpMethod.GET, URL_RE, new RequestCallBack<String>() {
            private String result;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
                // The parsed entries all arrive with mark false, so only the reconciliation below
                // can set it.
                mlist.addAll(ParseJson(result, mlist));
                mlistdb = DBManager.query2(dHelper);
                if (mlistdb != null) {
                    for (int i = 0; i < mlistdb.size(); i++) {
                        Fasturl fudb = mlistdb.get(i);
                        // A shortcut is matched by title only.
                        if (ShortCutUtils.hasShortcut(ListFastIconActivity.this, fudb.getTitle())) {

                            for (int j = 0; j < mlist.size(); j++) {
                                // Empty or null stored titles never match, and the break marks at
                                // most the first entry with an equal title.
                                if (fudb.getTitle() != null && !"".equals(fudb.getTitle()) && fudb.getTitle().equals(mlist.get(j).getTitle())) {
                                    mlist.get(j).setMark(true);
                                    break;
                                }
                            }

                        } else {
                            // shortcut no longer on the home screen: drop its record
                            DBManager.deleteData(dHelper.getWritableDatabase(), "t_fast", "title = ?", new String[] { String.valueOf(fudb.getTitle()) });
                        }

                    }
                }

                // Runs once after both the merge and the mark reconciliation, so the rows show the
                // final marks.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

        });
    }

    /**
     * When data.group1 is missing or not an array, optJSONArray gives null and the list passed in
     * is returned as is. In either case, every entry returned has its mark reset to false.
     */
    private List<Fasturl> ParseJson(String result, List<Fasturl> lists) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
            JSONArray j = jsonObject2.optJSONArray("group1");

            if (j != null) {

                lists = JSON.parseArray(j.toString(), Fasturl.class);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Fasturl url : lists) {
            url.setMark(false);
        }
        return lists;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and can touch the adapter.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Shortcut creation is only started here and finishes in a later callback, while the
            // database row and the mark below are written at once, whatever its outcome.
            SerShortCuts(mlist.get(msg.arg1).getImg_url(), mlist.get(msg.arg1).getTitle(), mlist.get(msg.arg1).getLink_url());

            // 加入数据库
            db = dHelper.getWritableDatabase();
            values.put("title", mlist.get(msg.arg1).getTitle());
            values.put("urls", mlist.get(msg.arg1).getLink_url());
            values.put("adid", mlist.get(msg.arg1).getId());
            values.put("matid", mlist.get(msg.arg1).getMaterial_id());
            values.put("mediaid", mlist.get(msg.arg1).getMedia_id());
            values.put("channelid", mlist.get(msg.arg1).getChannel_id());
            values.put("posid", mlist.get(msg.arg1).getPos_id());
            DBManager.insertData(db, "t_fast", null, values);
            // Clearing the reused ContentValues keeps the next insert from inheriting these
            // columns.
            values.clear();
            mlist.get(msg.arg1).setMark(true);

            // The database is closed after each single insert; the next tap reopens it through
            // getWritableDatabase.
            DBManager.closedDb(db);
            adapter.notifyDataSetChanged();

        };
    };

    /**
     * 
     * @title : SerShortCuts
     * @description 添加快捷方式
     * 
     * @param iconurl
     * @param fastname
     * @param nexturl
     */
    public void SerShortCuts(String iconurl, final String fastname, final String nexturl) {

        // The icon URL is handed to AUtils.getAsync, and the shortcut is added only inside its
        // response callback.
        AUtils.getAsync(1, iconurl, new AUtils.Callback() {

            @Override
            public void response(String url, byte[] result) {
                Bitmap bits = ImageUtils.readImg(url);
                // A null bitmap from ImageUtils.readImg skips adding the shortcut and shows the
                // failure toast instead.
                if (bits != null) {
                    IconUtils.addShortCut(getApplicationContext(), fastname, nexturl, bits);
                    Toast.makeText(getApplicationContext(), "成功添加快捷方式到桌面", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "未能成功添加快捷方式到桌面", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean isCancelled(String path) {
                // Always reports the request as not cancelled.
                return false;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
