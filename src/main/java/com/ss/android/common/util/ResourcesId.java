package com.ss.android.common.util;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds resource ids by type and name at run time, in the package of the context given to
 * {@link #init}. The host's {@link IResourceCallBack} is asked first. A name that is not found
 * gives 0.
 */
public class ResourcesId {
    private static final ResourcesId INSTANCE = new ResourcesId();

    private final ConcurrentHashMap<String, Integer> cache = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile IResourceCallBack callBack;

    public static ResourcesId inst() {
        return INSTANCE;
    }

    public static void init(Context context, IResourceCallBack callBack) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        INSTANCE.callBack = callBack;
        INSTANCE.cache.clear();
    }

    public int getId(String type, String name) {
        IResourceCallBack cb = callBack;
        if (cb != null) {
            int id = cb.getId(type, name);
            if (id != 0) {
                return id;
            }
        }
        Context ctx = context;
        if (ctx == null || name == null) {
            return 0;
        }
        String key = type + "/" + name;
        Integer id = cache.get(key);
        if (id == null) {
            id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
            cache.put(key, id);
        }
        return id;
    }
}
