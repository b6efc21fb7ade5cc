package com.selravel.browser.ui.runnables;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.util.Xml;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.utils.IOUtils;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the bookmarks and the history to fileName in the export folder, then closes the progress
 * dialog and tells the result.
 */
public class XmlHistoryBookmarksExporter implements Runnable {

	private Activity mActivity;
	private String mFileName;
	private Cursor mBookmarks;
	private Cursor mHistory;
	private AlertDialog mProgressDialog;

	public XmlHistoryBookmarksExporter(Activity activity, String fileName, Cursor bookmarks, Cursor history,
			AlertDialog progressDialog) {
		mActivity = activity;
		mFileName = fileName;
		mBookmarks = bookmarks;
		mHistory = history;
		mProgressDialog = progressDialog;
	}

	@Override
	public void run() {
		boolean done = false;
		try {
			OutputStream out = new FileOutputStream(new File(IOUtils.getBookmarksExportFolder(), mFileName));
			try {
				XmlSerializer xml = Xml.newSerializer();
				xml.setOutput(out, "UTF-8");
				xml.startDocument("UTF-8", true);
				xml.startTag(null, "itemlist");
				write(xml, "bookmark", mBookmarks, "title", "url", "visits", "created", "parent_name");
				write(xml, "history", mHistory, "title", "url", "visits", "date");
				xml.endTag(null, "itemlist");
				xml.endDocument();
				done = true;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mBookmarks != null) {
				mBookmarks.close();
			}
			if (mHistory != null) {
				mHistory.close();
			}
		}
		final boolean success = done;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				Toast.makeText(mActivity, success ? R.string.Commons_HistoryBookmarksExportSDCardDoneMessage
						: R.string.Commons_HistoryBookmarksExportSDCardFailedTitle, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One tag per row, the named columns as its attributes.
	 */
	private void write(XmlSerializer xml, String tag, Cursor c, String... columns) throws Exception {
		if (c == null) {
			return;
		}
		while (c.moveToNext()) {
			xml.startTag(null, tag);
			for (String column : columns) {
				String value = c.getString(c.getColumnIndex(column));
				if (value != null) {
					xml.attribute(null, column, value);
				}
			}
			xml.endTag(null, tag);
		}
		c.close();
	}
}
