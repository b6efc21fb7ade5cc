package com.dalrarel.communicate;

import android.content.Context;

import com.dalrarel.communicate.net.CommApp;

import java.util.HashMap;

/** Holds the cleaner module's download tasks by key. */
public class CommController {
    private static CommController instance;

    private final HashMap<String, CommApp> downloadTasks = new HashMap<String, CommApp>();

    public static synchronized CommController getInstance(Context context) {
        if (instance == null) {
            instance = new CommController();
        }
        return instance;
    }

    public HashMap<String, CommApp> getDownloadTaskHashMap() {
        return downloadTasks;
    }
}
