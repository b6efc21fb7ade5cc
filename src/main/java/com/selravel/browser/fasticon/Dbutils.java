/*
 * Gives the t_user table name and its column names as constants.
 */
package com.selravel.browser.fasticon;

public class Dbutils {

	public static final String TABLE_NAME = "t_user";
	public static final String NAME = "channelname";
	public static final String ID = "channelid";
	public static final String CHANNEL1 = "channel1";
	public static final String CHANNEL2 = "channel2";

}
