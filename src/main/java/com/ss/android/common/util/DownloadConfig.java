package com.ss.android.common.util;

/**
 * The image download session of one screen, shared by its image loaders. The screen ends it
 * with stop(), clear() or shutdown(); downloads check isCanceled() and give up.
 */
public class DownloadConfig {
    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void stop() {
        canceled = true;
    }

    public void clear() {
        stop();
    }

    public void shutdown() {
        stop();
    }
}
