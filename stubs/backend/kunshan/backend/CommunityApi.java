/*
 * Part of the backend stand-in (see Backend): Community.aspx, the BBS. Published posts
 * (communityPosts whose state is "已发布") are listed and paged by the caller's cursor, and each
 * has a detail web page; replies to a post (communityReplies) and replies to a reply
 * (communityLowerReplies) are listed oldest first and can be added. New and edited posts arrive
 * as a JSON body with their pictures in Base64; the pictures are kept and served under
 * /upload/<n>.jpg, and the post goes to review ("待审核"), where only the review list of its
 * author shows it. A post becomes published only when the store says so.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CommunityApi {
	static final String PUBLISHED = "已发布";
	static final String UNDER_REVIEW = "待审核";

	/** The pictures that posts carried, by the number in their /upload/ path. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Backend backend;
	private final Store store;

	private CommunityApi(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	static void register(Backend backend) {
		final CommunityApi api = new CommunityApi(backend);
		backend.route("/Community.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				synchronized (api.store) {
					return api.handle(request);
				}
			}
		});
		backend.route("/upload/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String name = request.path.substring("/upload/".length());
				byte[] image = api.uploads.get(name.replaceAll("\\..*", ""));
				return image == null ? null : new Reply(200, isPng(image) ? "image/png" : "image/jpeg", image);
			}
		});
	}

	private Reply handle(Request request) throws Exception {
		String action = request.action();
		if ("get_posts_list".equals(action)) {
			return Reply.json(new JSONObject().put("result", true).put("communityPostsInfoList", posts(request)));
		}
		if ("posts_detail".equals(action)) {
			JSONObject post = published(request.param("posts_identify"));
			return post == null ? null : Reply.html(detailPage(post));
		}
		if ("get_posts_reply_list".equals(action)) {
			List<JSONObject> rows = oldestFirstPage(store.where("communityReplies", "postsIdentify", request.param("posts_identify")),
					request.param("reply_identify"), request.intParam("require_count", 5), request.param("direction"));
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = new JSONObject(rows.get(i).toString());
				row.put("replyCount", String.valueOf(store.where("communityLowerReplies", "replyIdentify", row.getString("identify")).size()));
				rows.set(i, row);
			}
			return Reply.json(new JSONObject().put("result", true).put("communityPostsReplyList",
					Store.pick(rows, "nickName", "content", "publishTime", "replyCount", "identify")));
		}
		if ("add_new_reply".equals(action)) {
			JSONObject body = request.json();
			String refused = refuseReply(body.optString("nickName"), body.optString("content"));
			if (refused == null && published(body.optString("postsIdentify")) == null) {
				refused = "帖子不存在";
			}
			if (refused == null) {
				store.add("communityReplies", "identify", new JSONObject().put("postsIdentify", body.getString("postsIdentify"))
						.put("nickName", body.getString("nickName")).put("content", body.getString("content")).put("publishTime", now()));
				UserApi.award(store, UserApi.byNickname(store, body.getString("nickName")), "reply");
			}
			return answer(refused);
		}
		if ("get_lower_reply_list".equals(action)) {
			List<JSONObject> rows = oldestFirstPage(store.where("communityLowerReplies", "replyIdentify", request.param("reply_identify")),
					request.param("lower_reply_identify"), request.intParam("require_count", 10), request.param("direction"));
			return Reply.json(new JSONObject().put("result", true).put("communityPostsLowerReplyList",
					Store.pick(rows, "nickName", "content", "publishTime", "identify")));
		}
		if ("add_lower_reply".equals(action)) {
			JSONObject body = request.json();
			String refused = refuseReply(body.optString("nickName"), body.optString("content"));
			JSONObject reply = store.find("communityReplies", "identify", body.optString("replyIdentify"));
			if (refused == null && (reply == null || published(reply.getString("postsIdentify")) == null)) {
				refused = "回复不存在";
			}
			if (refused == null) {
				store.add("communityLowerReplies", "identify", new JSONObject().put("replyIdentify", body.getString("replyIdentify"))
						.put("nickName", body.getString("nickName")).put("content", body.getString("content")).put("publishTime", now()));
				UserApi.award(store, UserApi.byNickname(store, body.getString("nickName")), "reply");
			}
			return answer(refused);
		}
		if ("add_new_posts".equals(action)) {
			return answer(savePost(request.json()));
		}
		if ("get_my_processed_posts_list".equals(action)) {
			String nickname = request.param("query_nickname");
			if (UserApi.byNickname(store, nickname) == null) {
				return answer("用户不存在");
			}
			List<JSONObject> rows = Store.newestFirst(mine(nickname), "identify");
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (PUBLISHED.equals(rows.get(i).optString("state"))) {
					rows.remove(i);
				}
			}
			rows = Store.page(rows, "identify", zeroIsStart(request.param("posts_identify")), request.intParam("require_count", 10),
					"1".equals(request.param("direction")));
			return Reply.json(new JSONObject().put("result", true).put("communityPostsInfoList",
					Store.pick(rows, "identify", "title", "content", "publishTime", "state")));
		}
		if ("delete_posts".equals(action)) {
			JSONObject post = store.find("communityPosts", "identify", request.param("posts_identify"));
			String nickname = request.param("query_nickname");
			if (post == null || post.optBoolean("deleted") || nickname == null || !nickname.equals(post.optString("nickName"))) {
				return answer("帖子不存在");
			}
			post.put("deleted", true);
			return answer(null);
		}
		return null;
	}

	/**
	 * A page of the published posts, of one author when query_nickname is given. Newest first;
	 * direction 1 gives the posts newer than the cursor (a refresh), else older ones (more).
	 */
	private JSONArray posts(Request request) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject post : mine(request.param("query_nickname"))) {
			if (PUBLISHED.equals(post.optString("state"))) {
				rows.add(post);
			}
		}
		rows = Store.page(Store.newestFirst(rows, "identify"), "identify", zeroIsStart(request.param("posts_identify")),
				request.intParam("require_count", 5), "1".equals(request.param("direction")));
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = new JSONObject(rows.get(i).toString());
			String id = row.getString("identify");
			row.put("replyCount", String.valueOf(store.where("communityReplies", "postsIdentify", id).size()));
			row.put("detailurl", backend.base + "/Community.aspx?interface=posts_detail&posts_identify=" + id);
			rows.set(i, row);
		}
		return Store.pick(rows, "title", "nickName", "publishTime", "content", "imageList", "identify", "replyCount", "detailurl");
	}

	/** The posts that are not deleted, of one author (null: of all). */
	private List<JSONObject> mine(String nickname) {
		List<JSONObject> rows = store.where("communityPosts", "nickName", nickname);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).optBoolean("deleted")) {
				rows.remove(i);
			}
		}
		return rows;
	}

	private JSONObject published(String id) {
		JSONObject post = store.find("communityPosts", "identify", id);
		return post == null || post.optBoolean("deleted") || !PUBLISHED.equals(post.optString("state")) ? null : post;
	}

	/**
	 * Replies oldest first, so that what is added comes after what the caller holds. Direction 2
	 * (the app's only one) gives those after the cursor, 1 those before it; a cursor "0" is the start.
	 */
	private static List<JSONObject> oldestFirstPage(List<JSONObject> rows, String cursor, int count, String direction) {
		Store.newestFirst(rows, "identify");
		if ("1".equals(direction)) {
			List<JSONObject> page = Store.page(rows, "identify", zeroIsStart(cursor), count, false);
			Collections.reverse(page);
			return page;
		}
		Collections.reverse(rows);
		return Store.page(rows, "identify", zeroIsStart(cursor), count, true);
	}

	/** A cursor of "0" and a missing one both mean the first page. */
	private static String zeroIsStart(String cursor) {
		return cursor == null || cursor.trim().equals("0") ? null : cursor;
	}

	/** Why a reply is refused, or null. */
	private String refuseReply(String nickname, String content) {
		if (content.trim().length() == 0) {
			return "内容不能为空";
		}
		if (UserApi.byNickname(store, nickname) == null) {
			return "用户不存在";
		}
		return null;
	}

	/**
	 * Adds a post (postsIdentify "0") or replaces the title, text and pictures of one of the
	 * author's own posts; either way the post waits for review. Returns why it was refused, or null.
	 */
	private String savePost(JSONObject body) throws Exception {
		String nickname = body.optString("nickName");
		JSONObject user = UserApi.byNickname(store, nickname);
		if (user == null) {
			return "用户不存在";
		}
		if (body.optString("title").trim().length() == 0 || body.optString("content").trim().length() == 0) {
			return "标题和内容不能为空";
		}
		String id = body.optString("postsIdentify", "0");
		JSONObject post = null;
		if (!"0".equals(id)) {
			post = store.find("communityPosts", "identify", id);
			if (post == null || post.optBoolean("deleted") || !nickname.equals(post.optString("nickName"))) {
				return "帖子不存在";
			}
		}
		JSONArray images = new JSONArray();
		JSONArray sent = body.optJSONArray("imageList");
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject image = keep(sent.getJSONObject(i));
			if (image == null) {
				return "图片格式错误";
			}
			images.put(image);
		}
		if (post == null) {
			post = store.add("communityPosts", "identify", new JSONObject().put("nickName", nickname));
			UserApi.award(store, user, "post");
		}
		post.put("title", body.getString("title")).put("content", body.getString("content")).put("imageList", images)
				.put("publishTime", now()).put("state", UNDER_REVIEW);
		return null;
	}

	/**
	 * Keeps one sent picture and answers its URL and size: the size the app measured, or the
	 * picture's own when the app could not measure it. Null when the data is no picture.
	 */
	private JSONObject keep(JSONObject sent) throws Exception {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(sent.optString("data"));
		} catch (IllegalArgumentException e) {
			return null;
		}
		int width = sent.optInt("width");
		int height = sent.optInt("height");
		if (width <= 0 || height <= 0) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image == null) {
				return null;
			}
			width = image.getWidth();
			height = image.getHeight();
		}
		String name = String.valueOf(uploads.size() + 1);
		uploads.put(name, bytes);
		return new JSONObject().put("url", backend.base + "/upload/" + name + (isPng(bytes) ? ".png" : ".jpg"))
				.put("width", width).put("height", height);
	}

	private static boolean isPng(byte[] bytes) {
		return bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
	}

	/** {"result":true}, or false with the reason as message (the callers read either). */
	private static Reply answer(String refused) throws Exception {
		return Reply.json(refused == null ? new JSONObject().put("result", true)
				: new JSONObject().put("result", false).put("message", refused));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** The web page of a published post: title, author, time, text and pictures. */
	private String detailPage(JSONObject post) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		html.append("<h2>").append(escape(post.optString("title"))).append("</h2>");
		html.append("<p>").append(escape(post.optString("nickName"))).append(" ").append(escape(post.optString("publishTime")))
				.append(" 回复 ").append(store.where("communityReplies", "postsIdentify", post.getString("identify")).size()).append("</p>");
		for (String line : post.optString("content").split("\n")) {
			html.append("<p>").append(escape(line)).append("</p>");
		}
		JSONArray images = post.optJSONArray("imageList");
		for (int i = 0; images != null && i < images.length(); i++) {
			html.append("<p><img src=\"").append(escape(images.getJSONObject(i).getString("url"))).append("\" width=\"100%\"/></p>");
		}
		return html.append("</body></html>").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
