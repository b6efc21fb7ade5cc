/*
 * Fetches search suggestions for a typed prefix from the suggestion endpoint and returns their
 * keyword strings. The GET request blocks, which is why the adapter calls it from its filter
 * thread. It never returns null. An empty prefix, an empty response, a message other than
 * "success" or any exception ends the work and returns what was collected, which is empty unless
 * the failure came partway through the data array.
 */
package com.ss.android.sdk.minusscreen.ui.search;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.sdk.minusscreen.app.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionFetcher {
    /**
     * Delegates directly to fetchSuggestions with the same arguments.
     */
    public static List<String> getSuggestions(String prefix, int category) {
        List<String> suggestions = fetchSuggestions(prefix, category);
        return suggestions;
    }

    public static List<String> fetchSuggestions(String prefix, int category) {
        List<String> suggestions = new ArrayList<>();

        if (!StringUtils.isEmpty(prefix)) {
            try {
                String url = ApiUrls.SEARCH_SUG_URL;
                UrlBuilder builder = new UrlBuilder(url);
                builder.addParam("keyword", prefix);
                // Category 2 adds from=media to the request; other categories send only the
                // keyword.
                if (category == 2) {
                    builder.addParam("from", "media");
                }
                url = builder.build();
                String response = NetworkUtils.executeGet(-1, url);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject obj = new JSONObject(response);
                    // getString throws when "message" is missing, which the catch turns into an
                    // empty result.
                    String message = obj.getString("message");
                    if ("success".equals(message)) {
                        //获取data数组列表
                        JSONArray data = obj.optJSONArray("data");
                        // A missing or non-array "data" field gives a count of zero and an empty
                        // list.
                        int count = (data != null) ? data.length() : 0;
                        for (int i = 0; i < count; ++i) {
                            // optString yields an empty string when an entry has no keyword, so
                            // such entries still add a row.
                            suggestions.add(data.getJSONObject(i).optString("keyword"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return suggestions;
    }
}
