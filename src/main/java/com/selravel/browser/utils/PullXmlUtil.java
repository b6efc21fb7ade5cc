package com.selravel.browser.utils;

import com.dalrarel.communicate.CommPullXmlUtil;
import com.selravel.browser.MyApp;

/**
 * The ROM build named in the system's rombuild.xml, read by the cleaner's parser.
 */
public class PullXmlUtil {
	public static String getRomBuild() {
		return CommPullXmlUtil.getRomBuild(MyApp.getInstance());
	}
}
