/*
 * Callback that receives a download event name together with an untyped payload object.
 */
package com.selravel.browser.events;

public interface IDownloadEventsListener
{
    public void onDownloadEvent(String event, Object eventObj);
}
