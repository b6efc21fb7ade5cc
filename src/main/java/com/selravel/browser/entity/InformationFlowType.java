package com.selravel.browser.entity;

/**
 * A feed section that can be subscribed to.
 */
public class InformationFlowType {
	public String section_id;
	public String title;
	public String icon;
}
