package com.selravel.browser.providers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selravel.browser.model.items.BookmarkItem;
import com.selravel.browser.model.items.HistoryItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Bookmarks, bookmark folders and visited pages in the browser data provider. A folder is a
 * bookmarks row with folder = 1 whose title names it; a bookmark's parent_name is its folder
 * ("" at the top).
 */
public class BookmarksProviderWrapper {

	public enum BookmarksSource {
		STOCK, INTERNAL
	}

	private static final String AUTHORITY = "content://" + BookmarksContentProvider.AUTHORITY + "/";
	private static final Uri BOOKMARKS_URI = Uri.parse(AUTHORITY + BookmarksContentProvider.BOOKMARKS_TABLE);
	private static final Uri HISTORY_URI = Uri.parse(AUTHORITY + BookmarksContentProvider.HISTORYS_TABLE);
	private static final String[] BOOKMARK_PROJECTION = { "_id", "title", "url", "favicon", "folder", "parent_name", "visits", "created" };

	private static BookmarksSource sSource = BookmarksSource.STOCK;

	/**
	 * Both sources are kept in this provider; the choice is remembered for the caller.
	 */
	public static void setBookmarksSource(BookmarksSource source) {
		sSource = source;
	}

	/**
	 * The rows of one folder. sortMode 0 by title, 1 most visited first, 2 oldest first, else
	 * newest first; folders always come before bookmarks. onlyFolders keeps only the folders.
	 */
	public static Cursor getStockBookmarks(ContentResolver cr, String parentName, int sortMode, boolean onlyFolders) {
		String order;
		switch (sortMode) {
		case 0:
			order = "folder DESC, title COLLATE NOCASE";
			break;
		case 1:
			order = "folder DESC, visits DESC";
			break;
		case 2:
			order = "folder DESC, created ASC";
			break;
		default:
			order = "folder DESC, created DESC";
			break;
		}
		String where = "parent_name = ?" + (onlyFolders ? " AND folder = 1" : "");
		return cr.query(BOOKMARKS_URI, BOOKMARK_PROJECTION, where, new String[] { parentName == null ? "" : parentName }, order);
	}

	public static Cursor getAllStockBookmarks(ContentResolver cr) {
		return cr.query(BOOKMARKS_URI, BOOKMARK_PROJECTION, "folder = 0", null, "created DESC");
	}

	public static Cursor getStockHistory(ContentResolver cr) {
		return cr.query(HISTORY_URI, new String[] { "_id", "title", "url", "visits", "date", "favicon" }, null, null, "date DESC");
	}

	/**
	 * Visited pages, newest first.
	 */
	public static List<HistoryItem> getAllHistory(ContentResolver cr) {
		List<HistoryItem> list = new ArrayList<HistoryItem>();
		Cursor c = getStockHistory(cr);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(new HistoryItem(c.getLong(0), c.getString(1), c.getString(2)));
			}
			c.close();
		}
		return list;
	}

	/**
	 * Titles and URLs of bookmarks, then history, containing the pattern (all when null), each URL
	 * once, at most 20.
	 */
	public static Cursor getUrlSuggestions(ContentResolver cr, String pattern, boolean lookInWeave) {
		MatrixCursor result = new MatrixCursor(new String[] { "_id", "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" });
		String where = pattern == null ? null : "(title LIKE ? OR url LIKE ?)";
		String[] args = pattern == null ? null : new String[] { "%" + pattern + "%", "%" + pattern + "%" };
		Set<String> seen = new LinkedHashSet<String>();
		Uri[] sources = { BOOKMARKS_URI, HISTORY_URI };
		for (Uri uri : sources) {
			String w = uri == BOOKMARKS_URI ? (where == null ? "folder = 0" : where + " AND folder = 0") : where;
			Cursor c = cr.query(uri, new String[] { "title", "url" }, w, args, uri == BOOKMARKS_URI ? "visits DESC" : "date DESC");
			if (c == null) {
				continue;
			}
			while (c.moveToNext() && seen.size() < 20) {
				String url = c.getString(1);
				if (url != null && seen.add(url)) {
					result.addRow(new Object[] { seen.size(), c.getString(0), url });
				}
			}
			c.close();
		}
		return result;
	}

	private static boolean exists(ContentResolver cr, String where, String[] args) {
		Cursor c = cr.query(BOOKMARKS_URI, new String[] { "_id" }, where, args, null);
		boolean exists = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		return exists;
	}

	/**
	 * True when another bookmark of the folder (not the row id) has this URL.
	 */
	public static boolean checkBookmarkIsExist(ContentResolver cr, String url, long id, String parentName) {
		return exists(cr, "folder = 0 AND url = ? AND parent_name = ? AND _id != ?",
				new String[] { url, parentName == null ? "" : parentName, String.valueOf(id) });
	}

	public static boolean checkBookmarkIsExistByName(ContentResolver cr, String title, long id, String parentName) {
		return exists(cr, "folder = 0 AND title = ? AND parent_name = ? AND _id != ?",
				new String[] { title, parentName == null ? "" : parentName, String.valueOf(id) });
	}

	public static boolean checkBookmarkFolderIsExist(ContentResolver cr, String name, String parentName) {
		return exists(cr, "folder = 1 AND title = ? AND parent_name = ?", new String[] { name, parentName == null ? "" : parentName });
	}

	/**
	 * Stores a bookmark: the row id when it is one (-1 for a new row); isBookmark false removes it.
	 */
	public static void setAsBookmark(ContentResolver cr, long id, String title, String url, boolean isBookmark, String parentName) {
		if (!isBookmark) {
			if (id != -1) {
				cr.delete(BOOKMARKS_URI, "_id = ?", new String[] { String.valueOf(id) });
			}
			return;
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", 1);
		values.put("folder", 0);
		values.put("parent_name", parentName == null ? "" : parentName);
		if (id == -1 || cr.update(BOOKMARKS_URI, values, "_id = ?", new String[] { String.valueOf(id) }) <= 0) {
			values.put("created", System.currentTimeMillis());
			values.put("visits", 0);
			cr.insert(BOOKMARKS_URI, values);
		}
	}

	/**
	 * Renames the folder row id when it exists, otherwise creates the folder.
	 */
	public static void setAsBookmarkFolder(ContentResolver cr, String name, long id, boolean isFolder, String parentName) {
		ContentValues values = new ContentValues();
		values.put("title", name);
		values.put("folder", isFolder ? 1 : 0);
		values.put("parent_name", parentName == null ? "" : parentName);
		String oldName = null;
		if (id > 0) {
			Cursor c = cr.query(BOOKMARKS_URI, new String[] { "title" }, "_id = ? AND folder = 1", new String[] { String.valueOf(id) }, null);
			if (c != null) {
				if (c.moveToFirst()) {
					oldName = c.getString(0);
				}
				c.close();
			}
		}
		if (id <= 0 || cr.update(BOOKMARKS_URI, values, "_id = ?", new String[] { String.valueOf(id) }) <= 0) {
			values.put("created", System.currentTimeMillis());
			cr.insert(BOOKMARKS_URI, values);
		} else if (oldName != null && !oldName.equals(name)) {
			ContentValues children = new ContentValues();
			children.put("parent_name", name);
			cr.update(BOOKMARKS_URI, children, "parent_name = ? AND _id != ?", new String[] { oldName, String.valueOf(id) });
		}
	}

	private static BookmarkItem toItem(Cursor c) {
		byte[] icon = c.getBlob(3);
		Bitmap bitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
		return new BookmarkItem(c.getLong(0), c.getString(1), c.getString(2), bitmap, c.getInt(4), c.getString(5));
	}

	/**
	 * The folder of this name, or null.
	 */
	public static BookmarkItem getBookmarkFolderByName(ContentResolver cr, String name) {
		Cursor c = cr.query(BOOKMARKS_URI, BOOKMARK_PROJECTION, "folder = 1 AND title = ?", new String[] { name }, null);
		BookmarkItem item = null;
		if (c != null) {
			if (c.moveToFirst()) {
				item = toItem(c);
			}
			c.close();
		}
		return item;
	}

	public static BookmarkItem getBookmarkFolder(ContentResolver cr, String name) {
		return getBookmarkFolderByName(cr, name);
	}

	public static List<BookmarkItem> getAllBookmarkFolders(ContentResolver cr) {
		List<BookmarkItem> list = new ArrayList<BookmarkItem>();
		Cursor c = cr.query(BOOKMARKS_URI, BOOKMARK_PROJECTION, "folder = 1", null, "created ASC");
		if (c != null) {
			while (c.moveToNext()) {
				list.add(toItem(c));
			}
			c.close();
		}
		return list;
	}

	/**
	 * Records a visit: the page's history row gets one more visit, the title and the time, or is
	 * created.
	 */
	public static void updateHistory(ContentResolver cr, String title, String url, String originalUrl) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("title", title == null ? url : title);
		values.put("date", now);
		Cursor c = cr.query(HISTORY_URI, new String[] { "_id", "visits" }, "url = ? OR url = ?",
				new String[] { url, originalUrl == null ? url : originalUrl }, null);
		try {
			if (c != null && c.moveToFirst()) {
				values.put("visits", c.getInt(1) + 1);
				cr.update(HISTORY_URI, values, "_id = ?", new String[] { String.valueOf(c.getLong(0)) });
				return;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		values.put("url", url);
		values.put("visits", 1);
		values.put("created", now);
		cr.insert(HISTORY_URI, values);
	}

	/**
	 * Stores the page's icon on its bookmarks and history rows.
	 */
	public static void updateFavicon(Activity activity, String url, String originalUrl, Bitmap favicon) {
		if (favicon == null) {
			return;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
		ContentValues values = new ContentValues();
		values.put("favicon", os.toByteArray());
		String[] args = { url, originalUrl == null ? url : originalUrl };
		ContentResolver cr = activity.getContentResolver();
		cr.update(BOOKMARKS_URI, values, "url = ? OR url = ?", args);
		cr.update(HISTORY_URI, values, "url = ? OR url = ?", args);
	}

	/**
	 * Deletes the bookmark, or the folder with the bookmarks in it.
	 */
	public static void deleteBookmark(ContentResolver cr, BookmarkItem item) {
		cr.delete(BOOKMARKS_URI, "_id = ?", new String[] { String.valueOf(item.mId) });
		if (item.mFolder == 1 && !exists(cr, "folder = 1 AND title = ?", new String[] { item.mTitle })) {
			Cursor c = cr.query(BOOKMARKS_URI, BOOKMARK_PROJECTION, "folder = 1 AND parent_name = ?", new String[] { item.mTitle }, null);
			if (c != null) {
				List<BookmarkItem> subfolders = new ArrayList<BookmarkItem>();
				while (c.moveToNext()) {
					subfolders.add(toItem(c));
				}
				c.close();
				for (BookmarkItem sub : subfolders) {
					deleteBookmark(cr, sub);
				}
			}
			cr.delete(BOOKMARKS_URI, "parent_name = ?", new String[] { item.mTitle });
		}
	}

	public static void deleteAllStockBookmark(ContentResolver cr) {
		cr.delete(BOOKMARKS_URI, null, null);
	}

	public static void deleteHistoryRecord(ContentResolver cr, long id) {
		cr.delete(HISTORY_URI, "_id = ?", new String[] { String.valueOf(id) });
	}

	public static void clearHistoryAndOrBookmarks(ContentResolver cr, boolean clearHistory, boolean clearBookmarks) {
		if (clearHistory) {
			cr.delete(HISTORY_URI, null, null);
		}
		if (clearBookmarks) {
			cr.delete(BOOKMARKS_URI, null, null);
		}
	}
}
