/*
 * Keeps one process-wide list of hot search words and tells registered listeners when it changes.
 * fetchHotwords starts a HotwordFetchThread, whose run calls requestHotwords. That method first
 * offers the cached words once, then downloads, saves to preferences and posts a result message.
 * Messages go to the handler built on the main looper and come back in handleMsg, which updates
 * the list and notifies the listeners. The fetching flag and requestId stop overlapping fetches
 * and stale results, and fetchIfStale spaces out refreshes.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.ApiThread;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.ListenerContainer;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotwordManager
    implements com.ss.android.common.util.ItemLoadListener.Callback
{
    /**
     * Called after cached words load and after each successful fetch, even when the list did not
     * change.
     */
    public static interface HotwordListener
    {

        public abstract void onHotwordsChanged();
    }


    private final Context appContext;
    /**
     * Cached words are offered only on the first request of this instance.
     */
    private boolean cacheSent;
    /**
     * Set by fetchHotwords and cleared only when a result with the current requestId arrives, so
     * no second fetch starts meanwhile.
     */
    private boolean fetching;
    private ItemLoadListener handler;
    private List<String> hotwords;
    /**
     * Time of the last fetch start; fetchIfStale waits 30 seconds after it before trying again.
     */
    private long lastAttemptTime;
    /**
     * Time of the last successful fetch; failures leave it unchanged.
     */
    private long lastFetchTime;
    ListenerContainer<HotwordListener> listeners;
    private static HotwordManager instance;
    private int requestId;

    private HotwordManager(Context context)
    {
        cacheSent = false;
        fetching = false;
        requestId = 0;
        lastFetchTime = 0L;
        lastAttemptTime = 0L;
        handler = new ItemLoadListener(Looper.getMainLooper(), this);
        hotwords = new ArrayList<String>();
        listeners = new ListenerContainer<HotwordListener>();
        appContext = context.getApplicationContext();
    }

    /**
     * The first call builds the instance and starts a fetch at once. Only the application context
     * is kept, so the singleton does not hold on to the caller.
     */
    public static synchronized HotwordManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new HotwordManager(context);
            instance.fetchHotwords();
        }
        return instance;
    }

    public void addListener(HotwordListener hotwordlistener)
    {
        listeners.add(hotwordlistener);
    }

    /**
     * Returns the internal list itself, so callers see later replacements of its contents.
     */
    public List<String> getHotwords()
    {
        return hotwords;
    }

    @Override
    public void handleMsg(Message message)
    {
        boolean flag = false;
        switch(message.what)
        {
        case 10:
            flag = true;
            // falls through: 10 is success, 11 is failure
        case 11:
            handleFetchResult(flag, message.arg1, message.obj, message.arg2);
            break;

        // Cache messages carry no request id; requestHotwords sends one only with a non-empty
        // list, before any network result of that request.
        case 101:
            // cached hotwords loaded from preferences
            try
            {
                List list = (List)message.obj;
                if (list != null && !list.isEmpty())
                {
                    hotwords.clear();
                    hotwords.addAll(list);
                }
                for (HotwordListener hotwordlistener : listeners)
                {
                    if (hotwordlistener != null)
                        hotwordlistener.onHotwordsChanged();
                }
            }
            catch (Exception ex) { }
            break;

        default:
            break;
        }
    }

    /**
     * arg1 carries the request id and j the error code, which this method does not read.
     */
    void handleFetchResult(boolean flag, int i, Object obj, int j)
    {
        // ignore results of outdated requests
        if (i != requestId)
            return;
        fetching = false;
        // After a failure fetching is false again, and fetchIfStale can retry once 30 seconds have
        // passed since the attempt.
        if (!flag)
            return;
        lastFetchTime = System.currentTimeMillis();
        try
        {
            List list1 = (List)obj;
            // A successful but empty result keeps the previous words, yet listeners are still
            // notified below.
            if (list1 != null && !list1.isEmpty())
            {
                hotwords.clear();
                hotwords.addAll(list1);
            }
        }
        catch (Exception ex) { }
        for (HotwordListener hotwordlistener : listeners)
        {
            if (hotwordlistener != null)
                hotwordlistener.onHotwordsChanged();
        }
    }

    /**
     * Each new fetch takes the next request id and records the attempt time before the thread
     * starts.
     */
    public void fetchHotwords()
    {
        if (!fetching)
        {
            requestId++;
            lastAttemptTime = System.currentTimeMillis();
            fetching = true;
            int i = requestId;
            (new HotwordFetchThread(this, "HotwordList-Thread", ApiThread.Priority.LOW, i)).startTask();
        }
    }

    /**
     * Refreshes only when no fetch is running, the setting does not disable refresh, the network
     * is up, at least 20 minutes (1200000 ms) have passed since the last success and 30 seconds
     * since the last attempt. A success at t followed by a failed attempt at t plus 25 minutes
     * allows the next try at t plus 25.5 minutes.
     */
    public void fetchIfStale()
    {
        if(!fetching && AppSettings.getInstance().getDisableHotwordRefresh() <= 0)
        {
            long l = System.currentTimeMillis();
            if(l - lastFetchTime >= 1200000L && l - lastAttemptTime >= 30000L && NetworkUtils.isNetworkAvailable(appContext))
                fetchHotwords();
        }
        return;
    }

    void requestHotwords(int i)
    {
        int j;
        // Error code reported when the response is empty or its message is not "success"; a thrown
        // exception replaces it with the code from ArticleNavigator.
        j = 18;
        if (!cacheSent)
        {
            // The cached words are posted before the download so listeners can show something
            // while the network call runs.
            List<String> categorylist = loadCachedHotwords();
            if (categorylist != null && !categorylist.isEmpty())
            {
                Message message = handler.obtainMessage(101);
                message.obj = categorylist;
                handler.sendMessage(message);
            }
            cacheSent = true;
        }

        try {

            String s = NetworkUtils.executeGet(-1, ApiUrls.HOT_WORDS_URL);
            if (!StringUtils.isEmpty(s))
            {
                JSONObject jsonobject = new JSONObject(s);
                // On success the raw data array and the current time are saved under the hotword
                // preferences and the parsed words are posted with code 10; every other path falls
                // through to the failure message.
                if ("success".equals(jsonobject.getString("message")))
                {
                    List<String> categorylist1 = new ArrayList<String>();
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
                    parseHotwords(categorylist1, jsonarray);
                    String s1 = jsonarray.toString();
                    // Same lock as loadCachedHotwords, so a save and a read of the preferences do
                    // not overlap.
                    synchronized (this)
                    {

                        SharedPreferences.Editor editor1 = appContext.getSharedPreferences("hotword", 0).edit();
                        editor1.putString("hotword_list", s1);
                        editor1.putLong("refresh_time", System.currentTimeMillis());
                        editor1.commit();
                    }
                    Message message1 = handler.obtainMessage(10);
                    message1.obj = categorylist1;
                    message1.arg1 = i;
                    message1.arg2 = 0;
                    handler.sendMessage(message1);

                    return;
                }
                else{
                    Logger.w("HotwordManager", (new StringBuilder("get category list error: ")).append(s).toString());
                }
            }

        } catch (Throwable throwable) {
            j = ArticleNavigator.getErrorCode(appContext, throwable);  
        }
        Message message0 = handler.obtainMessage(11);
        message0.arg1 = i;
        message0.arg2 = j;
        handler.sendMessage(message0);
    }

    /**
     * Empty strings are skipped; on an exception parsing stops and the words added so far stay in
     * the list.
     */
    void parseHotwords(List<String> list, JSONArray jsonarray)
    {
        try{
            int i = jsonarray.length();
            for(int j = 0; j < i; j++){
                String s = jsonarray.getString(j);
                if(!StringUtils.isEmpty(s))
                    list.add(s);
            }

        }catch (Exception e)
        {
            return;
        }
    }

    /**
     * Never returns null: missing, unparsable or cached words older than 259200000 ms give an
     * empty list.
     */
    List<String> loadCachedHotwords()
    {
        String s;
        long l;
        ArrayList<String> arraylist;
        arraylist = new ArrayList<String>();
        synchronized (this) {
            android.content.SharedPreferences sharedpreferences = appContext.getSharedPreferences("hotword", 0);
            s = sharedpreferences.getString("hotword_list", null);
            l = sharedpreferences.getLong("refresh_time", 0L);
        }

        // cached hotwords are valid for three days
        if (!StringUtils.isEmpty(s) && System.currentTimeMillis() - l < 259200000L)
        {
            try
            {
                JSONArray jsonarray = new JSONArray(s);
                parseHotwords(arraylist, jsonarray);
            }catch (Exception ex) { }
        }
        
        return arraylist;
    }
}
