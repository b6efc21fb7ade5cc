/*
 * Binds the parts of an article detail page that sit around the body text: the like bar, the tag
 * cloud, the ad cards, the related-news rows, a related-video card and the footer. The data comes
 * from an ItemCardModel, and the views are looked up once in two container views. The constructor
 * resolves every child view by resource name through ResourcesId and caches it in a field.
 * setArticle and bindArticleInfo then fill each section and show or hide it, and applyTheme
 * restyles the cached views whenever the night-mode setting has changed since its last run. Click
 * listeners are created with a reference to this binder, and onTagClick, openRelatedArticle and
 * handleAdClick turn clicks into navigation.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.ui.view.WrapLineFlowLayout;
import com.ss.android.common.util.DisplayHelper;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleDataSource;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentPanel.TripleSectionHolder;
import com.ss.android.sdk.article.base.model.AdActionHelper;
import com.ss.android.sdk.article.base.model.AdClickInfo;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.model.AppAdItem;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.ImageAd;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.model.detail.LabelItem;
import com.ss.android.sdk.minusscreen.ui.search.SearchActivity;
import com.ss.android.sdk.minusscreen.ui.view.FitWidthImageView;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Each instance is tied to one activity and one pair of containers. Every view field is resolved
 * once and reused across rebinds, so rebinding never searches the hierarchy again.
 */
class ArticleDetailBinder {

    /**
     * Set by setArticle and may be null; onTagClick then sends zero ids.
     */
    Article article;
    /**
     * Set by bindArticleInfo and null before the first bind. The like, theme-independent and
     * ad-tracking methods do nothing while it is null.
     */
    ItemCardModel itemCard;
    
    final Activity activity;
    final LayoutInflater inflater;
    
    final AppSettings settings;

    final View topContainer;
    final View bottomContainer;
    
    /**
     * The banner ad image loads through asyncImageLoader. The image-ad and related-video cards go
     * through imageLoader, which also feeds the app ad binder.
     */
    final ArticleDataSource asyncImageLoader;
    final ImageLoader2 imageLoader;
    /**
     * The secondary and tertiary loaders are only handed on to each newly created related-news row
     * holder.
     */
    ImageLoader2 secondaryImageLoader;
    ImageLoader2 tertiaryImageLoader;

    /**
     * A new binder is built on each bindArticleInfo call that shows an app ad; stopAdTracking
     * works with the most recent one.
     */
    private AppAdCardBinder appAdBinder;

    /**
     * The width in pixels that image heights are scaled against, so each image keeps its aspect
     * ratio at full content width.
     */
    final int contentWidth;

    /**
     * These four list values are passed unchanged to every related-news row holder created in
     * bindArticleInfo.
     */
    final int listMode;
    final int listStyle;
    final int listSpacing;
    final int listFlag;
    
    /**
     * Read once in the constructor; applyTheme asks AppSettings for the filter again rather than
     * reading this field.
     */
    ColorFilter nightColorFilter;

    /**
     * Shared with every related-news row holder and with the app ad binder.
     */
    final DisplayHelper clickHandler;

    // like ui
    View likeShareLayout;
    View likeLayout;
    View weixinLayout;
    View momentLayout;
    private TextView likeText;
    TextView likeFriendsText;
    private TextView weixinText;
    private TextView momentText;
    TextView actionDescText;


    /**
     * Comes from the font-size setting through the clamped table lookup at the end of the
     * constructor.
     */
    final int textSize;
    
    // tag
    View tagLayout;
    WrapLineFlowLayout tagContainer;
    /**
     * A pool of tag TextViews taken out of tagContainer by an earlier bind. New tags reuse these,
     * taking from the tail, before inflating anything new.
     */
    LinkedList<TextView> recycledTags = new LinkedList<TextView>();

    //ad
    public View adLayout;
    public View adImageLayout;
    private ImageView adImage;
    private TextView adImageLabel;
    
    public View adBannerLayout;
    private ImageView adBannerImage;
    private TextView adBannerTitle;
    private TextView adBannerDesc;
    private TextView adBannerLabel;
    
    public View adTextLinkLayout;
    private TextView adTextLinkLabel;
    private TextView adTextLinkTitle;
    
    public View adTaobaoLayout;
    private FitWidthImageView adTaobaoImage;
    private TextView adTaobaoLabel;
    
    public View adAppLayout;

    // related news
    ViewGroup relatedNewsLayout;
    LinearLayout relatedNews;
    
    /**
     * The theme last applied to the views. It starts false, so a first applyTheme call while day
     * mode is set changes nothing and the layout's own styling stays.
     */
    boolean nightMode = false;

    ImageView videoSectionAvatar;
    RelativeLayout videoLayout;
    RelativeLayout videoContent;
    ImageView videoImage;
    
    TextView videoSectionText;
    TextView videoTitle;

    /**
     * The related-news section header. Its views are searched inside relatedNewsLayout rather than
     * topContainer.
     */
    TripleSectionHolder relatedSectionViews;
    
    // divider
    View adTopUpDivider;
    View adTopDownDivider;
    View adBottomDivider;
    View relatedNewsDivider;
    View tagDivider;
    View footerDivider;
    View videoTopDivider;
    View videoBottomDivider;
    

    // footer
    View sofaLayout;
    TextView sofaText;
    ImageView sofaImage;

    String userCountFormat;

    View diggBuryDivider;

    TextView forumEntranceText;

    /**
     * Stores the collaborators and then resolves every view by resource name: most from
     * topContainer, and the footer views from bottomContainer. Both containers must already hold
     * their inflated detail layouts, because the lookups happen only here.
     */
    public ArticleDetailBinder (Activity activity, DisplayHelper clickHandler,
            LayoutInflater inflater, View topContainer, View bottomContainer, 
            ArticleDataSource asyncImageLoader, ImageLoader2 imageLoader, ImageLoader2 secondaryImageLoader,
            ImageLoader2 tertiaryImageLoader, int listMode, int listStyle, int listSpacing, int listFlag, int contentWidth) {
        this.activity = activity;
        settings = AppSettings.getInstance();

        this.inflater = inflater;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;

        this.asyncImageLoader = asyncImageLoader;
        this.imageLoader = imageLoader;
        this.contentWidth = contentWidth;
        
        this.listMode = listMode;
        this.listStyle = listStyle;
        this.listSpacing = listSpacing;
        this.listFlag = listFlag;
        
        this.secondaryImageLoader = secondaryImageLoader;
        this.tertiaryImageLoader = tertiaryImageLoader;
        
        nightColorFilter = AppSettings.getNightColorFilter();

        this.clickHandler = clickHandler;

        // like ui
        likeShareLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_like_share_layout"));
        likeLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_ll"));
        weixinLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_weixin_ll"));
        momentLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_moment_ll"));
        likeText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_like_text"));
        likeFriendsText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_like_friends_text"));
        weixinText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_weixin_text"));
        momentText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_share_moment_text"));
        actionDescText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_action_desc"));

        // tag
        tagLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_layout"));
        tagContainer = (WrapLineFlowLayout) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_container"));

        // ad
        adLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_layout"));
        adImageLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image_layout"));
        adImage = (ImageView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image"));
        adImageLabel = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_image_label"));
        adBannerLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_layout"));
        adBannerImage = (ImageView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_image"));
        adBannerTitle = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_title"));
        adBannerDesc = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_desc"));
        adBannerLabel = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_banner_label"));
        adTextLinkLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_layout"));
        adTextLinkLabel = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_label"));
        adTextLinkTitle = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_textlink_title"));
        adTaobaoLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_layout"));
        adTaobaoImage = (FitWidthImageView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_image"));
        adTaobaoLabel = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_taobao_label"));
        adAppLayout = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_app_layout"));

        // related news
        relatedNewsLayout = (ViewGroup) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news_layout"));
        relatedNews = (LinearLayout) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news"));

        // video
        videoSectionAvatar = (ImageView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_section_avatar"));
        videoLayout = (RelativeLayout) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_layout"));
        videoContent = (RelativeLayout) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_content"));

        videoImage = (ImageView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_image"));

        videoSectionText = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_section_text"));
        videoTitle = (TextView) topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_title"));

        // related section header
        relatedSectionViews = new TripleSectionHolder();
        // This lookup runs inside relatedNewsLayout, so that view has to exist by this point.
        relatedSectionViews.sectionText = (TextView) relatedNewsLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_section_text"));
        relatedSectionViews.avatar = (ImageView) relatedNewsLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_related_section_avatar"));

        // divider
        adTopUpDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_top_up_divider"));
        adTopDownDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_top_down_divider"));
        adBottomDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_ad_bottom_divider"));
        relatedNewsDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_related_news_divider"));
        tagDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_tag_divider"));
        footerDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_footer_divider"));
        videoTopDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_top_divider"));
        videoBottomDivider = topContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_video_bottom_divider"));

        // footer
        sofaLayout = bottomContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_layout"));
        sofaText = (TextView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_text"));
        sofaImage = (ImageView) sofaLayout.findViewById(ResourcesId.inst().getId("id", "jrtt_sofa_image"));

        userCountFormat = activity.getString(ResourcesId.inst().getId("string", "jrtt_detail_user_count"));

        diggBuryDivider = bottomContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_digg_bury_divider"));

        forumEntranceText = (TextView) bottomContainer.findViewById(ResourcesId.inst().getId("id", "jrtt_forum_entrance_textview"));

        // fit font
        int fontSize = settings.getFontSize();
        int i = 0;
        if (fontSize >=0 && fontSize <= 3) {
            i = fontSize;
        }
        this.textSize = ApiUrls.CATEGORY_TYPE_IDS_1[i];
    }

    /**
     * Stores the article. Unless the bound card belongs to the same group, it hides related news,
     * the footer and tags so content from another article is not left showing. With card group 10,
     * article group 10 keeps them and article group 11 hides them, as does a null card or article.
     * The like state is then refreshed, which does nothing when no card is bound.
     */
    public void setArticle(Article article) {
        this.article = article;
        if (itemCard== null || article == null || itemCard.groupId != article.mGroupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            sofaLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }
        updateLikeState();
    }
    
    /**
     * GONE rather than INVISIBLE, so a hidden footer takes no space in the layout.
     */
    public void setSofaVisible(boolean visible) {
        sofaLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * bindArticleInfo calls this only for non-empty text and hides the view otherwise. A new click
     * listener replaces the old one on each call.
     */
    public void setActionDesc(String description) {
    	actionDescText.setText(description);
    	actionDescText.setVisibility(View.VISIBLE);
    	actionDescText.setOnClickListener(new PlatformNoOpClickListener(this));
    }
    
    /**
     * Copies the card's like flag into the view's selected state and writes its count. A zero or
     * negative count shows "0"; a positive one goes through ViewUtils2.formatCount. The friends
     * text is replaced on every call, even with a null description.
     */
    public void updateLikeState() {
        ItemCardModel item = this.itemCard;
        if (item != null) {
            likeText.setSelected(item.userLike);
            int diggNumber = item.likeCount;
            likeText.setText(diggNumber > 0 ? ViewUtils2.formatCount(item.likeCount) : "0");
            likeFriendsText.setText(item.likeDesc);
        }
    }
    
    /**
     * The like button follows the card's first info flag, while the two share layouts are forced
     * to GONE. The enclosing bar is hidden only when all three buttons are gone, so with both
     * share layouts hidden it is visible exactly when infoFlagBit0 is true.
     */
    private void updateActionVisibility() {
        ItemCardModel item = this.itemCard;
        if (item != null) {
            
            // compute action buttons
            this.updateLikeState();
            
            boolean showLike = item.infoFlagBit0;
            boolean showWeixin = item.infoFlagBit1;
            boolean showMoment = item.infoFlagBit2;
            
            // share buttons are always hidden
            weixinLayout.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(showLike ? View.VISIBLE : View.GONE);
            likeFriendsText.setVisibility(showLike ? View.VISIBLE : View.GONE);
            if (likeLayout.getVisibility() == View.GONE && weixinLayout.getVisibility() == View.GONE && momentLayout.getVisibility() == View.GONE) {
                likeShareLayout.setVisibility(View.GONE);
            } else {
                likeShareLayout.setVisibility(View.VISIBLE);
            }

        }
    }
    

    /**
     * Applies the same clamped table lookup as the constructor to the title of every row already
     * in relatedNews. Rows whose tag holds no holder are skipped, and a missing relatedNews view
     * makes this do nothing.
     */
    public void setTextSize(int fontSize) {
        if (relatedNews != null) {
            int i = 0;
            if (fontSize >=0 && fontSize <= 3) {
                i = fontSize;
            }
            for (int j=0; j<relatedNews.getChildCount(); ++j) {
                RelatedArticleViewHolder holder = (RelatedArticleViewHolder)relatedNews.getChildAt(j).getTag();
                if (holder != null) {
                    holder.titleView.setTextSize(ApiUrls.CATEGORY_TYPE_IDS_1[i]);
                }
            }
        }
    }

    /**
     * The ad section and its two upper dividers always change together, so they never show around
     * an empty section.
     */
    private void setAdVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils2.setVisibility(adLayout, visibility);
        ViewUtils2.setVisibility(adTopUpDivider, visibility);
        ViewUtils2.setVisibility(adTopDownDivider, visibility);
    }

    /**
     * The related section and its divider are toggled as one.
     */
    private void setRelatedVisible(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils2.setVisibility(relatedNewsLayout, visibility);
        ViewUtils2.setVisibility(relatedNewsDivider, visibility);
    }

    /**
     * Rebinds every section from the card. Related news, tags and ads are hidden first and shown
     * again only when the card has data for them, so a rebind with fewer parts never leaves old
     * sections visible. A null card leaves those three hidden and the other sections as they were.
     */
    public void bindArticleInfo(ItemCardModel item) {
        this.itemCard = item;

        setRelatedVisible(false);
        ViewUtils2.setVisibility(tagLayout, View.GONE);
        setAdVisible(false);

        if (item != null) {
            
            updateActionVisibility();
            
            Resources res = activity.getResources();
            
            // related news
            final int nChildCount = relatedNews.getChildCount();
            // The card's relatedNews and labels lists must be non-null. An empty list leaves its
            // section hidden from the reset above.
            final int nNewsCount = item.relatedNews.size();
            if (nNewsCount > 0) {
                setRelatedVisible(true);

                for (int i = 0;i<Math.max(nChildCount, nNewsCount); i++) {
                    if (i < nNewsCount) {
                        RelatedArticleViewHolder holder;
                        if (i < nChildCount) {
                            final View childView = relatedNews.getChildAt(i);
                            childView.setVisibility(View.VISIBLE);
                            holder = (RelatedArticleViewHolder) childView.getTag();
                        } else {
                            final View generatedView = inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_related_news_item"),
                                    relatedNews, false);
                            relatedNews.addView(generatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder = new RelatedArticleViewHolder(this.activity, clickHandler,
                                    secondaryImageLoader, tertiaryImageLoader, listMode, listStyle, listSpacing, listFlag);
                            holder.bindViews(generatedView);
                            // The holder is stored in the view's tag, which is how setTextSize,
                            // applyTheme and later binds find it again.
                            generatedView.setTag(holder);
                        }
                        if (holder != null) {
                            holder.bindArticle(item.relatedNews.get(i));
                        }
                    } else {
                        final View child = relatedNews.getChildAt(i);
                        child.setVisibility(View.GONE);
                    }
                }
            }
            
            // itemCard is the same object as item at this point.
            final int nTagCount = itemCard.labels.size();
            if (nTagCount > 0) {
                tagLayout.setVisibility(View.VISIBLE);
                
                // move used tags to recycle list
                final int nUsedTagCount = tagContainer.getChildCount();
                for (int i=0;i<nUsedTagCount;++i) {
                    View v = tagContainer.getChildAt(i);
                    if (v instanceof TextView) {
                        recycledTags.add((TextView)v);
                    }
                }
                tagContainer.removeAllViews();
                
                // The colour and background are resolved once for the current theme and applied to
                // every tag, new or recycled. A pooled view may have been styled under the other
                // theme.
                final int color = res.getColor(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_detail_tag"), nightMode));
                final int bgResId = NightModeManager.resolveColorId(ResourcesId.inst()
                        .getId("drawable", "jrtt_bg_info_tag"), nightMode);
                LabelItem info;
                TextView tagView;
                for (int i=0;i<nTagCount;++i) {
                    info = itemCard.labels.get(i);
                    if (recycledTags.size() > 0) {
                        // Only a freshly inflated view gets tagClickListener; a recycled one keeps
                        // the listener it already has.
                        tagView = recycledTags.removeLast();
                    } else {
                        tagView = (TextView)inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_tag_item"), tagContainer, false);
                        tagView.setOnClickListener(tagClickListener);
                    }
                    tagView.setTextColor(color);
                    ViewUtils2.setBackgroundResource(tagView, bgResId);
                    tagView.setText(info.label);
                    // The label is also stored as the view's tag, which onTagClick reads back as
                    // the search keyword.
                    tagView.setTag(info.label);
                    tagContainer.addView(tagView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }

            if (!StringUtils.isEmpty(itemCard.actionDesc)) {
            	setActionDesc(itemCard.actionDesc);
            } else {
            	actionDescText.setVisibility(View.GONE);
            }


            // start of ad check
            final AppAdItem appAd = item.appAd;
            // A valid app ad is hidden when its package is already installed and the version
            // matches. Otherwise a new AppAdCardBinder fills adAppLayout, a tracking request goes
            // out through sendAdTrack, and the shared ad section is shown.
            if (appAd != null && appAd.isValid()) {
                if (PackageUtils.isAppInstalled(activity, appAd.packageName) && appAd.isVersionMatched(activity)) {
                    adAppLayout.setVisibility(View.GONE);
                } else {
                    appAdBinder = new AppAdCardBinder(activity, clickHandler, imageLoader);
                    appAdBinder.bindView(adAppLayout);
                    appAdBinder.bindAd(appAd);
                    try {
                        if (!StringUtils.isEmpty(appAd.logExtra)) {
                            new JSONObject().put("log_extra", appAd.logExtra);
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                    ArticleNavigator.sendAdTrack(appAd.trackUrl, activity);

                    setAdVisible(true);
                    adAppLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // An app ad that is missing or invalid keeps its card hidden, though other ad
                // cards below may still show the section.
                adAppLayout.setVisibility(View.GONE);
            }

            adTaobaoLayout.setVisibility(View.GONE); // taobao ad is always hidden
            


            // image ad card
            if (item.imageAd != null && item.imageAd.isValid()) {
                setAdVisible(true);
                
                // The image ad is sized to full content width at its aspect ratio. For example,
                // contentWidth 1080 with a 600x300 image gives a height of 540.
                int height = computeVideoHeight(item.imageAd);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                // Only RelativeLayout params are expected here. If the view has none yet, its
                // height is left unchanged.
                if (lp != null) {
                    lp.height = height;
                    adImage.setLayoutParams(lp);
                }

                if(imageLoader != null)
                {
                    imageLoader.displayImage(adImage, new ImageInfo(item.imageAd.imageUrl, null, item.imageAd.imageWidth, item.imageAd.imageHeight), false);
                }

                adImageLabel.setText(item.imageAd.label);
                adImageLayout.setVisibility(View.VISIBLE);
                // A new listener, created with this binder, is attached on every bind.
                adImageLayout.setOnClickListener(new FirstPlatformClickListener(this));
            } else {
                adImageLayout.setVisibility(View.GONE);
            }

            // banner ad
            if (item.bannerAd != null && item.bannerAd.isValid()) {
                setAdVisible(true);
                
                // The banner image loads through the avatar binding of asyncImageLoader rather
                // than the ImageLoader2 used by the image card.
                adBannerDesc.setText(item.bannerAd.description);
                asyncImageLoader.bindAvatar(adBannerImage, item.bannerAd.imageUrl);
                adBannerLabel.setText(item.bannerAd.label);
                adBannerTitle.setText(item.bannerAd.title);
                adBannerLayout.setVisibility(View.VISIBLE);
                adBannerLayout.setOnClickListener(new SecondPlatformClickListener(this));
            } else {
                adBannerLayout.setVisibility(View.GONE);
            }

            // text link ad
            if (item.textLinkAd != null && item.textLinkAd.isValid()) {
                setAdVisible(true);

                adTextLinkLabel.setText(item.textLinkAd.label);
                adTextLinkTitle.setText(item.textLinkAd.title);
                adTextLinkLayout.setVisibility(View.VISIBLE);
                // This listener goes on the title view, not on the whole layout as with the image
                // and banner cards.
                adTextLinkTitle.setOnClickListener(new ThirdPlatformClickListener(this));
            } else {
                adTextLinkLayout.setVisibility(View.GONE);
            }

            // video
            if (item.relatedVideoLargeImage != null && item.relatedVideoLargeImage.isValid()) {
                ViewGroup.LayoutParams adlp;
                ViewUtils2.setVisibility(videoLayout, View.VISIBLE);

                int height = computeImageHeight(item.relatedVideoLargeImage);
                if (height > 0) {
                    adlp = videoImage.getLayoutParams();
                    if (adlp != null) {
                        adlp.height = height;
                        videoImage.setLayoutParams(adlp);
                    }
                }

                if(imageLoader != null) {
                    imageLoader.displayImage(videoImage, item.relatedVideoLargeImage, false);
                }
                
                videoTitle.setText(item.relatedVideoTitle);

                // An empty section title leaves whatever text the view already had.
                if (!StringUtils.isEmpty(item.relatedVideoSectionTitle)) {
                    videoSectionText.setText(item.relatedVideoSectionTitle);
                }

                // The listener is given the card bound now, along with this binder.
                PlatformItemBindingListener videoClickListener = new PlatformItemBindingListener(this, item);
                videoLayout.setOnClickListener(videoClickListener);
            } else {
                ViewUtils2.setVisibility(videoLayout, View.GONE);
            }
            
            // hide forum entrance
            ViewUtils2.setVisibility(forumEntranceText, View.GONE);
        }
    }

    /**
     * Scales the image to contentWidth while keeping its aspect ratio: contentWidth 720 with a
     * 640x360 image gives 720*360/640 = 405. It returns -1 when videoImage or the info is null or
     * invalid, or when the width is not positive, and the caller then keeps the current height.
     */
    private int computeImageHeight(ImageInfo imageInfo) {
        if (videoImage != null && imageInfo != null && imageInfo.isValid() && imageInfo.mWidth > 0) {
            return contentWidth * imageInfo.mHeight / imageInfo.mWidth;
        }
        return -1;
    }

    

    /**
     * Opens a related item only when both id and parentId are positive. It first tries the image
     * URL in an external app package, when ArticleNavigator reports that app can handle it, then
     * articleUrl after scheme rewriting. Only when neither applies does it start DetailActivity
     * for the group, with a slide animation. Any Throwable is printed and swallowed, so a failed
     * launch leaves the page as it is.
     */
    final void openRelatedArticle(long id, long itemId, int flags, long parentId, String articleUrl, String imgUrl) {
        if (id > 0 && parentId > 0) {
            try {
                // Logged before choosing a route, so every accepted attempt is counted whichever
                // way it opens.
                logEvent("click_large_video");
                boolean navigated = false;
                
                if (!StringUtils.isEmpty(imgUrl) && 
                        ArticleNavigator.canOpenWithApp(activity, "com.youku.phone", imgUrl)) {
                    ArticleNavigator.openUrl(activity, imgUrl);
                    navigated = true;
                    EventLogger.onEvent(activity, "detail", "enter_youku");
                } else if (!StringUtils.isEmpty(articleUrl)) {
                    ArticleNavigator.openUrl(activity, UrlRouterActivity.replaceSchemeInUrl(articleUrl));
                    navigated = true;
                }
                // A URL route already started navigation, so the in-app detail screen must not
                // open as well.
                if (navigated) { return; }
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("view_single_id", true);
                intent.putExtra("group_id", id);
                intent.putExtra("item_id", itemId);
                intent.putExtra("aggr_type", flags);
                intent.putExtra("detail_source", "click_related");
                if (parentId > 0) {
                    intent.putExtra("from_gid", parentId);
                }
                UrlRouterActivity.startActivitySafely(activity, intent);
                activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Applies the same aspect scaling as computeImageHeight, but to the ad's own size fields, and
     * returns 0 for null info. Integer arithmetic truncates: 1080*250/640 gives 421.
     */
    private int computeVideoHeight(ImageAd info) {
        return info != null ? (contentWidth * info.imageHeight / info.imageWidth) : 0;
    }
    
    /**
     * Reports true when any of five ad slots holds a valid ad. It uses the same null-and-isValid
     * test as bindArticleInfo, plus the extraAd slot.
     */
    public boolean hasAd() {
        return itemCard != null && (
                (itemCard.textLinkAd != null && itemCard.textLinkAd.isValid())
                ||(itemCard.bannerAd != null && itemCard.bannerAd.isValid())
                ||(itemCard.imageAd != null && itemCard.imageAd.isValid())
                ||(itemCard.appAd != null && itemCard.appAd.isValid())
                ||(itemCard.extraAd != null && itemCard.extraAd.isValid()));
    }
    
    /**
     * Acts only when the bound card carries a valid app ad and an app ad binder exists, then calls
     * bindAppInfo on the binder created by the latest bind.
     */
    public void stopAdTracking() {
        if (itemCard != null) {
            if (itemCard.appAd != null) {
                if (itemCard.appAd.isValid()) {
                    if (appAdBinder != null) {
                        appAdBinder.bindAppInfo();
                    }
                }
            }
        }
    }

    /**
     * Restyles only when the night-mode setting differs from the mode last applied, so repeated
     * calls with no change do nothing. Every id is passed through NightModeManager.resolveColorId
     * with the new mode before use.
     */
    public void applyTheme() {
        Resources res = this.activity.getResources();
        final boolean currentNightMode = settings.isNightMode();
        if (nightMode != currentNightMode) {
            nightMode = currentNightMode;
            
            // set background
            int resId = NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_view_bg_color"), nightMode);
            topContainer.setBackgroundResource(resId);
            
            // This background id is reused below for the action text, the ad section and the
            // related-news section.
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode);
            bottomContainer.setBackgroundResource(resId);
            
            actionDescText.setBackgroundResource(resId);
            adLayout.setBackgroundResource(resId);
            relatedNewsLayout.setBackgroundResource(resId);
            
            // The drawable id sits in resId while the like-bar colour is set, and is then applied
            // to the three button layouts.
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_bg_detail_action"), nightMode);
            likeShareLayout.setBackgroundColor(res.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_article_detail_color"), nightMode)));

            likeLayout.setBackgroundResource(resId);
            weixinLayout.setBackgroundResource(resId);
            momentLayout.setBackgroundResource(resId);
    
            ColorStateList colorStates = res.getColorStateList(
                NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_detail_action_count_text"), nightMode));
            likeText.setTextColor(colorStates);
            likeFriendsText.setTextColor(colorStates);
            weixinText.setTextColor(colorStates);
            momentText.setTextColor(colorStates);
            
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_detail_info_like_bkg"), nightMode);
            likeText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_weixinicon_actionbar_details"), nightMode);
            weixinText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_pyqicon_actionbar_details"), nightMode);
            momentText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            
            // footer items
            sofaText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_sofa_view_hint"), nightMode)));
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_sofa_layout_text_bg"), nightMode);
            ViewUtils2.setBackgroundResource(sofaText, resId);
            
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_soft_details"), nightMode);
            sofaImage.setImageDrawable(res.getDrawable(resId));
            
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), nightMode);
            Drawable icon = res.getDrawable(resId);
            relatedSectionViews.avatar.setImageDrawable(icon);
            relatedSectionViews.sectionText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_default_text"), nightMode)));
            
            // ad
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_detail_ad_banner_bg"), nightMode);
            ViewUtils2.setBackgroundResource(adImageLayout, resId);
            // The night filter is fetched from AppSettings at each switch and removed with null in
            // day mode.
            adImage.setColorFilter(nightMode ? AppSettings.getNightColorFilter() : null);
            
            ViewUtils2.setBackgroundResource(adBannerLayout, resId);
            adBannerImage.setColorFilter(nightMode ? AppSettings.getNightColorFilter() : null);
            
            colorStates = res.getColorStateList(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_detail_ad_banner_title"), nightMode));
            adBannerTitle.setTextColor(colorStates);
            
            colorStates = res.getColorStateList(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_detail_ad_banner_desc"), nightMode));
            adBannerDesc.setTextColor(colorStates);
            
            int color = res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_label_text"), nightMode));
            adImageLabel.setTextColor(color);
            adBannerLabel.setTextColor(color);
            adTextLinkLabel.setTextColor(color);
            resId = NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_detail_ad_label_bg"), nightMode);
            ViewUtils2.setBackgroundResource(adBannerLabel, resId);
            ViewUtils2.setBackgroundResource(adTextLinkLabel, resId);
            
            // textlink
            colorStates = res.getColorStateList(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_detail_ad_textlink_title"), nightMode));
            adTextLinkTitle.setTextColor(colorStates);
            
            // related news
            final int nNewsCount = relatedNews.getChildCount();
            for (int i=0;i<nNewsCount;++i) {
                RelatedArticleViewHolder holder = (RelatedArticleViewHolder)relatedNews.getChildAt(i).getTag();
                holder.applyTheme();
            }
            
            // tag
            color = res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_detail_tag"), nightMode));
            // Only tags currently shown are restyled; pooled ones are recoloured when
            // bindArticleInfo reuses them.
            final int nTagCount = tagContainer.getChildCount();
            for (int i=0;i<nTagCount;++i) {
                View tagView = tagContainer.getChildAt(i);
                if (tagView instanceof TextView) {
                    TextView v = (TextView)tagView;
                    v.setTextColor(color);
                    ViewUtils2.setBackgroundResource(v, NightModeManager.resolveColorId(
                        ResourcesId.inst().getId("drawable", "jrtt_bg_info_tag"), nightMode));
                }
            }
            
            // video
            videoLayout.setBackgroundResource(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_activity_bg_color"), nightMode));
            videoContent.setBackgroundResource(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_bg_relate_video"), nightMode));
            videoSectionText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("color", "jrtt_default_text"), nightMode)));
            videoSectionAvatar.setImageResource(NightModeManager.resolveColorId(
                ResourcesId.inst().getId("drawable", "jrtt_detail_info_section_icon"), nightMode));

            if (forumEntranceText != null) {
                forumEntranceText.setBackgroundResource(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("drawable", "jrtt_detail_activity_forum_entrance_textview"), nightMode));
                forumEntranceText.setTextColor(res.getColor(NightModeManager.resolveColorId(
                    ResourcesId.inst().getId("color", "jrtt_detail_activity_forum_entrance_textview_color"), nightMode)));
            }

            // divider
            int dividerColor = NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_divider"), nightMode);
            ViewUtils2.setBackgroundResource(adTopUpDivider, dividerColor);
            ViewUtils2.setBackgroundResource(adTopDownDivider, dividerColor);
            ViewUtils2.setBackgroundResource(adBottomDivider, dividerColor);
            ViewUtils2.setBackgroundResource(relatedNewsDivider, dividerColor);
            ViewUtils2.setBackgroundResource(tagDivider, dividerColor);
            ViewUtils2.setBackgroundResource(footerDivider, dividerColor);
            ViewUtils2.setBackgroundResource(diggBuryDivider, dividerColor);
            ViewUtils2.setBackgroundResource(videoTopDivider, dividerColor);
            ViewUtils2.setBackgroundResource(videoBottomDivider, dividerColor);

        }
    }

    /**
     * All events go under the detail category with the given label.
     */
    void logEvent(String label) {
        EventLogger.onEvent(activity, "detail", label);
    }

    /**
     * One listener is shared by all tag views. A field initializer runs before the constructor
     * body.
     */
    final View.OnClickListener tagClickListener = new PlatformClickListener(this);

    /**
     * Uses the view's String tag as the search keyword and ignores views without one. The event
     * label carries the view's position, so the third tag logs click_tag_2. The ids come from the
     * current article and default to 0 when none is set; an article must have a non-null
     * mItemType.
     */
    void onTagClick(View v) {
        if (v != null) {
            Object obj = v.getTag();
            final String keyword = (obj instanceof String ? (String)obj : null);
            if (!StringUtils.isEmpty(keyword)) {
                logEvent("click_tag_" + tagContainer.indexOfChild(v));
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("from", "tag");
                intent.putExtra("group_id", (article == null ? 0L : article.mGroupId));
                intent.putExtra("item_id", (article == null ? 0L : article.mItemId));
                intent.putExtra("aggr_type", (article == null ? 0 : article.mItemType.getValue()));
                UrlRouterActivity.startActivitySafely(activity, intent);
                // activity is declared as Activity, so this test passes for any non-null value.
                if (activity instanceof Activity) {
                    activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                }
            }
        }
    }
    
    /**
     * Dispatches on type: 1 goes to AdActionHelper.openAppAd and 2 to openWebAd. Any other type,
     * or null data, does nothing.
     */
    protected void handleAdClick(Context context, AdClickInfo adData) {
        if (adData != null) {
            if (adData.type == 1) {
                AdActionHelper.openAppAd(context, adData.appName, adData.downloadUrl, 
                                adData.packageName, adData.adId, adData.logExtra,
                                adData.eventTag, true, true, "detail_ad", null, "download_confirm", 
                                adData.eventTag, "", adData.extraParams, true, adData.trackUrls);
            } else if (adData.type == 2) {
                AdActionHelper.openWebAd(context, adData.adId, 
                        adData.openUrl, adData.logExtra, adData.webUrl, true,
                        true, "detail_ad", null, adData.trackUrls);
            }
        }
    }

    /**
     * The sum of both containers' current heights; it stays 0 until layout has measured them.
     */
    public int getTotalHeight() {
        int totalHeight = 0;
        if (topContainer != null) {
            totalHeight += topContainer.getHeight();
        }
        if (bottomContainer != null) {
            totalHeight += bottomContainer.getHeight();
        }
        return totalHeight;
    }

    // detail: where the comments begin, for the enter_comment event
    public int getCommentTop() {
        // getTop is measured from the container's parent, and the result is 0 when there is no
        // bottom container.
        return bottomContainer != null ? bottomContainer.getTop() : 0;
    }
}
