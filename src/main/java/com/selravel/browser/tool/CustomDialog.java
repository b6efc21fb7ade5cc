package com.selravel.browser.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled message with two buttons.
 */
public class CustomDialog {

	public static class Builder {
		private final AlertDialog.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			mBuilder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			mBuilder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mBuilder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mBuilder.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			return mBuilder.create();
		}
	}
}
