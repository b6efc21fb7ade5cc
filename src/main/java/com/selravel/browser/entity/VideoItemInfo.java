package com.selravel.browser.entity;

/**
 * A video item as the widget cache stores it.
 */
public class VideoItemInfo {
	private String apkurl;
	private String descript;
	private String imageurl;
	private String packageName;
	private String title;
	private String url;

	public String getApkurl() { return apkurl; }
	public void setApkurl(String apkurl) { this.apkurl = apkurl; }
	public String getDescript() { return descript; }
	public void setDescript(String descript) { this.descript = descript; }
	public String getImageurl() { return imageurl; }
	public void setImageurl(String imageurl) { this.imageurl = imageurl; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
