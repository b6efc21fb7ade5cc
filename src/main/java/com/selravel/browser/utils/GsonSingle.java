/*
 * Shares one Gson instance, created at class load, across all callers.
 */
package com.selravel.browser.utils;

import com.google.gson.Gson;

public class GsonSingle { 
	private static Gson gson = new Gson(); 

	private GsonSingle(){} 

	public static Gson getInstance() { 
		return gson; 
	} 
}
