/*
 * Part of the backend stand-in (see Backend): water.aspx (water outage announcements paged by the
 * last ID, the water quality reports and one report; also the power outage notices, see
 * ElectricityApi) and waterquery.aspx (the water usage query of a plain meter or an IC-card meter,
 * with its code image).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class WaterApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/water.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("WithoutPowerNotice".equals(action)) {
					return ElectricityApi.outages(store, request);
				}
				if ("WithoutWaterNotice".equals(action)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("waterNotices"), "ID"), "ID",
							request.param("Id"), request.intParam("Count", 5), false);
					return Reply.json(new JSONObject().put("Result", "Success")
							.put("WaterNotice", Store.pick(rows, "Duration", "Area", "Reason", "ID")));
				}
				if ("WaterNotice".equals(action)) {
					// The list is read with GET, one report with a POST of its Id.
					if (request.param("Id") == null) {
						return Reply.json(new JSONObject().put("Result", "Success").put("WaterNotice",
								Store.pick(store.rows("waterQualityReports"), "Position", "Id")));
					}
					List<JSONObject> rows = store.where("waterQualityReports", "Id", request.param("Id"));
					return Reply.json(new JSONObject().put("Result", rows.isEmpty() ? "Failure" : "Success").put("WaterNotice",
							Store.pick(rows, "Date", "TurbidityLevel", "TurbidityValue", "TurbidityEvaluation", "TotalChlorineLevel",
									"TotalChlorineValue", "TotalChlorineEvaluation", "TotalColoniesLevel", "TotalColoniesValue",
									"TotalColoniesEvaluation", "TotalColiformsLevel", "TotalColiformsValue", "TotalColiformsEvalution")));
				}
				return null;
			}
		});
		backend.route("/waterquery.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_verification_code_img".equals(action)) {
					// No session joins the image and the query: one code at a time.
					return VerifyCodes.reply(VerifyCodes.issue("water", ""));
				}
				if ("get_waterquery_list".equals(action)) {
					return Reply.json(query(store, request));
				}
				return null;
			}
		});
	}

	/** ntype "0" is a plain meter (its readings), "1" an IC-card meter (its purchases). */
	private static JSONObject query(Store store, Request request) throws Exception {
		if (!VerifyCodes.check("water", "", request.param("txt_check"))) {
			return new JSONObject().put("result", false).put("message", "验证码错误");
		}
		boolean card = "1".equals(request.param("ntype"));
		JSONObject meter = store.find("waterMeters", "number", request.param("biaohao"));
		if (meter == null || card != "ic".equals(meter.getString("kind"))
				|| !meter.getString("Name").equals(String.valueOf(request.param("username")).trim())) {
			return new JSONObject().put("result", false).put("message", "户名或表号不正确");
		}
		List<JSONObject> records = ViolationApi.rows(meter.getJSONArray("records"));
		for (int i = 0; i < records.size(); i++) {
			records.set(i, new JSONObject(records.get(i).toString()).put("Name", meter.getString("Name"))
					.put("Address", meter.getString("Address")));
		}
		return card
				? new JSONObject().put("result", true).put("IDWaterQueryList",
						Store.pick(records, "Name", "PruchaseDate", "PruchaseVolume", "Price", "Address"))
				: new JSONObject().put("result", true).put("OrdinaryWaterQueryList",
						Store.pick(records, "Name", "HaveWater", "Amount", "Status", "Address", "ReadingDate"));
	}
}
