/*
 * Declares adding and deleting a city, each reporting a boolean result, plus listing cities as
 * maps.
 */
package com.Ixbeto.wrielesskunshan.android.service;

import java.util.List;
import java.util.Map;

public interface WeatherService {

	boolean addCity(Object[] arg);

	boolean deleteCity(Object[] arg);

	List<Map<String, Object>> getListCityList(String[] arg);
}
