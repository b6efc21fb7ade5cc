package com.selravel.browser.entity;

/**
 * An app ad inside a feed item.
 */
public class InformationAdItem {
	public String packagename;
	public String itemurl;
}
