package com.ss.android.common.util;

/**
 * The same listener list as {@link ListenerList}, under the name its callers use.
 */
public class ObserverList<T> extends ListenerList<T> {
}
