package com.ss.android.sdk.article.base.account.model;

import com.ss.android.common.util.ResourcesId;

/**
 * One sign-in platform of the account and the user's state on it. The module has one: DEFAULT,
 * the host app's own account.
 */
public class AccountPlatform {
    public static final AccountPlatform DEFAULT = new AccountPlatform("host_account", 0, 0);

    public final String key;
    public int labelRes;
    public final int icon;
    public String displayName;

    public boolean loggedIn;
    public boolean bound;
    public boolean selected;
    public boolean secondarySelected;
    public boolean showed;

    public long expireTime;
    public long expiresIn;
    public long expiredPromptTime;

    public String nickname;
    public String openId;
    public String accessToken;
    public String tokenSecret;
    public String avatarUrl;

    public AccountPlatform(String key, int labelRes, int icon) {
        this.key = key;
        this.labelRes = labelRes;
        this.icon = icon;
    }

    /** The host account's shown name (from the string jrtt_account_plat_name). */
    public static void setPlatformName(String name) {
        DEFAULT.displayName = name;
        DEFAULT.labelRes = ResourcesId.inst().getId("string", "jrtt_account_plat_name");
    }
}
