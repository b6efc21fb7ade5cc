package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.ss.android.common.app.ActivityListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RefreshLayout;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.ActionViewHelper;
import com.ss.android.sdk.article.base.app.CommentDataListener;
import com.ss.android.sdk.article.base.app.CommentLoadListener;
import com.ss.android.sdk.article.base.app.CommentSubmitListener;
import com.ss.android.sdk.article.base.app.comment.CommentLoadResult;
import com.ss.android.sdk.article.base.app.comment.CommentLoader;
import com.ss.android.sdk.article.base.app.comment.CommentReplyManager;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.control.ItemController;
import com.ss.android.sdk.minusscreen.control.item.ItemManager;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import java.lang.ref.WeakReference;
import java.util.List;

public class DetailActivity extends SSActivity
    implements ActivityListener,
    RefreshLayout.Callback,
    CommentLoader.LoadMoreListener,
    CommentReplyManager.CommentReplyListener,
    CommentSubmitListener,
    CommentLoadListener,
    CommentDataListener,
    ImageProvider.ImageListener,
    ItemManager.ItemProvider,
    CommentActionHelper.CommentActionListener
{
  class ControlEntry {
    int index;
    ItemController control;
  };
  
  private class ActionViewHolder extends ActionViewHelper {
    public ActionViewHolder(View view) {
      super(view);
    }
    @Override
    protected void onActionClick() {
      DetailActivity.this.handleCommentAction(2);
    }
  }

  // Reading statistics of one detail page
  static class ScrollStat {
    public String url;
    public int screenCount;
    public int maxScrollHeight;
    public float percentage;
    public int state = 0;

    private ScrollStat() {}

    @Override
    public String toString() {
      return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
    }
  }


  Resources resources;
  View actionBarView;
  
  DetailViews viewHolder;
  Article article;
  protected Context context;
  boolean contentBound;
  private String commentFrom;
  com.ss.android.sdk.article.base.app.ItemActionHelper actionManager;
  String articleUrl;
  
  String detailUrl;
  protected boolean commentPending;

  protected boolean autoLoad;
  
  com.ss.android.sdk.minusscreen.app.AppSettings appSettings;
  com.ss.android.sdk.minusscreen.app.JsBridgeHelper jsBridge;
  ImageView coverImage;
  com.ss.android.sdk.minusscreen.app.db.ArticleDao articleService;
  
  int backgroundColorId;
  int fontSize;
  boolean darkMode;
  long itemId;
  long groupId;
  int adPosition;
  String categoryName;

  private void ignoreGroupId(long groupId) {
    
  }

  int loadCount;
  int scrollState = 0;
  String deletedInfoHtml;
  
  InfoLRUCache<com.ss.android.sdk.article.base.app.comment.CommentInfo> commentCache;
  InfoLRUCache<ItemCardModel> articleInfoCache;
  DetailModel articleData;
  
  @Override
  public void onRemoteImageLoaded(long groupId, int position, boolean isAd, boolean videoShown) {
    if (isDestroyed2() || groupId <= 0 || position < 0) {
      return;
    }
    if (Logger.debug()) {
      Logger.v("DetailActivity", "onRemoteImageLoaded " + groupId + " " + position + " " + isAd + " " + videoShown);
    }
    DetailViews holder = viewHolder;
    if (holder != null) {
      long gId;
      if (article != null) {
        gId = article.mGroupId;
      } else {
        gId = this.groupId;
      }
      if (Logger.debug()) { Logger.v("DetailActivity", "== check image_load_cb " + groupId + " " + position + " " + gId + " " + holder.isReady); }
      if (gId == groupId && holder.isLoaded) {
        String jsCall = new StringBuilder().append("javascript:image_load_cb(").append(position).append(", ").append((isAd ? "true" : "false")).append(", ").append((videoShown ? "true" : "false")).append(")").toString();
        WebViewUtils.execJs(holder.webView, jsCall);
      }
    }
  }

  public static String loadImageUrl;
  
  public static java.lang.ref.WeakReference<Article> articleRef;

  ItemCardModel createArticleInfo(String fromWhere, Article article, String extra) {
    ItemCardModel info = null;
    if (article == null) {
      return info;
    }
    String url = articleUrl;
    try {
      long nowItemId = itemId;
      info = com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread.fetchArticleInfo(articleService, article, nowItemId, url, 0, extra);
    } catch (Throwable t) {
      // a failed query is reported as no info
    }
    return info;
  }
  
  void copyCommentList(com.ss.android.sdk.article.base.app.comment.CommentList target, com.ss.android.sdk.article.base.app.comment.CommentList source) {
    target.items.clear();
    if (source != null) {
    target.items.addAll(source.items);
    target.hasMore = source.hasMore;
    target.totalCount = source.totalCount;
    }
    if (target.totalCount < target.items.size()) {
      target.totalCount =  target.items.size();
    }
    if (target.items.isEmpty()) {
      target.hasMore = false;
    }
  }
  
  void onCommentLoaded(CommentLoadResult result, boolean refresh) {
    if (isDestroyed2() || result == null || result.article == null) {
      return;
    }
    long gId = result.article.mGroupId;
    long itemId = result.article.mItemId;
    int aggrType = result.article.mAggrType;
    if (Logger.debug()) {
      Logger.d("DetailActivity", "onCommentLoaded " + gId + " " + result.type + " " + result.offset + " "+ refresh);
    }
    DetailViews holder = viewHolder;
    if (result.type == -2) {
      if (!refresh) {
      if (holder != null) {
        if (result.code == 12) {
          holder.commentFooter.showNoNetwork();
        } else {
          holder.commentFooter.showError();
        }
      }
      } else {
        com.ss.android.sdk.article.base.app.comment.CommentInfo comment = new com.ss.android.sdk.article.base.app.comment.CommentInfo(gId);
        commentCache.put(gId, comment);
        comment.updateTime = System.currentTimeMillis();
        comment.banComment = result.banComment;
        comment.foldComments = result.foldComments;
        copyCommentList(comment.hotComments, result.hotComments);
        copyCommentList(comment.diggComments, result.diggComments);
        copyCommentList(comment.recentComments, result.recentComments);
        if (holder != null) {
        holder.commentView = comment;
        boolean noComment = comment.recentComments.items.isEmpty() && comment.diggComments.items.isEmpty() && comment.hotComments.items.isEmpty();
        if (noComment) {
            holder.commentFooter.hide();
            boolean noCommentFlag = comment.banComment || result.article.mBanComment;
            holder.detailInfo.showEmptyCommentHint(!noCommentFlag);
        } else {
            if (comment.foldComments && (!holder.hasFooter)) {
              holder.commentFooter.setText(com.ss.android.common.util.ResourcesId.inst().getId("string", "jrtt_label_click_to_view_comments"));
              holder.commentFooter.showMore();
            }
          else {
            holder.commentFooter.setText(com.ss.android.common.util.ResourcesId.inst().getId("string", "jrtt_ss_load_more_comment"));
            if (comment.recentComments.hasMore) {
              holder.commentFooter.showMore();
            } else {
              holder.commentFooter.hide();
            }
          }
        }
        boolean scroll = false;
        if (comment.foldComments && (!holder.hasFooter)) {
          holder.pageStats.setCommentInfo((com.ss.android.sdk.article.base.app.comment.CommentInfo) null);
        } else {
          holder.pageStats.setCommentInfo(comment);
          if (result.targetCommentId > 0) {
            scroll = true;
          }
        }
        holder.pageStats.setExtra(result.extra);
        holder.pageStats.notifyDataSetChanged();
        if (scroll) {
          int headerCount = holder.listView.getHeaderViewsCount();
          try {
            holder.listView.setSelection(headerCount);
          } catch (Exception e) {
          }
        }
        }
        
        if (result.totalCount >= 0 && result.article != null) {
          if (result.totalCount < comment.recentComments.items.size()) {
            result.totalCount = comment.recentComments.items.size();
          }
          comment.commentCount = result.totalCount;
            if (result.article.mCommentCount != result.totalCount) {
              result.article.mCommentCount = result.totalCount;
              android.content.Context ctx = context;
              com.ss.android.sdk.minusscreen.app.db.ArticleDao iNewArticleDao = com.ss.android.sdk.minusscreen.app.db.ArticleDao.getInstance(ctx);
              iNewArticleDao.updateCommentCount(gId, itemId, result.totalCount);
              DetailViews dv = viewHolder;
              Article art = this.article;
              if (dv != null && art != null) {
                  if (art == result.article) {
                    if (comment.banComment) {
                      result.article.mBanComment = true;
                    }
                    bindArticle(art);
                  }
              }
            }
        }
        flushCommentEntry();
      
      }
    } else {
      if (holder != null) {
        if (holder.pageStats != null) {
          holder.pageStats.setExtra(result.extra);
        }
      }
      int mode = -1;
      com.ss.android.sdk.article.base.app.comment.CommentInfo comment = commentCache.get(result.article.mGroupId);
      if (comment != null) {
        com.ss.android.sdk.article.base.app.comment.CommentList list = null;
        com.ss.android.sdk.article.base.app.comment.CommentList newList = null;
        if (result.type == 3) {
          mode = 0;
          list = comment.hotComments;
          newList = result.hotComments;
        } else if (result.type == 1) {
          mode = 1;
          list = comment.diggComments;
          newList = result.diggComments;
        } else if (result.type == 2) {
          mode = 2;
          list = comment.recentComments;
          newList = result.recentComments;
        }
        if (mode >= 0) {
          comment.loadingFlags[mode] = false;
        } else {
          return;
        }
        if (list == null || list.items == null) {
          return;
        }
        
        if (!refresh) {
          if (holder != null && holder.commentView == comment) {
            if (mode == 2) {
              holder.commentFooter.showError();
            }
            else {
              int cc1 = 0;
              int cc2 = 0;
              if (result.type == 3) {
                cc1 = result.code;
              } else {
                cc2 = result.code;
              }
              bindCommentCounts(holder.pageStats, comment, cc1, cc2);
              holder.pageStats.notifyDataSetChanged();
            }
          }
        } else {
          if (newList == null) {
            newList = new com.ss.android.sdk.article.base.app.comment.CommentList();
            newList.hasMore = false;
          }
          List<com.ss.android.sdk.article.base.model.CommentItem> commentList = com.ss.android.sdk.article.base.helper.CommentHelper.merge(list.items, newList.items);
          list.items.addAll(commentList);
          list.totalCount += result.loadedCount;
          list.hasMore = newList.hasMore;
          if (newList.items.isEmpty()) {
            list.hasMore = false;
          }
          if (holder != null) {
            bindCommentCounts(holder.pageStats, comment, 0, 0);
            if (mode == 2) {
              if (list.hasMore) {
                holder.commentFooter.showMore();
              } else {
                holder.commentFooter.hide();
              }
            }
            holder.pageStats.notifyDataSetChanged();
          }
        }
        flushCommentEntry();
      }
    }
    
  }
  
  private void flushCommentEntry() {
    if (commentPending) {
      commentPending = false;
      if (!StringUtils.isEmpty(commentFrom)) {
        com.ss.android.sdk.stats.mob.MobEvent.onEvent(this, "enter_comment", commentFrom);
      }
      refreshListView(true, 4, true);
    }
  }
 
  @Override
  public void onCommentPosted(com.ss.android.sdk.article.base.model.CommentItem comment) {
    if (isDestroyed2()) {
      return;
    }
    DetailViews holder = viewHolder;
    if (holder == null) {
      return;
    }
    Article art = this.article;
    if (art != null && comment != null) {
      boolean isOld = (art.mGroupId == comment.groupId && art.mItemId == comment.itemId);
      if (isOld == false) {
        isOld = art.getItemKey().equals(comment.itemKey);
      }
      
        com.ss.android.sdk.article.base.app.comment.CommentInfo cmt = commentCache.get(art.mGroupId);
        if (cmt != null) {
          cmt.recentComments.items.add(0, comment);
          if (cmt.commentCount >= 0) {
            cmt.commentCount += 1;
          }
        }
        if (isOld) {
          if (!StringUtils.isEmpty(comment.text)) {
            art.mCommentCount += 1;
            if (holder.commentView == cmt) {
              holder.detailInfo.showEmptyCommentHint(false);
              holder.pageStats.notifyDataSetChanged();
              bindArticle(art);
            }
            refreshListView(true, 2, true);
            if (adPosition > 0 && jsBridge != null) {
              jsBridge.notifyCommentSent(adPosition, comment.id);
            }
          }
       }
    }
  }
    
  void onArticleInfoLoaded(ItemCardModel articleInfo, Article article) {
    if (isDestroyed2() || article == null || article != this.article) {
      return;
    }
    if (articleInfo == null) {
      long groupId = 0;
      if (article != null) {
        groupId = article.mGroupId;
      }
      if(Logger.debug()) {
       com.ss.android.common.util.ViewUtils2.showToast(context, "load info failed: " + (groupId));
      }
      return;
    }
    if (Logger.debug()) {
      Logger.d("DetailActivity", "onArticleInfoLoaded " + articleInfo.groupId);
    }
    
    articleInfoCache.put(articleInfo.groupId, articleInfo);
    detailUrl = articleInfo.detailUrl;
    DetailViews holder = viewHolder;
    if (holder != null) {
      if (!StringUtils.isEmpty(detailUrl)) {
        holder.scrollState.setDetailUrl(detailUrl);
      }
    }
    
    boolean changed = false;
    if (articleInfo.diggCount >= 0 && article.mDiggCount != articleInfo.diggCount) {
      article.mDiggCount = articleInfo.diggCount;
      changed = true;
    } else {
      articleInfo.diggCount = -1;
    }
    if (articleInfo.buryCount >= 0 && article.mBuryCount != articleInfo.buryCount) {
      article.mBuryCount = articleInfo.buryCount;
      changed = true;
    } else {
      articleInfo.buryCount = -1;
    }
    if (articleInfo.userDigg) {
      if (article.mUserDigg || article.mUserBury) {
        articleInfo.userDigg = false;
      } else {
        article.mUserDigg = true;
        changed = true;
      }
      articleInfo.userBury = false;
    } else if (articleInfo.userBury) {
      if (article.mUserDigg || article.mUserBury) {
        articleInfo.userBury = false;
      } else {
        article.mUserBury = true;
        changed = true;
      }
    }
    
    if (!StringUtils.isEmpty(articleInfo.shareUrl) &&
      !articleInfo.shareUrl.equals(article.mShareUrl)) {
      article.mShareUrl = articleInfo.shareUrl;
      changed = true;
    } else {
      articleInfo.shareUrl = null;
    }
    if (!StringUtils.isEmpty(articleInfo.displayUrl) &&
      !articleInfo.displayUrl.equals(article.mDisplayUrl)) {
      article.mDisplayUrl = articleInfo.displayUrl;
      changed = true;
    } else {
      articleInfo.displayUrl = null;
    }
    if (!StringUtils.isEmpty(articleInfo.displayTitle) &&
      !articleInfo.displayTitle.equals(article.mDisplayTitle)) {
      article.mDisplayTitle = articleInfo.displayTitle;
      changed = true;
    } else {
      articleInfo.displayTitle = null;
    }
    if (articleInfo.deleted) {
      article.mDeleted = true;
      article.mCommentCount = 0;
    }
    if (articleInfo.banComment && !article.mBanComment) {
      article.mBanComment = true;
      changed = true;
    }
    
      if (changed && !articleInfo.deleted) {
        com.ss.android.sdk.minusscreen.app.db.ArticleDao iNewArticleDao = com.ss.android.sdk.minusscreen.app.db.ArticleDao.getInstance(context);
        iNewArticleDao.updateArticleInfo(articleInfo);
      }
    
    if (this.article == article) {
      bindArticle(article);
    }
    
    if (holder != null && this.article == article) {

      
      if (article.mDeleted) {
        bindContent(holder, deletedInfoHtml);
      } else if ((!StringUtils.isEmpty(articleInfo.content) || !StringUtils.isEmpty(articleInfo.extraContent)) && holder.isReady) {
        String url = holder.webView.getOriginalUrl();
        String lastUrl = normalizeUrl(url);
        boolean needOverride = lastUrl != null && lastUrl.startsWith(getBaseUrl());
        boolean inLocalPage = false;
        
        // still on the article's own web page
        if (!needOverride && !holder.webView.canGoBack() && article.isWebType()
            && lastUrl != null && lastUrl.equals(article.mArticleUrl)) {
          inLocalPage = true;
        }
        
        if (needOverride || inLocalPage) {
          embedInfoScript(holder, articleInfo, needOverride);
        }
      }
      if (article.mDeleted) {
        articleInfo.relatedList.clear();
        articleInfo.recommendList.clear();
        holder.detailInfo.showEmptyCommentHint(false);
        ignoreGroupId(article.mGroupId);
      }
      
      holder.detailInfo.bindInfo(articleInfo);
    }
    
    viewHolder.pageStats.setArticle(this.article);
    
    return;
  }
  
  void bindContent(DetailViews holder, String loadContent) {
    if (holder == null || article == null) {
      return;
    }
    loadCount++;
    holder.isReady = false;
    holder.isLoaded = true;
    holder.loadCount++;
    holder.scrollView.setVisibility(View.VISIBLE);
    holder.bottomView.setVisibility(View.GONE);
    Article art = article;
    if (art != null) {
      markArticleRead(art);
      startStayRecord(holder);
      long gId = art.mGroupId;
      final String URL = new StringBuilder().append(getBaseUrl()).append("?item_id=").append(gId).append("&token=").append(holder.loadCount).toString();
      
      final String root = appSettings.getJsPath();
      
      final String jsUrl = root == null ? "android.js" : new StringBuilder().append("file://").append(root).toString();
      
      final StringBuilder sb = new StringBuilder();
      if (Logger.debug()) Logger.v("DetailActivity", "bindContent for " + art.mGroupId + " " + jsUrl);
      boolean transform = false;
            
      int mode = appSettings.getImageMode();
      final NetworkUtils.NetworkType nwt = NetworkUtils.getNetworkType(context);
      String loadImage = "thumb";
      int showAvatar = 1;
      if (nwt == NetworkUtils.NetworkType.NONE) {
        loadImage = "none";
        showAvatar = 0;
      } else if (nwt == NetworkUtils.NetworkType.WIFI || mode == 1) {
        loadImage = "origin";
      } else if (mode == 2) {
        loadImage = "none";
        showAvatar = 0;
      }
      
      int sdugg = 0;
      int sdbury = 0;
      if (art.mUserDigg)
        sdugg = 1;
      if (art.mUserBury)
        sdbury = 1;
      String fs = "m";
      if (fontSize == 1) {
        fs = "s";
      } else if (fontSize == 2) {
        fs = "l";
      } else if (fontSize == 3) {
        fs = "xl";
      }
      sb.append("<html><head>");
      sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\" >\n");
      
      if (appSettings.isNightMode()) {
      sb.append("<meta name=\"night_mode\" content=\"1\" >\n");
      }
      final boolean showVideo = NetworkUtils.isWifi(context);
      
      int showVideoMode = appSettings.getLazyLoadMode();
      boolean closeLazyLoad = false;
      if (showVideoMode == 2) {
        closeLazyLoad = (nwt == NetworkUtils.NetworkType.MOBILE_3G || nwt == NetworkUtils.NetworkType.WIFI);
      }
      if (showVideoMode == 1){
        closeLazyLoad = (nwt == NetworkUtils.NetworkType.WIFI);
      }

      boolean noImages = TextUtils.isEmpty(loadImageUrl);
      
        sb.append("<meta name=\"show_avatar\" content=\"").append(showAvatar).append("\" >\n");
        sb.append("<meta name=\"show_video\" content=\"").append(showVideo ? 1 : 0).append("\" >\n");
        sb.append("<meta name=\"load_image\" content=\"").append(loadImage).append("\" >\n");
        sb.append("<meta name=\"digg_count\" content=\"").append(art.mDiggCount).append("\" >\n");
        sb.append("<meta name=\"bury_count\" content=\"").append(art.mBuryCount).append("\" >\n");
        sb.append("<meta name=\"user_digg\" content=\"").append(sdugg).append("\" >\n");
        sb.append("<meta name=\"user_bury\" content=\"").append(sdbury).append("\" >\n");
        sb.append("<meta name=\"font_size\" content=\"").append(fs).append("\" >\n");
        sb.append("<meta name=\"group_id\" content=\"").append(art.mGroupId).append( "\" >\n");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append("android.css").append("\" />\n");
        
      if (transform || closeLazyLoad || noImages) {
        sb.append("<script type=\"text/javascript\">\n");
        
        if (transform) {
          sb.append(new StringBuilder().append("  var url_prefix = \"").append((String)null).append("\";\n").toString());
        }
        if (closeLazyLoad) {
          sb.append("  var close_lazyload = true;\n");
        }
        if (noImages) {
          if (!StringUtils.isEmpty (articleData.imageDetail))
            sb.append(" var image_detail = " + articleData.imageDetail + ";\n");
          if (!StringUtils.isEmpty(articleData.thumbImage))
            sb.append(" var thumb_image = " + articleData.thumbImage + ";\n");
        }
        sb.append("</script>\n");
        
      }
      sb.append("</head>");
      sb.append("<body>");
      sb.append(loadContent);
      sb.append("<script type=\"text/javascript\" src=\"").append(jsUrl).append("\" ></script>");
      sb.append("<script type=\"text/javascript\" src=\"").append("TTBridge.js").append("\" ></script>");
      sb.append("</body>");
      sb.append("</html>");
      
      holder.webView.loadDataWithBaseURL(URL, sb.toString(), "text/html", "utf-8", URL);
      holder.webView.setBackgroundColor(resources.getColor(com.ss.android.sdk.article.base.app.NightModeManager.resolveColorId(backgroundColorId, darkMode)));
      holder.webView.setTag(com.ss.android.common.util.ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), Boolean.TRUE);
      holder.webView.setTag(com.ss.android.common.util.ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
      holder.webView.setTag(com.ss.android.common.util.ResourcesId.inst().getId("id", "jrtt_webview_support_js"), null);
      holder.webView.setTag(com.ss.android.common.util.ResourcesId.inst().getId("id", "jrtt_webview_clear_history_key"), URL);
      
      
      contentBound = true;
      recordPageOpen(URL);
    }
  }
  
  public void setInfoLayerDisabled(boolean disabled) {
    DetailViews holder = viewHolder;
    if (holder != null) {
      holder.scrollView.setDisableInfoLayer(disabled);
    }
  }

  
  void sendAdEvent(Article article, long logExtra, boolean shown) {
    if (article != null) {
      int type = -1;

      if (shown) {
        type = 18;
      } else {
        type = 19;
      }

      if (type > -1) {
        actionManager.sendItemAction(type, article, logExtra);
      }
    }
  }
  
}
