/*
 * Runs a started service that keeps an ongoing notification panel with id 200, built from a
 * server-supplied InfoBean. The panel is refreshed on start, every two hours through the handler,
 * and whenever certain broadcasts arrive. getTZL fetches the JSON and stores it in the ACache
 * under Constants.GuDing_TZL; downLoadDrawables, notifyPic and showButtonNotify all read it back
 * from there, so that cache entry is the state shared by the network, image and layout code.
 * showButtonNotify picks a RemoteViews layout from the size of group2, then fills in titles,
 * tinted icons, weather text and click PendingIntents before posting. Taps come back as broadcasts
 * to ButtonBroadcastReceiver, which opens MainActivity, and the preference
 * Constants.GUDING_TZL_KAIQI (default true) gates fetching and reposting.
 */
package com.selravel.browser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selravel.browser.R;
import com.selravel.browser.api.API;
import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.log.StatisticsUtil;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.GsonSingle;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.WeatherMapUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TZLService extends Service {
    private String Tag = getClass().getSimpleName();
    private Context context;
    private BroadcastReceiver refreshReceiver;
    private HttpUtils httpUtil = new HttpUtils();
    private ACache cache;
    /**
     * Receiver for the panel's tap broadcasts; a new instance replaces it each time intiReceiver
     * runs.
     */
    public ButtonBroadcastReceiver bReceiver;

    private BroadcastReceiver weatherReceiver;
    private BroadcastReceiver gudingtzlReceiver;
    /**
     * Last built notification. gudingtzlReceiver reposts it unchanged, and notifyPic only rebuilds
     * once it is non-null, that is after showButtonNotify has posted at least once.
     */
    private Notification notify;
    /**
     * Set from tv_wendu's text colour only when showButtonNotify reaches a non-empty group2. Until
     * then it is 0, so relaceColor would paint icons fully transparent.
     */
    private int textColor;

    /**
     * Null until showButtonNotify first builds it; receivers and notifyPic treat null as meaning
     * no panel has been built yet.
     */
    private RemoteViews mRemoteViews; //Notification的布局
    /**
     * One builder is reused for every post, so the content intent, small icon and priority set in
     * showButtonNotify carry over into notifyPic's rebuild.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    /**
     * Message 1 fetches now and queues itself again after 7,200,000 ms (two hours). A single
     * sendEmptyMessage(1) therefore starts an endless loop, which only removeMessages(1) in
     * onDestroy stops.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getTZL();
                handler.sendEmptyMessageDelayed(1, 7200000);
            }
        }

        ;
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        cache = ACache.get(context, Constants.GuDing_TZL);
        initTZL();
        unregeisterReceiver();
        intiReceiver();
    }

    /**
     * 启动当前服务
     *
     * @param context
     */
    public static void actionCommonService(Context context) {
        // startService on a running instance delivers a new start command without calling onCreate
        // again, so the setup and the refresh loop exist once per instance.
        Intent sIntent = new Intent(context, TZLService.class);
        context.startService(sIntent);
    }

    private void initTZL() {
        // The manager and builder must exist before message 1 is handled, because every getTZL
        // outcome ends in showButtonNotify, which uses both.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        handler.sendEmptyMessage(1);
    }

    /**
     * Registers four receivers, each filtered on one action, and keeps each in a field so
     * unregeisterReceiver can remove it.
     */
    private void intiReceiver() {
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only setSearchClick and setButtonClick send this action; their ButtonId extra selects
        // the branch in ButtonBroadcastReceiver.
        intentFilter.addAction("com.notifications.intent.action.TzlClick");
        registerReceiver(bReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Constants.TZL_REFRESH);
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A TZL_REFRESH broadcast forces a fetch outside the two-hour cycle, still subject
                // to the on/off preference checked in getTZL.
                if (Constants.TZL_REFRESH.equals(intent.getAction())) {
                    getTZL();
                }
            }
        };
        registerReceiver(refreshReceiver, intentFilter1);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.dalrarel.browser.weather");
        weatherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.dalrarel.browser.weather".equals(intent.getAction())) {
                    // Works only from cached panel data; no fetch happens here, and nothing
                    // changes unless group3[0].logowea is 2.
                    InfoBean bean = (InfoBean) cache.getAsObject(Constants.GuDing_TZL);
                    if (bean != null && bean.data != null && bean.data.group3 != null && bean.data.group3.size() > 0 && bean.data.group3.get(0).logowea == 2) {
                        // Constants.WeatherBitmapID holds a drawable resource id; -1 is the
                        // default returned when none has been stored.
                        int id = SharedPreferenceUtil.getIntData(context, Constants.WeatherBitmapID, -1);
                        if (id != -1) {  //此时为顶部提醒栏天气图标
                            if (mRemoteViews != null) {
                                mRemoteViews.setImageViewResource(R.id.iv_icon, id);
                                // Flag 0 makes a tap on the weather area arrive in case 0 of
                                // ButtonBroadcastReceiver, with the fixed title as the search
                                // text.
                                setSearchClick(R.id.rl_weather, 0, "天气");
                                ACache splash = ACache.get(TZLService.this, "SPLASH");
                                InfoBean weather = (InfoBean) splash.getAsObject("SPLASH");
                                // Same null-checked chain and text mapping as the weather block in
                                // showButtonNotify.
                                if (weather != null && weather.weatherbean != null && weather.weatherbean.f != null && weather.weatherbean.f.f1 != null && !weather.weatherbean.f.f1.isEmpty() && weather.weatherbean.f.f1.get(0) != null) {
                                    Integer resid = WeatherMapUtil.weatherDescMap.get(weather.weatherbean.f.f1.get(0).fa);
                                    if (resid != null) {
                                        mRemoteViews.setTextViewText(R.id.tv_weather, getResources().getText(resid));
                                    }
                                    mRemoteViews.setTextViewText(R.id.tv_wendu, weather.weatherbean.f.f1.get(0).fb + "°");
                                    mRemoteViews.setTextViewText(R.id.tv_location, weather.weatherbean.city);
                                }
                            }

                        } else {  //没有图标的情况下，显示默认图标
                            if (mRemoteViews != null) {
                                mRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.tzl_icon);
                            }
                        }
                        // the panel is posted again with the weather, while it is switched on
                        if (mRemoteViews != null && SharedPreferenceUtil.getBooleanData(TZLService.this, Constants.GUDING_TZL_KAIQI, true)) {
                            showButtonNotify();
                        }
                    }
                }
            }
        };
        registerReceiver(weatherReceiver, intentFilter2);

        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction(Constants.TZL_GD_BROADCAST);
        gudingtzlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Applies a change of the GUDING_TZL_KAIQI preference. When it is on and no panel
                // was ever built, this fetches; otherwise it reposts the last Notification under
                // id 200. When it is off, it cancels id 200.
                if (Constants.TZL_GD_BROADCAST.equals(intent.getAction())) {
                    if (SharedPreferenceUtil.getBooleanData(TZLService.this, Constants.GUDING_TZL_KAIQI, true)) {
                        if (mRemoteViews == null) {
                            getTZL();
                        } else {
                            mNotificationManager.notify(200, notify);
                        }
                    } else {
                        mNotificationManager.cancel(200);
                    }
                }
            }
        };

        registerReceiver(gudingtzlReceiver, intentFilter3);
    }

    /**
     * Each field is set to null after removal, so a later call, as from onDestroy after onCreate,
     * skips receivers already removed instead of unregistering them twice, which throws
     * IllegalArgumentException.
     */
    private void unregeisterReceiver() {
        if (bReceiver != null) {
            unregisterReceiver(this.bReceiver);
            this.bReceiver = null;
        }
        if (refreshReceiver != null) {
            unregisterReceiver(this.refreshReceiver);
            this.refreshReceiver = null;
        }
        if (weatherReceiver != null) {
            unregisterReceiver(this.weatherReceiver);
            this.weatherReceiver = null;
        }
        if (gudingtzlReceiver != null) {
            unregisterReceiver(this.gudingtzlReceiver);
            this.gudingtzlReceiver = null;
        }
    }

    /**
     * Does nothing while the panel is switched off. Both outcomes end in showButtonNotify, so on
     * failure the panel is redrawn from whatever is cached: the last saved data, or the bare
     * fallback layout.
     */
    public void getTZL() {
        if (SharedPreferenceUtil.getBooleanData(this, Constants.GUDING_TZL_KAIQI, true)) {
            httpUtil.send(HttpRequest.HttpMethod.GET, API.Noticebar, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    showButtonNotify();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    InfoBean bean = GsonSingle.getInstance().fromJson(responseInfo.result, InfoBean.class);
                    // A bean is cached only if it parsed and has at least one of the three groups.
                    // Otherwise the previous entry survives, and that is what downLoadDrawables
                    // and showButtonNotify read next.
                    if (bean != null && bean.data != null && (bean.data.group1 != null || bean.data.group2 != null || bean.data.group3 != null)) {
                        cache.put(Constants.GuDing_TZL, bean);
                    }
                    // Downloads are asynchronous, so showButtonNotify normally runs first with
                    // only the cached icons; notifyPic pushes images as they arrive.
                    downLoadDrawables();
                    showButtonNotify();
                }
            });
        }
    }

    /**
     * Warms the cache for each group2 image link. A link already cached as a drawable is skipped.
     * A file already at bitmapFile(link) is decoded into the cache; otherwise the link is
     * downloaded to that file. Each newly cached image calls notifyPic, so n missing images can
     * cause n redraws. Failed downloads are dropped, and the next fetch tries them again because
     * the cache still misses.
     */
    private void downLoadDrawables() {
        final InfoBean bean = (InfoBean) cache.getAsObject(Constants.GuDing_TZL);
        if (bean != null && bean.data != null && bean.data.group2 != null) {
            List<Item> items = bean.data.group2;
            for (Item item : items) {
                final String imageName = item.img_link;
                if (imageName != null) {

                    Drawable drawable = cache.getAsDrawable(imageName);
                    if (drawable == null) {
                        // bitmapFile returns null for names that resolve outside its base
                        // directory; such items are skipped.
                        File file = bitmapFile(imageName);
                        if (file == null) {
                            continue;
                        }
                        if (file.exists()) {
                            cache.put(imageName, BitmapFactory.decodeFile(file.getPath()));
                            notifyPic();
                        } else {
                            httpUtil.download(imageName, file.getPath(), new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> response) {
                                    File file = response.result;
                                    cache.put(imageName, BitmapFactory.decodeFile(file.getPath()));
                                    notifyPic();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {

                                }
                            });
                        }

                    }
                }
            }
        }
    }

    /**
     * Sets the image for url on view id, tinted by relaceColor, while the untinted bitmap is what
     * goes into the cache. A cache hit is applied at once. A miss downloads to bitmapFile(url) and
     * applies the image in the callback to the RemoteViews passed in, which shows only when that
     * object is posted again.
     */
    private void setBitmap(final String url, final int id, final RemoteViews mRemoteViews) {

        final Bitmap bitmap = cache.getAsBitmap(url);
        if (bitmap == null) {
            File target = bitmapFile(url);
            // An unresolvable name leaves the view's layout default image in place.
            if (target == null) {
                return;
            }
            httpUtil.download(url, target.getPath(), new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> response) {
                    File file = response.result;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap != null) {
                        mRemoteViews.setImageViewBitmap(id, relaceColor(bitmap));
                        cache.put(url, bitmap);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } else {

            mRemoteViews.setImageViewBitmap(id, relaceColor(bitmap));
        }
    }

    /**
     * Resolves name under /sdcard/bitmaps and returns the file only if its canonical path stays
     * inside that directory. For example, "a/../b.png" resolves inside and is returned, while
     * "../x" resolves to /sdcard/x and gives null. An IOException also gives null, which every
     * caller treats as skip.
     */
    private File bitmapFile(String name) {
        File base = new File("/sdcard/bitmaps");
        File file = new File(base, name);
        try {
            // The trailing separator stops a sibling such as /sdcard/bitmapsX from passing the
            // prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改颜色
     *
     * @param bitmap
     * @return
     */
    private Bitmap relaceColor(Bitmap bitmap) {
        Bitmap mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        int mArrayColorLengh = mBitmapWidth * mBitmapHeight;
        // 颜色数组
        int[] pixels = new int[mArrayColorLengh];
        // getPixel and setPixel run once per pixel, so a 96×96 icon costs 9,216 of each.
        // showButtonNotify calls this up to five times for the same divider.
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                int color = mBitmap.getPixel(j, i);
                if (color != 0) {
                    mBitmap.setPixel(j, i, textColor);
                }
            }
        }
        int width = mBitmap.getWidth(); // 获取位图的宽
        int height = mBitmap.getHeight(); // 获取位图的高
        // The recoloured copy is drawn onto a fresh bitmap with the source's config, using
        // anti-aliasing and filtering; the identity Matrix keeps size and position.
        Bitmap Image = Bitmap.createBitmap(width, height, bitmap.getConfig()); // 创建一个相同大小的位图
        Canvas canvas = new Canvas(Image); // 初始化画布绘制的图像到icon上
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); // 抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 再次初始化抗锯齿
        canvas.drawBitmap(mBitmap, new Matrix(), paint);
        return Image;
    }

    /**
     * 用全零颜色矩阵重绘图标
     *
     * @param bitmap
     * @return
     */
    private Bitmap convertBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap grayImg = null;
        try {
            grayImg = Bitmap.createBitmap(width, height,
                    bitmap.getConfig());

            Canvas canvas = new Canvas(grayImg);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.set(new float[]{0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                    colorMatrix);
            paint.setColorFilter(colorMatrixFilter);
            canvas.drawBitmap(bitmap, new Matrix(), paint);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return grayImg;
    }

    /**
     * flag is both ButtonId and the PendingIntent request code, so the weather tap (0) and the
     * search tap (1) get separate PendingIntents. FLAG_UPDATE_CURRENT lets a later call with the
     * same flag replace the title extra.
     */
    private void setSearchClick(int id, int flag, String title) {
        Intent buttonIntent = new Intent("com.notifications.intent.action.TzlClick");
        buttonIntent.putExtra("ButtonId", flag);
        buttonIntent.putExtra("TZL_TITLE_SEARCH", title);
        PendingIntent intent_serch = PendingIntent.getBroadcast(this, flag, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(id, intent_serch);
    }

    /**
     * Always sends ButtonId 2 with the item's id, url, package and checksum. Items need different
     * request codes, because intents with the same action and code share one PendingIntent, and
     * FLAG_UPDATE_CURRENT would give every item the last one's extras. showButtonNotify uses 10,
     * 11 and 12, and 14 to 18, clear of 0 and 1.
     */
    private void setButtonClick(int resid, int requestCode, int dataid, String url, String pck, String crc32) {
        Intent buttonIntent = new Intent("com.notifications.intent.action.TzlClick");
        buttonIntent.putExtra("ButtonId", 2);
        buttonIntent.putExtra(Constants.TZL_ID_CLICK, dataid);
        buttonIntent.putExtra(Constants.TZL_CLICK_URL, url);
        buttonIntent.putExtra(Constants.TZL_CLICK_PCK, pck);
        buttonIntent.putExtra(Constants.TZL_CLICK_CRC32, crc32);
        PendingIntent clickIntent = PendingIntent.getBroadcast(this, requestCode, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(resid, clickIntent);
    }

    /**
     * Reapplies the group2 icons to the current mRemoteViews with the same count rules as
     * showButtonNotify: 1, 2, or 3 to 5 items, while more than five sets nothing. It then rebuilds
     * and reposts, but only after a first post and while the panel is on. Icons still missing
     * trigger another download through setBitmap.
     */
    private void notifyPic() {
        InfoBean bean = (InfoBean) cache.getAsObject(Constants.GuDing_TZL);
        if (bean != null && bean.data != null && mRemoteViews != null && bean.data.group2 != null && bean.data.group2.size() > 0) {
            List<Item> items = bean.data.group2;
            if (items.size() == 1) {
                setBitmap(items.get(0).img_link, R.id.iv_1, mRemoteViews);
            }
            if (items.size() == 2) {
                setBitmap(items.get(0).img_link, R.id.iv_1, mRemoteViews);
                setBitmap(items.get(1).img_link, R.id.iv_2, mRemoteViews);
            }
            if (items.size() > 2 && items.size() <= 5) {
                int iv_ids[] = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
                for (int i = 0; i < items.size(); i++) {
                    setBitmap(items.get(i).img_link, iv_ids[i], mRemoteViews);
                }
            }
            if (notify != null && SharedPreferenceUtil.getBooleanData(this, Constants.GUDING_TZL_KAIQI, true)) {
                // build() returns a new Notification, so FLAG_ONGOING_EVENT must be set again on
                // each build.
                notify = mBuilder.setContent(mRemoteViews).build();
                notify.flags = Notification.FLAG_ONGOING_EVENT;
                mNotificationManager.notify(200, notify);
            }
        }
    }

    /**
     * Rebuilds mRemoteViews from the cached bean and posts it. One or two group2 items use
     * R.layout.tzl, three to five use tzl_5button, and with no items a title-only or bare tzl
     * layout is used. Without a cached bean the previous mRemoteViews is reposted, and a bare
     * layout is built only if none exists. Unlike getTZL and the receivers, this method does not
     * check the on/off preference itself.
     */
    public void showButtonNotify() {
        InfoBean bean = (InfoBean) cache.getAsObject(Constants.GuDing_TZL);
        // The divider image is recoloured with textColor in every branch below.
        Bitmap line = BitmapFactory.decodeResource(context.getResources(), R.drawable.tzl_line);

        if (bean != null && bean.data != null) {

            if (bean.data.group2 != null && bean.data.group2.size() > 0) {
                // The layout is inflated only to read tv_wendu's text colour, so that icons and
                // dividers match the layout's text.
                LinearLayout ll = (LinearLayout) View.inflate(context, R.layout.tzl, null);
                TextView tv = (TextView) ll.findViewById(R.id.tv_wendu);
                textColor = tv.getCurrentTextColor();

                final List<Item> items = bean.data.group2;
                if (items.size() == 1) {
                    mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl);
                    // With a single item, the second slot ll_2 is emptied.
                    mRemoteViews.removeAllViews(R.id.ll_2);
                    mRemoteViews.setTextViewText(R.id.tv_1, items.get(0).title);
                    setBitmap(items.get(0).img_link, R.id.iv_1, mRemoteViews);
                    setButtonClick(R.id.ll_1, 10, items.get(0).id, items.get(0).address, items.get(0).packagename, items.get(0).crc32);
                    mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line1, relaceColor(line));
                }
                if (items.size() == 2) {
                    mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl);
                    mRemoteViews.setTextViewText(R.id.tv_1, items.get(0).title);
                    setBitmap(items.get(0).img_link, R.id.iv_1, mRemoteViews);
                    setButtonClick(R.id.ll_1, 11, items.get(0).id, items.get(0).address, items.get(0).packagename, items.get(0).crc32);
                    mRemoteViews.setTextViewText(R.id.tv_2, items.get(1).title);
                    setBitmap(items.get(1).img_link, R.id.iv_2, mRemoteViews);
                    setButtonClick(R.id.ll_2, 12, items.get(1).id, items.get(1).address, items.get(1).packagename, items.get(1).crc32);
                    mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line1, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line2, relaceColor(line));
                }

                // More than five items matches no branch, so mRemoteViews keeps its previous
                // value, or, on a first build, gets the bare layout further down.
                if (items.size() > 2 && items.size() <= 5) {
                    mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl_5button);
                    int ll_ids[] = new int[5];
                    ll_ids[0] = R.id.ll_1;
                    ll_ids[1] = R.id.ll_2;
                    ll_ids[2] = R.id.ll_3;
                    ll_ids[3] = R.id.ll_4;
                    ll_ids[4] = R.id.ll_5;
                    int iv_ids[] = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
                    int tv_ids[] = new int[5];
                    tv_ids[0] = R.id.tv_1;
                    tv_ids[1] = R.id.tv_2;
                    tv_ids[2] = R.id.tv_3;
                    tv_ids[3] = R.id.tv_4;
                    tv_ids[4] = R.id.tv_5;

                    int i;
                    for (i = 0; i < items.size(); i++) {
                        mRemoteViews.setTextViewText(tv_ids[i], items.get(i).title);
                        setBitmap(items.get(i).img_link, iv_ids[i], mRemoteViews);
                        // The icon and its row share request code 14+i and the same extras, so
                        // they resolve to one PendingIntent; i from 0 to 4 gives codes 14 to 18.
                        setButtonClick(iv_ids[i], 14 + i, items.get(i).id, items.get(i).address, items.get(i).packagename, items.get(i).crc32);
                        setButtonClick(ll_ids[i], 14 + i, items.get(i).id, items.get(i).address, items.get(i).packagename, items.get(i).crc32);
                    }
                    mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line1, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line2, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line3, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line4, relaceColor(line));

                    // 移除多余的空位
                    int count = 5 - items.size();
                    if (count > 0) {
                        // With 3 items, count is 2 and the loop empties ll_5 (i=4) and ll_4 (i=3).
                        // With 5 items count is 0, so nothing is removed.
                        for (i = 4; i > 4 - count; i--) {
                            mRemoteViews.removeAllViews(ll_ids[i]);
                        }
                    }
                }
                // group1[0].title is both the shown title and the search text sent by a tap on
                // tzl_search (ButtonId 1).
                if (bean.data.group1 != null && bean.data.group1.size() > 0 && mRemoteViews != null) {
                    String title = bean.data.group1.get(0).title;
                    mRemoteViews.setTextViewText(R.id.tzl_title, title);
                    setSearchClick(R.id.tzl_search, 1, title);
                }

            } else {
                if (bean.data.group1 != null) {
                    // 只有标题
                    mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl);
                    mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
                    // Both item slots are removed. An empty group1 list leaves the layout's own
                    // title text.
                    mRemoteViews.removeAllViews(R.id.ll_1);
                    mRemoteViews.removeAllViews(R.id.ll_2);
                    if (bean.data.group1.size() > 0) {
                        mRemoteViews.setTextViewText(R.id.tzl_title, bean.data.group1.get(0).title);
                    }
                } else {// 什么都没有
                    mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl);
                    mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line1, relaceColor(line));
                    mRemoteViews.setImageViewBitmap(R.id.iv_line2, relaceColor(line));
                }
            }

            // group3[0].logowea chooses the left icon. With 2 and a stored id, the weather icon
            // and texts are shown. With 2 and no id, or with any other value, the default icon is
            // shown and the weatherInfo block is removed.
            if (bean.data.group3 != null && bean.data.group3.size() > 0 && mRemoteViews != null) {
                int logowea = bean.data.group3.get(0).logowea;
                if (logowea == 2) {
                    int id = SharedPreferenceUtil.getIntData(context, Constants.WeatherBitmapID, -1);
                    if (id != -1) { // 同时显示天气和提醒栏 要判断天气图标是否存在
                        mRemoteViews.setImageViewResource(R.id.iv_icon, id);
                        setSearchClick(R.id.rl_weather, 0, "天气");
                        ACache splash = ACache.get(this, "SPLASH");
                        InfoBean weather = (InfoBean) splash.getAsObject("SPLASH");
                        // Each link of the chain is null-checked, so a partial SPLASH entry leaves
                        // the weather texts unchanged. fa is mapped to a string resource through
                        // WeatherMapUtil.weatherDescMap, and an unmapped fa leaves tv_weather as
                        // it was; fb is shown followed by a degree sign.
                        if (weather != null && weather.weatherbean != null && weather.weatherbean.f != null && weather.weatherbean.f.f1 != null && !weather.weatherbean.f.f1.isEmpty() && weather.weatherbean.f.f1.get(0) != null) {
                            Integer resid = WeatherMapUtil.weatherDescMap.get(weather.weatherbean.f.f1.get(0).fa);
                            if (resid != null) {
                                mRemoteViews.setTextViewText(R.id.tv_weather, getResources().getText(resid));
                            }
                            mRemoteViews.setTextViewText(R.id.tv_wendu, weather.weatherbean.f.f1.get(0).fb + "°");
                            mRemoteViews.setTextViewText(R.id.tv_location, weather.weatherbean.city);
                        }
                    } else {  // 顶部状态栏的天气图标还未下载完成 显示默认图标
                        mRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.tzl_icon);
                        mRemoteViews.removeAllViews(R.id.weatherInfo);
                    }
                } else { // 只显示默认图标
                    mRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.tzl_icon);
                    mRemoteViews.removeAllViews(R.id.weatherInfo);
                }
            }
        }
        // Also reached on a first build when group2 has more than five items.
        if (mRemoteViews == null) {   //没收到服务器数据
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.tzl);
            mRemoteViews.setImageViewBitmap(R.id.iv_line0, relaceColor(line));
            mRemoteViews.setImageViewBitmap(R.id.iv_line1, relaceColor(line));
            mRemoteViews.setImageViewBitmap(R.id.iv_line2, relaceColor(line));
        }
        Intent resultIntent = new Intent(this, MainActivity.class);
        // A tap on the panel outside its buttons opens MainActivity and reuses it if it is already
        // on top.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContent(mRemoteViews)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH);
        // API 21 and later get notification_icon; earlier versions get the drawable icon.
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(R.drawable.notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.icon);
        }
        notify = mBuilder.build();
        // Ongoing notifications cannot be swiped away. The fixed id 200 replaces the previous
        // panel instead of adding another.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(200, notify);
    }

    @Override
    public void onDestroy() {
        unregeisterReceiver();
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Handles taps on the panel's buttons, which all use this action. ButtonId 0 is the weather
     * area, 1 the search box and 2 an item. Each records a statistics event, builds a MainActivity
     * intent carrying TZL_EXTRA_URL, starts it and then collapses the notification shade.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.notifications.intent.action.TzlClick")) {
                // A missing ButtonId defaults to 0 and is handled as a weather tap. Any other
                // value matches no case and opens MainActivity without extras.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                Intent intent1 = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a receiver's context is not an Activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                switch (buttonId) {

                    case 0:  //点击了天气 打开搜索栏 搜索 "天气"
                        String title = intent.getStringExtra("TZL_TITLE_SEARCH");
                        intent1.putExtra("TZL_EXTRA_URL", title);
                        StatisticsUtil.addTZLTQ();
                        intent1.putExtra("TZL_EXTRA_URL", title);
                        break;
                    case 1:  //点击了搜索框 打开搜索栏 搜索 xxxx
                        int id_search = intent.getIntExtra(Constants.TZL_ID_CLICK, 0);
                        String title2 = intent.getStringExtra("TZL_TITLE_SEARCH");
                        StatisticsUtil.addTZLSousuo(id_search, title2);
                        intent1.putExtra("TZL_EXTRA_URL", title2);
                        break;
                    case 2:  //点击了文字或者图标 打开url
                        int id_click = intent.getIntExtra(Constants.TZL_ID_CLICK, 0);
                        StatisticsUtil.addTZLBtn(id_click);
                        String url = intent.getStringExtra(Constants.TZL_CLICK_URL);
                        // Links ending in .apk or .APK also pass the package name and checksum to
                        // MainActivity.
                        if (url != null && (url.endsWith(".apk") || url.endsWith(".APK"))) {
                            String pck = intent.getStringExtra(Constants.TZL_CLICK_PCK);
                            String crc32 = intent.getStringExtra(Constants.TZL_CLICK_CRC32);
                            intent1.putExtra("TZL_EXTRA_PCK", pck);
                            intent1.putExtra("TZL_EXTRA_CRC", crc32);
                        }
                        intent1.putExtra("TZL_EXTRA_URL", url);
                        break;

                }

                // While Constants.isEditState is set, the prepared extras are discarded and
                // MainActivity opens plain; the statistics event has already been recorded.
                if (Constants.isEditState) {
                    intent1 = new Intent(context, MainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent1);
                // Collapses the notification shade after the activity is started.
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);
            }

        }
    }

}
