/*
 * Shared static values: component IDs and names as comma lists, a classification ID and a market
 * number.
 */
package com.selravel.browser.widget.tctq.tools;

public class WidgetConstant {

	public static String GJIDNUM = "7,8,13,14,31";// 组件ID

	public static String GJIDNAME = "头条,涨姿\ufffd?,体育,八卦,段子";// 组件名称

	public static String CLASSIFICATIONID = "c3";// 分类ID

	public static int marketid = 21;// 市场编号
}
