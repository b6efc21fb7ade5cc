package com.ss.android.sdk.minusscreen;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.AppSettings;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The night look of the news module: each jrtt_ colour or drawable that has a "_night" twin is
 * shown as the twin in night mode (through NightModeManager's overrides). load() finds the pairs
 * among the app's resources.
 */
public class ThemeResources implements INightChange {
    private static final ThemeResources INSTANCE = new ThemeResources();
    private static volatile boolean loaded;

    public static ThemeResources getInstance() {
        return INSTANCE;
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = AppSettings.getInstance().getContext();
        Resources res = context.getResources();
        ConcurrentHashMap<Integer, Integer> overrides = new ConcurrentHashMap<>();
        // App resource ids are 0x7fTTEEEE: probe each type's entries until one is missing.
        for (int type = 1; type <= 0x40; type++) {
            int first = 0x7f000000 | (type << 16);
            String typeName;
            try {
                typeName = res.getResourceTypeName(first);
            } catch (Resources.NotFoundException e) {
                continue;
            }
            if (!"color".equals(typeName) && !"drawable".equals(typeName)) {
                continue;
            }
            for (int id = first; ; id++) {
                String name;
                try {
                    name = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    break;
                }
                if (name.startsWith("jrtt_") && !name.endsWith("_night")) {
                    int night = res.getIdentifier(name + "_night", typeName, context.getPackageName());
                    if (night != 0) {
                        overrides.put(id, night);
                    }
                }
            }
        }
        NightModeManager.setColorOverrides(overrides);
        loaded = true;
    }

    @Override
    public void notifyNightChange(boolean isNightMode) {
        if (isNightMode) {
            load();
        }
    }
}
