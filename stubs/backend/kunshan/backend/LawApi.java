/*
 * Part of the backend stand-in (see Backend): Law.aspx. Legal news (text list and picture
 * carousel), legal advice questions and answers, volunteer lawyers (list, search by condition,
 * a lawyer's page) and law firms near the position the app sends, nearest first, with name
 * search, a firm's introduction and contact. Lists are paged by the last row's identify.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class LawApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/Law.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				int count = request.intParam("require_count", 10);
				String cursor = request.param("last_identify");
				if ("get_legal_service_text_news".equals(action)) {
					return Reply.json(success().put("lawTextNewsInfoList",
							Store.pick(newest(store.rows("lawNews"), cursor, count), "identify", "publishDate", "title", "detailUrl")));
				}
				if ("get_legal_service_image_news".equals(action)) {
					// The newest news that have a picture.
					List<JSONObject> rows = store.rows("lawNews");
					for (int i = rows.size() - 1; i >= 0; i--) {
						if (rows.get(i).optString("imageUrl").length() == 0) {
							rows.remove(i);
						}
					}
					return Reply.json(success().put("lawImageNewsInfoList", Store.pick(newest(rows, null, count), "imageUrl", "detailUrl")));
				}
				if ("get_legal_service_consult".equals(action)) {
					return Reply.json(success().put("legalServiceConsultResult",
							Store.pick(newest(store.rows("lawConsults"), cursor, count), "name", "datetime", "question", "answer", "identify")));
				}
				if ("get_law_volunteer_list".equals(action) || "query_law_volunteer_by_condition".equals(action)) {
					List<JSONObject> rows = store.rows("lawVolunteers");
					String condition = request.param("condition");
					if ("query_law_volunteer_by_condition".equals(action) && condition != null) {
						// The condition is looked for in the name, the skills and the firm.
						for (int i = rows.size() - 1; i >= 0; i--) {
							JSONObject row = rows.get(i);
							String text = row.getString("name") + " " + row.getJSONArray("skillList").join(" ") + " " + row.getString("department");
							if (!text.contains(condition.trim())) {
								rows.remove(i);
							}
						}
					}
					return Reply.json(success().put("volunteerList",
							Store.pick(newest(rows, cursor, count), "photoUrl", "phone", "identify", "name", "skillList")));
				}
				if ("get_law_volunteer_detail_info".equals(action)) {
					JSONObject row = store.find("lawVolunteers", "identify", request.param("volunteer_identify"));
					return row == null ? failure() : Reply.json(success().put("volunteerDetailInfo",
							Store.pick(row, "photoUrl", "name", "ceritificateNumber", "department", "skillList", "phone", "introduction")));
				}
				if ("get_law_firm_list".equals(action) || "query_law_firm_list_by_name".equals(action)) {
					List<JSONObject> rows = store.rows("lawFirms");
					if ("query_law_firm_list_by_name".equals(action)) {
						rows = EducationApi.named(rows, "name", request.param("query_name"));
					}
					rows = Nearby.byDistance(rows, request.param("latitude"), request.param("longitude"), "distance", null);
					return Reply.json(success().put("lawFirmList",
							Store.pick(Nearby.after(rows, "identify", cursor, count), "name", "distance", "address", "phone", "identify")));
				}
				if ("get_law_firm_introduction".equals(action) || "get_law_firm_contact_info".equals(action)) {
					JSONObject row = store.find("lawFirms", "identify", request.param("law_firm_identify"));
					if (row == null) {
						return failure();
					}
					if ("get_law_firm_introduction".equals(action)) {
						return Reply.json(success().put("lawFirmIntroduction", Store.pick(row, "shortcutImageUrl", "introduction")));
					}
					return Reply.json(success().put("lawFirmContactInfo",
							Store.pick(row, "address", "phone", "fax", "website", "email", "longitude", "latitude")));
				}
				return null;
			}
		});
	}

	private static List<JSONObject> newest(List<JSONObject> rows, String cursor, int count) {
		return Store.page(Store.newestFirst(rows, "identify"), "identify", cursor, count, false);
	}

	private static JSONObject success() throws Exception {
		return new JSONObject().put("result", true);
	}

	private static Reply failure() throws Exception {
		return Reply.json(new JSONObject().put("result", false));
	}
}
