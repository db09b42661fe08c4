/*
 * Part of the backend stand-in (see Backend): Food.aspx, the food shops near the caller's
 * position (filtered by area, type and keyword, sorted, paged), the banner, a shop's detail and
 * its member comments, and posting a comment with three ratings. Also the distance helpers that
 * the movie and supermarket endpoints share.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FoodApi {

	/** Where the location stand-in puts the device by default (Kunshan centre). */
	static final double CENTRE_LATITUDE = 31.385;
	static final double CENTRE_LONGITUDE = 120.981;

	/** The orders the shop list knows; the first is used until the caller picks one. */
	static final String[] SORTS = { "离我最近", "人均最低", "人均最高", "评分最高" };

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/Food.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_food_area_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("foodAreaList", choices(store, "area")));
				}
				if ("get_food_type_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("foodTypeList", choices(store, "type")));
				}
				if ("get_food_sort_type_list".equals(action)) {
					JSONArray sorts = new JSONArray();
					for (String sort : SORTS) {
						sorts.put(sort);
					}
					return Reply.json(new JSONObject().put("result", true).put("foodSortTypeList", sorts));
				}
				if ("get_food_list_by_condition".equals(action)) {
					return foods(store, request, null);
				}
				if ("query_food_list_by_keyword".equals(action)) {
					String keyword = request.param("query_keyword");
					return foods(store, request, keyword == null ? "" : keyword.trim());
				}
				if ("get_food_banner_news_list".equals(action)) {
					List<JSONObject> rows = store.rows("foodBanners");
					rows = rows.subList(0, Math.min(rows.size(), request.intParam("require_count", 5)));
					return Reply.json(new JSONObject().put("result", true)
							.put("foodBannerNewsList", Store.pick(rows, "imageUrl", "detailUrl", "type", "foodIdentify")));
				}
				if ("get_food_detail_info".equals(action)) {
					JSONObject food = store.find("foods", "identify", request.param("food_identify"));
					if (food == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					return Reply.json(new JSONObject().put("result", true).put("foodDetailInfo", Store.pick(food, "name",
							"shortcutImageUrl", "averageConsume", "address", "phone", "recommandFoodList", "foodEnvironmentList")));
				}
				if ("get_food_comment_list".equals(action)) {
					List<JSONObject> rows = Store.newestFirst(store.where("foodComments", "foodIdentify",
							request.param("food_identify")), "identify");
					rows = Store.page(rows, "identify", request.param("last_identify"), request.intParam("require_count", 10), false);
					return Reply.json(new JSONObject().put("result", true).put("foodCommentList", Store.pick(rows, "nickName",
							"flavorScore", "environmentScore", "serviceScore", "comment", "identify")));
				}
				if ("add_food_comment".equals(action)) {
					return Reply.json(new JSONObject().put("result", addComment(store, request)));
				}
				return null;
			}
		});
	}

	/** "全部" (no filter) and then each value of the shops' key, in the order the shops are stored. */
	private static JSONArray choices(Store store, String key) {
		Set<String> values = new LinkedHashSet<String>();
		values.add("全部");
		for (JSONObject food : store.rows("foods")) {
			values.add(food.optString(key));
		}
		return new JSONArray(values);
	}

	/** The spinner entry as a filter: "全部" or nothing means no filter. */
	private static String filter(String selected) {
		return selected == null || selected.equals("全部") ? null : selected;
	}

	/**
	 * A page of the shops that pass the filters (and the keyword, when one is given), in the
	 * chosen order. Each row's sortIdentify is its place in that order, which the app sends back
	 * as the cursor of the next page.
	 */
	private static Reply foods(Store store, Request request, String keyword) throws Exception {
		String area = filter(request.param("area_select"));
		String type = filter(request.param("type_select"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject food : store.rows("foods")) {
			if ((area == null || area.equals(food.optString("area"))) && (type == null || type.equals(food.optString("type")))
					&& (keyword == null || mentions(food, keyword))) {
				JSONObject row = new JSONObject(food.toString());
				row.put("metres", metres(request, food));
				row.put("score", score(store, food.optString("identify")));
				rows.add(row);
			}
		}
		sort(rows, request.param("sort_type_select"));
		String cursor = request.param("sort_identify");
		int after = 0;
		try {
			after = cursor == null ? 0 : Integer.parseInt(cursor.trim());
		} catch (NumberFormatException e) {
			// Not a place in the list: the first page.
		}
		List<JSONObject> page = new ArrayList<JSONObject>();
		int count = request.intParam("require_count", 10);
		for (int i = after; i < rows.size() && page.size() < count; i++) {
			page.add(rows.get(i).put("sortIdentify", String.valueOf(i + 1)));
		}
		return Reply.json(new JSONObject().put("result", true).put("foodInfoList", Store.pick(page, "name", "averageConsume",
				"address", "tagList", "identify", "shortcutImageUrl", "sortIdentify")));
	}

	/** Whether the shop's name, area, type, address, tags or dishes hold the keyword. */
	private static boolean mentions(JSONObject food, String keyword) {
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "name", "area", "type", "address" }) {
			text.append(food.optString(key)).append('\n');
		}
		JSONArray tags = food.optJSONArray("tagList");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			text.append(tags.optString(i)).append('\n');
		}
		JSONArray dishes = food.optJSONArray("recommandFoodList");
		for (int i = 0; dishes != null && i < dishes.length(); i++) {
			text.append(dishes.optJSONObject(i).optString("name")).append('\n');
		}
		return text.indexOf(keyword) >= 0;
	}

	private static void sort(List<JSONObject> rows, String sortType) {
		final int sort = sortType == null ? 0 : Arrays.asList(SORTS).indexOf(sortType);
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int order;
				if (sort == 1) {
					order = Double.compare(a.optDouble("averageConsume"), b.optDouble("averageConsume"));
				} else if (sort == 2) {
					order = Double.compare(b.optDouble("averageConsume"), a.optDouble("averageConsume"));
				} else if (sort == 3) {
					order = Double.compare(b.optDouble("score"), a.optDouble("score"));
				} else {
					order = Double.compare(a.optDouble("metres"), b.optDouble("metres"));
				}
				return order != 0 ? order : Long.compare(a.optLong("identify"), b.optLong("identify"));
			}
		});
	}

	/** The mean of the three ratings over a shop's comments, 0 without comments. */
	private static double score(Store store, String foodIdentify) {
		double sum = 0;
		List<JSONObject> comments = store.where("foodComments", "foodIdentify", foodIdentify);
		for (JSONObject comment : comments) {
			sum += (comment.optDouble("flavorScore") + comment.optDouble("environmentScore") + comment.optDouble("serviceScore")) / 3;
		}
		return comments.isEmpty() ? 0 : sum / comments.size();
	}

	/** Stores the posted comment (a raw JSON body) when its shop exists and it has a text and a writer. */
	private static boolean addComment(Store store, Request request) throws Exception {
		JSONObject posted;
		try {
			posted = request.json();
		} catch (Exception e) {
			return false;
		}
		String food = posted.optString("foodIdentify");
		String comment = posted.optString("comment").trim();
		String nickName = posted.optString("nickName");
		if (store.find("foods", "identify", food) == null || comment.length() == 0 || nickName.length() == 0) {
			return false;
		}
		JSONObject row = new JSONObject().put("foodIdentify", food).put("nickName", nickName).put("comment", comment);
		for (String key : new String[] { "flavorScore", "environmentScore", "serviceScore" }) {
			float rating;
			try {
				rating = Float.parseFloat(posted.optString(key));
			} catch (NumberFormatException e) {
				return false;
			}
			if (rating < 0 || rating > 5) {
				return false;
			}
			row.put(key, String.valueOf(rating));
		}
		store.add("foodComments", "identify", row);
		return true;
	}

	/**
	 * Metres from the caller's position (its latitude and longitude parameters, else the Kunshan
	 * centre) to a record's latitude and longitude.
	 */
	static double metres(Request request, JSONObject place) {
		double latitude = number(request.param("latitude"), CENTRE_LATITUDE);
		double longitude = number(request.param("longitude"), CENTRE_LONGITUDE);
		double dLat = Math.toRadians(place.optDouble("latitude") - latitude);
		double dLng = Math.toRadians(place.optDouble("longitude") - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(place.optDouble("latitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** A distance as the screens show it: "850米", "3.2公里". */
	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + "米" : String.format(Locale.ROOT, "%.1f公里", metres / 1000);
	}

	/** The places sorted by distance from the caller, each a copy with its distance text. */
	static List<JSONObject> nearest(Request request, List<JSONObject> places) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject place : places) {
			rows.add(new JSONObject(place.toString()).put("metres", metres(request, place)));
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("metres"), b.optDouble("metres"));
			}
		});
		for (JSONObject row : rows) {
			row.put("distance", distanceText(row.optDouble("metres")));
		}
		return rows;
	}

	private static double number(String text, double otherwise) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
