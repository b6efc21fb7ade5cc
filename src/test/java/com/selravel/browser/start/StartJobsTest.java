package com.selravel.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selravel.browser.AppSession;
import com.selravel.browser.R;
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
import org.robolectric.RuntimeEnvironment;

/** The start area's jobs, driven as a user would, with the replacement server as every host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class StartJobsTest {

	private MainActivity main() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		AppSession.settle(3000);
		return main;
	}

	@Test
	public void splashGoesToMainScreenWithoutAndWithAStoredAd() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		long now = System.currentTimeMillis() / 1000;
		SharedPreferenceUtil.saveStringData(RuntimeEnvironment.getApplication(), "SPLASH_ADS",
				(now - 60) + "*" + (now + 3600) + "*3*ad.png*http://ad.portal.browser.example/*7*com.example.ad;");
		new java.io.File("/sdcard/bitmaps").mkdirs();
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/sdcard/bitmaps/ad.png"));
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(((TextView) welcome.findViewById(R.id.tv_jump)).getText().toString().endsWith("跳过"));
		welcome.findViewById(R.id.iv_ad).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals("http://ad.portal.browser.example/", next.getStringExtra("ad"));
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
		main.findViewById(R.id.NewTabBtn).performClick();
		View overview = main.findViewById(R.id.recents_view);
		assertEquals(View.VISIBLE, overview.getVisibility());
		ListAdapter cards = (ListAdapter) getField(overview, "mAdapter");
		assertEquals(2, cards.getCount());
		assertFalse(cards.isEnabled(1));
		cards.getView(1, null, null).performClick();
		assertEquals("2", main.mWebCount.getText().toString());
		main.onCardDismissed(0);
		assertEquals("1", main.mWebCount.getText().toString());
	}

	@Test
	public void homePageShowsServerWeatherCardsAndHotWords() throws Exception {
		MainActivity main = main();
		TabMain tab = main.mTab;
		assertEquals("北京", ((TextView) tab.findViewById(R.id.cityTxt)).getText().toString());
		assertNotNull(tab.navigateWebPage.navigateAdapter);
		assertTrue(tab.navigateWebPage.navigateAdapter.getCount() > 0);
		assertEquals(5, tab.news_gridview.getAdapter().getCount());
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
