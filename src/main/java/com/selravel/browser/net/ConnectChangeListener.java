/*
 * Keeps one process-wide list of callbacks to be told when network connectivity changes, reached
 * through a lazily created single instance. The list is static, so every caller sees the same
 * entries.
 */
package com.selravel.browser.net;

import java.util.ArrayList;

/**
 * 网络监听
 * 监听网络改变的时候刷新数据
 */
public class ConnectChangeListener {
	private static ConnectChangeListener changeListener;
	private static ArrayList<ConnectChangeListenerInterface> listeners = new ArrayList<ConnectChangeListenerInterface>();

	private ConnectChangeListener() {
	}

	public static ConnectChangeListener getInstance() {
		if (changeListener == null)
			changeListener = new ConnectChangeListener();
		return changeListener;
	}

	/**
	 * Adds without checking for duplicates, so registering twice gives two entries.
	 */
	public void setListener(ConnectChangeListenerInterface listener) {
		listeners.add(listener);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ConnectChangeListenerInterface> getListeners() {
		return listeners;
	}

	public void remove(ConnectChangeListenerInterface l) {
		if (listeners.contains(l)) {
			// Removes only the first matching entry.
			listeners.remove(l);
		}
	}

	public interface ConnectChangeListenerInterface {
		public void onConnectChange();
	}
}
