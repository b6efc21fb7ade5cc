/*
 * Names three download lifecycle events; each constant's value is the same text as its own name.
 */
package com.selravel.browser.events;

public class EventConstants
{
    public final static String EVT_DOWNLOAD_ON_START = "EVT_DOWNLOAD_ON_START";

    public final static String EVT_DOWNLOAD_ON_PROGRESS = "EVT_DOWNLOAD_ON_PROGRESS";

    public final static String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";
}
