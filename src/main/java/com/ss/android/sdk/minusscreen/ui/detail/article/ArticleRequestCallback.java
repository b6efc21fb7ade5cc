/*
 * Loader callback that fetches a page for a group id. The request carries a gzip Accept-Encoding
 * header, plus Referer and User-Agent headers taken from the activity when those are non-empty.
 * ArticleNavigator.fetch performs the request with a limit argument of 512000. The response goes
 * back to the activity together with the url and group id.
 */
package com.ss.android.sdk.minusscreen.ui.detail.article;

import com.ss.android.common.loader.ThreadPoolLoader;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.model.HttpResponse2;
import com.ss.android.sdk.article.base.navigation.ArticleNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class ArticleRequestCallback implements ThreadPoolLoader.LoaderCallback<String, Long, Void, Void, HttpResponse2>
{
  final DetailActivity activity;
  
  ArticleRequestCallback(final DetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public HttpResponse2 loadInBackground(String url, Long groupId, Void param)
  {
    List<Header> headerList = new ArrayList<>();
    headerList.add(new BasicHeader("Accept-Encoding", "gzip"));

    // An empty or null lastUrl or webUserAgent leaves that header out entirely rather than sending
    // it blank.
    if (!StringUtils.isEmpty(activity.lastUrl))
      headerList.add(new BasicHeader("Referer", activity.lastUrl));
    
    if (!StringUtils.isEmpty(activity.webUserAgent))
      headerList.add(new BasicHeader("User-Agent", activity.webUserAgent));

    return ArticleNavigator.fetch(url, 512000, headerList);
  }

  @Override
  public void onLoadFinished(String url, Long groupId, Void param, Void param2, HttpResponse2 resp)
  {
    // The response may be whatever fetch returned, and it is passed on unchecked.
    activity.onWapContentLoaded(url, groupId, resp);
  }
}
