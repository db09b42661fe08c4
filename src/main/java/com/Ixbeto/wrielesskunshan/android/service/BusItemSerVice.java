/*
 * Declares four bus lookups, each taking a String array of arguments plus a keyword and returning
 * a list of string-keyed maps, one per result.
 */
package com.Ixbeto.wrielesskunshan.android.service;

import java.util.List;
import java.util.Map;

public interface BusItemSerVice {

	public List<Map<String, Object>> listBusStationMaps(final String[] arg,
			final String keyword);

	public List<Map<String, Object>> listBusStationLineMaps(String arg[],
			String keyword);

	public List<Map<String, Object>> listBusLineMaps(String arg[],
			String keyword);
	public List<Map<String, Object>> listBusLineLineMaps(String arg[],
			String keyword);
}
