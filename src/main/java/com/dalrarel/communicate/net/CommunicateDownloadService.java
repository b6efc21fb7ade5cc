package com.dalrarel.communicate.net;

import android.app.IntentService;
import android.content.Intent;

import com.dalrarel.communicate.CommController;

import java.util.ArrayList;

/** Runs the cleaner module's download tasks that no network break holds, while a network is up. */
public class CommunicateDownloadService extends IntentService {

    public CommunicateDownloadService() {
        super(CommunicateDownloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<CommApp> tasks = new ArrayList<CommApp>(CommController.getInstance(this).getDownloadTaskHashMap().values());
        for (CommApp task : tasks) {
            if (task.bl == 0 && !task.done && CommNetworkStatus.getInstance(this).getNetWorkState() != -1) {
                task.download();
            }
        }
    }
}
