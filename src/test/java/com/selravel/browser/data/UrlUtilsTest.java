package com.selravel.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.utils.ACache;
import com.selravel.browser.utils.Constants;
import com.selravel.browser.utils.SharedPreferenceUtil;
import com.selravel.browser.utils.UrlUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the address bar does with its text: open it as a URL or search for it. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addressOrSearchPhrase() {
        assertTrue(UrlUtils.isUrl("www.example.com"));
        assertTrue(UrlUtils.isUrl("news.example.cn/a?b=1"));
        assertTrue(UrlUtils.isUrl("example.org"));
        assertTrue(UrlUtils.isUrl("about:blank"));
        assertFalse(UrlUtils.isUrl("今天 天气"));
        assertFalse(UrlUtils.isUrl("hello world"));
        assertEquals("http://example.org", UrlUtils.checkUrl("example.org"));
        assertEquals("https://example.org", UrlUtils.checkUrl("https://example.org"));
    }

    @Test
    public void searchGoesToTheChosenEngineElseBaidu() {
        assertEquals(Constants.URL_SEARCH_BAIDU + "q", UrlUtils.getSearchUrl(context, "q", null));
        InfoBean bean = new InfoBean();
        bean.data = bean.new Data();
        bean.data.group1 = new ArrayList<Item>();
        for (int i = 1; i <= 2; i++) {
            Item engine = new Item();
            engine.id = i;
            engine.number = i;
            engine.address = "http://s" + i + ".example/?q=";
            bean.data.group1.add(engine);
        }
        ACache.get(context, Constants.SOUSUO_YINQING).put(Constants.SOUSUO_YINQING, bean);
        assertEquals("http://s1.example/?q=q", UrlUtils.getSearchUrl(context, "q", null));
        SharedPreferenceUtil.saveIntData(context, Constants.SOUSUO_CHECKID, 2);
        assertEquals("http://s2.example/?q=q", UrlUtils.getSearchUrl(context, "q", null));
    }

    @Test
    public void fileNameFromTheQueryWhenThePathHasNone() {
        assertEquals("a.apk", UrlUtils.getFileNameFromUrl("http://d.example/a.apk"));
        assertEquals("app.apk", UrlUtils.getFileNameFromUrl("http://d.example/go=1.2/get?f=app.apk"));
    }

    @Test
    public void encodingKeepsTheTextAfterChinese() throws Exception {
        assertEquals(URLEncoder.encode("搜索", "UTF-8") + "a/b", UrlUtils.urlEncode("搜索a/b"));
    }
}
