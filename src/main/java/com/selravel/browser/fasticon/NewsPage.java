package com.selravel.browser.fasticon;

/**
 * One article of a news list answer's "list" (fastjson bean), also a row of t_coll. url is the
 * article id or link that the detail page opens; pk is "pageid_source".
 */
public class NewsPage {
	private String title;
	private String source;
	private String date;
	private String thumbnail_pic;
	private String url;
	private String pk;

	public NewsPage() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
