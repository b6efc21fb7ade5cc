/*
 * A yes/no confirmation dialog that wraps a themed Dialog instead of extending one. The
 * constructor inflates deletewebdialog, hides the divider, sets the window width to 90% of the
 * screen's shorter side and stores the listener. Callers chain setTitle and setMessage, then call
 * show. Either button first notifies DialogButtonListener and then dismisses the dialog.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomDeleteDialog implements android.view.View.OnClickListener {

	private Context mContext;
	private View mMainView;
	private ImageView mIcon;
	private FrameLayout content_layout;
	private TextView titleView;
	private TextView content;
	private DialogButtonListener listener;
	private Dialog mAlertDialog;

	/**
	 * Leaves mAlertDialog null, so show and dismiss do nothing; the setters need the other
	 * constructor.
	 */
	public CustomDeleteDialog() {

	}

	/**
	 * The context must be an Activity for the window-manager cast. The listener may be null, in
	 * which case the buttons only close the dialog.
	 */
	public CustomDeleteDialog(Context context, DialogButtonListener listener) {
		mContext = context;
		mMainView = View.inflate(mContext, R.layout.deletewebdialog, null);
		titleView = (TextView) mMainView.findViewById(R.id.title);
		content_layout = (FrameLayout) mMainView
				.findViewById(R.id.content_layout);
		content = (TextView) mMainView.findViewById(R.id.content);
		mMainView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		TextView tv_ensure = (TextView) mMainView.findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		mMainView.findViewById(R.id.divider).setVisibility(View.GONE);
		ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
		// For example, a 720-pixel-wide portrait screen gives a 648-pixel dialog, and the same
		// device in landscape keeps 648 by using its height.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			p.width = (int) (d.getHeight() * 0.9); // 宽度设置为屏幕高度的0.9
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽度的0.9
		}
		dialogWindow.setAttributes(p);
		this.listener = listener;
	}

	public CustomDeleteDialog setTitle(String msg) {
		titleView.setText(msg);
		return this;
	}

	public CustomDeleteDialog setTitle(int resId) {
		titleView.setText(mContext.getResources().getString(resId));
		return this;
	}

	public CustomDeleteDialog setMessage(String msg) {
		content.setText(msg);
		return this;
	}

	public CustomDeleteDialog setMessage(int resId) {
		content.setText(mContext.getResources().getString(resId));
		return this;
	}

	/**
	 * The null check covers the no-argument constructor, which never creates the dialog.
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

	/**
	 * The callback runs before dismissal, while the dialog is still showing. Dismissal happens
	 * whether or not a listener was supplied.
	 */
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
				listener.OKClick();
			}
			mAlertDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * OKClick answers tv_ensure and CancelClick answers tv_cancel; both are called from the view's
	 * click handler on the UI thread.
	 */
	public static interface DialogButtonListener {
		public void OKClick();

		public void CancelClick();
	}
}
