/*
 * Part of the backend stand-in (see Backend): car.aspx. Car news (the picture banner and the list
 * paged by the last Id), the 4S shops nearest a position (searched by name, paged by the row
 * number in distance order) and a shop's detail and contact.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/car.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("NewsAList".equals(action)) {
					List<JSONObject> rows = Store.newestFirst(store.where("carNews", "banner", "true"), "Id");
					rows = Store.page(rows, "Id", null, request.intParam("Count", 5), false);
					return Reply.json(new JSONObject().put("Result", "Success")
							.put("CarNewsInfo", Store.pick(rows, "Title", "Url", "TitleImage", "Id")));
				}
				if ("NewsBList".equals(action)) {
					List<JSONObject> rows = Store.newestFirst(store.rows("carNews"), "Id");
					rows = Store.page(rows, "Id", request.param("Id"), request.intParam("Count", 10), false);
					return Reply.json(new JSONObject().put("Result", "Success")
							.put("CarNewsInfo", Store.pick(rows, "Title", "AddDateTime", "TitleImage", "Id", "Url")));
				}
				if ("CarListBD".equals(action)) {
					return Reply.json(new JSONObject().put("Result", "Success").put("CarInfo", shops(store, request)));
				}
				JSONObject shop = store.find("carShops", "Id", request.param("Id"));
				if ("4SDetail".equals(action) || "4SDetail_BD".equals(action)) {
					if (shop == null) {
						return Reply.json(new JSONObject().put("Result", "Failure"));
					}
					List<JSONObject> one = Collections.singletonList(shop);
					return Reply.json(new JSONObject().put("Result", "Success").put("CarInfo", "4SDetail".equals(action)
							? Store.pick(one, "Name", "Introduction", "Image")
							: Store.pick(one, "Address", "Phone", "Website", "Mail", "BD_Location_X", "BD_Location_Y")));
				}
				return null;
			}
		});
	}

	/**
	 * The shops whose name holds the searched text, nearest first from Location_X (longitude) and
	 * Location_Y (latitude), numbered from 1 in that order; the page holds the count rows after
	 * RowNum (the last number the app has).
	 */
	private static Object shops(Store store, Request request) throws Exception {
		final double lng = number(request.param("Location_X")), lat = number(request.param("Location_Y"));
		String name = request.param("Name");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		final Map<JSONObject, Double> km = new HashMap<JSONObject, Double>();
		for (JSONObject shop : store.rows("carShops")) {
			if (name == null || shop.getString("Name").contains(name.trim())) {
				rows.add(shop);
				km.put(shop, distance(lat, lng, number(shop.getString("BD_Location_Y")), number(shop.getString("BD_Location_X"))));
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(km.get(a), km.get(b));
			}
		});
		int after = request.intParam("RowNum", 0), count = request.intParam("count", 10);
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (int i = after; i < rows.size() && page.size() < count; i++) {
			JSONObject row = new JSONObject(rows.get(i).toString());
			row.put("Distance", km.get(rows.get(i)).isNaN() ? "" : String.format("%.1f公里", km.get(rows.get(i))));
			row.put("ROWNUM", String.valueOf(i + 1));
			page.add(row);
		}
		return Store.pick(page, "Name", "Address", "Distance", "Id", "ROWNUM");
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km (NaN without a position, which sorts last). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
