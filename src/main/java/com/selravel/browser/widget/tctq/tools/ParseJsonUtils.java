/*
 * Pulls the array at data.list out of a JSON response and binds each element to a NewsPage with
 * fastjson.
 */
package com.selravel.browser.widget.tctq.tools;

import com.alibaba.fastjson.JSON;
import com.selravel.browser.fasticon.NewsPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

	/**
	 * Invalid JSON, or a missing "data" object or "list" array, gives an empty list.
	 */
	public static List<NewsPage> parseJsonArrayC(String result) {

		List<NewsPage> list1 = new ArrayList<NewsPage>();

		try {

			JSONObject jObjectArray = new JSONObject(result);

			JSONArray jsonArray = jObjectArray.getJSONObject("data").getJSONArray(
					"list");
			
			// The org.json array is turned back into text because this fastjson call binds from a
			// string.
			list1 = JSON.parseArray(jsonArray.toString(), NewsPage.class);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return list1;

	}

}
