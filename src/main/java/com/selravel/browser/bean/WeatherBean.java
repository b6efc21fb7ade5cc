/*
 * Holds one city's weather: c carries three index strings and f a list of ForecastDay entries with
 * seven string values each. Every type is Serializable, so InfoBean, which keeps one as
 * weatherbean, can be serialized with it.
 */
package com.selravel.browser.bean;

import java.io.Serializable;
import java.util.List;

// Field names mirror the keys of the weather service's JSON response.
public class WeatherBean implements Serializable {

	public String city;
	public Indices c;
	public Forecast f;

	public class Indices implements Serializable {

		public String c1;
		public String c2;
		public String c3;
	}

	public class Forecast implements Serializable {

		public List<ForecastDay> f1;

		public class ForecastDay implements Serializable {

			public String fa;
			public String fb;
			public String fc;
			public String fd;
			public String fe;
			public String ff;
			public String fg;
		}
	}

}
