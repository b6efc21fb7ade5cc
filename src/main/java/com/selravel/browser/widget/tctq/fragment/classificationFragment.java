/*
 * Shows one news channel as a pull-to-refresh list, paged ten items at a time. onCreateView builds
 * the views and sends a request for the channel's base link; when that answer names a link_url,
 * the views, the first-page load and the listeners are set up again against it. Every page request
 * goes through httpsUtils, whose callback fills the list the adapter shares and posts the request
 * kind (0 first load, 1 pull-down, 2 pull-up) to a handler that ends the refresh. While offline, a
 * background thread polls the network every two seconds before loading, and a second handler hides
 * the offline icon and rebuilds the fragment if the base link never arrived.
 */
package com.selravel.browser.widget.tctq.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.R;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.DatebaseHelper;
import com.selravel.browser.fasticon.Fasturl;
import com.selravel.browser.fasticon.NewsPage;
import com.selravel.browser.widget.tctq.activity.WidgetDetailPageActivity;
import com.selravel.browser.widget.tctq.activity.WidgetTctqMainActivity;
import com.selravel.browser.widget.tctq.tools.DialogDemo;
import com.selravel.browser.widget.tctq.tools.Internetutils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页分类中的资讯页
 */
@SuppressLint("SimpleDateFormat") public class classificationFragment extends Fragment {
    // === Variable Definition ===
    private static DatebaseHelper dHelper;// 基本数据库帮助类
    private PullToRefreshListView cl_listview;// 自定义下拉刷新的ListView
    private ClassificationAdapter adapter;// adapter
    private ImageView tfwlan;// 弹出的网络连接提示图标

    private RelativeLayout rels, waitingfather;// 父布局
    private ImageView waiting;// 下拉刷新时显示的"正在加载"的动画
    private BitmapUtils mBitmapUtils;// 异步图片加载类
    /**
     * Base-link endpoint prefix; the channel id and Fatherurl2 are appended, so channel 7 gives
     * ...&cId=7&num=0.
     */
    private String Fatherurl1 = "http://api.news.example/api.aspx?rpath=" + URLEncoder.encode("public/v1/placements/material.json") + "&mediaId=4&cId=";

    private String ChannelID = "";   // 所点导航的频道ID

    private String Fatherurl2 = "&num=0";
    private String title = "";   // 所传到详细页的页面的标题
    private String nexturl;

    /**
     * First entry of the base-link answer, handed to the adapter; it is null until that answer
     * arrives.
     */
    private Fasturl u;

    /**
     * Reset to 1 by the first load and by pull-down, raised by pull-up, and lowered again when
     * that pull-up fails.
     */
    private int i = 1;// 换页时页数的初始值,默认为1
    /**
     * Filled with link_url from the base-link answer and empty until then; a page url is
     * URL_REQUEST1 + "&page=" + i + "&size=10".
     */
    private String URL_REQUEST1 = "";// 接口一，供换页要用
    private String URL_REQUEST2 = "&page=";// 接口二，供换页要用
    private String URL_REQUEST3 = "&size=10";// 接口三，供换页要用
    private String result = "";// 返回的结果
    private String url = "";// 接口的拼接参数
    private String ids = "";// 详细页所要的id
    private String pageid = "";
    private String comefrom = "";// 表示文章来源
    private String type_flag = "3";
    private HttpUtils httpRequest = new HttpUtils();
    /**
     * parseJsonArr holds only the last parsed page, while parseJsonArray is the whole shown list:
     * the same object the adapter displays and item clicks index into.
     */
    private ArrayList<NewsPage> parseJsonArr = new ArrayList<>();
    private ArrayList<NewsPage> parseJsonArray = new ArrayList<>();
    int first = 0;
    int count = 0;
    ContentValues values = new ContentValues();
    private SQLiteDatabase db;
    SharedPreferences sp;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dHelper = DBManager.getInstance(getActivity());
        // loadView must run first, since it reads the channel argument and inflates the view the
        // other steps fill; initView must come before process and setAllClick, which use its list,
        // icon and adapter.
        View view = loadView(inflater);
        initView(view);
        process();
        setAllClick();
        return view;
    }

    protected void setAllClick() {
        cl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ILoadingLayout loadingLayoutProxy = cl_listview.getLoadingLayoutProxy();
                loadingLayoutProxy.setLastUpdatedLabel(sdf.format(new Date(System.currentTimeMillis())));
                i = 1;
                // With link L this asks for L&page=1&size=10, and the answer replaces the list.
                url = URL_REQUEST1 + URL_REQUEST2 + i + URL_REQUEST3;
                httpsUtils(url, 1);
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going from page 2 gives L&page=3&size=10, whose answer is appended.
                i++;
                url = URL_REQUEST1 + URL_REQUEST2 + i + URL_REQUEST3;
                httpsUtils(url, 2);
            }

        });

        tfwlan.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {
                // The tap shows the network dialog only while the device is still offline.
                if (!Internetutils.isConnect(getActivity())) {
                    DialogDemo.Internetdialogs(getActivity());
                }
            }
        });

        cl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's first row is the pull-to-refresh header, so row n maps to entry n-1.
                ids = parseJsonArray.get(position - 1).getUrl();
                Intent intent = new Intent(getActivity(), WidgetDetailPageActivity.class);
                intent.putExtra("id", ids);
                title = parseJsonArray.get(position - 1).getTitle();
                intent.putExtra("title", title);
                intent.putExtra("thumbnail_pic", parseJsonArray.get(position - 1).getThumbnail_pic());
                intent.putExtra("source", parseJsonArray.get(position - 1).getSource());
                String pageKey = parseJsonArray.get(position - 1).getPk();
                // A key such as "123_abc" splits into pageid "123" and comefrom "abc"; a key
                // without an underscore is kept whole with a fixed source.
                if (pageKey != null && pageKey.contains("_")) {
                    pageid = pageKey.substring(0, pageKey.indexOf("_"));
                    comefrom = pageKey.substring(pageKey.indexOf("_") + 1, pageKey.length());
                } else {
                    pageid = pageKey;
                    comefrom = "扎克";
                }

                getActivity().startActivity(intent);
                // 页面的跳转动画
                getActivity().overridePendingTransition(R.anim.ap2, R.anim.ap1);
            }
        });
    }

    protected void process() {
        // Start over from page 1 with an empty list.
        i = 1;
        // The list is emptied before the load, so the spinning empty view shows until the first
        // page arrives.
        url = URL_REQUEST1 + URL_REQUEST2 + i + URL_REQUEST3;
        parseJsonArray.clear();
        if (Internetutils.isConnect(getActivity())) {
            httpsUtils(url, 0);
        } else {
            // The icon stays until internetHandler hides it after the network returns.
            tfwlan.setVisibility(View.VISIBLE);
            // the application's context: the page may be closed while the check waits
            final Context context = getActivity().getApplicationContext();
            // 每两秒检查一次网络，连上后再请求数据
            new Thread() {
                @Override public void run() {
                    // The loop ends only once a connection is seen; an interrupted sleep is logged
                    // and polling carries on.
                    while (true) {
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (Internetutils.isConnect(context)) {
                            break;
                        }
                    }
                    // The url field is read when the network returns, not when the thread started.
                    httpsUtils(url, 0);
                    // internetHandler was created with the fragment, so the icon change runs on
                    // that thread rather than on this background one.
                    internetHandler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    private void httpsUtils(String URL_RE, final int pullorpush) {
        httpRequest.send(HttpRequest.HttpMethod.GET, URL_RE, new RequestCallBack<String>() {
            @Override public void onStart() {
                super.onStart();
            }

            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
                parseJsonArr.clear();
                // An unparsable answer adds nothing here, since parseJsonArrayC then returns an
                // empty list.
                parseJsonArr.addAll((ArrayList) parseJsonArrayC(result));
                // A pull-down's answer replaces the list. It is cleared in place instead of
                // replaced: the adapter holds this same list object, and a new list would never
                // be shown.
                if (pullorpush == 1) {
                    parseJsonArray.clear();
                }
                // The first load (0) and pull-ups (2) append to whatever the list already holds.
                parseJsonArray.addAll(parseJsonArr);
                adapter.notifyDataSetChanged();
                // The request kind becomes the message code, choosing which toast is shown.
                handler.sendEmptyMessage(pullorpush);
            }

            @Override public void onFailure(HttpException error, String msg) {
                // The list stays as it was; a failed pull-up's page is asked for again next time.
                if (pullorpush == 2) {
                    // Undoing the increment keeps the counter on the last page that loaded, so the
                    // next pull-up asks for the failed page again.
                    i--;
                }
                cl_listview.onRefreshComplete();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override public void handleMessage(android.os.Message msg) {
            // no toast once the screen has gone
            switch (getActivity() == null ? 0 : msg.what) {
                // 下拉刷新
                case 1:
                    Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT).show();
                    break;
                // 上拉刷新
                case 2:
                    Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every code, including 0 and a gone screen, so the refresh indicator never
            // stays open after an answer.
            cl_listview.onRefreshComplete();
        }

    };


    // 初始化view控件
    protected void initView(View view) {
        cl_listview = (PullToRefreshListView) view.findViewById(R.id.cl_listview);
        rels = (RelativeLayout) view.findViewById(R.id.gonevis);
        waitingfather = (RelativeLayout) view.findViewById(R.id.waiting_father);
        waiting = (ImageView) view.findViewById(R.id.waiting);
        rels.setVisibility(View.GONE);
        tfwlan = (ImageView) view.findViewById(R.id.first_wlan);
        // BOTH turns on pull-down to reload and pull-up for the next page.
        cl_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The spinner layout is shown while the list is empty and hidden once rows exist.
        cl_listview.setEmptyView(waitingfather);
        // 旋转动画的引入并开始
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.myrotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        waiting.startAnimation(operatingAnim);

        mBitmapUtils = new BitmapUtils(getActivity());
        // The adapter gets parseJsonArray itself, so later in-place changes plus
        // notifyDataSetChanged reach it; on the first pass u is still null.
        adapter = new ClassificationAdapter(getActivity(), parseJsonArray, mBitmapUtils, 0, u);
        cl_listview.setAdapter(adapter);

    }


    // 加载布局
    protected View loadView(LayoutInflater inflater) {
        // The fragment needs a chan_id argument to build the base-link request.
        ChannelID = getArguments().getString("chan_id");
        final View view = inflater.inflate(R.layout.widget_tctq_fragment_classification, null);

        // This answer arrives asynchronously, after onCreateView has already set up the views
        // once.
        httpRequest.send(HttpRequest.HttpMethod.GET, Fatherurl1 + ChannelID + Fatherurl2, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<Fasturl> parseFatherJson = parseFatherJson(responseInfo.result);
                if (parseFatherJson != null && parseFatherJson.size() != 0) {
                    u = parseFatherJson.get(0);
                    URL_REQUEST1 = u.getLink_url();
                    String id = u.getId();
                    String media_id = u.getMedia_id();
                    String channel_id = u.getChannel_id();
                    String pos_id = u.getPos_id();
                    String material_id = u.getMaterial_id();
                    // Each value is stored under its name plus the channel id, so channel 7's
                    // pos_id goes under "pos_id7".
                    WidgetTctqMainActivity.shares.edit().putString("id" + channel_id, id).commit();
                    WidgetTctqMainActivity.shares.edit().putString("media_id" + channel_id, media_id).commit();
                    WidgetTctqMainActivity.shares.edit().putString("pos_id" + channel_id, pos_id).commit();
                    WidgetTctqMainActivity.shares.edit().putString("material_id" + channel_id, material_id).commit();
                    // The views are set up again on the same view once link_url is known. The
                    // adapter is then rebuilt with u, and the first page is requested from the
                    // real endpoint. A page whose screen has gone meanwhile is left as it is.
                    if (URL_REQUEST1 != null && !"".equals(URL_REQUEST1) && getActivity() != null) {
                        initView(view);
                        process();
                        setAllClick();
                    }
                }
            }
        });
        return view;
    }


    // classification页面数据JSON解析的接口
    public List<NewsPage> parseJsonArrayC(String result) {
        // Starting with an empty list means any JSONException before the fastjson parse returns an
        // empty list.
        List<NewsPage> list1 = new ArrayList<>();
        try {
            JSONObject mJsonObject = new JSONObject(result);
            JSONObject hjs = mJsonObject.getJSONObject("data");
            JSONArray jsonList = hjs.getJSONArray("list");
            list1 = JSON.parseArray(jsonList.toString(), NewsPage.class);
            if (list1 != null ) {
                try {
                    // Every null or untitled entry is dropped.
                    for (int i = 0; i < list1.size(); i++) {
                        if (list1.get(i) == null) {
                            list1.remove(i--);
                        } else {
                            if (list1.get(i).getTitle() == null) {
                                list1.remove(i--);
                            } else if ("".equals(list1.get(i).getTitle())) {
                                list1.remove(i--);
                            }
                        }
                    }
                }
                catch (IndexOutOfBoundsException e){
                    Log.e("NIRVANA","exception happend");
                }
            }
        } catch (JSONException e) {
            Log.d("NIRVANA", "json解析处有异常");
        }
        return list1;
    }


    /*解析首次获取FatherUrl */
    public List<Fasturl> parseFatherJson(String result) {
        List<Fasturl> lists = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject hjs = jsonObject.getJSONObject("data");
            // optJSONArray returns null for a missing group1, giving an empty list instead of an
            // exception.
            JSONArray j = hjs.optJSONArray("group1");
            if (j != null) {
                lists = JSON.parseArray(j.toString(), Fasturl.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    // 网络连接后隐藏提示图标
    private Handler internetHandler = new Handler() {
        @Override public void handleMessage(android.os.Message msg) {
            // Hidden on every message, since it is only sent once the network is back.
            tfwlan.setVisibility(View.GONE);
            // The base link request failed while offline: the page is made again, which asks
            // for it again.
            if ("".equals(URL_REQUEST1) && isAdded()) {
                // Detaching and attaching rebuilds the view, so onCreateView runs again and
                // resends the base-link request; commitAllowingStateLoss lets this commit even
                // after the state was saved.
                getFragmentManager().beginTransaction().detach(classificationFragment.this)
                        .attach(classificationFragment.this).commitAllowingStateLoss();
            }
        }
    };




}
