/*
 * Part of the backend stand-in (see Backend): news.aspx, the city ("local") and hot news lists,
 * each as a picture banner and as a text list paged by the caller's cursor.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;

public class NewsApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/news.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_local_image_news_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true)
							.put("localImageNewsList", imageNews(store, "local", request)));
				}
				if ("get_hot_image_news_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true)
							.put("hotImageNewsList", imageNews(store, "hot", request)));
				}
				if ("get_local_text_news_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("localTextNewsList",
							Store.pick(textNews(store, "local", request), "title", "source", "publishTime", "identify", "detailUrl", "commentCount")));
				}
				if ("get_hot_text_news_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("hotTextNewsList",
							Store.pick(textNews(store, "hot", request), "title", "commentCount", "publishTime", "identify", "detailUrl", "shortcutImageUrl")));
				}
				return null;
			}
		});
	}

	/** The newest picture news of a kind. */
	private static Object imageNews(Store store, String kind, Request request) throws Exception {
		List<JSONObject> rows = Store.newestFirst(store.where("news", "kind", kind), "identify");
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).optString("imageUrl").length() == 0) {
				rows.remove(i);
			}
		}
		rows = Store.page(rows, "identify", null, request.intParam("require_count", 4), false);
		return Store.pick(withCounts(store, rows), "identify", "title", "imageUrl", "detailUrl", "commentCount");
	}

	/** A page of the text news of a kind: direction 1 is newer than the cursor, else older. */
	private static List<JSONObject> textNews(Store store, String kind, Request request) throws Exception {
		List<JSONObject> rows = Store.newestFirst(store.where("news", "kind", kind), "identify");
		return withCounts(store, Store.page(rows, "identify", request.param("last_identify"),
				request.intParam("require_count", 5), "1".equals(request.param("direction"))));
	}

	/** Copies of the records with their detail page and the number of stored comments. */
	static List<JSONObject> withCounts(Store store, List<JSONObject> rows) throws Exception {
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = new JSONObject(rows.get(i).toString());
			row.put("detailUrl", store.base + "/page/news/" + row.getString("identify"));
			row.put("commentCount", String.valueOf(store.where("newsComments", "news_identify", row.getString("identify")).size()));
			rows.set(i, row);
		}
		return rows;
	}
}
