/*
 * Flat Serializable record for one content entry; InfoBean keeps lists of it for its three data
 * groups and for each card style's group1. It has only public fields with defaults, so any field
 * left unset stays null, 0 or false.
 */
package com.selravel.browser.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Item implements Serializable {

	public int id;
	public String img_link;
	public String title;
	public String sub_title;
	public String subtitle;
	public Bitmap bitmap;
	public int iconRes;
	public String icon;
	public String sub_link;
	public String more_link;
	public String more_link_title;

	public String datetimes;
	public int logowea;
	public String content;
	public String about;
	public String source;
	public String type_sign;
	public String book_table;
	public String address;
	public String card_type;
	public String img_link1;
	public String img_link2;
	public String img_link3;

	public String packagename;
	public String content_loc;
	public String crc32;
	public int number;
	public boolean isChecked;

	public String setprice;// 价格
	public String setplace;// 地点
	public String settime;// 时间
	public String setcity;// city
}
