package com.ss.android.sdk.article.base.account.model;

import java.util.List;

/**
 * One item action to post (digg, bury, repin, ...) and what the server answered.
 */
public class ActionParams {
    public final String actionName;
    public final long groupId;
    public final SpipeItem item;
    public final List<AccountPlatform> platforms;
    public long adId;

    public int error;
    public boolean success;
    public String actionExist;
    public int diggCount;
    public int buryCount;
    public int repinCount;
    public int commentCount;
    public int likeCount;
    public boolean platformSuccess;
    public String expiredPlatform;
    public int platformError;
    public int resultCode;

    public ActionParams(String actionName, long groupId, SpipeItem item, List<AccountPlatform> platforms) {
        this.actionName = actionName;
        this.groupId = groupId;
        this.item = item;
        this.platforms = platforms;
    }
}
