package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.os.Handler;

/**
 * Set by the host: signs the user in when the news module needs an account (e.g. to comment),
 * then sends msgWhat to the handler with the account's token, expiry and uid.
 */
public interface LoginCallBack {
    void doLogin(Handler handler, int msgWhat);
}
