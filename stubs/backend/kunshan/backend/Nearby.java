/*
 * Part of the backend stand-in (see Backend): places near the position that the app sends (the
 * location stand-in's latitude and longitude), for the sports venues, fitness clubs and law
 * firms. Stored places carry "latitude" and "longitude".
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Nearby {

	/**
	 * Copies of the rows, nearest first, each with its distance as text under distanceKey and,
	 * when numberKey is given, its place in that order (1, 2, ...). Without a position the stored
	 * order stays and the distance is empty.
	 */
	static List<JSONObject> byDistance(List<JSONObject> rows, String latitude, String longitude, String distanceKey,
			String numberKey) throws Exception {
		final List<JSONObject> copies = new ArrayList<JSONObject>();
		final List<Double> km = new ArrayList<Double>();
		Double lat = number(latitude), lng = number(longitude);
		for (JSONObject row : rows) {
			copies.add(new JSONObject(row.toString()));
			km.add(lat == null || lng == null ? 0 : km(lat, lng, row.getDouble("latitude"), row.getDouble("longitude")));
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < copies.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(km.get(a), km.get(b));
			}
		});
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (int i : order) {
			JSONObject row = copies.get(i);
			row.put(distanceKey, lat == null || lng == null ? "" : text(km.get(i)));
			if (numberKey != null) {
				row.put(numberKey, String.valueOf(sorted.size() + 1));
			}
			sorted.add(row);
		}
		return sorted;
	}

	/** The count rows that follow the one whose key holds the cursor; no cursor or "0": the first ones. */
	static List<JSONObject> after(List<JSONObject> ordered, String key, String cursor, int count) {
		int start = 0;
		if (cursor != null && !cursor.trim().equals("0")) {
			start = ordered.size();
			for (int i = 0; i < ordered.size(); i++) {
				if (cursor.trim().equals(ordered.get(i).optString(key))) {
					start = i + 1;
				}
			}
		}
		return new ArrayList<JSONObject>(ordered.subList(start, Math.min(ordered.size(), start + Math.max(count, 0))));
	}

	/** Great-circle distance in kilometres. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String text(double km) {
		return km < 1 ? Math.round(km * 1000) + "米" : String.format(Locale.ROOT, "%.1f公里", km);
	}

	private static Double number(String value) {
		try {
			return Double.valueOf(value.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
