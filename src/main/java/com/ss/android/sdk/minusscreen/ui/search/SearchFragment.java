/*
 * Search screen that shows hot words, a tips panel and results, either as a web page in an
 * embedded BrowserFragment when the search mode setting is nonzero, or as a native article list
 * fetched page by page through ArticleQueryThread. A search starts from typed input (doSearch), a
 * tapped hot word (showDislikePopup) or an incoming keyword (fillKeyword); each sets state and
 * then calls dismissSuggestions in web mode or onFooterRetry in list mode. requestId is bumped for
 * every query and every cancel, and onArticleListReceived drops any response whose categoryId
 * differs, so late results never land. isLoading marks a first-page load that replaces feedItems;
 * otherwise results are merged and the offset advances. Opening an article parks the list in
 * appManager under list type 3, and onResume can pull back a longer list from there.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.ui.view.WrapLineFlowLayout;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils2;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.core.location.LocationHelper;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.app.ApiUrls;
import com.ss.android.sdk.minusscreen.app.AppSettings;
import com.ss.android.sdk.minusscreen.app.cache.ArticleCacheManager;
import com.ss.android.sdk.minusscreen.control.FeedListMerger;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListHandler;
import com.ss.android.sdk.minusscreen.control.feed.ArticleListListener;
import com.ss.android.sdk.minusscreen.control.feed.ArticleQueryThread;
import com.ss.android.sdk.minusscreen.control.feed.FeedRequest;
import com.ss.android.sdk.minusscreen.model.Article;
import com.ss.android.sdk.minusscreen.model.FeedItem;
import com.ss.android.sdk.minusscreen.model.card.CardClickInfo;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;
import com.ss.android.sdk.minusscreen.ui.detail.article.DetailActivity;
import com.ss.android.sdk.minusscreen.ui.feed.ArticleListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchFragment
  extends BaseSearchFragment
  implements ArticleListListener, HotwordManager.HotwordListener
{
  private View loadingView;
  private ImageView loadingIcon;
  private View emptyView;
  private ImageView noResultImage;
  private TextView noResultFirstText;
  private TextView noResultSecondText;
  private FrameLayout searchWebContainer;
  private BrowserFragment searchWebFragment;
  private TextView searchTipText;
  private TextView searchTipArticle;
  private TextView searchTipChannel;
  private TextView searchTipPgc;
  private TextView searchTipVideo;
  private ImageView searchTipDivider;
  /**
   * Package-private because RestoreTextTask sets its visibility.
   */
  View searchTipLayout;
  private WrapLineFlowLayout hotWordLayout;
  private LayoutInflater inflater;
  private View rootView;
  /**
   * Sent with each FeedRequest; a response is applied only if its categoryId still equals this
   * value.
   */
  private int requestId = 0;
  /**
   * Set by onActivityResult when the detail page returns RESULT_OK, and consumed and cleared by
   * the next onResume.
   */
  private boolean needsResultRefresh = false;
  /**
   * Pool of hot word views taken out of hotWordLayout on refresh; they are reused before any new
   * view is inflated.
   */
  private LinkedList<TextView> recycledHotWordViews = new LinkedList<TextView>();
  /**
   * Built with this fragment as its listener and handed to every ArticleQueryThread.
   */
  private final ArticleListHandler feedCallback = new ArticleListHandler(this);
  /**
   * Re-read from AppSettings in onActivityCreated; true routes searches to the web page, false to
   * the native list.
   */
  private boolean useWebResults = true;
  /**
   * Set when an article is opened and cleared when a new first page arrives; reportNoClick reads
   * it.
   */
  private boolean articleClicked = false;
  private HotwordManager hotWordManager = null;
  private View.OnClickListener hotWordClickListener = new HotWordClickListener(this);
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // All views below are found by resource name through ResourcesId and must exist before
    // onActivityCreated uses them.
    View localView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    this.rootView = localView;
    this.loadingView = localView.findViewById(ResourcesId.inst().getId("id", "jrtt_loading_view"));
    this.loadingIcon = ((ImageView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_loading_icon")));
    this.hotWordLayout = ((WrapLineFlowLayout)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_hotword_layout")));
    this.emptyView = localView.findViewById(ResourcesId.inst().getId("id", "jrtt_empty_view"));
    this.noResultImage = ((ImageView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_image")));
    this.noResultFirstText = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_first_text")));
    this.noResultSecondText = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_no_result_second_text")));
    this.searchWebContainer = ((FrameLayout)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_searchWebView")));
    this.searchTipLayout = localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_layout"));
    this.searchTipText = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_text")));
    this.searchTipArticle = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_article")));
    this.searchTipChannel = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_channel")));
    this.searchTipPgc = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_pgc")));
    this.searchTipVideo = ((TextView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_video")));
    this.searchTipDivider = ((ImageView)localView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_tip_divider")));
    return localView;
  }
  
  @Override
  protected int getLayoutResId()
  {
    return ResourcesId.inst().getId("layout", "jrtt_search_fragment");
  }
  
  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    FragmentActivity localActivity = getActivity();
    this.useWebResults = (AppSettings.getInstance().getSearchMode() != 0);
    this.feedItems.clear();
    this.isLoading = false;
    // Bumping here makes any response from a query started before re-creation fail the requestId
    // check.
    this.requestId += 1;
    this.hotWordManager = HotwordManager.getInstance(localActivity);
    this.hotWordManager.addListener(this);
    // The inflater must be set before onHotwordsChanged, which inflates new hot word views when
    // the pool is empty.
    this.inflater = LayoutInflater.from(localActivity);
    onHotwordsChanged();
    this.hotWordLayout.setVisibility(View.INVISIBLE);
    // List type 3 matches the key used with appManager in onItemOpen and onResume.
    this.feedAdapter = new ArticleListAdapter(this.context, this, this.visibilityTracker, this.rootView, this, this.feedController, this.feedHost, 3);
    this.feedAdapter.setCategory("__search__");
    registerLifeCycleMonitor(this.feedAdapter);
    this.feedAdapter.setListView(this.listView);
    this.listView.setAdapter(this.feedAdapter);
    this.listView.setRecyclerListener(this.feedAdapter);
    this.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
    updateButtonsEnabled();
    // fillKeyword may start a search right away, so the adapter and list must be wired up first.
    fillKeyword();
    // Posting defers RestoreTextTask until after the current message has been handled.
    this.searchInput.post(new RestoreTextTask(this));
  }
  
  @Override
  protected int undoDislike()
  {
    return 0;
  }
  
  final boolean isHistoryEmpty()
  {
    // Starts true, so any exception or a null or empty history list reports empty.
    boolean bool = true;
    try
    {
      List<String> localList = ArticleCacheManager.getInstance(getActivity()).queryHistory(undoDislike(), 5);
      if ((localList != null) && (!localList.isEmpty())) {
        bool = false;
      }
    }
    catch (Exception localException) {}
    return bool;
  }
  
  @Override
  protected void fillKeyword()
  {
    super.fillKeyword();
    // Only a non-empty keyword triggers a search; otherwise the screen stays as set up.
    if (!StringUtils.isEmpty(this.keyword))
    {
      this.hotWordLayout.setVisibility(View.INVISIBLE);
      this.searchTipLayout.setVisibility(View.INVISIBLE);
      if (this.useWebResults)
      {
        dismissSuggestions();
      }
      else
      {
        // Clearing the list and setting isLoading makes onFooterRetry request from offset 0 and
        // replace the results.
        this.feedItems.clear();
        refreshItems();
        this.isLoading = true;
        onFooterRetry();
      }
      recordSearch(this.keyword);
    }
  }
  
  @Override
  public void onResume()
  {
    // Stays 1 only when a longer list was adopted from appManager and the adapter exists.
    int refreshed = 1;
    super.onResume();
    int position = -1;
    if ((this.needsResultRefresh) && (!this.feedItems.isEmpty()) && (!this.loading))
    {
      // Reads the list that onItemOpen stored under list type 3, possibly grown by the detail
      // page.
      CardClickInfo listData = this.appManager.getListData(3, null);
      if ((listData != null) && (listData.items != null) && (listData.items.size() >= this.feedItems.size()))
      {
        position = listData.position;
        // A list of equal size keeps its saved position but is not adopted; e.g. 20 shown and 40
        // saved and compatible replaces feedItems with the 40 items.
        if ((listData.items.size() > this.feedItems.size()) && (listData.isCompatible(listData.items, this.accountManager)))
        {
          this.feedItemCache.setCardInfo(listData);
          this.feedItems.clear();
          this.feedItems.addAll(listData.items);
          if (this.feedAdapter != null) {
            // The adapter is null after onDestroy, in which case the refresh falls through to
            // refreshItemsAt below.
            position = refreshFromPosition(position);
          } else {
            refreshed = 0;
          }
        }
        else
        {
          refreshed = 0;
        }
      }
      else
      {
        refreshed = 0;
      }
    }
    else
    {
      refreshed = 0;
    }
    this.needsResultRefresh = false;
    // Without an adopted list, position is -1 or the saved one and refreshItemsAt decides the
    // scroll target; with one, refreshFromPosition already did.
    scrollToItem(refreshed == 0 ? refreshItemsAt(position, false) : position);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.feedAdapter = null;
  }
  
  @Override
  protected void updateButtonsEnabled()
  {
    super.updateButtonsEnabled();
    // An empty input resets the screen to its idle state with hot words showing.
    if (StringUtils.isEmpty(this.searchInput.getText().toString()))
    {
      this.currentKeyword = "";
      this.hotWordLayout.setVisibility(View.VISIBLE);
      this.emptyView.setVisibility(View.GONE);
      if (this.loading)
      {
        // Bumping requestId cancels the running query, because its response will fail the id
        // check.
        this.requestId += 1;
        setLoading(false);
      }
      // List mode drops old results; web mode hides the page container instead.
      if ((!this.feedItems.isEmpty()) && (!this.useWebResults))
      {
        this.feedItems.clear();
        refreshItems();
      }
      else if (this.useWebResults)
      {
        this.searchWebContainer.setVisibility(View.GONE);
      }
      this.loadingView.setVisibility(View.INVISIBLE);
      this.cancelButton.setVisibility(View.INVISIBLE);
    }
    else
    {
      this.cancelButton.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Despite its name this is the hot word tap handler wired through HotWordClickListener.
   */
  protected void showDislikePopup(View paramView)
  {
    if (paramView != null)
    {
      Object localTag = paramView.getTag();
      if (localTag != null)
      {
        String str;
        // Views without a HotWordTag, taps with an empty keyword, and taps while a query is
        // running are all ignored.
        if ((localTag instanceof HotWordTag)) {
          str = ((HotWordTag)localTag).keyword;
        } else {
          str = null;
        }
        if ((!StringUtils.isEmpty(str)) && (!this.loading))
        {
          this.keyword = null;
          this.from = null;
          this.from = "hotword";
          showNotifyText("hot_keyword_search");
          this.imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
          this.currentKeyword = str;
          recordSearch(this.currentKeyword);
          this.hotWordLayout.setVisibility(View.INVISIBLE);
          this.feedItems.clear();
          refreshItems();
          // With feedItems just cleared, isLoading makes the next onFooterRetry fetch a first
          // page.
          this.isLoading = true;
          this.searchInput.setText(str);
          // str is non-empty here, so the cursor goes to the end of the hot word.
          this.searchInput.setSelection(str == null ? 0 : str.length());
          if (this.useWebResults) {
            dismissSuggestions();
          } else {
            onFooterRetry();
          }
        }
      }
    }
  }
  
  @Override
  protected String buildSearchUrl()
  {
    String localObject = null;
    // Returns null when there is no current keyword or when encoding fails.
    if (!StringUtils.isEmpty(this.currentKeyword))
    {
      try
      {
        // The format receives the search source (from) and the UTF-8 encoded keyword.
        StringBuilder localStringBuilder = new StringBuilder(String.format(ApiUrls.WAP_SEARCH_URL, this.from, URLEncoder.encode(this.currentKeyword, "UTF-8")));
        NetworkUtils.appendCommonParams(localStringBuilder);
        // Article context parameters are added only when a group id is set.
        if (this.groupId > 0L)
        {
          localStringBuilder.append("&gid=").append(this.groupId);
          localStringBuilder.append("&item_id=").append(this.itemId);
          localStringBuilder.append("&aggr_type=").append(this.aggrType);
        }
        localStringBuilder.append("&search_sug=1");
        localStringBuilder.append("&forum=1");
        Address localAddress = LocationHelper.getInstance(getActivity()).getAddress();
        // Coordinates are added only when the address has both, and both format to non-empty
        // strings.
        if ((localAddress != null) && (localAddress.hasLatitude()) && (localAddress.hasLongitude()))
        {
          String latitude = formatCoordinate(localAddress.getLatitude());
          String longitude = formatCoordinate(localAddress.getLongitude());
          if ((!StringUtils.isEmpty(latitude)) && (!StringUtils.isEmpty(longitude)))
          {
            localStringBuilder.append("&latitude=").append(localAddress.getLatitude());
            localStringBuilder.append("&longitude=").append(localAddress.getLongitude());
          }
        }
        // the day mode flag goes into the URL fragment
        localStringBuilder.append(localStringBuilder.indexOf("#") > 0 ? "&" : "#");
        // Night mode gives '0' and day mode '1', the same convention used by the setDayMode script
        // in applyTheme.
        localStringBuilder.append("tt_daymode=").append(AppSettings.getInstance().isNightMode() ? '0' : '1');
        localObject = localStringBuilder.toString();
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        // On failure the method still returns null.
        localUnsupportedEncodingException.printStackTrace();
      }
    }
    return localObject;
  }
  
  /**
   * Formats to five decimals with the default locale, e.g. 39.9042 gives "39.90420"; returns null
   * if formatting throws.
   */
  public String formatCoordinate(double paramDouble)
  {
    String str = null;
    try
    {
      str = String.format("%.5f", Double.valueOf(paramDouble));
    }
    catch (Exception localException) {}
    return str;
  }
  
  @Override
  protected BrowserFragment createBrowserFragment()
  {
    return new BrowserFragment();
  }
  
  @Override
  public void onHotwordsChanged()
  {
    // Does nothing before the view exists or before onActivityCreated has registered with the
    // manager.
    if ((isViewValid()) && (this.hotWordManager != null))
    {
      List<String> localList = this.hotWordManager.getHotwords();
      // A null list is treated as empty, which clears every hot word from the layout.
      List<String> hotwords = localList == null ? new ArrayList<String>() : localList;
      // keep the existing hot word views for reuse
      int childCount = this.hotWordLayout.getChildCount();
      for (int i = 0; i < childCount; i++)
      {
        View localChild = this.hotWordLayout.getChildAt(i);
        if ((localChild instanceof TextView) && (localChild.getTag() instanceof HotWordTag)) {
          // Only views tagged with HotWordTag are pooled; they keep their click listener and tag,
          // so reuse only needs new text.
          this.recycledHotWordViews.add((TextView)localChild);
        }
      }
      this.hotWordLayout.removeAllViews();
      boolean bool = this.appManager.isNightMode();
      for (String str : hotwords)
      {
        TextView localTextView;
        HotWordTag localHotWordTag;
        // Views are taken from the end of the pool; any left over stay pooled for the next
        // refresh.
        if (this.recycledHotWordViews.size() > 0)
        {
          localTextView = this.recycledHotWordViews.removeLast();
          localHotWordTag = (HotWordTag)localTextView.getTag();
        }
        else
        {
          localTextView = (TextView)this.inflater.inflate(ResourcesId.inst().getId("layout", "jrtt_hotword_item"), this.hotWordLayout, false);
          localTextView.setOnClickListener(this.hotWordClickListener);
          // New views get the shared click listener and a fresh tag whose highlighted flag starts
          // false.
          localHotWordTag = new HotWordTag();
          localTextView.setTag(localHotWordTag);
        }
        localHotWordTag.keyword = str;
        localTextView.setText(str);
        // applyHotWordStyle skips the work when the tag already records this mode.
        applyHotWordStyle(localHotWordTag, localTextView, bool);
        // Both -2 values are ViewGroup.LayoutParams.WRAP_CONTENT for width and height.
        this.hotWordLayout.addView(localTextView, -2, -2);
      }
    }
  }
  
  @Override
  protected void applyTheme(Resources paramResources, boolean paramBoolean)
  {
    super.applyTheme(paramResources, paramBoolean);
    // Each resource id below goes through NightModeManager.resolveColorId with the mode flag
    // before use.
    this.loadingIcon.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_detail_loading"), paramBoolean));
    int j = this.hotWordLayout.getChildCount();
    int i = 0;
    while (i < j)
    {
      View localView = this.hotWordLayout.getChildAt(i);
      Object localTag = localView.getTag();
      if ((localTag instanceof HotWordTag)) {
        // Goes through the cached mode check, so unchanged views are not restyled.
        applyHotWordStyle((HotWordTag)localTag, (TextView)localView, paramBoolean);
      }
      i += 1;
    }
    this.searchTipText.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), paramBoolean)));
    this.searchTipDivider.setBackgroundColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_divider"), paramBoolean)));
    this.searchTipArticle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_essay_discover"), paramBoolean));
    this.searchTipChannel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_channel_discover"), paramBoolean));
    this.searchTipPgc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_pgc_discover"), paramBoolean));
    this.searchTipVideo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_video_discover"), paramBoolean));
    this.searchTipArticle.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), paramBoolean)));
    this.searchTipChannel.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), paramBoolean)));
    this.searchTipPgc.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), paramBoolean)));
    this.searchTipVideo.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_search_tip_text"), paramBoolean)));
    this.noResultImage.setImageResource(NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_ic_no_result"), paramBoolean));
    this.noResultFirstText.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_no_result_text"), paramBoolean)));
    this.noResultSecondText.setTextColor(paramResources.getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_no_result_text"), paramBoolean)));
    if ((this.useWebResults) && (this.searchWebFragment != null))
    {
      // Tells the already loaded page about the mode change with the same 0 for night, 1 for day
      // convention as the URL flag.
      String str = new StringBuilder().append("javascript:TouTiao.setDayMode(").append(paramBoolean ? '0' : '1').append(")").toString();
      this.searchWebFragment.loadJavascript(str);
    }
  }
  
  private void applyHotWordStyle(HotWordTag paramHotWordTag, TextView paramTextView, boolean paramBoolean)
  {
    // highlighted stores the mode last applied to this view, so repeated calls with the same mode
    // cost nothing.
    if (paramHotWordTag.highlighted != paramBoolean)
    {
      paramHotWordTag.highlighted = paramBoolean;
      ViewUtils2.setBackgroundResource((View)paramTextView, NightModeManager.resolveColorId(ResourcesId.inst().getId("drawable", "jrtt_hot_word_item"), paramBoolean));
      paramTextView.setTextColor(getResources().getColor(NightModeManager.resolveColorId(ResourcesId.inst().getId("color", "jrtt_hotword_text"), paramBoolean)));
    }
  }
  
  @Override
  protected void onHistoryCleared()
  {
    this.searchTipLayout.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onHistoryEmpty()
  {
    this.searchTipLayout.setVisibility(View.VISIBLE);
  }
  
  @Override
  protected void refreshData()
  {
    // Hides the footer only when there are no results to show it under.
    if (this.feedItems.isEmpty()) {
      this.footerHolder.hide();
    }
  }
  
  @Override
  protected void doSearch(String paramString, boolean paramBoolean)
  {
    // super runs first; the tips panel is then hidden whatever the input.
    super.doSearch(paramString, paramBoolean);
    this.searchTipLayout.setVisibility(View.GONE);
    if (StringUtils.isEmpty(paramString)) {
      // An empty argument falls back to the trimmed input text; if that is empty too, nothing
      // happens.
      paramString = this.searchInput.getText().toString().trim();
    }
    if (paramString.length() > 0)
    {
      if (this.loading)
      {
        // Re-submitting the keyword already loading just shows the loading hint; a different
        // keyword cancels the running query by clearing loading and bumping requestId.
        if (paramString.equals(this.currentKeyword))
        {
          showNotifyRes(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
          return;
        }
        setLoading(false);
        this.requestId += 1;
      }
      if (!this.feedItems.isEmpty())
      {
        // Emptying the list makes onFooterRetry treat the next request as a first page.
        this.feedItems.clear();
        refreshItems();
      }
      this.currentKeyword = paramString;
      if (this.useWebResults) {
        dismissSuggestions();
      } else {
        onFooterRetry();
      }
    }
  }
  
  @Override
  protected void onSearchStart()
  {
    super.onSearchStart();
    this.keyword = null;
    // Marks later searches as coming from the search box rather than a hot word.
    this.from = "search_tab";
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // 110 is the request code used when opening the detail page
    if (paramInt1 == 110)
    {
      // -1 is Activity.RESULT_OK; the list is refreshed in onResume rather than here.
      if ((paramInt2 == -1) && (this.appManager != null) && (!this.loading) && (this.feedItems != null) && (!this.feedItems.isEmpty())) {
        this.needsResultRefresh = true;
      }
    }
    else
    {
      super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }
  
  @Override
  protected void onItemOpen(int paramInt, FeedItem paramFeedItem, View paramView, boolean paramBoolean)
  {
    this.articleClicked = true;
    Activity localActivity = getActivity();
    if ((localActivity != null) && (paramFeedItem != null))
    {
      Article localArticle = paramFeedItem.article;
      // The click is logged with total count and position, e.g. 20 results and item 3 give
      // "click_20_3".
      showNotifyText("click_" + paramInt);
      int i = this.feedItems.size();
      if (localArticle != null) {
        logSearchWithItem("click_" + i + "_" + paramInt, localArticle, this.currentKeyword);
      }
      this.feedItemCache.position = paramInt;
      this.feedItemCache.items = this.feedItems;
      // Shares the live feedItems list with appManager under list type 3 so the detail page and
      // onResume can use it.
      this.appManager.setListData(this.feedItemCache, 3, null);
      Intent localIntent = new Intent(localActivity, DetailActivity.class);
      localIntent.putExtra("list_type", 3);
      localIntent.putExtra("keyword", this.currentKeyword);
      localIntent.putExtra("view_comments", paramBoolean);
      // Request code 110 is what onActivityResult checks to flag the list refresh.
      startActivityForResult(localIntent, 110);
      localActivity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"), ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }
  }
  
  void loadMoreIfNeeded()
  {
    // Called from onScroll near the list end; nothing happens while a query is running.
    if (!this.loading)
    {
      this.footerHolder.hide();
      if (this.feedItemCache.hasMore)
      {
        // With auto-load the next page is fetched now; otherwise a "more" footer is offered only
        // while the network is up.
        if (this.visibilityTracker.isAutoLoadEnabled()) {
          onFooterRetry();
        } else if ((this.visibilityTracker.isNetworkAvailable()) && (this.feedItemCache.hasMore)) {
          this.footerHolder.showMore();
        }
      }
    }
  }
  
  @Override
  protected void onFooterRetry()
  {
    // Offset used for first-page requests.
    int j = 0;
    if (this.feedItems != null)
    {
      // Without a keyword there is nothing to query, so only a pending pull-to-refresh is
      // finished.
      if (StringUtils.isEmpty(this.currentKeyword))
      {
        if (this.pullToRefreshList.isRefreshing()) {
          this.pullToRefreshList.onRefreshComplete();
        }
      }
      else if (this.loading)
      {
        showNotifyRes(ResourcesId.inst().getId("string", "jrtt_ss_hint_loading"));
      }
      else
      {
        this.hotWordLayout.setVisibility(View.INVISIBLE);
        this.emptyView.setVisibility(View.GONE);
        hideNotifyImmediately();
        // An empty list means this is a first page: the full-screen loading view shows and
        // isLoading is set.
        if (this.feedItems.isEmpty()) {
          this.loadingView.setVisibility(View.VISIBLE);
        }
        if (this.feedItems.isEmpty()) {
          this.isLoading = true;
        }
        // Offline, no query is sent; the footer is hidden and a network message shown.
        if (!this.visibilityTracker.isNetworkAvailable())
        {
          this.footerHolder.hide();
          if (this.isLoading) {
            this.pullToRefreshList.onRefreshComplete();
          }
          showNotifyTextFlagged(getString(ResourcesId.inst().getId("string", "jrtt_network_unavailable")), true);
        }
        else if ((this.isLoading) || (this.feedItemCache.hasMore))
        {
          if (!this.isLoading) {
            showNotifyText("load_more");
          }
          setLoading(true);
          // The new id goes into the request, and onArticleListReceived compares it to the
          // response's categoryId.
          this.requestId += 1;
          if ((!this.feedItems.isEmpty()) && (!this.isLoading)) {
            // The footer spinner is shown only when appending to existing results.
            this.footerHolder.showLoading();
          }
          // First pages start at 0; later pages continue from the stored offset, e.g. 40 after two
          // pages that each advanced it by 20.
          int i = !this.isLoading ? this.feedItemCache.offset : j;
          FragmentActivity localActivity = getActivity();
          FeedRequest localFeedRequest = new FeedRequest(this.requestId, this.currentKeyword, i, 20, this.from);
          new ArticleQueryThread(localActivity, this.feedCallback, localFeedRequest).startQuery();
        }
      }
    }
  }
  
  @Override
  public void onArticleListReceived(boolean paramBoolean, FeedRequest paramFeedRequest)
  {
    int scrollToTop = 1;
    // Responses for an outdated requestId, or arriving after the view is gone, are dropped without
    // touching loading state.
    if ((isViewValid()) && (paramFeedRequest != null) && (this.requestId == paramFeedRequest.categoryId))
    {
      setLoading(false);
      this.footerHolder.hide();
      this.loadingView.setVisibility(View.INVISIBLE);
      this.emptyView.setVisibility(View.GONE);
      if (!paramBoolean)
      {
        // On failure the message is chosen from the response's total field, and a pending
        // first-page refresh is ended.
        showNotifyRes(ArticleNavigator.getErrorMessage(paramFeedRequest.total));
        if (this.isLoading)
        {
          this.isLoading = false;
          this.pullToRefreshList.onRefreshComplete();
        }
      }
      else
      {
        // Results pass through appManager.filterItems before use in either branch.
        List<FeedItem> localList = this.appManager.filterItems(paramFeedRequest.items);
        new ArrayList<FeedItem>();
        if (this.isLoading)
        {
          this.articleClicked = false;
          this.isLoading = false;
          this.pullToRefreshList.onRefreshComplete();
          // A first page replaces the whole list, so old items are cleared before the new ones are
          // added below.
          this.feedItems.clear();
          if (paramFeedRequest.feedCategory != null)
          {
            // A category in the response shows its tip instead of the no-result or count message.
            showTipsMessageDefault(paramFeedRequest.feedCategory, false);
          }
          else if (localList.isEmpty())
          {
            showNotifyRes(ResourcesId.inst().getId("string", "jrtt_search_no_result"));
            // feedItems was just cleared, so an empty first page always shows the empty view and
            // logs "no_result".
            if (this.feedItems.isEmpty())
            {
              if (!StringUtils.isEmpty(this.currentKeyword)) {
                logSearch("no_result", this.currentKeyword);
              }
              showNotifyText("nofind");
              this.emptyView.setVisibility(View.VISIBLE);
            }
          }
          else if (paramFeedRequest.position > 0)
          {
            // position is shown as the result count when positive.
            showNotifyTextDefault(String.format(getString(ResourcesId.inst().getId("string", "jrtt_search_count_fmt")), Integer.valueOf(paramFeedRequest.position)));
          }
          this.feedItemCache.hasMore = paramFeedRequest.hasMore;
          this.feedItemCache.totalCount = paramFeedRequest.position;
          // An empty first page clears paging state so loadMoreIfNeeded stops; otherwise flags
          // becomes the next offset.
          if (localList.isEmpty())
          {
            this.feedItemCache.hasMore = false;
            this.feedItemCache.offset = 0;
            this.feedItemCache.totalCount = 0;
          }
          else
          {
            this.feedItemCache.offset = paramFeedRequest.flags;
          }
        }
        else
        {
          // Whatever mergeFeedLists returns is what gets appended to feedItems at the end of this
          // method.
          localList = FeedListMerger.mergeFeedLists(this.feedItems, localList);
          this.feedItemCache.hasMore = paramFeedRequest.hasMore;
          this.feedItemCache.totalCount = paramFeedRequest.position;
          if (localList.isEmpty())
          {
            this.feedItemCache.hasMore = false;
            this.feedItemCache.totalCount = 0;
          }
          // Appended pages advance the offset, e.g. 20 plus flags of 20 gives 40; the list keeps
          // its scroll position.
          this.feedItemCache.offset += paramFeedRequest.flags;
          scrollToTop = 0;
        }
        if (this.feedItemCache.hasMore) {
          this.footerHolder.showMore();
        }
        if (!localList.isEmpty()) {
          this.feedItems.addAll(localList);
        }
        refreshItems();
        if (scrollToTop != 0) {
          // Only a fresh first page jumps back to the top.
          this.listView.setSelection(0);
        }
      }
    }
  }
  
  void reportNoClick()
  {
    // Logs only when results are shown and no article was opened since the last first page.
    if ((!this.feedItems.isEmpty()) && (!this.articleClicked))
    {
      showNotifyText("no_click");
      logSearch("no_click_" + this.feedItems.size(), this.currentKeyword);
    }
  }
  
  @Override
  public void onDeleteFavorClick(FeedItem paramFeedItem) {}
  
  @Override
  protected void dismissSuggestions()
  {
    super.dismissSuggestions();
    this.hotWordLayout.setVisibility(View.INVISIBLE);
    this.emptyView.setVisibility(View.GONE);
    // Web mode path: the container is shown and the search URL rebuilt from currentKeyword.
    if (this.searchWebContainer != null)
    {
      this.searchWebContainer.setVisibility(View.VISIBLE);
      String str = buildSearchUrl();
      // The first call creates the browser fragment with the URL in its arguments and puts it into
      // the container; later calls reuse it.
      if (this.searchWebFragment == null)
      {
        this.searchWebFragment = createBrowserFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("bundle_url", str);
        this.searchWebFragment.setArguments(localBundle);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved.
        getFragmentManager().beginTransaction().replace(ResourcesId.inst().getId("id", "jrtt_searchWebView"), this.searchWebFragment, "search_webview").commitAllowingStateLoss();
      }
      this.searchWebFragment.loadUrl(str, true);
    }
  }
  
  public boolean hideKeyboardAndCheckWeb()
  {
    boolean bool = false;
    if ((this.searchInput != null) && (this.imm != null)) {
      this.imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }
    // Returns true only when web mode is on and the browser page consumed the back press; the
    // keyboard is hidden either way.
    if ((this.useWebResults) && (this.searchWebFragment != null) && (this.searchWebFragment.handleBackPressed())) {
      bool = true;
    }
    return bool;
  }
  
  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    // paramInt1 is the first visible item, paramInt2 the visible count and paramInt3 the total;
    // loading starts within two items of the end, e.g. total 20, first 10 and 8 visible give 20 <=
    // 20.
    if ((paramInt3 > 1) && (paramInt3 <= paramInt1 + paramInt2 + 2) && (!this.feedItems.isEmpty())) {
      loadMoreIfNeeded();
    }
  }
  
  /**
   * Tag on each hot word view: keyword is what a tap searches for, highlighted is the night mode
   * flag last applied by applyHotWordStyle.
   */
  static class HotWordTag
  {
    public String keyword;
    public boolean highlighted = false;
  }
}
