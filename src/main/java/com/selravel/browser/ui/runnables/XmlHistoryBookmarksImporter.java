package com.selravel.browser.ui.runnables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.selravel.browser.R;
import com.selravel.browser.providers.BookmarksProviderWrapper;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.IOUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a file written by XmlHistoryBookmarksExporter from the export folder and adds the
 * bookmarks (and their folders) and the visited pages that are not stored yet.
 */
public class XmlHistoryBookmarksImporter implements Runnable {

	private Activity mActivity;
	private String mFileName;
	private AlertDialog mProgressDialog;

	public XmlHistoryBookmarksImporter(Activity activity, String fileName, AlertDialog progressDialog) {
		mActivity = activity;
		mFileName = fileName;
		mProgressDialog = progressDialog;
	}

	@Override
	public void run() {
		boolean done = false;
		ContentResolver cr = mActivity.getContentResolver();
		try {
			InputStream in = new FileInputStream(new File(IOUtils.getBookmarksExportFolder(), mFileName));
			try {
				XmlPullParser xml = Xml.newPullParser();
				xml.setInput(in, "UTF-8");
				for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					String title = xml.getAttributeValue(null, "title");
					String url = xml.getAttributeValue(null, "url");
					if ("bookmark".equals(xml.getName())) {
						String folder = xml.getAttributeValue(null, "parent_name");
						if (!TextUtils.isEmpty(folder) && !BookmarksProviderWrapper.checkBookmarkFolderIsExist(cr, folder, "")) {
							BookmarksProviderWrapper.setAsBookmarkFolder(cr, folder, 0, true, "");
						}
						if (!BookmarksProviderWrapper.checkBookmarkIsExist(cr, url, -1, folder)) {
							BookmarksProviderWrapper.setAsBookmark(cr, -1, title, url, true, folder);
						}
					} else if ("history".equals(xml.getName())) {
						addHistory(cr, title, url, xml.getAttributeValue(null, "visits"), xml.getAttributeValue(null, "date"));
					}
				}
				done = true;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean success = done;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				if (!success) {
					Toast.makeText(mActivity, R.string.Commons_HistoryBookmarksImportSDCardFailedTitle, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void addHistory(ContentResolver cr, String title, String url, String visits, String date) {
		Cursor c = cr.query(Constants.HISTORYS_URI, new String[] { "_id" }, "url = ? AND date = ?", new String[] { url, String.valueOf(date) }, null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (!exists) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("visits", visits);
			values.put("date", date);
			cr.insert(Constants.HISTORYS_URI, values);
		}
	}
}
