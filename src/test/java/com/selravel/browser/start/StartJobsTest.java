package com.selravel.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selravel.browser.AppSession;
import com.selravel.browser.R;
import com.selravel.browser.ShadowFindWebView;
import com.selravel.browser.ShadowWebIconDatabase;
import com.selravel.browser.model.items.TabMain;
import com.selravel.browser.ui.activities.BookmarksHistoryManagerActivity;
import com.selravel.browser.ui.activities.ConfigureActivity;
import com.selravel.browser.ui.activities.DownLoadManagerActivity;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.ui.activities.WelcomeActivity;
import com.selravel.browser.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;

/** The start area's jobs, driven as a user would, with the replacement server as every host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class StartJobsTest {

	private MainActivity main() throws Exception {
		AppSession.awaitNewsModule();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		AppSession.settle(3000);
		return main;
	}

	@Test
	public void splashGoesToMainScreenWithoutAndWithAStoredAd() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		AppSession.settle(1500); // the splash's server answer, after it is gone, starts nothing more
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());

		long now = System.currentTimeMillis() / 1000;
		SharedPreferenceUtil.saveStringData(RuntimeEnvironment.getApplication(), "SPLASH_ADS",
				(now - 60) + "*" + (now + 3600) + "*3*ad.png*http://ad.portal.browser.example/*7*;"); // a web-link ad: no package
		new java.io.File("/sdcard/bitmaps").mkdirs();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/sdcard/bitmaps/ad.png"));
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(((TextView) welcome.findViewById(R.id.tv_jump)).getText().toString().endsWith("跳过"));
		welcome.findViewById(R.id.iv_ad).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals("http://ad.portal.browser.example/", next.getStringExtra("ad"));
		assertEquals("", next.getStringExtra("pck"));
	}

	@Test
	public void aStartThroughASplashAdShowsTheServersCardsWhenHomeIsShown() throws Exception {
		AppSession.awaitNewsModule();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ad", "http://ad.portal.browser.example/")).setup().visible().get();
		AppSession.settle(3000);
		main.findViewById(R.id.lk_home).performClick();
		AppSession.settle(3000);
		java.util.List<String> cards = new java.util.ArrayList<>();
		for (com.selravel.browser.bean.InfoBean.CardsItem card : main.mTab.navigateWebPage.navigateAdapter.cards_array) {
			cards.add(card == null ? null : card.title);
		}
		assertTrue(cards.toString(), cards.contains("热门网站") && cards.contains("今日要闻"));
	}

	@Test
	public void aStartWhoseCardRequestFailsKeepsTheBuiltInSites() throws Exception {
		// every request (the cards among them) fails, and nothing is cached yet
		AppSession.whileTheServerFails(() -> {
			MainActivity main = main();
			assertTrue(main.isTabVisible());
			assertEquals("58同城", main.mTab.navigateWebPage.navigateAdapter.cards_array[0].styles.get(0).group1.get(0).title);
		});
	}

	@Test
	public void urlOpensInTheTabAndAPhraseBecomesASearch() throws Exception {
		MainActivity main = main();
		main.mTab.navigateToUrl("http://www.portal.browser.example/");
		assertEquals("http://www.portal.browser.example/", shadowOf(main.mTab.webview).getLastLoadedUrl());
		main.mTab.navigateToUrl("天气");
		// the default engine of the server's searchapi answer
		assertTrue(shadowOf(main.mTab.webview).getLastLoadedUrl().startsWith("http://search.portal.browser.example/s?wd="));
	}

	@Test
	@Config(shadows = {ShadowWebIconDatabase.class, ShadowFindWebView.class})
	public void theSearchKeyFindsAWordInThePage() throws Exception {
		MainActivity main = main();
		main.mTab.navigateToUrl("http://www.portal.browser.example/");
		main.mTab.webview.loadDataWithBaseURL("http://www.portal.browser.example/",
				"<p>天气晴 明天天气 后天天气</p>", "text/html", "utf-8", null);
		main.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
		View bar = main.findViewById(R.id.findControls);
		assertEquals(View.VISIBLE, bar.getVisibility());
		View previous = main.findViewById(R.id.find_previous), next = main.findViewById(R.id.find_next);
		assertFalse(next.isEnabled());

		ShadowFindWebView page = Shadow.extract(main.mTab.webview);
		((EditText) main.findViewById(R.id.find_value)).setText("天气");
		assertEquals(3, page.matches);
		assertTrue(previous.isEnabled() && next.isEnabled());
		next.performClick();
		assertEquals(1, page.active);
		previous.performClick();
		previous.performClick();
		assertEquals(2, page.active);

		((EditText) main.findViewById(R.id.find_value)).setText("");
		assertEquals(0, page.matches);
		assertFalse(previous.isEnabled() || next.isEnabled());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(main.isTabVisible());
	}

	@Test
	public void theNotificationPanelPostedBeforeTheStartShowsTheWeatherItFetches() throws Exception {
		android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(com.selravel.browser.service.TZLService.class).create();
		AppSession.settle(2000);
		assertNotNull(shadowOf(nm).getNotification(200));
		main();
		View panel = shadowOf(nm).getNotification(200).contentView.apply(RuntimeEnvironment.getApplication(),
				new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("多云", ((TextView) panel.findViewById(R.id.tv_weather)).getText().toString()); // the server's forecast
		assertEquals("北京", ((TextView) panel.findViewById(R.id.tv_location)).getText().toString());
		assertEquals(R.drawable.biz_plugin_weather_duoyun,
				shadowOf(((android.widget.ImageView) panel.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPagesTitleShowsInTheBarAndAFailedLoadOffersARetry() throws Exception {
		MainActivity main = main();
		TabMain tab = main.mTab;
		String url = "http://www.portal.browser.example/news.html";
		tab.navigateToUrl(url);
		android.webkit.WebViewClient client = shadowOf(tab.webview).getWebViewClient();
		client.onPageStarted(tab.webview, url, null);
		shadowOf(tab.webview).getWebChromeClient().onReceivedTitle(tab.webview, "门户新闻");
		client.onPageFinished(tab.webview, url);
		assertEquals("门户新闻", tab.mUrlEditText.getText().toString());
		assertTrue(tab.mUrlEditText.isShown());

		String lost = "http://nohost.portal.browser.example/";
		tab.navigateToUrl(lost);
		client.onPageStarted(tab.webview, lost, null);
		client.onReceivedError(tab.webview, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", lost);
		assertEquals(View.VISIBLE, tab.noNet_tv.getVisibility());
		tab.webview.loadUrl("about:blank");
		tab.findViewById(R.id.iv_refresh_net).performClick();
		assertEquals(View.GONE, tab.noNet_tv.getVisibility());
		assertEquals(lost, shadowOf(tab.webview).getLastLoadedUrl());
	}

	@Test
	public void backForwardAndHome() throws Exception {
		MainActivity main = main();
		main.mTab.navigateToUrl("http://www.portal.browser.example/");
		assertFalse(main.isTabVisible());
		main.findViewById(R.id.lk_home).performClick();
		assertTrue(main.isTabVisible());
	}

	@Test
	public void newTabSwitchAndCloseInTheOverview() throws Exception {
		MainActivity main = main();
		TabMain first = main.mTab;
		first.navigateToUrl("http://www.portal.browser.example/a");
		main.findViewById(R.id.NewTabBtn).performClick();
		View overview = main.findViewById(R.id.recents_view);
		assertEquals(View.VISIBLE, overview.getVisibility());
		ListAdapter cards = (ListAdapter) getField(overview, "mAdapter");
		assertEquals(2, cards.getCount());
		assertFalse(cards.isEnabled(1));
		cards.getView(1, null, null).performClick();
		assertEquals("2", main.mWebCount.getText().toString());
		// back on the first tab, its page shows again
		main.findViewById(R.id.NewTabBtn).performClick();
		cards = (ListAdapter) getField(overview, "mAdapter");
		cards.getView(0, null, null).performClick();
		assertEquals(first, main.mTab);
		assertNotNull(first.webview.getParent());
		main.onCardDismissed(0);
		assertEquals("1", main.mWebCount.getText().toString());
		// a tab opened after a close gets a news page of its own
		TabMain kept = main.mTab;
		main.findViewById(R.id.NewTabBtn).performClick();
		main.findViewById(R.id.iv_add_view).performClick();
		AppSession.settle(1000);
		assertTrue(main.mTab != kept && newsFeedIn(main, main.mTab) && newsFeedIn(main, kept));
	}

	/** Whether a news feed of the news module shows in the tab. */
	private static boolean newsFeedIn(MainActivity main, View tab) {
		for (android.support.v4.app.Fragment feed : main.getSupportFragmentManager().getFragments()) {
			for (View v = feed.getView(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v == tab) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void homePageShowsServerWeatherCardsAndHotWords() throws Exception {
		MainActivity main = main();
		TabMain tab = main.mTab;
		assertEquals("北京", ((TextView) tab.findViewById(R.id.cityTxt)).getText().toString());
		assertNotNull(tab.navigateWebPage.navigateAdapter);
		assertTrue(tab.navigateWebPage.navigateAdapter.getCount() > 0);
		assertEquals(5, tab.news_gridview.getAdapter().getCount());
		// news rows released a minute ago say so (in hours, days... only across that boundary)
		for (com.selravel.browser.bean.InfoBean.CardsItem.Style row : tab.navigateWebPage.navigateAdapter.cards_array[1].styles) {
			row.group1.get(0).datetimes = String.valueOf(System.currentTimeMillis() / 1000 - 60);
		}
		String card = texts(tab.navigateWebPage.navigateAdapter.getView(1, null, new android.widget.FrameLayout(main)));
		assertTrue(card, card.matches("(?s).*\\|1\\D+前发布\\|.*") && !card.contains("刚刚发布"));
		tab.navigateWebPage.navigateAdapter.getView(1, null, new android.widget.FrameLayout(main)).findViewById(R.id.tv_more).performClick();
		assertEquals("http://news.portal.browser.example/", shadowOf(tab.webview).getLastLoadedUrl());
		// a forecast whose code has no icon still shows its words
		main.sendBroadcast(new Intent("com.dalrarel.browser.weather").putExtra("bean", com.selravel.browser.utils.GsonSingle.getInstance().fromJson(
				"{\"weatherbean\":{\"f\":{\"f1\":[{\"fa\":\"99\",\"fb\":\"20\",\"fc\":\"25\",\"fd\":\"15\"}]}}}", com.selravel.browser.bean.InfoBean.class)));
		AppSession.settle(200);
		assertEquals("未知", ((TextView) tab.findViewById(R.id.descTxt)).getText().toString());
	}

	@Test
	public void bottomMenuEntriesReachTheirScreens() throws Exception {
		MainActivity main = main();
		int[] entries = { R.id.tv_menu_setting, R.id.tv_menu_bookmark, R.id.tv_menu_download };
		Class<?>[] targets = { ConfigureActivity.class, BookmarksHistoryManagerActivity.class, DownLoadManagerActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(R.id.QuickBtn).performClick();
			main.findViewById(entries[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aCardsChangeShowsItsNextPage() throws Exception {
		MainActivity main = main();
		com.selravel.browser.model.items.NavigateAdapter cards = main.mTab.navigateWebPage.navigateAdapter;
		int card = 1;
		String before = texts(cards.getView(card, null, new android.widget.FrameLayout(main)));
		cards.getView(card, null, new android.widget.FrameLayout(main)).findViewById(R.id.tv_change).performClick();
		AppSession.settle(1500);
		String after = texts(cards.getView(card, null, new android.widget.FrameLayout(main)));
		assertTrue(before, before.contains("城市公园春季花展开幕"));
		assertTrue(after, after.contains("图书馆延长周末开放时间") && !after.contains("城市公园春季花展开幕"));
		// past the card's last page (two here) the change starts over at page 1
		cards.getView(card, null, new android.widget.FrameLayout(main)).findViewById(R.id.tv_change).performClick();
		AppSession.settle(1500);
		assertTrue(texts(cards.getView(card, null, new android.widget.FrameLayout(main))).contains("城市公园春季花展开幕"));
		// a card the server no longer knows keeps what it shows
		cards.cards_array[card].id = 999;
		cards.getView(card, null, new android.widget.FrameLayout(main)).findViewById(R.id.tv_change).performClick();
		AppSession.settle(1500);
		assertTrue(texts(cards.getView(card, null, new android.widget.FrameLayout(main))).contains("城市公园春季花展开幕"));
	}

	@Test
	public void theSearchOverlaysHotWordsPageOnAndStartOverPastTheLast() throws Exception {
		Object hot = getField(main().mTab, "searchHotItem");
		View refresh = (View) getField(hot, "iv_refresh");
		android.widget.GridView words = (android.widget.GridView) getField(hot, "hot_gridview");
		int[] counts = { 8, 4, 8 }; // twelve words, eight a page
		for (int count : counts) {
			assertEquals(count, words.getAdapter().getCount());
			refresh.performClick();
			AppSession.settle(1000);
		}
	}

	@Test
	public void aTypedPhraseIsSearchedWithTheChosenEngineAndKeptInHistory() throws Exception {
		MainActivity main = main();
		TabMain tab = main.mTab;
		tab.findViewById(R.id.iv_search).performClick();
		android.widget.ListView engines = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_search);
		shadowOf(engines).performItemClick(1);
		tab.navigateWebPage.findViewById(R.id.UrlText).performClick();
		android.widget.EditText box = tab.ll_search_weather.findViewById(R.id.UrlText);
		box.setText("天气预报");
		assertTrue(box.isShown()); // typing keeps the bar, only the engine icon's strip goes
		box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		assertTrue(shadowOf(tab.webview).getLastLoadedUrl().startsWith("http://web.search.example/search?q="));
		main.findViewById(R.id.lk_home).performClick();
		tab.navigateWebPage.findViewById(R.id.UrlText).performClick();
		tab.findViewById(R.id.tv_history).performClick();
		AppSession.settle(300);
		assertTrue(texts(tab.findViewById(R.id.lv_history)).contains("天气预报"));
	}

	/** The texts a view shows, its list rows included. */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.widget.AdapterView) {
			android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				sb.append(texts(a.getView(i, null, (android.view.ViewGroup) v)));
			}
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void theHomePagesNewsPageHoldsTheNewsFeed() throws Exception {
		MainActivity main = main();
		boolean feed = false;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			feed |= f instanceof com.ss.android.sdk.minusscreen.ui.feed.ArticleRecentFragment && f.isAdded();
		}
		assertTrue(feed);
	}

	@Test
	public void anUploadFieldGetsTheChosenFile() throws Exception {
		MainActivity main = main();
		final android.net.Uri[][] chosen = new android.net.Uri[1][];
		main.mTab.webview.getWebChromeClient().onShowFileChooser(main.mTab.webview, files -> chosen[0] = files, null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/a.txt")));
		assertEquals("file:///sdcard/a.txt", chosen[0][0].toString());
	}

	private static Object getField(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
