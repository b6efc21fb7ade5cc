/*
 * Shop or deal ad parsed from JSON on top of BaseAdItem. extractFields reads the listing text, the
 * image, the place fields and the track URL list. isValid needs a shop, description, value and
 * price that are all non-empty, plus a valid image. hasLocation tells whether the card has a place
 * to show.
 */
package com.ss.android.sdk.minusscreen.model;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.TrackUrlUtils;

import java.util.List;
import com.ss.android.sdk.article.base.model.BaseAdItem;
import com.ss.android.sdk.article.base.model.ImageInfo;

import org.json.JSONObject;

public class ShopItem extends BaseAdItem {

    /**
     * Starts at 1 and is not changed anywhere in this class.
     */
    public int type = 1;
    public String distance;
    public String value;
    public String price;
    public String sales;
    public String shop;
    public String merchantArea;
    public String appointment;
    public String openUrl;
    public String description;
    public String source;
    public String adLabel;

    public ImageInfo image;

    @Override
    public void extractFields(JSONObject jsonObj) {
        super.extractFields(jsonObj);
        this.distance = jsonObj.optString("distance");
        this.value = jsonObj.optString("value");
        this.price = jsonObj.optString("price");
        this.sales = jsonObj.optString("sales");
        this.shop = jsonObj.optString("shop");
        this.merchantArea = jsonObj.optString("merchant_area");
        this.appointment = jsonObj.optString("appointment");
        this.openUrl = jsonObj.optString("open_url");
        this.description = jsonObj.optString("description");
        this.source = jsonObj.optString("source");
        this.adLabel = jsonObj.optString("ad_label");
        // The image is parsed with the flag false; isValid rejects a null result.
        this.image = ImageInfo.fromJson(jsonObj.optJSONObject("image"), false);
        // feed
        this.city = jsonObj.optString("city");
        this.district = jsonObj.optString("district");
        this.address = jsonObj.optString("address");
        this.tagText = jsonObj.optString("tag_text");
        this.trackUrls = TrackUrlUtils.parseUrlList(jsonObj.opt("track_url_list"), null);
    }

    @Override
    public boolean isValid() {
        // Does not call the base check, so only these fields decide validity.
        return !StringUtils.isEmpty(this.shop)
                && !StringUtils.isEmpty(this.description)
                && !StringUtils.isEmpty(this.value)
                && !StringUtils.isEmpty(this.price)
                && this.image != null && this.image.isValid();
    }

    // feed: the shop's place and the card's tag
    public String city;
    public String district;
    public String address;
    public String tagText;
    public List<String> trackUrls;

    public boolean hasLocation() {
        // A district alone does not count; example: city "" with address "No. 5" gives true.
        return !StringUtils.isEmpty(city) || !StringUtils.isEmpty(address);
    }
}
