/*
 * Exposes the browser's SQLite database through a ContentProvider, one path per table under
 * AUTHORITY: bookmarks, histories, finished and unfinished downloads, statistics and search
 * history. The static sUriMatcher turns each incoming URI into an integer code. Delete, insert,
 * query and update each switch on that code to pick a table, then run the call on the single
 * database handle opened in onCreate. Writes that change rows send a change notification, and
 * query cursors watch the requested URI, so observers can reload after changes. The nested
 * DatabaseHelper creates the schema on first open and alters older databases on upgrade.
 */
package com.selravel.browser.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class BookmarksContentProvider extends ContentProvider {
	/**
	 * 书签表
	 */
	public static final String BOOKMARKS_TABLE = "bookmarks";
	/**
	 * 历史纪录表
	 */
	public static final String HISTORYS_TABLE = "historys";

	/**
	 * 书签表中的文件夹
	 */
	public static final String BookmarkColumns_FOLDER = "folder";

	/*
	 * 添加父文件夹名称
	 */
	public static final String BookmarkColumns_PARENT_NAME = "parent_name";

	public static final String AUTHORITY = "com.selravel.browser.providers.bookmarkscontentprovider";

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/bookmarks";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/bookmarks";
	
	/**
	 * 下载表
	 */
	public static final String DOWNLOAD_TABLE = "download";
	
	/**
	 * 未下载完成的表
	 */
	public static final String UNFINISH_DOWNLOAD_TABLE = "unfinishdownload";
	/**
	 * 统计表
	 */
	public static final String STATISTICS_TABLE = "statistics";
	
	/**
	 * 搜索历史表
	 */
	public static final String SEARCH_HISTORYS_TABLE = "search_historys";

	public static final String SEARCH_TEXT = "search_text";
	public static final String SEARCH_TIME = "search_time";

	/**
	 * Primary key column in every table here; the by-id URIs in query filter on it.
	 */
	public static final String _ID = "_id";

	/**
	 * The histories table below uses this same column list, so code that reads either table can
	 * use the same column names.
	 */
	private static final String BOOKMARKS_TABLE_CREATE = ""
			+ "CREATE TABLE " + BOOKMARKS_TABLE + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT, "
			+ "url TEXT, "
			+ "visits INTEGER, "
			+ "date LONG, "
			+ "created LONG, "
			+ "bookmark INTEGER, "
			+ BookmarkColumns_FOLDER + " INTEGER NOT NULL DEFAULT 0, "
			+ BookmarkColumns_PARENT_NAME + " TEXT DEFAULT NULL, "
			+ "favicon BLOB DEFAULT NULL); ";

	private static final String HISTORYS_TABLE_CREATE = ""
			+ "CREATE TABLE " + HISTORYS_TABLE + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT, "
			+ "url TEXT, "
			+ "visits INTEGER, "
			+ "date LONG, "
			+ "created LONG, "
			+ "bookmark INTEGER, "
			+ BookmarkColumns_FOLDER + " INTEGER NOT NULL DEFAULT 0, "
			+ BookmarkColumns_PARENT_NAME + " TEXT DEFAULT NULL, "
			+ "favicon BLOB DEFAULT NULL); ";
	
	
	//搜索历史表
	private static final String SEARCH_HISTORY_TABLE_CREATE = ""
			+ "CREATE TABLE " + SEARCH_HISTORYS_TABLE + " ("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SEARCH_TEXT  + " TEXT, "
			+ SEARCH_TIME  + " LONG ); ";

	
	/**
	 * File name the helper opens; changing it makes the provider start from a new, empty database.
	 */
	private static final String DATABASE_NAME = "browser.db";
	/**
	 * A device whose stored database has a lower version runs onUpgrade with its old number on
	 * first open, so raising this needs a matching branch there.
	 */
	private static final int DATABASE_VERSION = 6;


	/**
	 * Match codes returned by sUriMatcher; the values only need to be distinct. Search histories
	 * have no by-id code, so a URI like search_historys/3 gets NO_MATCH and reaches each method's
	 * default case.
	 */
	private static final int BOOKMARKS = 1;
	private static final int BOOKMARKS_BY_ID = 2;
	private static final int HISTORYS = 9;
	private static final int HISTORYS_BY_ID = 10;
	
	private static final int SEARCH_HISTORYS = 11;
	
	
	private static final int DOWNLOAD = 3;
	private static final int DOWNLOAD_BY_ID = 4;
	private static final int UNFINISHDOWNLOAD = 5;
	private static final int UNFINISHDOWNLOAD_BY_ID = 6;

	private static final int STATISTICS = 7;
	private static final int STATISTICS_BY_ID = 8;
	
	private static final UriMatcher sUriMatcher;
	
	static {
		// NO_MATCH is returned for the root and for any unregistered path. Each table gets its
		// collection path, and "/#" adds a numeric id segment: bookmarks/42 matches
		// BOOKMARKS_BY_ID, while bookmarks/abc matches nothing.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, BOOKMARKS_TABLE, BOOKMARKS);
		sUriMatcher.addURI(AUTHORITY, BOOKMARKS_TABLE + "/#", BOOKMARKS_BY_ID);
		sUriMatcher.addURI(AUTHORITY, HISTORYS_TABLE, HISTORYS);
		sUriMatcher.addURI(AUTHORITY, HISTORYS_TABLE + "/#", HISTORYS_BY_ID);

		sUriMatcher.addURI(AUTHORITY, DOWNLOAD_TABLE, DOWNLOAD);
		sUriMatcher.addURI(AUTHORITY, DOWNLOAD_TABLE + "/#", DOWNLOAD_BY_ID);
		
		sUriMatcher.addURI(AUTHORITY, UNFINISH_DOWNLOAD_TABLE, UNFINISHDOWNLOAD);
		sUriMatcher.addURI(AUTHORITY, UNFINISH_DOWNLOAD_TABLE + "/#", UNFINISHDOWNLOAD_BY_ID);
		
		sUriMatcher.addURI(AUTHORITY, STATISTICS_TABLE, STATISTICS);
		sUriMatcher.addURI(AUTHORITY, STATISTICS_TABLE + "/#", STATISTICS_BY_ID);
		
		//搜索历史
		sUriMatcher.addURI(AUTHORITY, SEARCH_HISTORYS_TABLE, SEARCH_HISTORYS);
	}

	/**
	 * Both fields are set in onCreate and used by the other methods without checks, so those
	 * methods rely on onCreate having run first.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private Context mContext;

	@Override
	public boolean onCreate() {
		mContext = getContext();
		mDbHelper = new DatabaseHelper(mContext);
		// The first open runs DatabaseHelper.onCreate or onUpgrade. SQLiteOpenHelper returns a
		// writable database from getReadableDatabase when it can, and the insert, update and
		// delete methods all write through this handle.
		mDb = mDbHelper.getReadableDatabase();
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// Only collection URIs are accepted, so one row is removed through a selection such as
		// "_id = ?". A row URI like bookmarks/5 falls to default and throws, and a null selection
		// deletes every row of the table.
		switch (sUriMatcher.match(uri)) {
		
		case DOWNLOAD:
			count = mDb.delete(DOWNLOAD_TABLE, selection, selectionArgs);		
			break;
		case UNFINISHDOWNLOAD:
			count = mDb.delete(UNFINISH_DOWNLOAD_TABLE, selection, selectionArgs);		
			break;
		case HISTORYS:
			count = mDb.delete(HISTORYS_TABLE, selection, selectionArgs);
			break;
		case BOOKMARKS:
			count = mDb.delete(BOOKMARKS_TABLE, selection, selectionArgs);
			break;
		case STATISTICS:
			count = mDb.delete(STATISTICS_TABLE, selection, selectionArgs);
			break;
		case SEARCH_HISTORYS:
			count = mDb.delete(SEARCH_HISTORYS_TABLE, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified only when rows were actually removed, and on the URI as given.
		if (count > 0)
			mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ext = null;
		// Only bookmarks and histories have a type here, both using the weave subtypes rather than
		// CONTENT_TYPE or CONTENT_ITEM_TYPE. Any other URI, including downloads and statistics,
		// throws.
		switch (sUriMatcher.match(uri)) {
		case BOOKMARKS:
			ext = "vnd.android.cursor.dir/weave";
			break;
		case HISTORYS:
			ext = "vnd.android.cursor.dir/weave";
			break;
		case BOOKMARKS_BY_ID:
			ext = "vnd.android.cursor.item/weave";
			break;
		case HISTORYS_BY_ID:
			ext = "vnd.android.cursor.item/weave";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ext;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// The default is bookmarks, and the BOOKMARKS case relies on it because it never reassigns
		// table.
		String table = BOOKMARKS_TABLE;
		Uri returnUri = null;
		switch (sUriMatcher.match(uri)) {
		case DOWNLOAD:
			table = DOWNLOAD_TABLE;
			// insert returns -1 on failure, so each id > 0 check treats failure as no row:
			// returnUri stays null and no notification goes out. For id 7 on .../download the
			// result is .../download/7. The id declared here stays in scope for the later cases of
			// the same switch.
			long id = mDb.insert(table, null, initialValues);
			if (id > 0) {
				returnUri = ContentUris.withAppendedId(uri,
						id);
				mContext.getContentResolver().notifyChange(returnUri, null);
			}
			break;
		case UNFINISHDOWNLOAD:
			table = UNFINISH_DOWNLOAD_TABLE;
			long row = mDb.insert(table, null, initialValues);
			if (row > 0) {
				returnUri = ContentUris.withAppendedId(uri, row);
				mContext.getContentResolver().notifyChange(returnUri, null);
			} else {
				// Unlike the other cases, a failed unfinished-download insert throws SQLException
				// instead of returning null.
				throw new SQLException("Failed to insert row into " + uri);
			}
			break;
		case HISTORYS:
			table = HISTORYS_TABLE;
			id = mDb.insert(table, null, initialValues);
			if (id > 0) {
				returnUri = ContentUris.withAppendedId(uri,
						id);
				mContext.getContentResolver().notifyChange(returnUri, null);
			}
			
			break;
		case BOOKMARKS:
			
			id = mDb.insert(table, null, initialValues);
			if (id > 0) {
				// Bookmark and statistics results are built on WeaveColumns.CONTENT_URI and
				// StatisticsWrapper.CONTENT_URI rather than on the incoming uri, and the
				// notification goes to that built URI.
				returnUri = ContentUris.withAppendedId(WeaveColumns.CONTENT_URI,
						id);
				mContext.getContentResolver().notifyChange(returnUri, null);
			}
			break;
		case STATISTICS:
			table = STATISTICS_TABLE;
			long cid=mDb.insert(table, null,initialValues);
			if (cid>0){
				returnUri=ContentUris.withAppendedId(StatisticsWrapper.CONTENT_URI,cid);
				mContext.getContentResolver().notifyChange(returnUri, null);
			}
			break;
			
		case SEARCH_HISTORYS:
			table = SEARCH_HISTORYS_TABLE;
			long cidS=mDb.insert(table, null,initialValues);
			if (cidS>0){
				returnUri=ContentUris.withAppendedId(uri,cidS);
				mContext.getContentResolver().notifyChange(returnUri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return returnUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Each case sets one table and, for row URIs, an id condition. Projection, selection and
		// sortOrder pass through unchanged, and selectionArgs changes only in the shared by-id
		// case.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri)) {
	
		case DOWNLOAD:						
			qb.setTables(DOWNLOAD_TABLE);			
			break;	
		case UNFINISHDOWNLOAD:						
			qb.setTables(UNFINISH_DOWNLOAD_TABLE);			
			break;
		case HISTORYS:
			qb.setTables(HISTORYS_TABLE);		
			break;
		case BOOKMARKS:
			qb.setTables(BOOKMARKS_TABLE);
			break;
		case BOOKMARKS_BY_ID:
			qb.setTables(BOOKMARKS_TABLE);
			// The id is joined straight into the WHERE clause. The "#" pattern lets only digit
			// segments reach this case: bookmarks/42 gives _id = 42, ANDed with any caller
			// selection.
			qb.appendWhere(_ID + " = " + uri.getPathSegments().get(1));
			break;
		case STATISTICS:
			qb.setTables(STATISTICS_TABLE);
			break;
		case HISTORYS_BY_ID:
		case DOWNLOAD_BY_ID:
		case UNFINISHDOWNLOAD_BY_ID:
		case STATISTICS_BY_ID:
			// The table named by segment 0; the row id goes in as the first parameter, since the
			// builder puts this condition before the caller's selection.
			qb.setTables(uri.getPathSegments().get(0));
			qb.appendWhere(_ID + " = ?");
			// For historys/5 with selectionArgs {"x"}, args becomes {"5", "x"}, in the order of
			// the ? placeholders. A null selectionArgs becomes just {"5"}.
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = uri.getPathSegments().get(1);
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
			break;
		case SEARCH_HISTORYS:
			qb.setTables(SEARCH_HISTORYS_TABLE);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Get the database and run the query
		SQLiteDatabase db = mDb;
		Cursor c = qb
				.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		// Tell the cursor what uri to watch, so it knows when its
		// source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the returned cursor and must close it.
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		// Any exception from the switch or the database, including the unknown-URI one, is printed
		// and swallowed here, so the caller gets the count reached so far, usually 0.
		try {
			// As in delete, only collection URIs are accepted, so single rows are chosen through
			// selection, and a null selection updates every row.
			switch (sUriMatcher.match(uri)) {	
			case DOWNLOAD:						
				count = mDb.update(DOWNLOAD_TABLE, values, selection, selectionArgs);				
				break;	
			case UNFINISHDOWNLOAD:						
				count = mDb.update(UNFINISH_DOWNLOAD_TABLE, values, selection, selectionArgs);				
				break;
			case HISTORYS:
				count = mDb.update(HISTORYS_TABLE, values, selection, selectionArgs);			
				break;
			case BOOKMARKS:
				count = mDb.update(BOOKMARKS_TABLE, values, selection, selectionArgs);
				break;
			case STATISTICS:
				count=mDb.update(STATISTICS_TABLE, values, selection, selectionArgs);
				break;
			case SEARCH_HISTORYS:
				count=mDb.update(SEARCH_HISTORYS_TABLE, values, selection, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			if (count > 0) {
				mContext.getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Owns the schema: it creates all six tables when browser.db is first made and runs ALTER and
	 * CREATE steps for databases stored at older versions.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {		
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file has no schema yet. The order of these statements
			// doesn't matter, because no table references another.
			db.execSQL(BOOKMARKS_TABLE_CREATE);
			db.execSQL(HISTORYS_TABLE_CREATE);
			//下载完成的表
			String downlaod_Finish_sql="create table "+DOWNLOAD_TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"url TEXT,"
					+"size TEXT,"
					+" pck TEXT,"
					+" type INTEGER,"
					+" name TEXT,"
					+" finish_time TEXT);" ;
			//下载未完成的表
			String downlaod_now_sql="create table "+UNFINISH_DOWNLOAD_TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"url TEXT,"
					+"filename TEXT,"
					+"size TEXT,"
					+"progress INTEGER,"
					+"download NUMBER,"
					+"staus TEXT,"
					+" pck TEXT,"
					+" type INTEGER);" ;
			
			db.execSQL(downlaod_Finish_sql);
			db.execSQL(downlaod_now_sql);
			
			//搜索表
			db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			
			//统计表
			String statistics_table_sql="CREATE TABLE IF NOT EXISTS "+STATISTICS_TABLE+"("+_ID+" INTEGER PRIMARY KEY autoincrement, "
					+"action INTEGER default 0, "+"time TEXT, "+"data TEXT)";
			// IF NOT EXISTS makes this statement do nothing if the table is already there, unlike
			// the other CREATE statements here.
			db.execSQL(statistics_table_sql);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Exactly one branch runs, chosen by the first threshold the old version is under.
			// With no fall-through, each branch repeats every later step it needs: a version-3
			// database takes the oldVersion<4 branch, adds name and finish_time to download and
			// folder and parent_name to bookmarks, and then creates the histories and search
			// tables.
			if(oldVersion<2){
				db.execSQL("ALTER TABLE download ADD COLUMN pck TEXT");
				db.execSQL("ALTER TABLE unfinishdownload ADD COLUMN pck TEXT");
				db.execSQL("ALTER TABLE download ADD COLUMN type INTEGER");
				db.execSQL("ALTER TABLE unfinishdownload ADD COLUMN type INTEGER");
				db.execSQL("ALTER TABLE download ADD COLUMN name TEXT");
				db.execSQL("ALTER TABLE download ADD COLUMN finish_time TEXT");
				// SQLite requires a non-null default for an added NOT NULL column, and existing
				// rows get 0.
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN folder INTEGER NOT NULL DEFAULT 0");				
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent_name TEXT DEFAULT NULL");
				
				db.execSQL(HISTORYS_TABLE_CREATE);
				//搜索表
				db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
				
			}else if(oldVersion<3){
				db.execSQL("ALTER TABLE download ADD COLUMN type INTEGER");
				db.execSQL("ALTER TABLE unfinishdownload ADD COLUMN type INTEGER");
				db.execSQL("ALTER TABLE download ADD COLUMN name TEXT");
				db.execSQL("ALTER TABLE download ADD COLUMN finish_time TEXT");
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN folder INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent_name TEXT DEFAULT NULL");
				
				db.execSQL(HISTORYS_TABLE_CREATE);
				//搜索表
				db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			}else if(oldVersion<4){
				db.execSQL("ALTER TABLE download ADD COLUMN name TEXT");
				db.execSQL("ALTER TABLE download ADD COLUMN finish_time TEXT");
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN folder INTEGER NOT NULL DEFAULT 0");
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent_name TEXT DEFAULT NULL");
				
				db.execSQL(HISTORYS_TABLE_CREATE);
				//搜索表
				db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			}else if(oldVersion<5){
				// A version-4 database gains only finish_time on download, then the bookmark
				// columns and the two newer tables. A version-5 database only gets the search
				// table from the last branch.
				db.execSQL("ALTER TABLE download ADD COLUMN finish_time TEXT");
				
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN folder INTEGER NOT NULL  DEFAULT 0");
				db.execSQL("ALTER TABLE bookmarks ADD COLUMN parent_name TEXT DEFAULT NULL");
				
				//历史表
				db.execSQL(HISTORYS_TABLE_CREATE);
				//搜索表
				db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			}else if(oldVersion<6){
				//搜索表
				db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
			}
			
		}

	}
}
