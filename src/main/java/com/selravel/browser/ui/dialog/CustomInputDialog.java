/*
 * A Dialog subclass that asks the user for one text value. The constructor inflates
 * dialog_input_view, recolors the ensure button, hides the divider, sets the window width to 80%
 * of the screen's shorter side and stores the listener. Callers may preset the text, input type
 * and line count before showing it. Either button hands the current text to DialogButtonListener,
 * hides the soft keyboard and dismisses the dialog.
 */
package com.selravel.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomInputDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private View mMainView;

	private FrameLayout content_layout;
	private TextView titleView;
	private EditText et;
	private DialogButtonListener listener;

	/**
	 * The context must be an Activity because of the window-manager cast below. The views are
	 * found through mMainView, so the lookups do not depend on the order relative to
	 * setContentView.
	 */
	public CustomInputDialog(Context context, DialogButtonListener listener) {
		super(context, R.style.MCustomDialog);
		this.mContext = context;
		this.mMainView = View.inflate(mContext, R.layout.dialog_input_view, null);
		setContentView(mMainView);
		this.titleView = (TextView) mMainView.findViewById(R.id.title);
		this.content_layout = (FrameLayout) mMainView.findViewById(R.id.content_layout);
		this.et = (EditText) mMainView.findViewById(R.id.et_content);
		mMainView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView tv_ensure = (TextView) mMainView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		tv_ensure.setTextColor(mContext.getResources().getColor(R.color.tag_color));
		mMainView.findViewById(R.id.divider).setVisibility(View.GONE);
		ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 为了自定义对话框的大小，使其可选
		WindowManager m = ((Activity) mContext).getWindowManager();

		Window dialogWindow = getWindow();
		// 获得窗口句柄
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Here the factor is 0.8: 1080 pixels on the shorter side gives 864 in either orientation.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			p.width = (int) (d.getHeight() * 0.8); // 宽度设置为屏幕高度的0.8
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
		}
		dialogWindow.setAttributes(p);
		this.listener = listener;

	}
	/**
	 * Returns the dialog for chaining, unlike the int overload, which overrides Dialog.setTitle
	 * and so must return void. Both write to the custom title view instead of the window title.
	 */
	public CustomInputDialog setTitle(String msg) {
		if(titleView != null){
			titleView.setText(msg);

		}
		return this;
	}
	@Override
	public void setTitle(int resId) {
		if(titleView != null){
			titleView.setText(resId);
		}
	}

	/**
	 * Moves the caret to the end of the new text, so "abc" leaves the cursor at position 3.
	 */
	public void setEditTextContent(String msg){
		if(et != null){
			et.setText(msg);
			et.setSelection(et.getText().toString().length());

		}
	}

	/**
	 * Takes an android.text.InputType flag combination, for example TYPE_CLASS_NUMBER.
	 */
	public void setEditTextInputType(int type){
		if(et != null){
			et.setInputType(type);
		}
	}
	public void setEditTextLines(int lines) {
		if(et != null){
			et.setLines(lines);
		}
	}
	public EditText getEditText() {
		return et;
	}
	/**
	 * Both buttons pass the current text, even on cancel. The keyboard is hidden using the
	 * EditText's window token before dismissal, while that token is still valid.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (listener != null) {
				listener.CancelClick(et.getText().toString());
			}
			InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
			dismiss();
			break;
		case R.id.tv_ensure:
			if (listener != null) {
				listener.OKClick(et.getText().toString());
			}
			InputMethodManager inputManager1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.hideSoftInputFromWindow(et.getWindowToken(), 0);
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Both callbacks receive the EditText contents as they are at the moment of the tap, possibly
	 * an empty string.
	 */
	public static interface DialogButtonListener {
		public void OKClick(String message);

		public void CancelClick(String message);
	}

}
