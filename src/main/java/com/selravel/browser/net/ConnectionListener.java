package com.selravel.browser.net;

/**
 * 网络连接变更事件的监听接口
 */
public interface ConnectionListener {
	
	/** 网络类型：无网络 */
	int CONN_NONE = -1;
	
	/** 网络类型：未知*/
	int CONN_UNKNOWN = 0;
	
	/** 网络类型：WIFI */
	int CONN_WIFI = 1;
	
	/** 网络类型：2G */
	int CONN_2G = 2;
	
	/** 网络类型：3G */
	int CONN_3G = 3;
	
	/** 网络类型：4G */
	int CONN_4G = 4;
	
	/**
	 * 当网络连接类型发生改变后时调用
	 * @param netType 网络类型
	 */
	void connectionStateChanged(int netType);
}
