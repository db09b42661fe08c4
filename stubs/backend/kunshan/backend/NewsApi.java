/*
 * Part of the backend stand-in (see Backend): news.aspx, the city ("local") and hot news lists,
 * each as a picture banner and as a text list paged by the caller's cursor, and the comments on
 * a news item (posted comments and replies are stored in newsComments).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
				if ("add_news_comment".equals(action)) {
					return Reply.json(new JSONObject().put("result", addComment(store, request)));
				}
				if ("get_comment_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("newsCommentList", comments(store, request)));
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

	/**
	 * A page of the text news of a kind: with no cursor the newest; direction 1 the items just
	 * newer than the cursor, oldest first, since the app puts each one on top in turn; else the
	 * items older than the cursor, newest first.
	 */
	private static List<JSONObject> textNews(Store store, String kind, Request request) throws Exception {
		List<JSONObject> rows = Store.newestFirst(store.where("news", "kind", kind), "identify");
		String cursor = request.param("last_identify");
		boolean newer = cursor != null && "1".equals(request.param("direction"));
		if (newer) {
			Collections.reverse(rows);
		}
		return withCounts(store, Store.page(rows, "identify", cursor, request.intParam("require_count", 5), newer));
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

	/**
	 * Stores a comment on a news item: top level when relate_identify is "0", else a reply to that
	 * top-level comment of the same news item. False when the text, the nickname, the news item or
	 * the parent comment is missing.
	 */
	private static boolean addComment(Store store, Request request) throws Exception {
		String newsId = request.param("news_identify");
		String content = request.param("content");
		String relate = request.param("relate_identify") == null ? "0" : request.param("relate_identify");
		if (content == null || content.trim().length() == 0 || request.param("nickname") == null
				|| store.find("news", "identify", newsId) == null) {
			return false;
		}
		if (!"0".equals(relate)) {
			JSONObject parent = store.find("newsComments", "identify", relate);
			if (parent == null || !newsId.equals(parent.optString("news_identify")) || !"0".equals(parent.optString("relate_identify"))) {
				return false;
			}
		}
		store.add("newsComments", "identify", new JSONObject().put("news_identify", newsId)
				.put("news_type", request.param("news_type") == null ? "" : request.param("news_type"))
				.put("relate_identify", relate).put("nickname", request.param("nickname")).put("content", content)
				.put("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
		return true;
	}

	/**
	 * A page of a news item's top-level comments, each with its replies (oldest first) as
	 * childComment. Direction 1 (refresh) gives the comments newer than the cursor; the caller
	 * puts each one on top in turn, so they come oldest first. Else (0 first load, 2 more) the
	 * comments older than the cursor, newest first; a cursor "0" is the first page.
	 */
	private static Object comments(Store store, Request request) throws Exception {
		List<JSONObject> all = store.where("newsComments", "news_identify", request.param("news_identify"));
		List<JSONObject> top = new ArrayList<JSONObject>();
		for (JSONObject row : all) {
			if ("0".equals(row.optString("relate_identify"))) {
				top.add(row);
			}
		}
		Store.newestFirst(top, "identify");
		String cursor = request.param("last_identify");
		int count = request.intParam("require_count", 5);
		List<JSONObject> page;
		if ("1".equals(request.param("direction"))) {
			Collections.reverse(top);
			page = Store.page(top, "identify", cursor, count, true);
		} else {
			page = Store.page(top, "identify", cursor, count, false);
		}
		for (int i = 0; i < page.size(); i++) {
			JSONObject row = new JSONObject(page.get(i).toString());
			List<JSONObject> replies = Store.newestFirst(store.where("newsComments", "relate_identify", row.getString("identify")), "identify");
			Collections.reverse(replies);
			row.put("childComment", Store.pick(replies, "nickname", "content", "publishTime"));
			page.set(i, row);
		}
		return Store.pick(page, "identify", "content", "nickname", "publishTime", "childComment");
	}
}
