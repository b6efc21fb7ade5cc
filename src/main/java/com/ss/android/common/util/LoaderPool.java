package com.ss.android.common.util;

/**
 * {@link DownloadConfig} under the name its caller uses.
 */
public class LoaderPool extends DownloadConfig {
}
