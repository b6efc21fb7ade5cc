/*
 * Holds one history record with a title, URL, numeric type and id, plus a public time value that
 * no constructor sets. The three-argument constructor leaves the type at 0; only the four-argument
 * one sets it.
 */
package com.selravel.browser.bean;

public class Histroy {
	public String Title;
	public long time;
	private String url;
	private int Type;

	public int id;

	public Histroy() {
	}

	public Histroy(String title, String url, int id) {
		this.Title = title;
		this.url = url;
		this.id = id;
	}

	public Histroy(String title, String url, int type, int id) {
		this.Title = title;
		this.url = url;
		this.Type = type;
		this.id = id;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return Type;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		Type = type;
	}
}
