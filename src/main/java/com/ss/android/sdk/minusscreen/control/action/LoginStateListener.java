/*
 * Receives the login result for the listener that ArticleActionMenu.handleMessage registers. On
 * success it replays the pending comment through flushPendingAction. In every case it then
 * dismisses the login progress dialog if it still exists and unregisters itself, so each
 * registration fires at most once.
 */
package com.ss.android.sdk.minusscreen.control.action;

import android.app.ProgressDialog;

import com.ss.android.sdk.article.base.account.ResultCallback;
import com.ss.android.sdk.article.base.account.SpipeData;

/**
 * 登录结果回调
 */
class LoginStateListener implements ResultCallback
{
    final ArticleActionMenu owner;

    LoginStateListener(ArticleActionMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, int platformId)
    {
        if(success){
            owner.flushPendingAction();
        }
        if (owner.loginProgressDialogRef != null) {
            ProgressDialog dialog = owner.loginProgressDialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                // 取消登陆弹窗
                dialog.dismiss();
            }
        }

        SpipeData.getInstance().removeLoginListener(owner.loginListener);
    }
}
