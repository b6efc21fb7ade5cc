package com.ss.android.sdk.article.base.model;

import com.ss.android.sdk.article.base.account.SpipeData;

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

    /** The start of a repost of this comment: the comment quoted with its author, unless it is the user's own. */
    public String buildShareText(SpipeData account) {
        if (account != null && account.isLoggedIn() && account.getUserId() == userId) {
            return text;
        }
        return "//@" + userName + ":" + text;
    }

    // feed
    /** Seen only by its writer's friends; lists show it to signed-in users even when comments are hidden. */
    public boolean isPrivate;

    // detail
    /** The item the comment belongs to, so a page can tell whether the comment is its own. */
    public long groupId;
    public long itemId;
    public String itemKey;

    /** The reader blocks the author or is blocked by them. */
    public boolean isBlockRelated() {
        return user != null && (user.isBlocking() || user.isBlocked());
    }

    /** The draft of a new comment: its text followed by the text it quotes. */
    public static String createEntry(SpipeData account, String content, String quote) {
        String text = content == null ? "" : content;
        return quote == null || quote.length() == 0 ? text : text + quote;
    }
}
