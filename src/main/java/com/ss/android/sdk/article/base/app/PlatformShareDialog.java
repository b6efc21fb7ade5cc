package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.sdk.article.base.account.PlatformAdapter;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.AccountPlatform;

/**
 * A dialog that posts to the signed-in account and the share platforms the user picks. It keeps
 * the platform list and its adapter, and routes a post task's replies to the hooks: 1009 to
 * onPostSuccess, 1010 to onPostError with the error code, and every reply but a success to
 * handleOtherMessage.
 */
public abstract class PlatformShareDialog extends Dialog implements PlatformAdapter.PlatformListener,
        ItemLoadListener.Callback {
    protected Activity context;
    protected SpipeData accountManager;
    protected AccountPlatform[] accountPlatforms = new AccountPlatform[0];
    protected PlatformAdapter platformAdapter;
    protected final ItemLoadListener handler = new ItemLoadListener(this);

    public PlatformShareDialog(Activity owner, int theme) {
        super(owner, theme);
        init(owner);
    }

    protected void init(Activity owner) {
        this.context = owner;
        this.accountManager = SpipeData.getInstance();
        this.platformAdapter = new PlatformAdapter(owner, owner instanceof AppContext ? (AppContext) owner : null,
                this, LayoutInflater.from(owner));
        loadPlatforms();
    }

    void loadPlatforms() {
        platformAdapter.loadPlatforms();
        accountPlatforms = accountManager.getPlatforms(false);
    }

    protected abstract int getLayoutId();

    public abstract int getPlatformItemLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /** The platform choice changed. */
    public void onPlatformsChanged() {
    }

    protected abstract void onPostSuccess(Message msg);

    protected abstract void onPostError(int error);

    protected void handleOtherMessage(Message msg) {
    }

    /** After a session error no platform stays picked. */
    protected void resetPlatforms() {
        for (AccountPlatform platform : accountPlatforms) {
            platform.selected = false;
        }
        onPlatformsChanged();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1009) {
            onPostSuccess(msg);
            return;
        }
        if (msg.what == 1010) {
            onPostError(msg.arg1);
        }
        handleOtherMessage(msg);
    }

    @Override
    public void onRefresh() {
        onPlatformsChanged();
    }

    @Override
    public int getMode() {
        return getPlatformItemLayoutId();
    }

    /** A platform sign-in finished: the list is read again. */
    @Override
    public void onResult(boolean success, int status) {
        loadPlatforms();
        onPlatformsChanged();
    }
}
