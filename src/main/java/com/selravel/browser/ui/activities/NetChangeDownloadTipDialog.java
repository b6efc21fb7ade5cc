/*
 * Shows a small confirmation dialog, run as an activity, warning that downloads would use the
 * mobile network, then resumes or pauses the downloads in Controller's shared downLoadingMap. The
 * static launcher starts it, and onCreate fills the shared dialog layout and sizes the window.
 * onClick does the map work while holding Controller.lock and closes the activity after either
 * button.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.controllers.Controller;
import com.selravel.browser.model.items.DownloadItem;
import com.selravel.browser.utils.NetworkUtils;
import com.selravel.browser.utils.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetChangeDownloadTipDialog extends Activity implements View.OnClickListener{

    /**
     * NEW_TASK lets a non-Activity context, such as a service or receiver, start this activity.
     * CLEAR_TOP closes any activities above an existing instance in its task instead of stacking a
     * new one.
     */
    public static void actionNetChangeDownloadTipDialog(Context c){
        Intent i = new Intent(c, NetChangeDownloadTipDialog.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deletewebdialog);

        TextView tvMessage = (TextView) findViewById(R.id.content);
        TextView tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText(R.string.lk_prompt);
        tvMessage.setText(R.string.download_in_mobile_net_tip);

        TextView tv_ensure = (TextView)findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        findViewById(R.id.divider).setVisibility(View.GONE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Sizes the window to 80% of the screen's shorter side: landscape reads the height and
        // portrait reads the width, so a 1080x1920 screen gives 864 px either way. Any other
        // orientation value leaves the width as the layout set it.
        WindowManager windowManager = getWindowManager();
        Window dialogWindow = getWindow();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Configuration configuration = getResources().getConfiguration();
        int ori = configuration.orientation;
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            params.width = (int)(display.getHeight() * 0.8);
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){
            params.width = (int)(display.getWidth() * 0.8);
        }

        dialogWindow.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        // This is held by reference, so the cancel branch's clear() empties the shared map itself.
        Map<String, DownloadItem> downLoadingMap =  Controller.getInstance().downLoadingMap;
        switch (v.getId()) {
            case R.id.title_template:
                finish();
                break;
            case R.id.tv_ensure:
                // Resuming needs any connection, not only Wi-Fi. Without one the user only gets a
                // toast and nothing restarts.
                if(NetworkUtils.isConnected(getApplicationContext())){
                    synchronized (Controller.lock) {
                        // The loop walks a copy, so the live map can change during startDownload
                        // calls without disturbing the iterator, and the containsKey check skips
                        // keys that were removed meanwhile.
                        Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
                        map.putAll(downLoadingMap);
                        Iterator<Map.Entry<String, DownloadItem>> it = map.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<String, DownloadItem> m = it.next();
                            if (downLoadingMap.containsKey(m.getKey())) {
                                downLoadingMap.get(m.getKey()).startDownload();
                            }
                        }
                        map.clear();
                    }
                }else{
                    ToastUtil.show(getApplicationContext(),getString(R.string.net_unconnect));
                }
                finish();
                break;
            case R.id.tv_cancel:
                // Pausing happens only when Wi-Fi is off. On Wi-Fi, cancel just closes the dialog
                // and downloads keep running.
                if(!NetworkUtils.isWifiConnected(getApplication())){
                    synchronized (Controller.lock) {
                        Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
                        map.putAll(downLoadingMap);
                        Iterator<Map.Entry<String, DownloadItem>> it = map.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<String, DownloadItem> m = it.next();
                            if (downLoadingMap.containsKey(m.getKey())) {
                                downLoadingMap.get(m.getKey()).pauseDownLoad();
                            }
                        }
                        // After pausing, every entry is dropped from the shared map, so a later
                        // confirm has nothing left to resume.
                        downLoadingMap.clear();
                        map.clear();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }
}
