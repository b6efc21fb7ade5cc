package com.ss.android.sdk.minusscreen.ui.detail.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ss.android.common.app.ActivityStateHost;
import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.ItemLoadListener;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.activity.UrlRouterActivity;
import com.ss.android.sdk.article.base.app.ArticleLayoutHolder;
import com.ss.android.sdk.article.base.app.DetailCommentCallback;
import com.ss.android.sdk.article.base.app.DetailPageCallback;
import com.ss.android.sdk.article.base.app.DetailWebCallback;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.app.comment.CommentDialog;
import com.ss.android.sdk.article.base.app.comment.CommentLoadThread;
import com.ss.android.sdk.article.base.app.comment.CommentPanel;
import com.ss.android.sdk.article.base.app.comment.CommentQuery;
import com.ss.android.sdk.article.base.app.comment.CommentStatus;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.article.base.model.CommentInfo;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.ArticleBridge;
import com.ss.android.sdk.minusscreen.app.ImageProvider;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.ImpressionTracker;
import com.ss.android.sdk.minusscreen.control.action.ArticleActionMenu;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.detail.DetailModel;
import com.ss.android.sdk.minusscreen.model.detail.ItemCardModel;
import com.ss.android.sdk.minusscreen.ui.search.SearchActivity;
import java.lang.ref.WeakReference;

public class DetailActivity  extends SSActivity implements ActivityStateHost, ItemLoadListener.Callback,
											            CommentPanel.LoadMoreListener, CommentDialog.CommentReplyListener,
											            DetailPageCallback, DetailCommentCallback, DetailWebCallback,
											            ImageProvider.ImageListener,
											            ArticleActionMenu.ItemProvider,
											            ArticleCommentAdapter.CommentActionListener 
												{
	protected Context context;
	protected long enterMillis;
	protected long exitMillis;
	/**
	 * Being weak, this static field does not keep an article alive after the activities that use
	 * it are gone.
	 */
	public static WeakReference<Article> articleRef;
	Article article;
	
	private boolean commentEntered;

	protected SpipeData account;
	protected boolean autoLoad;
	private CommentInfo commentTarget;
    void showCommentMenu() {
        Article article = this.article;
        DetailViews views = viewHolder;
        if(article == null || views == null ) return;
        CommentInfo ci = this.commentTarget;
        // A comment target from another article is discarded rather than acted on.
        if (ci == null || article.mGroupId != ci.groupId) {
            commentTarget = null;
            return;
        }
        EventLogger.onEvent(this, "comment", "click_comment");
        EventLogger.onEvent(this, "comment", "repost_menu");
        
        if (commentController != null) {
            commentController.setNotifyVisible(true);
            commentController.performDigg(ci.toEntry(account), ci.id, false);
            // The position is reset to 0 here, while sendComment stores the caller's position
            // before posting.
            adPosition = 0;
            
        }
    }
    
    public void sendComment(String content, String quote, long groupId, int position) {
    	if(isActive()) {
    		DetailViews views = viewHolder;
	        Article article = this.article;
	        // Posting is silently skipped when comments are banned or when no account or
	        // controller is available.
	        if(views == null || article == null 
	        		|| article.mBanComment 
	        		|| account == null || commentController == null) {
	            return;
	        }
      	
	        adPosition = position;
	        commentController.performDigg(CommentInfo.createEntry(account, content, quote), groupId, true);
    	}
    }


    private void loadMoreComments() {
        DetailViews holder = viewHolder;
        if(holder == null || holder.commentStatus == null) {
        	return;
        }
        // Runs only for the group the cached status belongs to, only when some recent comments
        // exist, and only when no recent-list request is in flight. loading[1] keeps repeated
        // scroll callbacks from starting duplicate requests.
        Article acle = article;
        if(acle != null 
        		&& acle.mGroupId == holder.commentStatus.groupId 
        		&& !holder.commentStatus.recentList.items.isEmpty() && !holder.commentStatus.loading[1]) {
        	int state = 0;
            CommentStatus status = holder.commentStatus;
            // Footer state 0 means the list ended normally, 12 means more exist but the network is
            // unavailable.
            if(!holder.commentStatus.recentList.hasMore) {
            	state = 0;
            } else {
            	if(!NetworkUtils.isNetworkAvailable(context)) {
            		state = 12;
            	} else {
            		int offset = status.recentList.offset;
            		CommentQuery parameters = new CommentQuery(
        		    		                                     0, acle, 1, offset, 20, 0L, true);
            		new CommentLoadThread(context,handler,parameters).start();
            		// Marked as loading right after the thread starts, so the next call is
            		// rejected by the check above.
            		status.loading[1] = true;
            		// finish_comment is logged at most once per view holder, whichever path
            		// triggers it first.
            		if(!holder.finishCommentLogged) {
            			holder.finishCommentLogged = true;
            			sendEventWithItemAndTime("finish_comment", acle, itemId);
            		}
            	}
            }
            
            bindCommentCounts(holder.commentAdapter, status, 0, state);
            holder.commentAdapter.notifyDataSetChanged();
        }
    }

    private void handleCommentAction(int action) {
        // Action 1 comes from onLoadMore, action 2 from a click on the comment footer.
        switch (action) {
			case 1:
			loadMoreComments();
			break;
			case 2:
			loadCommentsOnEnter();
			break;
			default:
			break;
        }
    }

    private void loadCommentsOnEnter() {
        DetailViews views = viewHolder;
        if (views == null) {
            return;
        }

        Article acle = article;
        if (acle == null) {
        	views.commentFooter.hide();
        	return;
        }
        
        // The previous value is read before setting the flag. Only the first request binds cached
        // comments; later ones page the full list.
        boolean entered = views.commentsRequested;
        views.commentsRequested = true;
        // With no status yet, only the count request (type -2) is issued. The footer shows
        // loading, or a network error when offline.
        if (views.commentStatus == null) {
        	if (NetworkUtils.isNetworkAvailable(context)) {
        		
            	CommentQuery para = new CommentQuery(
            		                  0, acle, -2, 0, 20, 0L, true);
            	commentCountLoader.loadData(Long.valueOf(acle.mGroupId), para, null, null);
	            views.commentFooter.showLoading();
        	} else {
        		views.commentFooter.showNetworkError();
        	}
        	return;
        }
        
        // A status cached for another group must not be shown for this article.
        if(acle.mGroupId != views.commentStatus.groupId) {
        	views.commentFooter.hide();
        } else if (!entered && views.commentAdapter.isReady()) {
            bindComments(views, views.commentStatus);
            if (!views.enterCommentLogged) {
                views.enterCommentLogged = true;
                sendEventWithItemAndTime("enter_comment", acle, itemId);
            }
        } else {
        	// Footer states are checked in priority order: nothing more to load, request already
        	// in flight, offline, then start loading the next 20 of the full list (type 2).
        	if(views.commentStatus.allList.items.isEmpty() || !views.commentStatus.allList.hasMore) {
        		views.commentFooter.hide();
        	} else if (views.commentStatus.loading[2]) {
        		views.commentFooter.showLoading();
        	} else if(!NetworkUtils.isNetworkAvailable(context)) {
        		views.commentFooter.showNetworkError();
        	} else {
            	// Set before the thread starts so that a second footer click shows loading instead
            	// of sending another request.
            	views.commentStatus.loading[2] = true;
            	views.commentFooter.showLoading();
            	int offset = views.commentStatus.allList.offset;
            	CommentQuery para = new CommentQuery(
            			                                 0, acle, 2, offset, 20, 0L, true);
            	new CommentLoadThread(context, handler, para).start();
            	if (!views.finishCommentLogged) {
            		views.finishCommentLogged = true;               
            		sendEventWithItemAndTime("finish_comment", acle, itemId);
            	}
            }
        }
    }

    void refreshHolder(DetailViews holder) {
        if (holder == null || holder.commentHeader == null) {
            return;
        }

        // Ad impressions and the comment-entry check run before the adapter gets the new scroll
        // position.
        trackVisibleAds(holder);
        trackBottomAd(holder);
        checkCommentEntry(holder);
        
        if(holder.commentAdapter.scrollDirty)
        	holder.commentAdapter.scrollDirty = false;
        updateScrollPosition(holder);
    }

    void bindComments(DetailViews holder, CommentStatus status) {
        if (holder == null) {
            return;
        }
        // The article counts as having no comments only when all three lists are empty. The empty
        // hint then invites commenting unless comments are banned.
        boolean empty = status.allList.items.isEmpty() && status.recentList.items.isEmpty()
            && status.hotList.items.isEmpty();
        if(empty) {
        	holder.commentFooter.hide();
        	holder.commentHeader.showEmptyHint(!status.banComment);
        } else {
        	holder.commentFooter.setText(ResourcesId.inst().getId("string", "jrtt_ss_load_more_comment"));
        	// The footer is shown only while the full list reports more pages.
        	if (status.allList.hasMore) {
				holder.commentFooter.show();
			} else {
				holder.commentFooter.hide();
			}
        }

        holder.commentAdapter.setCommentStatus(status);
        holder.commentAdapter.notifyDataSetChanged();
    }

    private void updateScrollPosition(DetailViews holder) {
        if(holder == null || holder.contentView == null 
        		|| holder.commentAdapter == null || holder.scrollView.isFlinging())  {
        	return;
        }

        holder.commentAdapter.onScrollChanged(holder.scrollView.getScrollY());
    }

    /**
     * enter_comment is logged once, when the scroll position first passes the top of the comment
     * header.
     */
    private void checkCommentEntry(DetailViews holder) {
        if(holder == null || holder.scrollView == null 
        		|| holder.commentHeader == null || holder.enterCommentLogged) {
        	return;
        }

        Article acle = article;
        if (acle == null) {
            return;
        }

        int scrollY = holder.scrollView.getScrollY() ;
        int commentTop = holder.commentHeader.getCommentTop();
        if (scrollY <= commentTop) {
            return;
        }

        holder.enterCommentLogged = true;
        sendEventWithItemAndTime("enter_comment", acle, itemId);
        commentEntered = true;
    }

    @Override
    public void onLoadMore(boolean refresh) {
        handleCommentAction(1);
    }
    
    void bindCommentCounts(ArticleCommentAdapter adapter, 
                           CommentStatus status, 
                           int hotFinishType, int freshFinishType) {
        // Load-state indexes: 0 belongs to the hot list, 1 to the recent list, 2 to the full list.
        adapter.setFooterState(status.hotList.hasMore, 
        		   status.loading[0], 
        		   hotFinishType,  
        		   status.recentList.hasMore, 
        		   status.loading[1], 
        		   freshFinishType);
    }
    
    void loadCommentsIfStale(Article article, DetailViews holder) {
        if (article == null) {
            return;
        }
    	
        CommentStatus status = commentCache.get(article.mGroupId);
        long now = System.currentTimeMillis();
        // Comment counts are refetched when nothing is cached for this group or the cached status
        // is older than 600000 ms (10 minutes). A status updated 9 minutes ago is reused, one from
        // 11 minutes ago is not.
        if (status == null || now - status.updateTime > 600000) {
            long min_behot_time = 0;
            // exitMillis is sent as min_behot_time only once per activity. It applies the first
            // time a positive group id equals enterMillis, and firstGroupIdUsed blocks every later
            // request from repeating it.
            if (article.mGroupId > 0 && article.mGroupId == enterMillis && !firstGroupIdUsed) {
                min_behot_time = exitMillis;
                firstGroupIdUsed = true;
            }

            CommentQuery parameters = 
            	new CommentQuery( 
        		                             0, article, -2, 0, 20, min_behot_time, true );
            commentCountLoader.loadData(Long.valueOf(article.mGroupId), parameters, null, null);

            if (holder != null && NetworkUtils.isNetworkAvailable(context) && holder.commentAdapter.getCount() == 0) {
            	holder.commentFooter.showLoading();
            }
        }
    } 
    
    void handleInternalUri(WebView view, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            //ignore
        }
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        Article acle = article;
        long groupId = itemId;
        if ("large_image".equals(host)) {
        	int idx = 0;
            String src = uri.getQueryParameter("url");
            String idxy = uri.getQueryParameter("index");
            // A missing or non-numeric index leaves idx at 0, so the first image is shown.
            try {
                idx = Integer.parseInt(idxy);
            } catch (NumberFormatException e) {
            }
            this.showImages(src, idx);

        } else if ("origin_image".equals(host)) {
            this.sendDetailEvent("enlarger_image");

        }  else if ("show_image".equals(host)) {
            sendDetailEvent("show_one_image");

        } else if ("contentchanged".equals(host)) {
            int height = view.getHeight();
            int oHeight = view.getContentHeight();
            if (Logger.debug()) {
                Logger.d("DetailActivity", "content changed " + url + " " + height + " " + oHeight);
            }

        } else if ("toggle_image".equals(host)) {
        	
            // The hint count moves 0 to 1 silently, then 1 to 2 while showing the large-image
            // dialog. From 2 upward nothing changes, so the dialog appears at most once, on the
            // second toggle.
            int mode = appSettings.getLargeImageHintCount();
            if (mode == 1) {
                mode++;
                appSettings.setLargeImageHintCount(mode);
                AlertDialog.Builder build = appSettings.createDialogBuilder(this);
                build.setTitle(ResourcesId.inst().getId("string","jrtt_ss_hint"));
                build.setMessage(ResourcesId.inst().getId("string","jrtt_detail_show_large_image_dlg"));
                build.setPositiveButton(getString(ResourcesId.inst().getId("string","jrtt_ss_confirm")), new SettingsDialogClickListener(this));
                build.setNegativeButton(getString(ResourcesId.inst().getId("string","jrtt_ss_cancel")), null);
                build.show();
            } else if (mode < 1) {
                mode++;
                appSettings.setLargeImageHintCount(mode);
            }
            sendDetailEvent("show_image");

        } else if ("finish_content".equals(host)) {
            sendDetailEvent("finish_content");

            if (acle != null) {
                sendEventWithItemAndTime("finish_content", acle, groupId);
            }

        } else if ("finish_comment".equals(host)) {
            if (acle != null) {
                sendEventWithItemAndTime("finish_comment", acle, groupId);
            }

        } else if ("read_content".equals(host)) {
            if (acle != null) {
                sendEventWithItemAndTime("read_content", acle, groupId);
            }

        } else if ("click_source".equals(host)) {
            sendDetailEvent("click_source");

        } else if ("keywords".equals(host)) {
            try {
                String keyword = uri.getQueryParameter("keyword");
                String idx = uri.getQueryParameter("index");
                if (!StringUtils.isEmpty(keyword)) {
                    sendDetailEvent("click_keyword_" + idx);
                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("from", "content");
                    long gid = 0;
                    long iid = 0;
                    int type = 0;

                    SpipeItem item = this.getArticle();
                    if (item != null) {
                        gid = item.mGroupId;
                        iid = item.mItemId;
                        type = item.mAggrType;
                    }
                    intent.putExtra("group_id", gid);
                    intent.putExtra("item_id", iid);
                    intent.putExtra("aggr_type", type);
                    UrlRouterActivity.startActivitySafely(this, intent);
                    overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                            ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
                }
            } catch (Exception e) {
                Logger.w("DetailActivity", "url search excepton: " + url + " "+ e);
            }
        } else if ("open_origin_url".equals(host)) {
            try {
                String src = uri.getQueryParameter("url");
                if (ArticleNavigator.isHttpUrl(src)) {
                    openExternalUrl(view, src, true);
                }
            } catch (Exception e) {
                Logger.w("DetailActivity", "open_origin_url exception: " + url + " " + e);
            }
        } else if ("article_impression".equals(host)) {
            try {
                long gid = NumberUtils.toLong(uri.getQueryParameter("groupid"), 0L);
                long iid = NumberUtils.toLong(uri.getQueryParameter("item_id"), 0L);
                int type = NumberUtils.toInt(uri.getQueryParameter("aggr_type"), 0);
                // Missing query values default to 0. The impression is recorded only when both the
                // current article's group id and the reported one are positive.
                if (acle != null && acle.mGroupId > 0 && gid > 0) {
                    appSettings.recordImpression(acle.mGroupId, gid, iid, type);
                }
            } catch (Exception e) {
                // ignore
            }
        } else if (jsBridge != null && jsBridge.canHandle(uri)) {
        	try {
        	     jsBridge.handleUri(uri);
        	} catch(Exception e) {
        		 Logger.w("DetailActivity", "TTAndroidObj handleUri exception: " + e);
        	}
        }  
    }
    
   void openExternalUrl(WebView view, String url, boolean useWebview) {
       try {
           if (Logger.debug()) {
               Logger.d("DetailActivity", view.getUrl() + " " + url);
           }
           if (useWebview) {
               sendDetailEvent("open_src_url");
           } else {
               sendDetailEvent("open_url");
           }
           // Only http referers are passed on. Any other page URL is sent as null.
           String referer = view.getUrl();
           if (!ArticleNavigator.isHttpUrl(referer)) {
        	   referer = null;
           }
           openBrowser(url, true, referer);
       } catch (Exception ex) {
           ex.printStackTrace();
       }
   }
   
   /**
    * Returns true when the URL is consumed here and the WebView must not load it. Returns false
    * when the WebView should load it itself.
    */
   boolean shouldHandleUrl(WebView view, String url){
       // An empty URL or a destroyed activity is swallowed rather than loaded.
       if (StringUtils.isEmpty(url) || isDestroyed2()) {
           return true;
       }

       if (Logger.debug()) {
           Logger.v("DetailActivity", "check url: " + System.currentTimeMillis() + " " + url);
       }

       Uri uri = null;
       String scheme = null;
       try {
           uri = Uri.parse(url);
           scheme = uri.getScheme();
       } catch (Exception ex) {
           //ignore
       }
       // Unparseable URLs and URLs without a scheme are consumed and never loaded.
       if (uri == null || scheme == null) {
           return true;
       }

       // bytedance URLs are in-page commands, dispatched by host in handleInternalUri, and are
       // never loaded.
       if (scheme.equals("bytedance")) {
           handleInternalUri(view,url);
       } else if (ArticleNavigator.isHttpUrl(url)) {
           // The transform and JS-support tags belong to the previous page, so they are cleared
           // before the WebView navigates to a new http page.
           view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_client_transform_key"), null);
           view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
           view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_support_js"), null);
           refreshReadProgress();
           
           recordPageOpen(url);
           if (viewHolder != null) {
           	
              viewHolder.pageTracker.onOverrideUrl(view,url);
              
           }
           return false;
       } else if (!scheme.equals("about") && !"about:blank".equals(url)) {
           try {
               if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                   url = UrlRouterActivity.replaceSchemeInUrl(url);
               }

               if (!appSettings.interceptUrl(url)) {
                   ArticleNavigator.openUrl(this, url);
               }
           } catch (Exception e)
           {
           	//ignore
           }
       } else {
           view.setTag(ResourcesId.inst().getId("id", "jrtt_webview_transform_key"), null);
           return false;
       }

       return true;
   }

   void handleWebError(WebView view, int errorCode, String description, String failingUrl) {
       if (Logger.debug()) {
           Logger.v("DetailActivity", "onReceivedError " + errorCode + " " + description);
       }

       if (isDestroyed2()) {
           return;
       }
       if (viewHolder == null) {
           return;
       }
       viewHolder.pageTracker.onReceivedError(view, errorCode, failingUrl);
       
   }

   void onPageStarted2(WebView view, String url) {
       if (Logger.debug()) {
           String originUrl = view.getOriginalUrl();
           Logger.v("DetailActivity", "onPageStarted " + url + " " + originUrl);
       }

       DetailViews holder = viewHolder;
       Article acle = article;
       if (holder != null) {
           // Every new page clears pageLoaded until onPageFinished2 sees it complete.
           holder.pageLoaded = false;
           holder.currentUrl = url;
       }
       if(holder != null && acle != null) {
       	   boolean isTopScroll = !holder.isAtTop();
           // Pages under the base URL report their own URL. Any other page reports the article's
           // URL as its origin.
           if (url.startsWith(getBaseUrl())) {
               holder.pageTracker.onPageStarted(view, url, isTopScroll, url);
           }else {
               holder.pageTracker.onPageStarted(view, url, isTopScroll, acle.mArticleUrl);
           }
       }
       
   }

   void onPageFinished2(WebView view, String url) {
       if (isDestroyed2()) {
           return;
       }

       if (Logger.debug()) {
           Logger.v("DetailActivity", "onPageFinished " + url);
       }

       if (url == null || url.equals("about:blank")) {
           return;
       }
       
       DetailViews holder = viewHolder;
       Article acle = article;
       if (holder == null || acle == null) {
          return;
       }

       boolean readable = false;
       boolean cachePref = false;
       // Base-URL pages are both readable and cache-preferring. An external http page counts as
       // readable only for web-type articles whose normalized URL equals the article URL.
       if (url.startsWith(getBaseUrl())) {
           holder.pageLoaded = true;
           readable = true;
           cachePref = true;
       } else if (ArticleNavigator.isHttpUrl(url)) {
           holder.pageLoaded = true;
           if (acle.isWebType()) {
        	   String originUrl = view.getOriginalUrl();
        	   String originNormalizedUrl = normalizeUrl(url);
        	   String articleNormalizedUrl = acle.mArticleUrl;
        	   
        	   if (originNormalizedUrl != null && originNormalizedUrl.equals(articleNormalizedUrl)) {
                   long now = System.currentTimeMillis();
                   acle.mWebTcLoadTime = now;
                   acle.mWebTypeLoadTime = now;
                   // Both load times are stored with the same timestamp, once for each flag value.
                   articleService.updateLoadTime(acle.mGroupId, acle.mItemId, now, true);
                   articleService.updateLoadTime(acle.mGroupId, acle.mItemId, now, false);
                   readable = true;
               }
       	   }
       }

       holder.pageTracker.onPageFinished( view, url);

       if (readable || cachePref) {
           ItemCardModel ci = articleInfoCache.get(acle.mGroupId);
           long now = System.currentTimeMillis();
           // Cached article info younger than 600000 ms (10 minutes) is embedded directly;
           // anything older triggers a fresh load.
           if (ci != null && now - ci.fetchTime < 600000) {
        	   embedInfoScript(holder, ci, cachePref);
           } else {
               loadArticleInfo(acle);
           }
       }
       
       String key = getControlKey(url);
       // The refresh runs 1000 ms later, and only when the page has a control key and the bottom
       // controller has no entries yet.
       if(!StringUtils.isEmpty(key) && bottomController != null && bottomController.getEntries().isEmpty()) {
    	   handler.postDelayed(new RefreshRunnable(this), 1000);
       }
   }
   
   void notifyPageLoad(WebView view, String url, boolean downloadFromCache, boolean blank) {
       if (isDestroyed2()) {
           return;
       }

       if (view == null) {
           return;
       }

       DetailViews holder = viewHolder;
       Article acle = article;
       // Load reports are dropped until a positive item id is known.
       if (holder == null || acle == null || itemId <= 0) {
           return;
       }

       holder.pageTracker.onPageLoaded(view, url, downloadFromCache);
   }
   
   /**
    * Returns the cached page info only for the same URL, otherwise null.
    */
   HttpResponse2 findPageInfo(String url) {
       HttpResponse2 resInfo = this.pageInfo;
       if (url == null || resInfo == null || resInfo.url == null) {
    	   resInfo = null;
       } else {
    	   if (!ArticleNavigator.isSameUrl(url, resInfo.url)) {
    		   resInfo = null;
    	   }
       }

       return resInfo;
   }

   void updateProgress(int progress) {
       progressBar.setProgress(progress);
       // ClipDrawable levels run from 0 to 10000, so progress is expected in 0..100. A progress of
       // 45 gives level 4500.
       progressDrawable.setLevel(progress * 100);
       // Drops any queued message 14 so it cannot act after this newer progress value has been
       // shown.
       handler.removeMessages(14);
       if (progressBar.getVisibility() != View.VISIBLE) {
           Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
           progressBar.startAnimation(animation);
           progressBar.setVisibility(View.VISIBLE);
       }
       int id = ResourcesId.inst().getId("drawable", "jrtt_titlebar_refresh_detail_cancel");
       refreshIcon.setImageResource(NightModeManager.getThemedResId(id, appSettings.isNightMode()));
       progressShown = true;
   }
   
	static class ScrollStats {
		public String url;
		public int screenCount;
		public int maxScrollHeight;
		public float percentage;
		public int index = 0;

		private ScrollStats() {
		}
		
		@Override
		public String toString() {
			return "url = " + url
					+ ", screencount = " + screenCount + ", precentage = " + percentage
					+ ", maxscrollheight = " + maxScrollHeight;
		}
	}

	class ControlEntry {
	    int index;
		ImpressionTracker control;
	}
	
	private class ActionViewHolder extends ArticleLayoutHolder 
	{
        public ActionViewHolder(View v) {
            super(v);
        }
        
        /**
         * A footer click continues loading the full comment list (action 2).
         */
        @Override
        protected void onFooterClick() {
            handleCommentAction(2);
        }
    }
	
    ClipDrawable progressDrawable;
    ProgressBar progressBar;
    ImageView refreshIcon;
    boolean progressShown;
    
    DetailViews viewHolder;
    int adPosition;
    View headerView;
    TextView titleView;
    View bottomBar2;
    ImageView iconView;
    
    ArticleBridge jsBridge;
    final long articleGroupId;
    long viewTime;
    int loadState;

    boolean firstGroupIdUsed;

    ImpressionTracker bottomController;
    ArticleActionMenu commentController;
    private final ItemLoadListener handler;

    ArticleCacheManager articleService;
    AppSettings appSettings;

    long itemId;
    HttpResponse2 pageInfo;
    long commentGroupId;
    String detailSource;
    long openTime;
    DetailModel detailModel;

    InfoLRUCache<ItemCardModel> articleInfoCache;
    InfoLRUCache<CommentStatus> commentCache;
    ThreadPoolLoader<Long, CommentQuery, Void, Void, Boolean> commentCountLoader;
}
