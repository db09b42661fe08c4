/*
 * Part of the backend stand-in (see Backend): StoreDiscount/StoreDiscount.aspx, the supermarkets
 * (grid, detail with the distance from the caller, shuttle-bus lines), their promotions, the runs
 * of a bus line and the stops of a run; and /pdf/<storeName>_<validDate>.pdf, the promotion
 * leaflet that a promotion's detailPath names, built here as a small one-page PDF.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SupermarketApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/StoreDiscount/StoreDiscount.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_store_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true)
							.put("storeInfoList", Store.pick(store.rows("supermarketStores"), "shortcutImageUrl", "identify")));
				}
				if ("get_store_discount_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("storeDiscountList",
							Store.pick(discounts(store), "posterImageUrl", "title", "detailPath", "storeName", "validDate")));
				}
				if ("get_store_detail_info".equals(action)) {
					return storeDetail(store, request);
				}
				if ("get_store_regular_bus_number".equals(action)) {
					JSONObject line = store.find("supermarketBusLines", "identify", request.param("bus_line_identify"));
					if (line == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					List<JSONObject> runs = new ArrayList<JSONObject>();
					for (JSONObject run : store.where("supermarketBusRuns", "lineIdentify", line.getString("identify"))) {
						runs.add(new JSONObject().put("identify", run.getString("identify")).put("leaveTime", run.getString("leaveTime"))
								.put("arriveTime", later(run.getString("leaveTime"), lastStop(line).optInt("minutes"))));
					}
					Collections.sort(runs, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject a, JSONObject b) {
							return a.optString("leaveTime").compareTo(b.optString("leaveTime"));
						}
					});
					return Reply.json(new JSONObject().put("result", true)
							.put("busLineNumberList", Store.pick(runs, "arriveTime", "leaveTime", "identify")));
				}
				if ("get_store_regular_bus_number_detail_info".equals(action)) {
					// A run reaches each stop of its line the stop's minutes after it leaves.
					JSONObject run = store.find("supermarketBusRuns", "identify", request.param("bus_number_identify"));
					JSONObject line = run == null ? null : store.find("supermarketBusLines", "identify", run.getString("lineIdentify"));
					if (line == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					JSONArray stops = new JSONArray();
					for (int i = 0; i < line.getJSONArray("stops").length(); i++) {
						JSONObject stop = line.getJSONArray("stops").getJSONObject(i);
						stops.put(new JSONObject().put("busStationName", stop.getString("busStationName"))
								.put("arriveTime", later(run.getString("leaveTime"), stop.optInt("minutes"))));
					}
					return Reply.json(new JSONObject().put("result", true).put("busLineNumberDetailInfoList", stops));
				}
				return null;
			}
		});
		backend.route("/pdf/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String name = request.path.substring("/pdf/".length());
				for (JSONObject discount : discounts(store)) {
					if (name.equals(discount.getString("storeName") + "_" + discount.getString("validDate") + ".pdf")) {
						return new Reply(200, "application/pdf", pdf(String.format(Locale.ROOT, "Promotion %s of store %s, valid until %s",
								discount.getString("identify"), discount.getString("storeIdentify"), discount.getString("validDate"))));
					}
				}
				return null;
			}
		});
	}

	/**
	 * The promotions with their store's name and the leaflet's address. The app keeps a
	 * downloaded leaflet as <storeName>_<validDate>.pdf, so the address ends with that name.
	 */
	private static List<JSONObject> discounts(Store store) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject discount : store.rows("supermarketDiscounts")) {
			JSONObject shop = store.find("supermarketStores", "identify", discount.optString("storeIdentify"));
			if (shop != null) {
				JSONObject row = new JSONObject(discount.toString()).put("storeName", shop.getString("name"));
				String file = row.getString("storeName") + "_" + row.getString("validDate");
				rows.add(row.put("detailPath", store.base + "/pdf/" + URLEncoder.encode(file, "UTF-8").replace("+", "%20") + ".pdf"));
			}
		}
		return rows;
	}

	private static Reply storeDetail(Store store, Request request) throws Exception {
		JSONObject shop = store.find("supermarketStores", "identify", request.param("store_identify"));
		if (shop == null) {
			return Reply.json(new JSONObject().put("result", false));
		}
		JSONObject detail = Store.pick(shop, "name", "address", "phone", "businessHours", "shortcutImageUrl");
		detail.put("distance", FoodApi.distanceText(FoodApi.metres(request, shop)));
		// Read back with Double.valueOf: plain numeric text.
		detail.put("latitude", String.valueOf(shop.getDouble("latitude")));
		detail.put("longitude", String.valueOf(shop.getDouble("longitude")));
		detail.put("regularBusLineList", Store.pick(store.where("supermarketBusLines", "storeIdentify", shop.getString("identify")),
				"identify", "lineName"));
		return Reply.json(new JSONObject().put("result", true).put("storeDetailInfo", detail));
	}

	private static JSONObject lastStop(JSONObject line) throws Exception {
		JSONArray stops = line.getJSONArray("stops");
		return stops.getJSONObject(stops.length() - 1);
	}

	/** "HH:mm" plus some minutes. */
	static String later(String time, int minutes) {
		String[] hm = time.split(":");
		int total = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim()) + minutes;
		return String.format(Locale.ROOT, "%02d:%02d", total / 60 % 24, total % 60);
	}

	/** A one-page PDF that shows one line of (ASCII) text in Helvetica. */
	static byte[] pdf(String line) {
		String text = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		String content = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
