/*
 * Part of the backend stand-in (see Backend): the start path. WelcomeImage.aspx (the splash
 * image), MainPageBannerItem.aspx (the home banner) and Activity/Activity.aspx (Kunshan
 * activities).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class HomeApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/WelcomeImage.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				JSONObject welcome = store.record("welcome");
				if ("IsUpdate".equals(request.action())) {
					// Plain text: "0" while the app holds the current image, "1" when it changed.
					return Reply.text(welcome.getString("Name").equals(request.param("Name")) ? "0" : "1");
				}
				if ("Query".equals(request.action())) {
					int width = request.intParam("Width", 480);
					int height = request.intParam("Height", 800);
					return Reply.json(new JSONObject().put("Result", "Success")
							.put("Path", backend.base + "/img/" + welcome.getString("Name") + "?w=" + width + "&h=" + height)
							.put("Name", welcome.getString("Name")));
				}
				return null;
			}
		});
		backend.route("/MainPageBannerItem.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (!"get_main_page_banner_item_list".equals(request.action())) {
					return null;
				}
				List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("banners"), "identify"), "identify", null,
						request.intParam("require_count", 1), false);
				return Reply.json(new JSONObject().put("result", true)
						.put("mainPageBannerItemList", Store.pick(rows, "bannerImageUrl", "title", "detailUrl")));
			}
		});
		backend.route("/Activity/Activity.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				List<JSONObject> rows = Store.newestFirst(store.rows("activities"), "identify");
				if ("get_common_activity_info_list".equals(request.action())) {
					rows = Store.page(rows, "identify", null, request.intParam("require_count", 3), false);
					return Reply.json(new JSONObject().put("result", true)
							.put("commonActivityInfoList", Store.pick(rows, "title", "identify", "shortcutImageUrl", "detailUrl")));
				}
				if ("get_image_activity_info".equals(request.action())) {
					// The newest activity that has a large picture.
					for (JSONObject row : rows) {
						if (row.optString("activityImageUrl").length() > 0) {
							return Reply.json(new JSONObject().put("result", true).put("imageActivityInfo",
									Store.pick(row, "title", "identify", "activityImageUrl", "detailUrl")));
						}
					}
					return Reply.json(new JSONObject().put("result", false));
				}
				return null;
			}
		});
	}
}
