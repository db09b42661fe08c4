/*
 * Part of the backend stand-in (see Backend): Medical/Medical.aspx. Hospitals by type (1 public,
 * 2 civil-military) and name, paged by the last row's orderIdentify; a hospital's page with its
 * place for the map; its experts and an expert's page; health knowledge and its page.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class MedicalApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/Medical/Medical.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				int count = request.intParam("require_count", 10);
				if ("get_hospital_list".equals(action)) {
					List<JSONObject> rows = store.where("hospitals", "hospitalType", request.param("hospital_type"));
					rows = EducationApi.named(rows, "name", request.param("query_name"));
					rows = Store.page(Store.newestFirst(rows, "orderIdentify"), "orderIdentify", request.param("last_order_identify"), count, false);
					return Reply.json(success().put("hospitalInfoList",
							Store.pick(rows, "name", "phone", "address", "identify", "logoImageUrl", "orderIdentify")));
				}
				if ("get_hospital_detail_info".equals(action)) {
					JSONObject row = store.find("hospitals", "identify", request.param("hospital_identify"));
					return row == null ? failure() : Reply.json(success().put("hospitalDetailInfo",
							Store.pick(row, "introduction", "name", "detailImageUrl", "address", "phone", "longitude", "latitude")));
				}
				if ("get_hospital_specialist_list".equals(action)) {
					List<JSONObject> rows = store.where("hospitalSpecialists", "hospitalIdentify", request.param("hospital_identify"));
					rows = Store.page(Store.newestFirst(rows, "identify"), "identify", request.param("last_identify"), count, false);
					return Reply.json(success().put("hospitalSpecialistInfoList",
							Store.pick(rows, "name", "department", "title", "visitingTime", "identify")));
				}
				if ("get_hospital_specialist_detail_info".equals(action)) {
					JSONObject row = store.find("hospitalSpecialists", "identify", request.param("specialist_identify"));
					return row == null ? failure() : Reply.json(success().put("hospitalSpecialistDetailInfo",
							Store.pick(row, "name", "department", "title", "visitingTime", "introduction", "photoUrl")));
				}
				if ("get_medical_knowledge_list".equals(action)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("medicalKnowledge"), "identify"), "identify",
							request.param("last_identify"), count, false);
					return Reply.json(success().put("medicalKnowledgeInfoList",
							Store.pick(rows, "title", "subtitle", "date", "imageUrl", "identify")));
				}
				if ("get_medical_knowledge_detail_info".equals(action)) {
					JSONObject row = store.find("medicalKnowledge", "identify", request.param("knowledge_identify"));
					return row == null ? failure() : Reply.json(success().put("medicalKnowledgeDetailInfo",
							Store.pick(row, "title", "date", "source", "content")));
				}
				return null;
			}
		});
	}

	private static JSONObject success() throws Exception {
		return new JSONObject().put("result", true);
	}

	private static Reply failure() throws Exception {
		return Reply.json(new JSONObject().put("result", false));
	}
}
