/*
 * Shows a dialog-styled screen in one of two modes, chosen by the download extra. In download mode
 * it asks before downloading the app at apkurl, and on confirm it queues a download task named
 * after packageName. Otherwise it hides the cancel button, shows a message formatted with the
 * package name, and its single button only closes the screen.
 */
package com.selravel.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selravel.browser.R;
import com.selravel.browser.download.DownloadService;
import com.selravel.browser.download.DownloadTask;
import com.selravel.browser.entity.NetApplicationInfo;

public class DialogActivity extends Activity implements View.OnClickListener {

    private boolean isDownLoad;
    private String packName;
    private String apkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alert_dialog);

        TextView title = (TextView) findViewById(R.id.alertTitle);
        TextView message = (TextView) findViewById(R.id.message);
        Button ensure = (Button) findViewById(R.id.button1);
        Button cancle = (Button) findViewById(R.id.button3);

        title.setText(R.string.dialog_title);

        Intent intent = getIntent();
        // With no intent, isDownLoad stays false, so the confirm button only closes the screen.
        if (intent != null) {
            isDownLoad = intent.getBooleanExtra("download", false);
            packName = intent.getStringExtra("packageName");
            if (isDownLoad) {
                apkUrl = intent.getStringExtra("apkurl");
                message.setText(R.string.dialog_message_download);
            } else {
                cancle.setVisibility(View.GONE);
                ensure.setText(R.string.btn_ok);
                message.setText(getString(R.string.dialog_message_downloading,packName));
            }
        }
        ensure.setOnClickListener(this);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The task's title and package name both take packageName, so a missing extra leaves both
        // null.
        if (isDownLoad) {
            NetApplicationInfo bean = new NetApplicationInfo();
            bean.apkUrl = apkUrl;
            bean.title = packName;
            bean.packName = packName;
            DownloadTask sdDownloadTask = DownloadTask.convert(bean);
            DownloadService.addDownloadTask(DialogActivity.this, 1, sdDownloadTask);
        }
        finish();
    }

}
