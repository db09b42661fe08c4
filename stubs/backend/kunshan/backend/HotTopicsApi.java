/*
 * Part of the backend stand-in (see Backend): NewsHotTopics.aspx, the hot topics of the news tab
 * and the items of one topic, both paged by the caller's cursor (the last identify it holds).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class HotTopicsApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/NewsHotTopics.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_news_hot_topics_list".equals(action)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("hotTopics"), "identify"), "identify",
							request.param("last_identify"), request.intParam("require_count", 5), false);
					return Reply.json(new JSONObject().put("result", true)
							.put("hotTopicsList", Store.pick(rows, "title", "imageUrl", "subtitle", "identify")));
				}
				if ("get_news_hot_topics_detail_info".equals(action)) {
					List<JSONObject> rows = Store.newestFirst(store.where("hotTopicItems", "hot_topics_identify",
							request.param("hot_topics_identify")), "identify");
					rows = Store.page(rows, "identify", request.param("last_identify"), request.intParam("require_count", 10), false);
					return Reply.json(new JSONObject().put("result", true).put("hotTopicsDetailInfoList",
							Store.pick(rows, "title", "publishDate", "imageUrl", "identify", "detailUrl")));
				}
				return null;
			}
		});
	}
}
