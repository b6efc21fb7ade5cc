/*
 * Holds process-wide static state for night mode: a listener list and an optional map that remaps
 * color resources. notifyChange pushes the flag to every non-null registered listener.
 * resolveColorId swaps a color id through the override map only in night mode, and getColor2
 * resolves the id before loading the color.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.util.ListenerList;

import java.util.concurrent.ConcurrentHashMap;

public class NightModeManager {

    private static boolean nightMode = false;

    private static ListenerList<INightChange> listeners = new ListenerList<INightChange>();

    /**
     * Stays null until setColorOverrides is called; keys are color ids, values are the replacement
     * ids.
     */
    private static ConcurrentHashMap<Integer, Integer> colorOverrides = null;

    public static void register(INightChange listener) {
        listeners.add(listener);
    }

    public static void unregister(INightChange listener) {
        listeners.remove(listener);
    }

    public static void notifyChange(boolean isNightMode) {
        if (listeners == null || listeners.size() <= 0) {
            return;
        }
        for (INightChange listener : listeners) {
            if (listener != null) {
                listener.notifyNightChange(isNightMode);
            }
        }
    }

    public static void setColorOverrides(ConcurrentHashMap<Integer, Integer> map) {
        colorOverrides = map;
    }

    /**
     * With an override map of A to B, night mode gives B; day mode, an empty or null map, or an id
     * not in the map returns the id unchanged.
     */
    public static int resolveColorId(int id, boolean isNightMode) {
        if (isNightMode && colorOverrides != null && !colorOverrides.isEmpty()) {
            Integer overriden = colorOverrides.get(id);
            if (overriden != null) {
                return overriden;
            }
        }
        return id;
    }

    public static int getColor2(Context context, int id, boolean isNightMode) {
        id = NightModeManager.resolveColorId(id, isNightMode);
        return context.getResources().getColor(id);
    }
}
