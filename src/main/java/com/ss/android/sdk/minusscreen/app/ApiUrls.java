/*
 * Holds the fixed server endpoint URLs, paging sizes, category type id tables and a list of
 * article page resource paths as static members. Each URL string is built once, when the class
 * initializes, by passing a path to one of three builders inherited from ApiUrlBase: buildApiUrl,
 * buildSecondaryUrl or buildAccountUrl. Callers read the constants directly; nothing here makes a
 * request. The preload path set is filled by a static block that runs after the field initializers
 * above it, so every constant is ready before another class can read it.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.common.util.ApiUrlBase;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Uses the builders inherited from ApiUrlBase in its field initializers; it declares no instance
 * state and no methods of its own.
 */
public class ApiUrls extends ApiUrlBase {
    /**
     * The builder is chosen per constant. This one and the others using buildSecondaryUrl go
     * through a different ApiUrlBase method than the buildApiUrl ones, so keep the builder when
     * editing only a path.
     */
    public static final String ARTICLE_HELP_URL = buildSecondaryUrl("/2/wap/article_help/");
    /**
     * The three get_stats endpoints differ only in their content segment: article, essay and
     * image.
     */
    public static final String ARTICLE_STATS_URL = buildApiUrl("/2/article/get_stats/");
    public static final String ESSAY_STATS_URL = buildApiUrl("/2/essay/get_stats/");
    public static final String IMAGE_STATS_URL = buildApiUrl("/2/image/get_stats/");
    /**
     * An endpoint's version sits inside its path, here as a trailing v2 segment and in the stream,
     * refresh tip and search paths as a v27 segment. Changing it changes which server route is
     * called.
     */
    public static final String ARTICLE_CATEGORY_GET_URL = buildApiUrl("/article/category/get/v2/");
    public static final String SET_CATEGORY_URL = buildSecondaryUrl("/2/data/set_category/v2/");
    public static final String ARTICLE_STREAM_URL = buildApiUrl("/2/article/v27/stream/");
    public static final String REFRESH_TIP_URL = buildApiUrl("/2/article/v27/refresh_tip/");
    public static final String ARTICLE_INFORMATION_URL = buildApiUrl("/2/article/information/v10/");
    public static final String ENTRY_LIST_URL = buildApiUrl("/entry/list/v1/");
    public static final String ENTRY_ACTION_URL = buildApiUrl("/entry/action/v1/");
    public static final String ENTRY_SUBSCRIPTION_LIST_URL = buildApiUrl("/entry/subscription_list/v1/");
    public static final String ENTRY_PROFILE_URL = buildApiUrl("/entry/profile/v1/");
    public static final String PGC_SUBSCRIBE_INDEX_URL = buildApiUrl("/2/pgc/subscribe_index/");
    /**
     * Unlike most paths here, this one begins with /api, so the string handed to buildApiUrl
     * already carries that segment.
     */
    public static final String ENTITY_LIKE_LIST_URL = buildApiUrl("/api/2/wap/entity_like_list/");
    public static final String FORUM_INFO_URL = buildApiUrl("/forum/info/v2/");
    public static final String FORUM_FEED_URL = buildApiUrl("/forum/feed/");
    public static final String FORUM_FOLLOW_URL = buildApiUrl("/forum/follow/");
    public static final String FORUM_UNFOLLOW_URL = buildApiUrl("/forum/unfollow/");
    public static final String FORUM_FOLLOW_FORUMS_URL = buildApiUrl("/forum/follow_forums/");
    public static final String USER_FORUMS_URL = buildApiUrl("/forum/user_forums/");
    public static final String FORUM_MORE_URL = buildApiUrl("/forum/more/v1/");
    public static final String FORUM_SEARCH_URL = buildApiUrl("/forum/search/v1/");
    public static final String MALL_URL = buildApiUrl("/2/wap/mall/");
    public static final String ARTICLE_SEARCH_URL = buildApiUrl("/2/article/v27/search/");
    public static final String HOT_WORDS_URL = buildApiUrl("/2/article/hot_words/");
    public static final String ITEM_ACTION_URL = buildApiUrl("/2/article/item_action/");
    public static final String FAVORITES_URL = buildSecondaryUrl("/2/data/v27/favorites/");
    public static final String RELATION_SEARCH_URL = buildApiUrl("/2/relation/search/");
    public static final String SEARCH_SUG_URL = buildApiUrl("/2/article/search_sug/");
    /**
     * Holds two positional format specifiers, %1$s and %2$s, so it must go through String.format
     * with the from value first and the keyword second. For example, the arguments feed and cats
     * fill the query as from=feed&keyword=cats. The values are inserted as given, so any URL
     * encoding of the keyword is up to the caller.
     */
    public static final String WAP_SEARCH_URL = buildApiUrl("/api/2/wap/search/?from=%1$s&keyword=%2$s");
    public static final String AUTH_REDIRECT_URL = buildSecondaryUrl("/2/auth/redirect/");
    public static final String PGC_ARTICLES_URL = buildSecondaryUrl("/2/pgc/articles/");
    public static final String PGC_PROFILE_URL = buildSecondaryUrl("/2/pgc/profile/");
    public static final String PGC_LIKE_URL = buildSecondaryUrl("/2/pgc/like/");
    public static final String PGC_UNLIKE_URL = buildSecondaryUrl("/2/pgc/unlike/");
    /**
     * Unlike AUTH_REDIRECT_URL above, this path already carries a next query parameter, so any
     * further parameter must be appended with & rather than ?.
     */
    public static final String AUTH_REDIRECT_NEXT_URL = buildSecondaryUrl("/2/auth/redirect/?next=http://portal.example/");
    public static final String PGC_LIKE_LIST_URL = buildSecondaryUrl("/2/pgc/like_list/");
    public static final String PGC_SHARE_MEDIA_ACCOUNT_URL = buildSecondaryUrl("/2/pgc/share_media_account/");
    public static final String ALL_DETAIL_URL = buildSecondaryUrl("/2/all/detail/");
    public static final String ACTION_USERS_URL = buildSecondaryUrl("/2/data/action_users/");
    public static final String APP_ACTIVITY_URL = buildApiUrl("/service/1/app_activity/");
    public static final String WAP_ACTIVITY_URL = buildSecondaryUrl("/2/wap/activity/");
    public static final String ARTICLE_EXTENSIONS_URL = buildApiUrl("/2/article/extensions/v2/");
    /**
     * The dongtai endpoints each pin their own version segment, from none up to v7, so a shared
     * prefix does not mean a shared version.
     */
    public static final String DONGTAI_LIST_URL = buildApiUrl("/dongtai/list/v7/");
    public static final String DONGTAI_UPDATE_URL = buildApiUrl("/dongtai/update/v2/");
    public static final String DONGTAI_DETAIL_LIST_URL = buildApiUrl("/dongtai/detail_list/v4/");
    public static final String DONGTAI_DETAIL_URL = buildApiUrl("/dongtai/detail/v5/");
    public static final String DONGTAI_MSG_LIST_URL = buildApiUrl("/dongtai/msg/list/v2/");
    public static final String DONGTAI_MSG_UPDATE_URL = buildApiUrl("/dongtai/msg/update/");
    public static final String DONGTAI_NOTIFICATION_LIST_URL = buildApiUrl("/dongtai/notification/list/");
    public static final String DONGTAI_NOTIFICATION_COUNT_URL = buildApiUrl("/dongtai/notification/count/");
    public static final String DONGTAI_DIGG_LIST_URL = buildApiUrl("/dongtai/digg/list/");
    public static final String DONGTAI_DIGG_ACTION_URL = buildApiUrl("/dongtai/digg/action/");
    public static final String DONGTAI_COMMENT_ACTION_URL = buildApiUrl("/dongtai/comment/action/");
    public static final String DONGTAI_COMMENT_LIST_URL = buildApiUrl("/dongtai/comment/list/v2/");
    public static final String DONGTAI_COMMENT_DIGG_URL = buildApiUrl("/dongtai/comment/digg/");
    public static final String DONGTAI_PUBLISH_URL = buildApiUrl("/dongtai/publish/");
    public static final String DONGTAI_FORWARD_URL = buildApiUrl("/dongtai/forward/");
    public static final String DONGTAI_DELETE_URL = buildApiUrl("/dongtai/delete/");
    public static final String DONGTAI_COMMENT_DELETE_URL = buildApiUrl("/dongtai/comment/delete/");
    public static final String DONGTAI_GROUP_COMMENT_DELETE_URL = buildApiUrl("/dongtai/group_comment/delete/");
    /**
     * The dislike and undislike ad paths mirror each other and both use buildSecondaryUrl.
     */
    public static final String AD_DISLIKE_URL = buildSecondaryUrl("/2/ad/action/dislike/v1/");
    public static final String AD_UNDISLIKE_URL = buildSecondaryUrl("/2/ad/action/undislike/v1/");
    public static final String CONTACTS_COLLECT_URL = buildApiUrl("/user/contacts/collect/");
    public static final String FRIENDS_URL = buildApiUrl("/user/friends/");
    public static final String OPEN_PUSH_SETTINGS_URL = buildApiUrl("/hint_info/open_push_settings/v1/");
    public static final String DISCOVER_PAGE_URL = buildApiUrl("/discover/wap/discover_page/");
    /**
     * The account endpoints from here through the unbind path are the only ones built with
     * buildAccountUrl.
     */
    public static final String REFRESH_CAPTCHA_URL = buildAccountUrl("/user/refresh_captcha/");
    public static final String MOBILE_SEND_CODE_URL = buildAccountUrl("/user/mobile/send_code/v2/");
    public static final String MOBILE_REGISTER_URL = buildAccountUrl("/user/mobile/register/v2/");
    public static final String MOBILE_LOGIN_URL = buildAccountUrl("/user/mobile/login/v2/");
    public static final String MOBILE_RESET_PASSWORD_URL = buildAccountUrl("/user/mobile/reset_password/");
    public static final String MOBILE_CHANGE_PASSWORD_URL = buildAccountUrl("/user/mobile/change_password/");
    public static final String MOBILE_BIND_URL = buildAccountUrl("/user/mobile/bind_mobile/v2/");
    public static final String MOBILE_UNBIND_URL = buildAccountUrl("/user/mobile/unbind_mobile/");
    public static final String VIDEO_RELATED_URL = buildApiUrl("/video_api/related/v1/");
    public static final String CATEGORY_SORT_URL = buildApiUrl("/article/category/sort/v1/");
    public static final String CATEGORY_GROUP_PAGE_URL = buildApiUrl("/article/category/group_page/v1/");
    /**
     * These page sizes are not final, so any code can reassign them at runtime and every later
     * reader sees the new value.
     */
    public static int PAGE_SIZE_SMALL = 15;
    public static int PAGE_SIZE_LARGE = 20;
    /**
     * Each table holds four ints. The final modifier fixes only the array reference, so elements
     * can still be written through it. In every table the second value is the smallest and the
     * last is the largest, for example 17, 15, 20, 24.
     */
    public static final int[] CATEGORY_TYPE_IDS_1 = {17, 15, 20, 24};
    public static final int[] CATEGORY_TYPE_IDS_2 = {14, 13, 15, 16};
    public static final int[] CATEGORY_TYPE_IDS_3 = {16, 14, 18, 20};
    public static final int[] CATEGORY_TYPE_IDS_4 = {13, 12, 14, 15};
    /**
     * Holds the same four values as CATEGORY_TYPE_IDS_3 but in a separate array, so writing to one
     * does not change the other.
     */
    public static final int[] CATEGORY_TYPE_IDS_5 = {16, 14, 18, 20};
    public static final int[] CATEGORY_TYPE_IDS_6 = {18, 16, 20, 22};
    public static final String VIDEO_URLS_URL = buildApiUrl("/video/urls/");
    /**
     * A LinkedHashSet returns the paths in insertion order when iterated and ignores a repeated
     * add, so listing a path twice still yields one entry. The set stays mutable after class
     * initialization because it is not wrapped.
     */
    public static final Set<String> PRELOAD_RESOURCE_PATHS = new LinkedHashSet();

    static {
        // Every entry is a relative path under article/, and iteration returns them in the order
        // listed here.
        PRELOAD_RESOURCE_PATHS.add("article/amplify.png");
        // Many images come in variants that differ only by a density suffix such as @1x, @2x or
        // @3x, or by a _night suffix. Each variant is a separate entry.
        PRELOAD_RESOURCE_PATHS.add("article/amplify@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/amplify_night.png");
        // Besides images, the set lists stylesheet and script files, such as this .css file and
        // the .js files further down.
        PRELOAD_RESOURCE_PATHS.add("article/android.css");
        PRELOAD_RESOURCE_PATHS.add("article/android.js");
        PRELOAD_RESOURCE_PATHS.add("article/arrow_bold.png");
        PRELOAD_RESOURCE_PATHS.add("article/arrow_bold_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/arrow_pgc@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/arrow_pgc_night@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/arrowicon_details@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/arrowicon_details_night@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/avatar_bg_70.png");
        PRELOAD_RESOURCE_PATHS.add("article/comment_title.png");
        PRELOAD_RESOURCE_PATHS.add("article/comment_title@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/comment_title_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/gif.png");
        PRELOAD_RESOURCE_PATHS.add("article/gif_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/gificon_textpage@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/gificon_textpage_night@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/header.png");
        PRELOAD_RESOURCE_PATHS.add("article/header@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_bg.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_bg@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_bg_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_pic.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_pic@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/ic_mark_pic_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg_click.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg_click_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg_loading.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg_loading_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/image_bg_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/movie.png");
        PRELOAD_RESOURCE_PATHS.add("article/movie_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/picture_details@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/picture_details_night@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/playicon_video@3x.png");
        PRELOAD_RESOURCE_PATHS.add("article/profile_arrow.png");
        PRELOAD_RESOURCE_PATHS.add("article/profile_arrow_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/relate_title.png");
        PRELOAD_RESOURCE_PATHS.add("article/relate_title_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/spinner.png");
        PRELOAD_RESOURCE_PATHS.add("article/spinner_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_bury_normal.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_bury_normal@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_bury_normal_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_digg_normal.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_digg_normal@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_digg_normal_night.png");
        PRELOAD_RESOURCE_PATHS.add("article/ss_webcb.js");
        PRELOAD_RESOURCE_PATHS.add("article/toutiaohao_details_logo@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/toutiaohao_details_logo_night@2x.png");
        PRELOAD_RESOURCE_PATHS.add("article/TTBridge.js");
        PRELOAD_RESOURCE_PATHS.add("article/v_pgc.png");
        PRELOAD_RESOURCE_PATHS.add("article/vicon.png");
        PRELOAD_RESOURCE_PATHS.add("article/vicon@1x.png");
        PRELOAD_RESOURCE_PATHS.add("article/video.png");
    }
}
