package com.dalrarel.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog-style screen that suggests uninstalling apps when internal storage is short, and opens
 * the system's app list. Its resources are looked up by name, like the other cleaner screens.
 */
public class UninstallUselessAppActivity extends Activity {

    public static void actionUninstallUselessAppActivity(Context context) {
        Intent intent = new Intent(context, UninstallUselessAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#880b0b0b"));
        setContentView(res("communicate_layout_activity_clear", "layout"));

        ((TextView) findViewById(res("alertTitle", "id"))).setText(res("communicate_uninstall_useless_app_title", "string"));
        ((TextView) findViewById(res("message", "id"))).setText(res("communicate_uninstall_useless_app_message", "string"));
        Button btnOk = (Button) findViewById(res("btn_ok", "id"));
        Button btnCancel = (Button) findViewById(res("btn_cancel", "id"));
        btnOk.setText(res("communicate_btn_go_uninstall", "string"));
        btnCancel.setText(res("communicate_btn_cancel", "string"));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
