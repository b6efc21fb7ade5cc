package com.selravel.browser.entity;

/**
 * An app offered for download.
 */
public class NetApplicationInfo {
	public CharSequence title;
	public String versionName;
	public int versionCode;
	public long size;
	public String apkUrl;
	public String iconUrl;
	public String packName;
	public String crc32;
	public int state;
	public long folderId;
}
