package com.selravel.browser.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.selravel.browser.MyApp;
import com.selravel.browser.db.GridViewListDBHelper;

/**
 * A splash ad: type 1 downloads apkUrl, type 2 opens adUrl. Rows live in SCREENAD_INFO.
 */
public class ScreenAdInfo implements Parcelable {
	public long mId;
	public long adID;
	public String adImageUrl;
	public String adUrl;
	public String adTitle;
	public int type;
	public String apkUrl;
	public String packageName;
	public int adShowTimes;

	public ScreenAdInfo() {
	}

	/**
	 * Stores how many more times the row's ad may show.
	 */
	public static void setShowTimes(long id, int showTimes) {
		SQLiteDatabase db = new GridViewListDBHelper(MyApp.getInstance()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("adshowtimes", showTimes);
		db.update(GridViewListDBHelper.DATABASE_TABLE_SCREENAD_INFO, cv, "_id = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	protected ScreenAdInfo(Parcel in) {
		mId = in.readLong();
		adID = in.readLong();
		adImageUrl = in.readString();
		adUrl = in.readString();
		adTitle = in.readString();
		type = in.readInt();
		apkUrl = in.readString();
		packageName = in.readString();
		adShowTimes = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeLong(adID);
		dest.writeString(adImageUrl);
		dest.writeString(adUrl);
		dest.writeString(adTitle);
		dest.writeInt(type);
		dest.writeString(apkUrl);
		dest.writeString(packageName);
		dest.writeInt(adShowTimes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ScreenAdInfo> CREATOR = new Creator<ScreenAdInfo>() {
		@Override
		public ScreenAdInfo createFromParcel(Parcel in) {
			return new ScreenAdInfo(in);
		}

		@Override
		public ScreenAdInfo[] newArray(int size) {
			return new ScreenAdInfo[size];
		}
	};
}
