package com.selravel.browser.fasticon;

/**
 * One entry of a material answer's "group1" (fastjson bean): a link, an app to download or a web
 * app. mark tells a light app whose shortcut is already on the home screen.
 */
public class Fasturl {
	private String title;
	private String sub_title;
	private String id;
	private String material_id;
	private String media_id;
	private String channel_id;
	private String pos_id;
	private String link_url;
	private String down_url;
	private String app_pkgname;
	private String img_url;
	private boolean mark;

	public Fasturl() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaterial_id() {
		return material_id;
	}

	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getPos_id() {
		return pos_id;
	}

	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getApp_pkgname() {
		return app_pkgname;
	}

	public void setApp_pkgname(String app_pkgname) {
		this.app_pkgname = app_pkgname;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public boolean getMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}
}
