/*
 * Helps the browser handle addresses: it decides whether typed text is a URL, builds a search URL
 * from the selected engine, adds a missing scheme, matches against the mobile-view list, picks a
 * file name out of a download URL, and percent-encodes non-ASCII runs. getSearchUrl takes engines
 * from an ACache entry and the chosen id from SharedPreferenceUtil, while getSearchUrl2 reads from
 * SPUtil. Both fall back to Constants.URL_SEARCH_BAIDU.
 */
package com.selravel.browser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.selravel.browser.bean.InfoBean;
import com.selravel.browser.bean.Item;
import com.selravel.browser.controllers.Controller;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class UrlUtils {
    public static boolean isUrl(String url) {
        try {
            if (url.equals("about:blank") || url.equals("about:start")) {
                return true;
            }
            String strPattern = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|" +
                    "fr)[^\u4e00-\u9fa5\\s]*";
            boolean matches = url.matches(strPattern);
            if (!matches) {
                matches = Patterns.WEB_URL.matcher(url).matches();
                if (matches) {
                    return true;
                }
            }
            return matches;
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the engine list from ACache when bean is null. It picks the address whose id equals
     * the stored SOUSUO_CHECKID, which defaults to -1, or failing that the item whose number is 1.
     * Neither loop breaks, so with duplicate matches the last one wins.
     */
    public static String getSearchUrl(Context context, String searchTerms, InfoBean bean) {
        String currentSearchUrl = "";
        if (bean == null) {
            ACache aCache = ACache.get(context, Constants.SOUSUO_YINQING);
            bean = (InfoBean) aCache.getAsObject(Constants.SOUSUO_YINQING);
        }
        if (bean != null && bean.data != null && bean.data.group1 != null) {
            List<Item> items = bean.data.group1;
            int id = SharedPreferenceUtil.getIntData(context, Constants.SOUSUO_CHECKID, -1);
            for (Item item : items) {
                if (item.id == id) {
                    currentSearchUrl = item.address;
                }
            }
            if (TextUtils.isEmpty(currentSearchUrl)) {
                for (Item item : items) {
                    if (item.number == 1) {
                        currentSearchUrl = item.address;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(currentSearchUrl)) {
            currentSearchUrl = Constants.URL_SEARCH_BAIDU;
        }
        // searchTerms is appended as given, with no encoding here.
        return currentSearchUrl + searchTerms;
    }

    /**
     * The "searchurl" value only acts as a switch: when it is empty the Baidu constant is used;
     * otherwise the address comes from a different key, with an empty result also falling back to
     * the constant.
     */
    public static String getSearchUrl2(Context context, String searchTerms) {
        String currentSearchUrl;
        String result = SPUtil.getInstant(context).getString("searchurl", "");
        if (result.equals("")) {
            currentSearchUrl = Constants.URL_SEARCH_BAIDU;
        } else {
            currentSearchUrl = SPUtil.getInstant(context).getString("MODE_DATE_LINKURL1" +
                    "MODE_DATE_GROUP20", Constants.URL_SEARCH_BAIDU);
            if (TextUtils.isEmpty(currentSearchUrl)) {
                currentSearchUrl = Constants.URL_SEARCH_BAIDU;
            }
        }

        return currentSearchUrl + searchTerms;
    }

    public static String checkUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && !url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("file://")
                && !url.startsWith("about:blank")
                && !url.startsWith("about:start")) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * Matches when the url contains any list entry as a substring and stops at the first match; a
     * null url gives false.
     */
    public static boolean checkInMobileViewUrlList(Context context, String url) {
        boolean result = false;
        if (url != null) {
            Iterator<String> urlsIter = Controller.getInstance().getMobileViewUrlList(context).iterator();
            while (urlsIter.hasNext() && !result) {
                String item = urlsIter.next();
                if (url.contains(item)) {
                    result = true;
                }
            }
        }

        return result;
    }


    public static String getFileNameFromUrl(String url) {
        String s = URLDecoder.decode(url);
        String mFileName = s.substring(s.lastIndexOf("/") + 1);
        int index = mFileName.indexOf("?");
        if (index != -1) {
            mFileName = mFileName.substring(0, index);
        }
        if (!mFileName.contains(".") && index != -1) {
            String urlkv = s.substring(s.lastIndexOf("/") + 1 + index + 1);
            String[] split = urlkv.split("&");
            for (String kv : split) {
                String[] split2 = kv.split("=");
                if (split2.length >= 2 && split2[1].contains(".")) {
                    mFileName = split2[1];
                    break;
                }
            }
        }
        return mFileName;
    }

    /**
     * Copies single-byte characters unchanged and collects each run of multi-byte characters,
     * starting at n. When the next single-byte character arrives, the run is passed to
     * URLEncoder.encode before that character is appended. A run at the end is encoded after the
     * loop. With Android's UTF-8 default, "a中b" becomes "a%E4%B8%ADb", while spaces and other
     * ASCII pass through untouched.
     */
    public static String urlEncode(String url) {
        StringBuffer urlBuffer = new StringBuffer();
        int n = -1;
        for (int i = 0; i < url.length(); i++) {
            String cn = "" + url.charAt(i);
            if (cn.getBytes().length > 1) {
                if (n == -1) {
                    n = i;
                }
                continue;
            } else { //如果是字母
                if (n == -1) {
                    urlBuffer.append(url.charAt(i));
                } else {
                    urlBuffer.append(URLEncoder.encode(url.substring(n, i)));
                    urlBuffer.append(url.charAt(i));
                    n = -1;
                }
            }
        }

        if (n != -1) {
            urlBuffer.append(URLEncoder.encode(url.substring(n, url.length())));
        }

        return urlBuffer.toString();
    }
}
