package com.selravel.browser.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed item as the widget cache stores it.
 */
public class InformationFlow {
	public String image_type;
	public String time;
	public String source;
	public int section_id;
	public String title;
	public String content;
	public String type;
	public String url;
	public String packagename;
	public ArrayList<String> imageList;
	public List<InformationAdItem> infoAdItem;
	public String pagecount;
	public String pagesize;
}
