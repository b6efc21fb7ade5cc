/*
 * Holds two separate dialogs built from the deletewebdialog layout. The Context constructor
 * inflates that layout into a themed Dialog kept in mAlertDialog, whose title setTitle fills.
 * showDownLoadDialog builds and shows an independent AlertDialog with fixed download texts and
 * keeps its two button views. setDownloadListener can then attach click handlers to those buttons.
 */
package com.selravel.browser.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.browser.R;

public class CustomAlertDialog implements android.view.View.OnClickListener {

	private Context mContext;
	private View mMainView;
	private ImageView mIcon;
	private FrameLayout content_layout;
	private TextView titleView;
	private TextView content;

	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	private DialogInterface.OnClickListener mListClickListener;
	private DialogInterface.OnClickListener mNeutralListener;

	private Dialog mAlertDialog;
	private AlertDialog dialog;
	private TextView ensure;
	private TextView cancel;

	/**
	 * Leaves every field null; with this constructor, only showDownLoadDialog and a later
	 * setDownloadListener have what they need.
	 */
	public CustomAlertDialog() {

	}

	public CustomAlertDialog(Context context) {
		mContext = context;
		mMainView = View.inflate(mContext, R.layout.deletewebdialog, null);
		titleView = (TextView) mMainView.findViewById(R.id.title);
		content_layout = (FrameLayout) mMainView
				.findViewById(R.id.content_layout);
		content = (TextView) mMainView.findViewById(R.id.content);
		mMainView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		mMainView.findViewById(R.id.tv_ensure).setOnClickListener(this);
		ViewGroup.LayoutParams slparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The custom theme is applied by constructing a plain Dialog rather than going through a
		// builder.
		mAlertDialog = new Dialog(mContext, R.style.MCustomDialog);
		mAlertDialog.setContentView(mMainView, slparams);
	}

	/**
	 * Works only after the Context constructor, which is the only place titleView is assigned.
	 */
	public CustomAlertDialog setTitle(String msg) {
		titleView.setText(msg);
		return this;
	}

	public CustomAlertDialog setTitle(int resId) {
		titleView.setText(mContext.getResources().getString(resId));
		return this;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The layout is inflated again from the given context, so these views are separate from
	 * mMainView. The second setView call with four zeros removes the AlertDialog's spacing around
	 * the custom view.
	 */
	public AlertDialog showDownLoadDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.deletewebdialog, null);
		builder.setView(view);
		ensure = (TextView) view.findViewById(R.id.tv_ensure);
		cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		title.setText(R.string.sd_download_tip);
		content.setText(R.string.download_tip);
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		return dialog;

	}

	/**
	 * Must follow showDownLoadDialog, which assigns ensure and cancel. Neither button closes the
	 * dialog by itself, so the listeners passed here decide that.
	 */
	public void setDownloadListener(View.OnClickListener ensure,
			View.OnClickListener cancel) {
		this.ensure.setOnClickListener(ensure);
		this.cancel.setOnClickListener(cancel);
	}

}
