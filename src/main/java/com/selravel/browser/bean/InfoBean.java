/*
 * Holds a portal response: status fields at the top, a separate weatherbean, and a Data object
 * with cards, three Item groups, info entries, buttons, openAd and openAdPage records, updataApp,
 * searchMakers, hotwor, weather and log switches. Every nested type is an inner, non-static class,
 * so each instance needs an enclosing instance, and Java serialization of a nested object also
 * writes that enclosing object, which is why each outer type is Serializable as well.
 */
package com.selravel.browser.bean;

import java.io.Serializable;
import java.util.List;

public class InfoBean implements Serializable {

	/**
	 * isOptionShowing and weatherbean start as false and null; weatherbean is a WeatherBean kept
	 * apart from data.weather, which uses the Weather class below.
	 */
	public boolean isOptionShowing = false;

	public Data data;
	public boolean issuccess;
	public int stat;
	public String description;

	public WeatherBean weatherbean;

	public class Data implements Serializable {

		public int number;
		public hotwor hotwor;// 热词
		public List<CardsItem> cards;
		public List<Item> group1;
		public List<Item> group2;
		public List<Item> group3;
		public List<Info> info;
		public List<button> button;
		public openAdPage openAdPage;// 打底页数据
		public updataApp updataApp;
		public List<OpenAd> openAd;// 定向开屏广告
		public searchMakers searchMakers;
		public Weather weather;

		public logSwitchs logSwitchs;// 日志开关
		public String sign;
	}

	public class OpenAd implements Serializable {

		public String kp_id;
		public String kp_imglink;
		public String kp_imgtitle;
		public String kp_ggaddress;
		public String kp_delay;
		public String kp_start_date;
		public String kp_end_date;
		public String kp_ad_name;
		public String kp_ad_pkname;
		public String kp_isshow;
	}

	public class searchMakers implements Serializable {
		/**
		 * A fixed serialVersionUID keeps serialized searchMakers data readable across compatible
		 * class changes; nested types without one get a computed value that shifts when their
		 * members change.
		 */
		public static final long serialVersionUID = 1L;
		public int searchmakers_id;
		public String searchmakers_name;
		public String searchmakers_url;
		public String searchmakers_imglink;

	}

	public class button implements Serializable {
		public int nb_id;
		public String nb_title;
		public String nb_picaddress;
		public String nb_link;
		public String nb_updatedate;
		public String nb_isshow;
	}

	/**
	 * 打底页实体类
	 */
	public class openAdPage implements Serializable {

		public String opa_ot_id;
		public String opa_ot_imglink;
		public String opa_ot_imgtitle;
		public String opa_ot_address;
		public String opa_ot_start_date;
		public String opa_ot_end_date;
		public String opa_ot_left;
		public String opa_ot_lcount;
		public String opa_ot_center;
		public String opa_ot_right;
	}

	public class updataApp implements Serializable {
		public static final long serialVersionUID = 1L;
		public int upid;
		public String package_name;
		public int versioncode;
		public String channel_num;
		public String crc;
		public String desc;
		public String downlink;
		public boolean sinstall;// 静默更新
	}

	public class hotwor implements Serializable {

		public int hw_id;
		public String hw_update;
		public String hw_isshow;
		public String hw_title;
	}

	public class CardsItem implements Serializable {

		public int id;
		public String title;
		public String imgurl;
		public int buttype;
		public int posid;
		public String botitle;
		/**
		 * Page starts at 1 for every new CardsItem; position and isOptionShowing sit beside the
		 * card's other fields.
		 */
		public int Page = 1;
		public String subbotitl;
		public String botitleurl;
		public String subbotitlurl;

		public String img_link1;
		public String img_link2;
		public List<Style> styles;

		public int position;
		public boolean isOptionShowing;

		/**
		 * Style is an inner class of an inner class, so creating one needs a CardsItem, which in
		 * turn needs an InfoBean.
		 */
		public class Style implements Serializable {

			public int styleid;
			public List<Item> group1;
		}

	}

	public class Info implements Serializable {

		public String title;
		public int ms_id;
		public String card_type;
		public String card_type_desc;
		public String img_link;
		public int weizhi;
	}

	public class logSwitchs implements Serializable {
		public int mainswitch;
		public int network;
		public int location;
		public int searchkw;
		public int searchurl;
		public int interval_time;
		public int malways;
	}

	/**
	 * 天气实体
	 */
	public class Weather implements Serializable {

		public int errNum;
		public String errMsg;
		/**
		 * retData holds the reading itself, while errNum and errMsg report the status beside it.
		 */
		public retData retData;

		public class retData implements Serializable {

			public String date;
			public String time;
			public String postCode;
			public String city;
			public String citycode;
			public String latitude;
			public String longitude;
			public String altitude;
			public String WD;
			public String WS;
			public String temp;
			public String weather;
			public String l_tmp;
			public String h_tmp;
			public String pinyin;
			public String sunset;
			public String sunrise;

		}

	}
}
