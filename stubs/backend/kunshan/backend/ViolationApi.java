/*
 * Part of the backend stand-in (see Backend): TrafficViolation/*.aspx. Oil prices, the car
 * insurance advert, plate types, and the motor-vehicle and driving-licence queries. Vehicles and
 * licences registered in Suzhou (plate or file number prefix in the store's trafficLocal) are
 * answered from the local records at once; others go through the outside site's verification
 * code: the reply hands out a session (cookieName, cookieValue, validString) and an image URL, and
 * the submit must carry them back with the code that image shows.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ViolationApi {

	static final String COOKIE_NAME = "TrafficSession";
	/** The validString handed out with each session (cookieValue). */
	private static final Map<String, String> sessions = new HashMap<String, String>();

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/TrafficViolation/OilPrice.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				return Reply.json(new JSONObject().put("Result", "Success")
						.put("OilPriceInfo", Store.pick(store.record("oilPrice"), "NinetyTwo", "NinetyFine", "Zero")));
			}
		});
		backend.route("/TrafficViolation/VerifyImage.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String code = VerifyCodes.code("violation", String.valueOf(request.param("session")));
				return code == null ? null : VerifyCodes.reply(code);
			}
		});
		backend.route("/TrafficViolation/TrafficViolation.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				JSONObject local = store.record("trafficLocal");
				String plate = upper(request.param("car_number"));
				String licence = upper(request.param("driver_license_number"));
				if ("get_car_insurance".equals(action)) {
					List<JSONObject> ads = Store.newestFirst(store.rows("carInsuranceAds"), "identify");
					if (ads.isEmpty()) {
						return Reply.json(new JSONObject().put("result", "false"));
					}
					return Reply.json(Store.pick(ads.get(0), "imageUrl", "detailUrl").put("result", "true"));
				}
				if ("car_violation_get_car_type".equals(action)) {
					return Reply.json(new JSONObject().put("result", true)
							.put("carTypeList", Store.pick(store.rows("plateTypes"), "identify", "name", "typeNumber")));
				}
				if ("car_violation_query_need_require_verify_image".equals(action)) {
					return Reply.json(new JSONObject().put("result", !plate.startsWith(local.getString("platePrefix"))));
				}
				if ("driver_license_query_need_require_verify_image".equals(action)) {
					return Reply.json(new JSONObject().put("result",
							!String.valueOf(request.param("record_number")).startsWith(local.getString("recordPrefix"))));
				}
				if ("car_violation_get_verify_code_image_info".equals(action)
						|| "driver_license_get_verify_code_image_info".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("verifyCodeImageInfo", session(backend)));
				}
				if ("car_violation_query_local_car_violation_info".equals(action)) {
					return vehicleReply(vehicle(store, plate, request.param("car_identification_number"), null));
				}
				if ("car_violation_update_verify_code_and_get_result".equals(action)) {
					JSONObject car = validSession(request) ? vehicle(store, plate, request.param("car_identification_number"),
							request.param("car_type_number")) : null;
					return vehicleReply(car);
				}
				if ("driver_license_query_local_info".equals(action)) {
					return licenceReply(store.find("licences", "number", licence), request);
				}
				if ("driver_license_update_verify_code_and_get_result".equals(action)) {
					return licenceReply(validSession(request) ? store.find("licences", "number", licence) : null, request);
				}
				return null;
			}
		});
	}

	private static String upper(String text) {
		return text == null ? "" : text.trim().toUpperCase();
	}

	/** A new session of the outside site, with its code remembered under the cookie value. */
	private static synchronized JSONObject session(Backend backend) throws Exception {
		String cookie = UUID.randomUUID().toString().replace("-", "");
		String valid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		sessions.put(cookie, valid);
		VerifyCodes.issue("violation", cookie);
		return new JSONObject().put("cookieName", COOKIE_NAME).put("validString", valid)
				.put("imagePath", backend.base + "/TrafficViolation/VerifyImage.aspx?session=" + cookie).put("cookieValue", cookie);
	}

	/** Whether the submit carries back a session handed out and the code its image showed. */
	private static synchronized boolean validSession(Request request) {
		String cookie = String.valueOf(request.param("cookie_value"));
		return COOKIE_NAME.equals(request.param("cookie_name")) && sessions.containsKey(cookie)
				&& sessions.get(cookie).equals(request.param("valid_string"))
				&& VerifyCodes.check("violation", cookie, request.param("verify_code"));
	}

	/**
	 * The vehicle with this plate whose identification number (VIN) ends with the typed code, of
	 * the plate type when one is given.
	 */
	private static JSONObject vehicle(Store store, String plate, String code, String type) {
		if (code == null) {
			return null;
		}
		for (JSONObject car : store.where("vehicles", "plate", plate)) {
			if (car.optString("vin").toUpperCase().endsWith(code.trim().toUpperCase())
					&& (type == null || type.equals(car.optString("typeNumber")))) {
				return car;
			}
		}
		return null;
	}

	private static Reply vehicleReply(JSONObject car) throws Exception {
		if (car == null) {
			return Reply.json(new JSONObject().put("result", false));
		}
		JSONObject info = Store.pick(car, "driverName", "carType", "firstRegistTime", "insuranceEndTime", "examineEndTime", "mortgageFlag");
		info.put("carViolationRecordList", Store.pick(rows(car.getJSONArray("violations")), "time", "address", "action", "payMoney"));
		return Reply.json(new JSONObject().put("result", true).put("trafficViolationCarInformation", info));
	}

	/** The licence's information when its file number matches; totalScore adds up its records. */
	private static Reply licenceReply(JSONObject licence, Request request) throws Exception {
		if (licence == null || !licence.getString("recordNumber").equals(upper(request.param("record_number")))) {
			return Reply.json(new JSONObject().put("result", false));
		}
		List<JSONObject> records = rows(licence.getJSONArray("records"));
		int score = 0;
		for (JSONObject record : records) {
			score += record.optInt("score");
		}
		JSONObject info = Store.pick(licence, "driverLicenseType", "examineDate", "validEndDate", "clearScoreDate")
				.put("totalScore", String.valueOf(score))
				.put("driverLicenseRecordList", Store.pick(records, "number", "findDepartment", "carNumber", "violationDate", "payMoney", "score"));
		return Reply.json(new JSONObject().put("result", true).put("driverLicenseInformation", info));
	}

	/** The records of a nested array. */
	static List<JSONObject> rows(JSONArray array) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}
}
