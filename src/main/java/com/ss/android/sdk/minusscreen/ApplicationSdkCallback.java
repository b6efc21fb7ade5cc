package com.ss.android.sdk.minusscreen;

import android.app.Application;

/**
 * The host callback of init(context, key, debug, application): ConfigurableSdkCallback that also
 * gives the host's application, so the SDK's screens can be started and its assets copied.
 */
class ApplicationSdkCallback extends ConfigurableSdkCallback {
    private final Application application;

    ApplicationSdkCallback(boolean debug, Application application) {
        super(debug);
        this.application = application;
    }

    @Override
    public Application getApplication() {
        return application;
    }
}
