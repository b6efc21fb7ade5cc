package com.ss.android.sdk.article.base.model;

/**
 * A comment shown with an item in the feed (its top comment or one of its comments).
 */
public class CommentInfo {
    public long id;
    public long createTime;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String text;
    public int diggCount;
    public int buryCount;
    public int replyCount;
    public boolean fromFriend;
    public boolean userDigg;
    public boolean userBury;
    public boolean userVerified;
    public CommentUser user;
    /** Platforms whose sign-in expired, named by the server when a post is shared. */
    public String expiredPlatform;
}
