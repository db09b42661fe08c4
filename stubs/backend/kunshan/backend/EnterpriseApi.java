/*
 * Part of the backend stand-in (see Backend): company.aspx, the excellent enterprises. Area and
 * type lists (Id "0" is "all"), the list filtered by area, type and a name, paged by the last Id
 * shown, and an enterprise's image, phone, introduction and products.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class EnterpriseApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/company.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("AreaList".equals(action)) {
					return success(choices(store, "enterpriseAreas", "AreaName", "全部区域"));
				}
				if ("TypeList".equals(action)) {
					return success(choices(store, "enterpriseTypes", "TypeName", "全部类型"));
				}
				if ("GetList".equals(action)) {
					List<JSONObject> rows = Store.newestFirst(store.where("enterprises", "AreaId", all(request.param("AreaId"))), "Id");
					String type = all(request.param("TypeId"));
					String name = request.param("Name") == null ? "" : request.param("Name").trim();
					for (int i = rows.size() - 1; i >= 0; i--) {
						if ((type != null && !type.equals(rows.get(i).optString("TypeId"))) || !rows.get(i).optString("Name").contains(name)) {
							rows.remove(i);
						}
					}
					rows = Store.page(rows, "Id", request.param("Id"), request.intParam("Count", 10), false);
					return success(Store.pick(rows, "SmallImage", "Name", "Phone", "Address", "Id"));
				}
				if ("Get_Image_Phone_Introduction".equals(action)) {
					JSONObject enterprise = store.find("enterprises", "Id", request.param("Id"));
					if (enterprise == null) {
						return Reply.json(new JSONObject().put("Result", "Failure"));
					}
					return success(new JSONArray().put(Store.pick(enterprise, "Image", "Phone", "Introduction")));
				}
				if ("Get_Product_Image".equals(action)) {
					if (store.find("enterprises", "Id", request.param("Id")) == null) {
						return Reply.json(new JSONObject().put("Result", "Failure"));
					}
					return success(Store.pick(store.where("enterpriseProducts", "enterpriseId", request.param("Id")), "Url", "Name"));
				}
				return null;
			}
		});
	}

	private static Reply success(JSONArray list) throws Exception {
		return Reply.json(new JSONObject().put("Result", "Success").put("CompanyInfoList", list));
	}

	/** The stored areas or types after an "all" entry with Id "0". */
	private static JSONArray choices(Store store, String table, String nameKey, String all) throws Exception {
		JSONArray list = new JSONArray().put(new JSONObject().put(nameKey, all).put("Id", "0"));
		for (JSONObject row : store.rows(table)) {
			list.put(Store.pick(row, nameKey, "Id"));
		}
		return list;
	}

	/** An area or type Id as a filter: "0" (or none) is no filter. */
	private static String all(String id) {
		return id == null || id.equals("0") ? null : id;
	}
}
