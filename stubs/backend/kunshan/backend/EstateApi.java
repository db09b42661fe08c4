/*
 * Part of the backend stand-in (see Backend): group.aspx (the area, building type and price
 * choices), house.aspx (buildings filtered by those choices or searched by name, paged by the last
 * Id; a building's detail) and estate.aspx (the housing provident fund query with its code image).
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EstateApi {

	/** The first choice of each list, which means "no filter". */
	static final String ANY = "不限";

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/group.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				JSONArray choices = new JSONArray().put(ANY);
				if ("Area".equals(action) || "BuildingType".equals(action)) {
					// The areas and types that the stored buildings have, in their order.
					List<String> seen = new ArrayList<String>();
					for (JSONObject house : store.rows("houses")) {
						String value = house.getString(action);
						if (!seen.contains(value)) {
							seen.add(value);
							choices.put(value);
						}
					}
				} else if ("PriceType".equals(action)) {
					JSONArray bands = store.record("houseGroups").getJSONArray("PriceType");
					for (int i = 0; i < bands.length(); i++) {
						choices.put(bands.getString(i));
					}
				} else {
					return null;
				}
				return Reply.json(new JSONObject().put("Result", "Success").put("GroupText", choices));
			}
		});
		backend.route("/house.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("list1".equals(action) || "list2".equals(action)) {
					List<JSONObject> rows = new ArrayList<JSONObject>();
					for (JSONObject house : store.rows("houses")) {
						if ("list1".equals(action) ? matches(house, request) : contains(house, request.param("Name"))) {
							rows.add(house);
						}
					}
					rows = Store.page(Store.newestFirst(rows, "Id"), "Id", request.param("Id"), request.intParam("Count", 10), false);
					return Reply.json(new JSONObject().put("Result", "Success")
							.put("HouseInfos", Store.pick(rows, "Name", "AvgPrice", "Address", "Image", "Id", "Area", "State")));
				}
				if ("detail".equals(action)) {
					JSONObject house = store.find("houses", "Id", request.param("Id"));
					if (house == null) {
						return Reply.json(new JSONObject().put("Result", "Failure"));
					}
					return Reply.json(new JSONObject().put("Result", "Success").put("HouseInfo", Store.pick(house, "Name", "AvgPrice",
							"OpenTime", "Image", "Introduction", "CompleteTime", "BuildingType", "DecorationStandard", "PlotRatio",
							"GreenRatio", "HouseCount", "Developers", "SalesNumber", "PropertyCompany", "PropertyCosts")));
				}
				return null;
			}
		});
		backend.route("/estate.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_provident_verify_code".equals(action)) {
					// The app fetches the image and posts the query without a shared session: one
					// code at a time.
					return VerifyCodes.reply(VerifyCodes.issue("provident", ""));
				}
				if ("query_provident_info".equals(action)) {
					// "type" is always "0" (query by personal account), so it selects nothing.
					if (!VerifyCodes.check("provident", "", request.param("verify_code"))) {
						return Reply.json(new JSONObject().put("result", false).put("message", "验证码错误"));
					}
					JSONObject account = store.find("providentAccounts", "providentNumber", request.param("provident_number"));
					if (account == null || !account.getString("idCard").equalsIgnoreCase(String.valueOf(request.param("id_card")).trim())) {
						return Reply.json(new JSONObject().put("result", false).put("message", "证件号码或公积金账号不正确"));
					}
					return Reply.json(new JSONObject().put("result", true).put("providentInfo", Store.pick(account, "name",
							"monthPayment", "accountAmount", "lastPaymentYearMonth", "cardStatus", "accountStatus", "companyName",
							"bankName", "basePaymentSalary", "companyPaymentRate", "personalPaymentRate")));
				}
				return null;
			}
		});
	}

	/** Whether a building has the chosen area and type and a price in the chosen band. */
	private static boolean matches(JSONObject house, Request request) throws Exception {
		for (String key : new String[] { "Area", "BuildingType" }) {
			String chosen = request.param(key);
			if (chosen != null && !ANY.equals(chosen) && !chosen.equals(house.getString(key))) {
				return false;
			}
		}
		String band = request.param("PriceType");
		if (band == null || ANY.equals(band)) {
			return true;
		}
		// Bands read "8000元以下", "8000-12000元", "18000元以上".
		List<Integer> bounds = numbers(band);
		int price = numbers(house.getString("AvgPrice")).get(0);
		if (band.contains("以下")) {
			return price < bounds.get(0);
		}
		if (band.contains("以上")) {
			return price >= bounds.get(0);
		}
		return price >= bounds.get(0) && price < bounds.get(1);
	}

	private static boolean contains(JSONObject house, String name) throws Exception {
		return name == null || house.getString("Name").contains(name.trim());
	}

	private static List<Integer> numbers(String text) {
		List<Integer> numbers = new ArrayList<Integer>();
		for (Matcher m = Pattern.compile("\\d+").matcher(text); m.find();) {
			numbers.add(Integer.parseInt(m.group()));
		}
		return numbers;
	}
}
