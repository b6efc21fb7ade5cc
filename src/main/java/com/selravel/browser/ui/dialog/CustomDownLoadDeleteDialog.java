/*
 * A confirmation dialog for deleting a download, built like CustomDeleteDialog but from
 * delete_download_dialog, which adds a checkbox. The constructor inflates and sizes the window,
 * hides the divider and keeps the checkbox. Callers set texts by chaining and then call show. The
 * ensure button passes the checkbox state to the listener, the cancel button ignores it, and both
 * then dismiss the dialog.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomDownLoadDeleteDialog implements android.view.View.OnClickListener {

	private Context mContext;
	private View mMainView;
	private ImageView mIcon;
	private TextView titleView;
	private TextView content;
	private DialogButtonListener listener;
	private Dialog mAlertDialog;
	/**
	 * Its state is read only when ensure is tapped, so the user can toggle it any number of times
	 * before confirming.
	 */
	private CheckBox cb_delete_file;

	public CustomDownLoadDeleteDialog() {

	}

	/**
	 * The context must be an Activity, since it is cast to one for the window manager; a null
	 * listener makes both buttons only close the dialog.
	 */
	public CustomDownLoadDeleteDialog(Context context, DialogButtonListener listener) {
		mContext = context;
		mMainView = View.inflate(mContext, R.layout.delete_download_dialog, null);
		titleView = (TextView) mMainView.findViewById(R.id.title);
		content = (TextView) mMainView.findViewById(R.id.content);
		mMainView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView tv_ensure = (TextView) mMainView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		mMainView.findViewById(R.id.divider).setVisibility(View.GONE);
		cb_delete_file = (CheckBox) mMainView.findViewById(R.id.cb_delete_file);

		ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mAlertDialog = new Dialog(mContext, R.style.MCustomDialog);
		mAlertDialog.setContentView(mMainView, slparams);
		// 为了自定义对话框的大小，使其可选
		WindowManager m = ((Activity) mContext).getWindowManager();

		Window dialogWindow = mAlertDialog.getWindow();
		// 获得窗口句柄
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// Width is 90% of the shorter screen side: 1080 pixels across gives 972 in either
		// orientation. Other orientation values keep the theme's width.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			p.width = (int) (d.getHeight() * 0.9); // 宽度设置为屏幕高度的0.9
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽度的0.9
		}
		dialogWindow.setAttributes(p);
		this.listener = listener;
	}

	public CustomDownLoadDeleteDialog setTitle(String msg) {
		titleView.setText(msg);
		return this;
	}

	public CustomDownLoadDeleteDialog setTitle(int resId) {
		titleView.setText(mContext.getResources().getString(resId));
		return this;
	}

	public CustomDownLoadDeleteDialog setMessage(String msg) {
		content.setText(msg);
		return this;
	}

	public CustomDownLoadDeleteDialog setMessage(int resId) {
		content.setText(mContext.getResources().getString(resId));
		return this;
	}

	/**
	 * The null checks matter for the no-argument constructor, which never builds mAlertDialog.
	 */
	public void show() {
		if (mAlertDialog != null) {
			mAlertDialog.show();
		}
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (listener != null) {
				listener.CancelClick();
			}
			mAlertDialog.dismiss();
			break;
		case R.id.tv_ensure:
			if (listener != null) {
				// If the box is ticked when ensure is tapped, OKClick receives true; otherwise it
				// receives false.
				listener.OKClick(cb_delete_file.isChecked());
			}
			mAlertDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * OKClick carries the checkbox state; CancelClick carries nothing because cancelling ignores
	 * the checkbox.
	 */
	public static interface DialogButtonListener {
		public void OKClick(boolean deleteFile);

		public void CancelClick();
	}
}
