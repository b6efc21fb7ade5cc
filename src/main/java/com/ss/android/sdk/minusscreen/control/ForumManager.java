/*
 * Keeps forum records in a KeyedCache keyed by the id as a string, filled from the forum info API.
 * loadForum makes a blocking GET and parses the reply. ForumLoadCallback runs it on a
 * ThreadPoolLoader and passes the result to notifyForumUpdated. That method merges the forum into
 * the cache, persists it through ArticleCacheManager and tells each registered listener the forum
 * id. getForum reads only the cache and never starts a load.
 */
package com.ss.android.sdk.minusscreen.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.ApiResult;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.KeyedCache;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ObserverList;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.model.forum.CardCellRef;

import org.json.JSONObject;

public class ForumManager implements ItemLoadListener.Callback{
    private final Context appContext;
    private final Handler mainHandler;
    private static ForumManager instance;
    private ObserverList<ForumUpdateListener> forumListeners = new ObserverList<ForumUpdateListener>();
    protected KeyedCache<String, CardCellRef> forumCache;
    ThreadPoolLoader.LoaderCallback<Long, Void, Void, Void, CardCellRef> loaderCallback;
    ThreadPoolLoader<Long, Void, Void, Void, CardCellRef> forumLoader;

    /**
     * Created on the first call; the context given to any later call is ignored.
     */
    public static ForumManager getInstance(Context context) {
        if (instance == null)
            instance = new ForumManager(context);
        return instance;
    }

    public ForumManager(Context context) {
        // Only the application context is stored.
        this.appContext = context.getApplicationContext();
        this.forumCache = new KeyedCache<String, CardCellRef>();
        this.mainHandler = new ItemLoadListener(Looper.getMainLooper(), this);
        this.loaderCallback = new ForumLoadCallback(this);
        this.forumLoader = new ThreadPoolLoader<Long, Void, Void, Void, CardCellRef>(3, 1, loaderCallback);
    }

    public void addListener(ForumUpdateListener listener) {
        if (listener != null)
            forumListeners.add(listener);
    }

    public interface ForumUpdateListener {
        void onForumUpdated(long id);
    }

    /**
     * Ids of zero or below return null without a cache lookup; a cache miss also returns null.
     */
    public CardCellRef getForum(long forumId) {
        if (forumId <= 0)
            return null;

        String key = String.valueOf(forumId);
        CardCellRef forum = forumCache.get(key);
        return forum;
    }

    /**
     * Returns true for any forum with a positive id. An existing cache entry is updated in place,
     * so objects already handed out by getForum see the new data. getKey must yield the same
     * string as String.valueOf(id) for getForum to find the entry.
     */
    private boolean saveForum(CardCellRef forum) {
        boolean saved = false;
        if (forum != null && forum.id > 0) {
            String key = forum.getKey();
            saved = true;
            CardCellRef oldForum = forumCache.get(key);
            if (oldForum == null)
                forumCache.put(key, forum);
            else
                oldForum.update(forum);

            // The forum is persisted whether it was newly added or merged.
            ArticleCacheManager.getInstance(appContext).saveForum(forum);
        }

        return saved;
    }

    void notifyForumUpdated(CardCellRef forum) {
        if (forum != null && forum.id > 0) {
            boolean saved = saveForum(forum);
            if (saved) {
                // Each non-null listener is called with the forum id only after the cache holds
                // the new data.
                for (ForumUpdateListener listener : forumListeners) {
                    if (listener != null) {
                        listener.onForumUpdated(forum.id);
                    }
                }
            }
        }
    }

    /**
     * Blocks on the network; ForumLoadCallback calls it from doInBackground. It returns null for a
     * non-positive id, an empty reply, a failed API status, or any Throwable, which is logged. It
     * also returns null for a reply whose data id differs, so asking for 42 and getting 43 gives
     * null.
     */
    CardCellRef loadForum(long forumId) {
        CardCellRef forum = null;
        if (forumId > 0) {
            try {
                UrlBuilder builder = new UrlBuilder(ApiUrls.FORUM_INFO_URL);
                builder.addParam("forum_id", forumId);

                String ret = NetworkUtils.executeGet(-1, builder.build());
                if (!StringUtils.isEmpty(ret)) {
                    JSONObject json = new JSONObject(ret);
                    if (ApiResult.isSuccess(json)) {
                        JSONObject dataObj = json.getJSONObject("data");
                        long id = dataObj.optLong("id");
                        if (id == forumId) {
                            CardCellRef parsed = new CardCellRef(id);
                            parsed.parse(dataObj);
                            forum = parsed;
                        }
                    } else {
                        Logger.e("ForumItemMgr", "get forum error: " + json);
                    }
                }
            }
            catch (Throwable e) {
                Logger.e("ForumItemMgr", "exception in loadForum : " + e);
            }
        }
        return forum;
    }

    @Override
    public void handleMsg(Message msg){
        switch(msg.what){
            default:
                return;
        }
    }
}
