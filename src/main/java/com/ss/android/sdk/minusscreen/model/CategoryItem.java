/*
 * Channel entry, built by the constructors or filled from JSON. isValid accepts it only with a
 * non-empty category and a known type, and a web channel must also have a web_url. Two items are
 * equal when their category strings match.
 */
package com.ss.android.sdk.minusscreen.model;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * 数据实体：
 * 频道信息
 **/
public class CategoryItem {

    /**图文**/
    public static final int TYPE_IMAGE = 1;
    /**段子**/
    public static final int TYPE_ESSAY = 3;
    /**专栏**/
    public static final int TYPE_ARTICLE = 4;
    /**网页**/
    public static final int TYPE_WEB = 5;

    public static final int TYPE_SUBSCRIPTION = 6;

    /**
     * Read by supportJs, and only for web channels.
     */
    public static final int FLAG_JS = 1;

    //类别id
    public long id;

    public String category;

    //有新文章
    public boolean tip_new = false;

    public String name;
    public String url;
    public String reason;
    public int type;

    public String description; //类别的介绍
    public String image; //用于展示类别的简介图片
    public String web_url;
    public boolean default_add = false; //默认添加到用户的订阅类别

    //标记该类别是否被用户选择，即用户是否关注了这个类别
    public boolean selected = false;

    //标记该类别是否被存储到本地
    public boolean download = false;

    public boolean isLoading = false;

    public int flags;

    public CategoryItem(int type, String category, String name, String tip, String image, String web_url) {
        this.type = type;
        this.category = category;
        this.name = name;
        this.description = tip;
        this.image = image;
        this.web_url = web_url;
    }

    /**
     * Type -1 keeps the item invalid until extractFields sets a real type.
     */
    public CategoryItem(long id) {
        this.id = id;
        web_url = null;
        type = -1;
        category = null;
    }

    /**
     * Defaults to TYPE_ARTICLE (4) with an empty tip and image and no web URL.
     */
    public CategoryItem(String category, String name) {
        this(4, category, name, "", "", null);
    }

    public CategoryItem(int type, String category, String name, String tip, String image) {
        this(type, category, name, tip, image, null);
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isValid() {
        boolean valid = true;

        if (StringUtils.isEmpty(this.category))
            valid = false;
        else {
            // Example: type 5 with an empty web_url is invalid; type 2 falls to the default branch
            // and is invalid.
            switch (type) {
                case TYPE_ARTICLE:
                case TYPE_IMAGE:
                case TYPE_ESSAY:
                    break;
                case TYPE_WEB:
                    if (StringUtils.isEmpty(this.web_url))
                        valid = false;
                    break;
                case TYPE_SUBSCRIPTION:
                    break;
                default:
                    valid = false;
                    break;
            }
        }
        return valid;
    }

    /**
     * optString gives "" for a missing key, so web_url becomes empty rather than null, and a
     * missing "type" reads as 0, which isValid rejects.
     */
    public void extractFields(JSONObject jsonObj) {
        this.description = jsonObj.optString("description");
        this.image = jsonObj.optString("icon");
        this.category = jsonObj.optString("category");
        this.name = jsonObj.optString("name");
        this.url = jsonObj.optString("url");
        this.web_url = jsonObj.optString("web_url");
        this.type = jsonObj.optInt("type");
        this.id = jsonObj.optLong("id");
        this.flags = jsonObj.optInt("flags");
        this.reason = jsonObj.optString("reason");
        // Any positive "default_add" value counts as true.
        this.default_add = jsonObj.optInt("default_add") > 0;
    }

    /**
     * Example: flags 3 on type 5 gives true; the same flags on type 4 give false.
     */
    public boolean supportJs() {
        if (type == TYPE_WEB) {
            return (flags & FLAG_JS) > 0;
        }
        return false;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CategoryItem)) {
            return false;
        }
        CategoryItem item = (CategoryItem) o;
        // Null-safe: two items that both have a null category are equal.
        return item.category == null ? this.category == null : item.category.equals(this.category);
    }
}
