/*
 * Dialog-styled activity that edits the stored history size: it reads the BrowserHistorySize
 * string (default "90"), lets the user type at most two digits with no leading zero, and saves the
 * text on confirm.
 */
package com.selravel.browser.ui.activities.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.utils.SPUtil;

public class SetHistorySizeDialog extends Activity {

	private EditText edit;
	private TextView cancel;
	private TextView ensure;
	private String historySize;

	private Window window;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		window = getWindow();
		// Has to come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.historysize_layout);
		// Integer division runs first: a width of 1082 px gives 1082 / 5 = 216, times 4 = 864 px.
		int width = getResources().getDisplayMetrics().widthPixels / 5 * 4;  // 屏幕宽度的4/5（像素）
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 高度自适应
    	window.setLayout(width, height);
		edit = (EditText)findViewById(R.id.size_edit);
		ensure = (TextView)findViewById(R.id.tv_ensure);
		cancel = (TextView)findViewById(R.id.tv_cancel);
		// An empty stored string is treated the same as a missing one and falls back to "90".
		historySize = (String) SPUtil.getInstant(this).get("BrowserHistorySize", "90");
		if (historySize.equals("")) {
			historySize = "90"; 
		}
		edit.setText(historySize);
		// Selecting the whole text means the first keystroke replaces the old value.
		edit.selectAll();
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A lone "0" is wiped at once, so the value can never start at zero.
				if (s.toString().length() == 1 && s.toString().equals("0")) {
					edit.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps input at two digits: "905" drops its last char to "90", and "012" drops its
				// leading zero to "12". The setText calls fire this watcher again, but the new
				// two-char text passes through unchanged.
				if (s.toString().length() > 2) {
					if (s.toString().subSequence(0, 1).equals("0")) {
						edit.setText(s.toString().substring(1));
					}else {
						edit.setText(s.toString().subSequence(0, s.toString().length() -1));
					}
				}
				// Moves the cursor to the end, since setText would otherwise leave it at the
				// start.
				edit.setSelection(edit.getText().toString().length());
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty field keeps the old stored value, yet the success toast still shows and
				// the dialog closes.
				if (!edit.getText().toString().equals("")) {
					SPUtil.getInstant(SetHistorySizeDialog.this).save("BrowserHistorySize", edit.getText().toString());
				}
				Toast.makeText(SetHistorySizeDialog.this, R.string.set_success, Toast.LENGTH_LONG).show();
				SetHistorySizeDialog.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
