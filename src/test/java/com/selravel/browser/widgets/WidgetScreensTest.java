package com.selravel.browser.widgets;

import static com.selravel.browser.widgets.LightAppsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravel.browser.AppSession;
import com.selravel.browser.R;
import com.selravel.browser.ShadowWebIconDatabase;
import com.selravel.browser.fasticon.DBManager;
import com.selravel.browser.fasticon.NewsPage;
import com.selravel.browser.fasticon.ThirdActivity;
import com.selravel.browser.fasticon.TestBean;
import com.selravel.browser.fasticon.TqFastActivity;
import com.selravel.browser.ui.activities.MainActivity;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SPUtil;
import com.selravel.browser.widget.tctq.activity.ChannelControlActivity;
import com.selravel.browser.widget.tctq.activity.MyCollectionActivity;
import com.selravel.browser.widget.tctq.activity.WidgetDetailPageActivity;
import com.selravel.browser.widget.tctq.activity.WidgetTctqMainActivity;
import com.selravel.browser.widget.tctq.fragment.classificationFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 今日热点 (news reader, my collection, channel manager) and 常用软件, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest {

    @Before
    public void freshDatabase() throws Exception {
        new LightAppsTest().freshDatabase();
        Field prefs = SPUtil.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static ViewGroup tabs(Activity reader) {
        ViewGroup indicator = (ViewGroup) ((ViewGroup) reader.findViewById(R.id.rels_01)).getChildAt(0);
        return (ViewGroup) indicator.getChildAt(0);
    }

    private static String tabTitle(ViewGroup tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    private static ListView newsList(Activity reader) {
        ViewGroup pull = (ViewGroup) reader.findViewById(R.id.cl_listview);
        return pull == null ? null : (ListView) pull.getChildAt(pull.getChildCount() - 1);
    }

    private static WidgetTctqMainActivity openReader() throws Exception {
        WidgetTctqMainActivity reader = Robolectric.buildActivity(WidgetTctqMainActivity.class).setup().visible().get();
        waitFor(() -> reader.findViewById(R.id.rels_01) != null
                && ((ViewGroup) reader.findViewById(R.id.rels_01)).getChildCount() > 0);
        return reader;
    }

    @Test
    public void theReaderListsAChannelsArticlesAndLoadsTheNextPage() throws Exception {
        WidgetTctqMainActivity reader = openReader();
        assertEquals(8, tabs(reader).getChildCount());
        assertEquals("推荐", tabTitle(tabs(reader), 0));
        waitFor(() -> newsList(reader) != null && newsList(reader).getAdapter().getCount() == 1 + 10);
        ListView list = newsList(reader);
        assertEquals("新高铁线路下月开通运营", ((NewsPage) list.getAdapter().getItem(1)).getTitle());

        pull(reader, false);
        waitFor(() -> list.getAdapter().getCount() == 1 + 20);
        assertEquals("油价下周或迎下调", ((NewsPage) list.getAdapter().getItem(12)).getTitle());
    }

    /** Pulls the shown list down at its start or up at its end. */
    private static void pull(Activity reader, boolean downAtStart) throws Exception {
        ListView list = newsList(reader);
        int edge = downAtStart ? 0 : list.getAdapter().getCount() - 1;
        waitFor(() -> {
            if (downAtStart) {
                list.scrollListBy(-100000); // up to the header row, which a selection skips
            } else {
                list.setSelection(edge); // again while an earlier pull's fling runs
            }
            return (downAtStart ? list.getFirstVisiblePosition() : list.getLastVisiblePosition()) == edge;
        });
        View pull = reader.findViewById(R.id.cl_listview);
        long t = SystemClock.uptimeMillis();
        float from = downAtStart ? 10 : pull.getHeight() - 10, to = downAtStart ? from + 400 : from - 400;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    @Test
    public void aPullWhileTheServerFailsKeepsTheListAndTheNextPullLoadsTheMissedPage() throws Exception {
        WidgetTctqMainActivity reader = openReader();
        waitFor(() -> newsList(reader) != null && newsList(reader).getAdapter().getCount() == 1 + 10);
        ListView list = newsList(reader);
        AppSession.whileTheServerFails(() -> {
            pull(reader, true);
            AppSession.settle(500);
            assertEquals(1 + 10, list.getAdapter().getCount());
            pull(reader, false);
            AppSession.settle(500);
        });
        pull(reader, false);
        waitFor(() -> list.getAdapter().getCount() == 1 + 20);
        assertEquals("油价下周或迎下调", ((NewsPage) list.getAdapter().getItem(12)).getTitle());
        // a pull-down's answer takes the list's place
        pull(reader, true);
        waitFor(() -> list.getAdapter().getCount() == 1 + 10);
    }

    @Test
    public void everyEntryWithoutATitleIsLeftOutOfAPage() {
        List<NewsPage> page = new classificationFragment().parseJsonArrayC(
                "{\"data\":{\"list\":[{\"title\":\"甲\"},null,{},{\"title\":\"\"},{\"title\":\"乙\"}]}}");
        assertEquals(2, page.size());
        assertEquals("乙", page.get(1).getTitle());
    }

    @Test
    public void aPageOpenedOfflineLoadsOnceTheNetworkIsBack() throws Exception {
        WidgetTctqMainActivity reader = openReader();
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        AppSession.whileTheServerFails(() -> {
            shadowOf(cm).setActiveNetworkInfo(null);
            tabs(reader).getChildAt(4).performClick();
            AppSession.settle(500);
        });
        shadowOf(cm).setActiveNetworkInfo(online);
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) reader.findViewById(R.id.vp_tq_main)).getAdapter()).getItem(4);
        waitFor(() -> {
            ViewGroup pull = page.getView() == null ? null : (ViewGroup) page.getView().findViewById(R.id.cl_listview);
            return pull != null && ((ListView) pull.getChildAt(pull.getChildCount() - 1)).getAdapter().getCount() > 1;
        });
    }

    @Test
    public void theReaderOpenedWhileTheServerFailsSaysSoAndStillBuildsItsScreen() throws Exception {
        com.selravel.browser.AppSession.whileTheServerFails(() -> {
            WidgetTctqMainActivity reader = Robolectric.buildActivity(WidgetTctqMainActivity.class).setup().visible().get();
            waitFor(() -> "网络请求失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals("一键注册", ((TextView) reader.findViewById(R.id.setname)).getText().toString());
        });
    }

    @Test
    public void leavingTheReaderBeforeItsAnswersOrWhileOfflineLeavesNoFailure() throws Exception {
        // a page's answers come after the screen is gone
        org.robolectric.android.controller.ActivityController<WidgetTctqMainActivity> left =
                Robolectric.buildActivity(WidgetTctqMainActivity.class).setup().visible();
        waitFor(() -> newsList(left.get()) != null);
        tabs(left.get()).getChildAt(4).performClick();
        left.pause().stop().destroy();
        AppSession.settle(3000);
        List<Throwable> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed.add(e));
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        try {
            org.robolectric.android.controller.ActivityController<WidgetTctqMainActivity> shown =
                    Robolectric.buildActivity(WidgetTctqMainActivity.class).setup().visible();
            waitFor(() -> newsList(shown.get()) != null);
            shadowOf(cm).setActiveNetworkInfo(null);
            tabs(shown.get()).getChildAt(4).performClick(); // a page opened offline checks the network every 2 s
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shown.pause().stop().destroy();
            Thread.sleep(2500);
            assertEquals(List.of(), failed);
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
            Thread.sleep(2100); // the check ends
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aCollectedArticleShowsInMyCollection() throws Exception {
        WidgetTctqMainActivity reader = openReader();
        waitFor(() -> newsList(reader) != null && newsList(reader).getChildCount() > 2);
        NewsPage tapped = (NewsPage) newsList(reader).getAdapter().getItem(2);
        newsList(reader).getChildAt(2 - newsList(reader).getFirstVisiblePosition()).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WidgetDetailPageActivity detail = Robolectric.buildActivity(WidgetDetailPageActivity.class, article).setup().get();
        assertEquals("http://203.0.113.1/public/hot_news/widget.php?id=" + tapped.getUrl(),
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webdemo)).getLastLoadedUrl());
        detail.findViewById(R.id.det_title_coll).performClick();
        waitFor(() -> DBManager.query1(DBManager.getInstance(detail)).size() == 1);

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = collection.findViewById(R.id.My_coll);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(tapped.getTitle(), ((NewsPage) list.getAdapter().getItem(0)).getTitle());
        assertEquals(tapped.getSource(), ((NewsPage) list.getAdapter().getItem(0)).getSource());

        // opened again from the collection, the article shows as collected
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.lin_3_item).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WidgetDetailPageActivity reopened = Robolectric.buildActivity(WidgetDetailPageActivity.class, again).setup().get();
        assertEquals(R.drawable.widget_colled,
                shadowOf(((ImageView) reopened.findViewById(R.id.det_title_coll)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void channelsAddedAndRemovedInTheManagerChangeTheTabsAndEachTabShowsItsOwnChannel() throws Exception {
        WidgetTctqMainActivity reader = openReader();
        tabs(reader).getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.vp_tq_main)).getCurrentItem());
        reader.findViewById(R.id.control).performClick();
        Intent manage = shadowOf(reader).getNextStartedActivity();
        ChannelControlActivity manager = Robolectric.buildActivity(ChannelControlActivity.class, manage).setup().get();
        GridView others = manager.findViewById(R.id.gv2_control);
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 3);
        shadowOf(others).performItemClick(0);
        waitFor(() -> others.getAdapter().getCount() == 2);
        GridView mine = manager.findViewById(R.id.gv1_control);
        mine.getAdapter().getView(1, null, mine).findViewById(R.id.image_item_delete).performClick();
        waitFor(() -> others.getAdapter().getCount() == 3);
        manager.findViewById(R.id.ib_control).performClick();

        shadowOf(reader).receiveResult(manage, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        assertEquals(8, tabs(reader).getChildCount());
        assertEquals("娱乐", tabTitle(tabs(reader), 7));
        ViewPager pager = reader.findViewById(R.id.vp_tq_main);
        assertEquals(0, pager.getCurrentItem());
        // the page shown on each tab, including those made before the change, is its channel's
        for (int i = 1; i < 4; i++) {
            tabs(reader).getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String channel = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getArguments().getString("chan_id");
            List<String> shown = new ArrayList<>();
            for (Fragment page : reader.getSupportFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.isVisible()) {
                    shown.add(page.getArguments().getString("chan_id"));
                }
            }
            assertEquals(tabTitle(tabs(reader), i), List.of(channel), shown);
        }
        // on the next start the added channel stays a tab and is not offered again among the others
        reader.finish();
        WidgetTctqMainActivity next = openReader();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs(next).getChildCount(); i++) {
            titles.add(tabTitle(tabs(next), i));
        }
        assertEquals(1, java.util.Collections.frequency(titles, "娱乐"));
        next.findViewById(R.id.control).performClick();
        ChannelControlActivity again = Robolectric.buildActivity(ChannelControlActivity.class, shadowOf(next).getNextStartedActivity()).setup().get();
        GridView rest = again.findViewById(R.id.gv2_control);
        waitFor(() -> rest.getAdapter() != null && rest.getAdapter().getCount() > 0);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rest.getAdapter().getCount(); i++) {
            offered.add(((TestBean) rest.getAdapter().getItem(i)).getName());
        }
        assertEquals(List.of("国际", "军事"), offered);
    }

    private static List<String> shortcutTargets() {
        List<String> targets = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                Intent opens = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                targets.add(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " " + opens.getComponent().getShortClassName());
            }
        }
        return targets;
    }

    @Test
    @Config(shadows = ShadowWebIconDatabase.class)
    public void theMainScreensStartAsksTheLauncherForTheShortcutsOnceTheyAreDue() throws Exception {
        AppSession.awaitNewsModule();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(), shortcutTargets());

        // the first start was stored and the server's intervals (7 days) kept; 8 days later the next start asks for all three
        SPUtil prefs = SPUtil.getInstant(RuntimeEnvironment.getApplication());
        waitFor(() -> "7".equals(prefs.getString("FASTICON_WJJ_NEW_INTERVAL4", "")));
        prefs.save(Constants.FIRST_START_TIME, (Long) prefs.get(Constants.FIRST_START_TIME, 0L) - 8 * Constants.TIME_DAY);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of("轻应用 .fasticon2.ListFastIconActivity", "常用软件 .fasticon.TqFastActivity",
                "今日热点 .widget.tctq.activity.WidgetTctqMainActivity"), shortcutTargets());
    }

    @Test
    public void commonAppsShowTheServersIconsAndALinkOpens() throws Exception {
        TqFastActivity apps = Robolectric.buildActivity(TqFastActivity.class).setup().get();
        waitFor(() -> "推荐".equals(((TextView) apps.findViewById(R.id.fast_title_2)).getText().toString()));
        ViewGroup pager = apps.findViewById(R.id.fast_main_vp);
        GridView[] grid = new GridView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView g = (GridView) pager.getChildAt(i);
                if (g.getAdapter() != null && g.getAdapter().getCount() == 3) {
                    grid[0] = g;
                }
            }
            return grid[0] != null;
        });
        View cell = grid[0].getAdapter().getView(0, null, grid[0]);
        assertEquals("示例网址", ((TextView) cell.findViewById(R.id.fast_gv_item_text)).getText().toString());
        ImageView icon = cell.findViewById(R.id.fast_gv_item_ivbig);
        waitFor(() -> icon.getDrawable() != null);

        shadowOf(grid[0]).performItemClick(0);
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.site.example/", open.getStringExtra("fromurl"));
        // an answer without its data gives an empty group
        assertTrue(apps.ParseJson("{\"code\":1}").isEmpty());
    }
}
