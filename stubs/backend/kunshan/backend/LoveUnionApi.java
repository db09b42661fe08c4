/*
 * Part of the backend stand-in (see Backend): LoveUnion.aspx. The love union's activities
 * (newest first, paged by the last row's identify) and an activity's page, and its introduction.
 * The places left are the quota less the participants.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class LoveUnionApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/LoveUnion.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_activity_list".equals(action)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("loveUnionActivities"), "identify"), "identify",
							request.param("last_identify"), request.intParam("require_count", 10), false);
					for (int i = 0; i < rows.size(); i++) {
						rows.set(i, withRemain(rows.get(i)));
					}
					return Reply.json(new JSONObject().put("result", true).put("activityList", Store.pick(rows, "shortcutImageUrl", "date",
							"name", "type", "address", "endTime", "sponser", "participantNumber", "quotaNumber", "remainNumber", "identify")));
				}
				if ("get_activity_detail_info".equals(action)) {
					JSONObject row = store.find("loveUnionActivities", "identify", request.param("activity_identify"));
					if (row == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					return Reply.json(new JSONObject().put("result", true).put("activityDetailInfo", Store.pick(withRemain(row), "name",
							"type", "detailTimeInfo", "address", "detailSex", "detailGatherLocation", "detailContactName",
							"detailContactPhone", "shortcutImageUrl", "participantNumber", "remainNumber", "endTime", "detailActivityInfo")));
				}
				if ("get_introduction".equals(action)) {
					JSONObject row = store.record("loveUnionIntroduction");
					return Reply.json(new JSONObject().put("result", row != null).put("introduction", row == null ? new JSONObject()
							: Store.pick(row, "name", "introduction", "watchWord", "sameName", "qqGroup", "weixinGroup")));
				}
				return null;
			}
		});
	}

	private static JSONObject withRemain(JSONObject row) throws Exception {
		JSONObject copy = new JSONObject(row.toString());
		return copy.put("remainNumber", String.valueOf(Math.max(0, copy.getInt("quotaNumber") - copy.getInt("participantNumber"))));
	}
}
