/*
 * Task that runs one hotword download for HotwordManager and carries the request id that the
 * result must match to be applied.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.ApiThread;

class HotwordFetchThread extends AbsApiThread
{

    final HotwordManager manager;
    final int categoryId;

    HotwordFetchThread(HotwordManager hotwordmanager, String s, ApiThread.Priority priority, int i)
    {
        super(s, priority);
        manager = hotwordmanager;
        // Request id from fetchHotwords; handleFetchResult drops a result whose id is no longer
        // current.
        categoryId = i;
    }

    @Override
    public void run()
    {
        manager.requestHotwords(categoryId);
    }
}
