/*
 * Part of the backend stand-in (see Backend): User.aspx, the user centre, and myKunShan.aspx's
 * QQ login. Users (users) keep their password in the form the login screen sends it (the MD5
 * digest with some places taken from the key's digest), so login compares it as sent. Points are
 * records in userPoints, one per action a daily task (dailyTasks) rewards, up to the task's
 * daily maximum; the total and today's points are summed from them.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UserApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/User.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				synchronized (store) {
					return user(backend, request);
				}
			}
		});
		backend.route("/myKunShan.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (!"TencLogin".equals(request.action())) {
					return null;
				}
				synchronized (store) {
					return Reply.json(qqLogin(store, request.param("Guid")));
				}
			}
		});
	}

	private static Reply user(Backend backend, Request request) throws Exception {
		Store store = backend.store;
		String action = request.action();
		if ("user_login_in".equals(action)) {
			JSONObject user = store.find("users", "userName", request.param("user_name"));
			if (user == null || request.param("password") == null || !request.param("password").equals(user.optString("password"))) {
				return refuse("用户名或密码错误");
			}
			return Reply.json(new JSONObject().put("result", true).put("nickname", user.getString("nickname"))
					.put("userGUID", user.getString("userGUID")));
		}
		if ("user_register".equals(action)) {
			String name = request.param("user_name");
			String nickname = request.param("nickname");
			String password = request.param("password");
			if (name == null || nickname == null || password == null) {
				return refuse("用户名、昵称和密码不能为空");
			}
			if (store.find("users", "userName", name) != null) {
				return refuse("用户名已存在");
			}
			if (byNickname(store, nickname) != null) {
				return refuse("昵称已存在");
			}
			store.add("users", null, new JSONObject().put("userName", name).put("nickname", nickname).put("password", password)
					.put("userGUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT)));
			return Reply.json(new JSONObject().put("result", true));
		}
		if ("get_user_score".equals(action)) {
			JSONObject user = byNickname(store, request.param("nickname"));
			if (user == null) {
				return refuse("用户不存在");
			}
			int total = 0;
			int today = 0;
			for (JSONObject row : store.where("userPoints", "userGUID", user.getString("userGUID"))) {
				total += row.optInt("score");
				today += today().equals(row.optString("date")) ? row.optInt("score") : 0;
			}
			return Reply.json(new JSONObject().put("result", true).put("userScore",
					new JSONObject().put("totalScore", String.valueOf(total)).put("todayScore", String.valueOf(today))));
		}
		if ("change_nick_name".equals(action)) {
			return changeNickname(store, decode(request.param("key")), decode(request.param("value")));
		}
		if ("change_password".equals(action)) {
			JSONObject user = byNickname(store, request.param("nickname"));
			String origin = request.param("origin_password");
			if (user == null || origin == null || !origin.equals(user.optString("password"))) {
				return refuse("原密码错误");
			}
			if (request.param("new_password") == null) {
				return refuse("新密码不能为空");
			}
			user.put("password", request.param("new_password"));
			return Reply.json(new JSONObject().put("result", true));
		}
		if ("user_everyday_sign_in".equals(action)) {
			JSONObject user = store.find("users", "userGUID", request.param("user_GUID"));
			if (user == null) {
				return refuse("用户不存在");
			}
			if (obtained(store, user, "sign_in") > 0) {
				return refuse("今天已经签到");
			}
			award(store, user, "sign_in");
			return Reply.json(new JSONObject().put("result", true));
		}
		if ("get_user_daily_task_list".equals(action)) {
			// Without a known nickname (the page opens without a login) nothing is obtained yet.
			JSONObject user = byNickname(store, request.param("nickname"));
			JSONArray tasks = new JSONArray();
			for (JSONObject task : store.rows("dailyTasks")) {
				tasks.put(new JSONObject().put("taskName", task.getString("taskName"))
						.put("actionScore", task.getString("actionScore"))
						.put("obtainScore", String.valueOf(user == null ? 0 : obtained(store, user, task.getString("task"))))
						.put("maxScore", task.getString("maxScore")));
			}
			return Reply.json(new JSONObject().put("result", true).put("userDailyTaskInfoList", tasks));
		}
		if ("get_user_score_store_list".equals(action)) {
			List<JSONObject> rows = store.rows("mallProducts");
			for (int i = 0; i < rows.size(); i++) {
				JSONObject row = new JSONObject(rows.get(i).toString());
				row.put("productName", row.getString("title"));
				// The app appends "&UserGUID=...", so the URL carries a query already.
				row.put("productDetailUrl", backend.base + "/page/mallProducts/" + row.getString("identify") + "?identify=" + row.getString("identify"));
				rows.set(i, row);
			}
			return Reply.json(new JSONObject().put("result", true).put("userStoreProductList", Store.pick(rows,
					"productImageUrl", "productName", "productLimit", "productPrice", "productScore", "productDetailUrl")));
		}
		return null;
	}

	/**
	 * Renames the user whose nickname is old, and the author of their posts and replies. The
	 * app reads the message "New nickname repeat" when the new one is taken.
	 */
	private static Reply changeNickname(Store store, String old, String nickname) throws Exception {
		JSONObject user = byNickname(store, old);
		if (user == null) {
			return refuse("用户不存在");
		}
		if (nickname == null || nickname.trim().length() == 0) {
			return refuse("昵称不能为空");
		}
		if (byNickname(store, nickname) != null) {
			return refuse("New nickname repeat");
		}
		user.put("nickname", nickname);
		for (String table : new String[] { "communityPosts", "communityReplies", "communityLowerReplies" }) {
			for (JSONObject row : store.where(table, "nickName", old)) {
				row.put("nickName", nickname);
			}
		}
		return Reply.json(new JSONObject().put("result", true));
	}

	/**
	 * The text of a Base64 value that came raw in the query: "+" was read as a space there, and
	 * Base64 has no spaces. Null when it is no Base64.
	 */
	private static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(value.replace(' ', '+').trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The QQ user of an openid; the first login makes one, with a nickname from the openid. */
	private static JSONObject qqLogin(Store store, String openid) throws Exception {
		if (openid == null) {
			return new JSONObject().put("Result", "Fail");
		}
		JSONObject user = store.find("users", "openid", openid);
		if (user == null) {
			user = store.add("users", null, new JSONObject().put("userName", "").put("openid", openid)
					.put("nickname", "QQ用户" + openid.substring(0, Math.min(6, openid.length())))
					.put("userGUID", UUID.randomUUID().toString().toUpperCase(Locale.ROOT)));
		}
		return new JSONObject().put("Result", "Success").put("NickName", user.getString("nickname"));
	}

	static JSONObject byNickname(Store store, String nickname) {
		return nickname == null || nickname.length() == 0 ? null : store.find("users", "nickname", nickname);
	}

	/** The points a user got today for a task. */
	static int obtained(Store store, JSONObject user, String task) {
		int score = 0;
		for (JSONObject row : store.where("userPoints", "userGUID", user.optString("userGUID"))) {
			if (task.equals(row.optString("task")) && today().equals(row.optString("date"))) {
				score += row.optInt("score");
			}
		}
		return score;
	}

	/** Gives a user the points of one action of a task, as far as today's maximum allows. */
	static void award(Store store, JSONObject user, String task) throws Exception {
		JSONObject rule = store.find("dailyTasks", "task", task);
		if (user == null || rule == null) {
			return;
		}
		int score = Math.min(rule.getInt("actionScore"), rule.getInt("maxScore") - obtained(store, user, task));
		if (score > 0) {
			store.add("userPoints", null, new JSONObject().put("userGUID", user.getString("userGUID")).put("date", today())
					.put("task", task).put("score", score));
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	private static Reply refuse(String message) throws Exception {
		return Reply.json(new JSONObject().put("result", false).put("message", message));
	}
}
