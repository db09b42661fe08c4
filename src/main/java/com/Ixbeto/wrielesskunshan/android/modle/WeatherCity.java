package com.Ixbeto.wrielesskunshan.android.modle;

/**
 * One saved city of the weather city list; the name is kept as given.
 */
public class WeatherCity {
	private String cityName;

	public WeatherCity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
