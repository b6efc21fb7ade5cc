/*
 * Connects an article web page's JavaScript to the native app. handleJsEvent dispatches each call
 * by its name: some calls are answered through the result object, others become host, activity or
 * listener actions, and unknown names go to the base bridge. Login changes reported by SpipeData
 * are pushed to the page as login or logout events. Posting a comment is asynchronous: postComment
 * starts it, and notifyCommentSent later answers the saved JS callback. Page state changes fan out
 * to the other open ArticleBridge instances, and each of those forwards them only after its own
 * page has called addEventListener.
 */
package com.ss.android.sdk.minusscreen.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ss.android.common.util.ParseUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.ResultCallback;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.BaseJsBridge;
import com.ss.android.sdk.base.ui.ActiveAware;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleBridge extends BaseJsBridge implements ResultCallback
{
  /**
   * Cached login state, used to answer is_login and compared in onResult so that events fire only
   * on a real change.
   */
  private boolean loggedIn = false;
  protected AppSettings host;
  private BaseJsBridge.BridgeCallback bridgeCallback = null;
  /**
   * Incremented for each comment request; notifyCommentSent accepts only the latest value, so if
   * two comments were sent (sequence 2), a completion for sequence 1 is ignored.
   */
  private int commentSeq = 0;
  private SpipeData accountManager = SpipeData.getInstance();
  /**
   * JS callback id of the comment in flight; cleared on each new request and after answering, so a
   * callback fires at most once.
   */
  private String pendingActionType = null;
  /**
   * getListener yields null when this was never set or its listener has been collected.
   */
  private WeakReference<RefreshTipListener> listenerRef;
  /**
   * Stays false until the page calls addEventListener; until then reportPageState drops every
   * event for this bridge.
   */
  private boolean pageStateEnabled = false;

  static
  {
    // Adds the host that handleImpressionUri handles itself to the inherited supportedHosts map.
    supportedHosts.put("article_impression", Boolean.valueOf(true));
  }

  public ArticleBridge(AppSettings paramAppSettings, Context paramContext)
  {
    super(paramAppSettings, paramContext);
    // Seeds the cache from the current account state so the first onResult compares against the
    // real value.
    this.loggedIn = this.accountManager.isLoggedIn();
    this.host = paramAppSettings;
    // onDestroy removes this listener; without that call the account instance keeps a reference to
    // the bridge.
    this.accountManager.addLoginListener(this);
  }

  public RefreshTipListener getListener() {
    if (this.listenerRef == null)
      return null;
    return (RefreshTipListener)this.listenerRef.get();
  }

  @Override
  protected String getAppName()
  {
    return "NewsArticle";
  }

  @Override
  public void handleImpressionUri(Uri paramUri)
  {
    if (paramUri != null) {
      try {
        if ("article_impression".equals(paramUri.getHost())) {
          // Query values that are missing or fail to parse fall back to 0.
          long groupId = ParseUtils.parseLong(paramUri.getQueryParameter("groupid"), 0L);
          long subjectId = ParseUtils.parseLong(paramUri.getQueryParameter("subjectid"), 0L);
          long itemId = ParseUtils.parseLong(paramUri.getQueryParameter("item_id"), 0L);
          int aggrType = ParseUtils.parseInt(paramUri.getQueryParameter("aggr_type"), 0);
          // The impression is reported only when both subject and group ids are positive, so
          // groupid=5&subjectid=0 is dropped, while item id and aggr_type may stay 0.
          if ((subjectId > 0L) && (groupId > 0L))
            this.host.onArticleImpression(subjectId, groupId, itemId, aggrType); 
        }
        else {
          super.handleImpressionUri(paramUri);
        }
      }
      catch (Exception localException)
      {
      }
    }
  }

  @Override
  protected void appendBaseEventNames(List<String> eventList) { super.appendBaseEventNames(eventList);
    eventList.add("is_visible");
    eventList.add("is_login");

    // Comment is advertised only on the detail activity, because postComment sends the comment
    // through it.
    Context localContext = this.contextRef != null ? (Context)this.contextRef.get() : null;
    if ((localContext instanceof DetailActivity)) {
      eventList.add("comment");
    }
  }

  @Override
  protected void appendPageEventNames(List<String> eventList)
  {
    super.appendPageEventNames(eventList);

    Context localContext = this.contextRef != null ? (Context)this.contextRef.get() : null;
    if ((localContext instanceof DetailActivity)) {
      // System share is offered only on the detail activity.
      eventList.add("systemShare");
    }
    eventList.add("addEventListener");
    eventList.add("page_state_change");
  }

  @Override
  protected void appendLegacyEventNames(List<String> eventList)
  {
    super.appendLegacyEventNames(eventList);
  }

  @Override
  protected boolean handleJsEvent(BaseJsBridge.JsMessage message, JSONObject result) throws JSONException {
    boolean hasReturn = false;
    Object target = this.contextRef != null ? (Context)this.contextRef.get() : null;

    if ("comment".equals(message.func))
      postComment(message.params, message.callbackId);
    else if ("media_like".equals(message.func))
      reportLikeStatus(true, message.params);
    else if ("media_unlike".equals(message.func))
      reportLikeStatus(false, message.params);
    else if ("is_visible".equals(message.func)) {
      hasReturn = true;
      // For is_visible, target switches from the context to the fragment.
      target = this.fragmentRef != null ? (Fragment)this.fragmentRef.get() : null;
      ActiveAware activeFragment = (target instanceof ActiveAware) ? 
        (ActiveAware)target : null;
      if ((activeFragment != null) && (activeFragment.isActive())) {
        Activity localActivity = getActivity();
        // A fragment that is not the host's primary page counts as hidden.
        boolean bool = (((Fragment)target instanceof PageController)) && 
          ((localActivity instanceof FeedPageHost)) && 
          (!((FeedPageHost)localActivity).isPrimaryPage((PageController)target));
        // The page gets code 1 when the fragment is active and not ruled hidden; an inactive or
        // non-ActiveAware fragment gets code 0.
        result.put("code", bool ? 0 : 1);
      } else {
        result.put("code", 0);
      }
    } else if ("is_login".equals(message.func)) {
      hasReturn = true;
      result.put("code", this.loggedIn ? 1 : 0);
    }
    else if ("addEventListener".equals(message.func)) {
      hasReturn = true;
      this.pageStateEnabled = true;
      result.put("code", 1);
    } else if ("page_state_change".equals(message.func)) {
      hasReturn = true;
      result.put("code", 1);
      if (message.params != null) {
        String type = message.params.optString("type");
        // Only these three types are rebroadcast, to the other bridges and not this one;
        // broadcastPageState still requires a positive id and a status of 0 or 1.
        if (("pgc_action".equals(type)) || ("user_action".equals(type)) || ("forum_action".equals(type)))
          broadcastPageState(type, message.params, true);
      }
    }
    else if ("systemShare".equals(message.func)) {
      hasReturn = true;
      boolean bool = handleSystemShare(message.params);
      result.put("code", bool ? 1 : 0);
    } else if ("panelDislike".equals(message.func)) {
      long id = 0L;
      String category = null;
      if (message.params != null) {
        id = message.params.optLong("id");
        category = message.params.optString("category");
      }
      // panelDislike passes true and panelRefresh passes false; both need a positive id and a
      // non-empty category.
      if ((id > 0L) && (!StringUtils.isEmpty(category)))
        this.host.onPanelAction(id, category, true);
    }
    else if ("panelRefresh".equals(message.func)) {
      long id = 0L;
      String category = null;
      if (message.params != null) {
        id = message.params.optLong("id");
        category = message.params.optString("category");
      }
      if ((id > 0L) && (!StringUtils.isEmpty(category)))
        this.host.onPanelAction(id, category, false);
    }
    else if ("share_update".equals(message.func))
    {
      onShareUpdate(message.params);
    } else if ("displayRefreshTip".equals(message.func)) {
      showRefreshTip(message.params);
    } else {
      hasReturn = super.handleJsEvent(message, result);
    }
    return hasReturn;
  }

  /**
   * Shows the tip only when there are args, an activity, a non-empty refresh_tips value and a
   * registered listener.
   */
  private void showRefreshTip(JSONObject args) {
    Activity localActivity = getActivity();
    if ((args == null) || (localActivity == null))
      return;
    String refreshTip = args.optString("refresh_tips");
    if (StringUtils.isEmpty(refreshTip))
      return;
    RefreshTipListener localRefreshTipListener = getListener();
    if (localRefreshTipListener != null)
      localRefreshTipListener.showRefreshTip(refreshTip);
  }

  private void onShareUpdate(JSONObject args)
  {
    getActivity();
  }

  /**
   * Writes status 1 for like or 0 for unlike into the caller's own params, then broadcasts them as
   * pgc_action; for example, media_like with id 42 reaches the other opted-in pages as type
   * pgc_action, id 42, status 1.
   */
  private void reportLikeStatus(boolean paramBoolean, JSONObject paramJSONObject)
  {
    if ((paramJSONObject == null) || (paramJSONObject.optLong("id") <= 0L)) {
      return;
    }
    try {
      paramJSONObject.put("status", boolToInt(paramBoolean));
      broadcastPageState("pgc_action", paramJSONObject, true);
    } catch (JSONException localJSONException) {
    }
  }

  private void postComment(JSONObject paramJSONObject, String paramString)
  {
    // Clears the old callback and bumps the sequence before sending, so a late completion of the
    // previous comment fails the sequence check.
    this.pendingActionType = null;
    this.commentSeq += 1;
    String userName = null;
    String text = null;
    long commentId = 0L;
    try {
      // If params is null the call throws and the exception is caught, leaving the text and user
      // name null and the comment id 0.
      userName = paramJSONObject.optString("user_name");
      text = paramJSONObject.optString("text");
      commentId = paramJSONObject.optLong("comment_id");
    }
    catch (Exception localException)
    {
    }
    Context context = this.contextRef != null ? (Context)this.contextRef.get() : null;
    DetailActivity activity = (context instanceof Activity) ? 
      (DetailActivity)context : null;
    if (activity != null) {
      activity.sendComment(text, userName, commentId, this.commentSeq);
      // The callback is saved only when the comment was actually handed to the activity.
      this.pendingActionType = paramString;
    }
  }

  public void notifyCommentSent(int commentSequence, long commentId) {
    // Needs the sequence given to sendComment, which must equal the latest one, plus a positive
    // comment id and a saved callback; the page then receives code 1 and the comment_id.
    if ((commentSequence <= 0) || (commentSequence != this.commentSeq) || (commentId <= 0L))
      return;
    if (StringUtils.isEmpty(this.pendingActionType)) {
      return;
    }
    try {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("code", 1);
      localJSONObject.put("comment_id", commentId);
      invokeJsCallback(this.pendingActionType, localJSONObject);
    } catch (Exception localException) {
    }
    // Cleared even if invoking the callback threw, so a completion is never delivered twice.
    this.pendingActionType = null;
  }

  @Override
  public void onResult(boolean paramBoolean, int paramInt) {
    boolean bool = this.accountManager.isLoggedIn();
    if (bool == this.loggedIn) return;
    this.loggedIn = bool;
    String str = bool ? "login" : "logout";
    try {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("code", 1);
      sendJsEvent(str, localJSONObject);
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.accountManager != null)
      this.accountManager.removeLoginListener(this);
  }

  private static int boolToInt(boolean paramBoolean)
  {
    return paramBoolean ? 1 : 0;
  }

  private void reportPageState(String paramString, long paramLong, int paramInt) {
    // Delivers to this bridge's own page only when the id is positive, the type is non-null and
    // the page has opted in.
    if ((paramLong <= 0L) || (paramString == null) || (!this.pageStateEnabled)) {
      return;
    }
    try {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("type", paramString);
      localJSONObject.put("id", paramLong);
      localJSONObject.put("status", paramInt);
      sendJsEvent("page_state_change", localJSONObject);
    }
    catch (Exception localException)
    {
    }
  }

  // Passes a valid state change on to the open article bridges, optionally skipping this one.
  private void broadcastPageState(String paramString, JSONObject paramJSONObject, boolean paramBoolean) {
    int status = -1;
    long id = 0L;
    if (paramJSONObject != null) {
      id = paramJSONObject.optLong("id");
      status = paramJSONObject.optInt("status", -1);
    }
    if ((id <= 0L) || ((status != 0) && (status != 1)))
      return;
    // Only ArticleBridge entries of the inherited activeBridges are reached; when the flag is true
    // the sender itself is skipped.
    for (BaseJsBridge bridge : this.activeBridges) {
      ArticleBridge other = (bridge instanceof ArticleBridge) ? 
        (ArticleBridge)bridge : null;
      if ((other != null) && (
        (!paramBoolean) || (other != this)))
        other.reportPageState(paramString, id, status);
    }
  }

  @Override
  public boolean shouldInterceptUrl(String url)
  {
    // URLs under the article asset directory are intercepted; all others go to the base check.
    return (url != null) && (url.startsWith("file:///android_asset/article/")) ? true : super.shouldInterceptUrl(url);
  }

  @Override
  protected boolean isDetailContext(Context context)
  {
    return (context instanceof DetailActivity) ? true : super.isDetailContext(context);
  }

  private boolean handleSystemShare(JSONObject args)
  {
    Activity localActivity = getActivity();

    return false;
  }
}
