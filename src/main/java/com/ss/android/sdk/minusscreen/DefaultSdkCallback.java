package com.ss.android.sdk.minusscreen;

/**
 * The host callback of init(context, key): ConfigurableSdkCallback without debug logging.
 */
class DefaultSdkCallback extends ConfigurableSdkCallback {
    DefaultSdkCallback() {
        super(false);
    }
}
