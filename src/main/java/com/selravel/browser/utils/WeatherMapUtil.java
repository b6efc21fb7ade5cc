/*
 * Holds two static lookup tables keyed by weather code strings: weatherMap gives a drawable id for
 * the icon and weatherDescMap gives a string resource id for the description. Both are filled
 * once, in order, by the static blocks when the class is first used. Keys are plain decimal
 * strings, so a lookup with "05" or with an Integer returns null.
 */
package com.selravel.browser.utils;

import com.selravel.browser.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherMapUtil {
    /**
     * A public, mutable HashMap, so any caller can add or replace entries. get returns null for
     * unknown codes, and unboxing that to int throws NullPointerException.
     */
    public static Map<String, Integer> weatherMap = new HashMap<String, Integer>();
    /**
     * Has every key that weatherMap has plus "99", so an icon lookup can fail where a description
     * lookup for the same code succeeds.
     */
    public static Map<String, Integer> weatherDescMap = new HashMap<String, Integer>();
 
    static{	
    	// The keys run without gaps from "0" to "31", and the two tables use the same code for
    	// each condition.
    	weatherMap.put("0", R.drawable.biz_plugin_weather_qing);
    	weatherMap.put("1",R.drawable.biz_plugin_weather_duoyun);
    	weatherMap.put("2",R.drawable.biz_plugin_weather_yin);
    	weatherMap.put("3",R.drawable.biz_plugin_weather_zhenyu);
    	weatherMap.put("4",R.drawable.biz_plugin_weather_leizhenyu);
    	weatherMap.put("5",R.drawable.biz_plugin_weather_leizhenyubingbao);
    	weatherMap.put("6",R.drawable.biz_plugin_weather_yujiaxue);
    	weatherMap.put("7",R.drawable.biz_plugin_weather_xiaoyu);
    	weatherMap.put("8",R.drawable.biz_plugin_weather_zhongyu);
    	weatherMap.put("9",R.drawable.biz_plugin_weather_dayu);
    	weatherMap.put("10",R.drawable.biz_plugin_weather_baoyu);
    	weatherMap.put("11",R.drawable.biz_plugin_weather_dabaoyu);
    	weatherMap.put("12",R.drawable.biz_plugin_weather_tedabaoyu);
    	weatherMap.put("13",R.drawable.biz_plugin_weather_zhenxue);
    	weatherMap.put("14",R.drawable.biz_plugin_weather_xiaoxue);
    	weatherMap.put("15",R.drawable.biz_plugin_weather_zhongxue);
    	weatherMap.put("16",R.drawable.biz_plugin_weather_daxue);
    	weatherMap.put("17",R.drawable.biz_plugin_weather_baoxue);
    	weatherMap.put("18",R.drawable.biz_plugin_weather_wu);
    	weatherMap.put("19",R.drawable.biz_plugin_weather_dongyu);
    	weatherMap.put("20",R.drawable.biz_plugin_weather_shachenbao);
    	weatherMap.put("21",R.drawable.biz_plugin_weather_xiaodaozhongyu);
    	weatherMap.put("22",R.drawable.biz_plugin_weather_zhongdaodayu);
    	weatherMap.put("23",R.drawable.biz_plugin_weather_dadaobaoyu);
    	weatherMap.put("24",R.drawable.biz_plugin_weather_baoyudaodabaoyu);
    	weatherMap.put("25",R.drawable.biz_plugin_weather_dabaoyudaotedabaoyu);
    	weatherMap.put("26",R.drawable.biz_plugin_weather_xiaodaozhongxue);
    	weatherMap.put("27",R.drawable.biz_plugin_weather_zhongdaodaxue);
    	weatherMap.put("28",R.drawable.biz_plugin_weather_dadaobaoxue);
    	weatherMap.put("29",R.drawable.biz_plugin_weather_fuchen);
    	weatherMap.put("30",R.drawable.biz_plugin_weather_yangsha);
    	weatherMap.put("31",R.drawable.biz_plugin_weather_qiangshachenbao);
    	// The codes jump from "31" to "53", so "32" through "52" have no icon and return null.
    	weatherMap.put("53",R.drawable.biz_plugin_weather_mai);
    }
    
    static{ 	
    	// Each key here must match the same key in weatherMap so that icon and text stay in step.
    	weatherDescMap.put("0", R.string.Sunny); 	
    	weatherDescMap.put("1", R.string.Cloudy); 	
    	weatherDescMap.put("2", R.string.Overcast); 	
    	weatherDescMap.put("3", R.string.Shower); 	
    	weatherDescMap.put("4", R.string.Thundershower); 	
    	weatherDescMap.put("5", R.string.Thundershower_with_hail); 	
    	weatherDescMap.put("6", R.string.Sleet); 	
    	weatherDescMap.put("7", R.string.Light_rain); 	
    	weatherDescMap.put("8", R.string.Moderate_rain); 	
    	weatherDescMap.put("9", R.string.Heavy_rain); 	
    	weatherDescMap.put("10", R.string.Storm);		
    	weatherDescMap.put("11", R.string.Heavy_storm); 	
    	weatherDescMap.put("12", R.string.Severe_storm); 	
    	weatherDescMap.put("13", R.string.Snow_flurry); 	
    	weatherDescMap.put("14", R.string.Light_snow); 	
    	weatherDescMap.put("15", R.string.Moderate_snow); 	
    	weatherDescMap.put("16", R.string.Heavy_snow); 	
    	weatherDescMap.put("17", R.string.Snowstorm); 	
    	weatherDescMap.put("18", R.string.Foggy); 	
    	weatherDescMap.put("19", R.string.Ice_rain); 	
    	weatherDescMap.put("20", R.string.Duststorm); 	
    	weatherDescMap.put("21", R.string.Light_to_moderate_rain); 	
    	weatherDescMap.put("22", R.string.Moderate_to_heavy_rain); 	
    	weatherDescMap.put("23", R.string.Heavy_rain_to_storm); 	
    	weatherDescMap.put("24", R.string.Storm_to_heavy_storm); 	
    	weatherDescMap.put("25", R.string.Heavy_to_severe_storm); 	
    	weatherDescMap.put("26", R.string.Light_to_moderate_snow); 	
    	weatherDescMap.put("27", R.string.Moderate_to_heavy_snow); 	
    	weatherDescMap.put("28", R.string.Heavy_snow_to_snowstorm); 	
    	weatherDescMap.put("29", R.string.Dust); 	
    	weatherDescMap.put("30", R.string.Sand); 	
    	weatherDescMap.put("31", R.string.Sandstorm); 	
    	// The same jump from "31" to "53" applies here, so codes in between give null.
    	weatherDescMap.put("53", R.string.Haze); 	
    	// "99" is the only code with a description but no icon; it maps to R.string.Unknown.
    	weatherDescMap.put("99", R.string.Unknown);     	
    }    
}
