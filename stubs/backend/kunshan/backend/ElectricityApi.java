/*
 * Part of the backend stand-in (see Backend): ElectricQuery.aspx, the electricity bill query. The
 * code image starts a session (the ASP.NET_SessionId cookie, which the app stores and sends back
 * by hand); the query checks that session's code, the account by the chosen login way and its
 * password, and answers the bill of the typed month. The power outage notices that the app reads
 * from water.aspx are answered here too (see WaterApi).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class ElectricityApi {

	static final String SESSION = "ASP.NET_SessionId";

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/ElectricQuery.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_code".equals(action)) {
					String session = UUID.randomUUID().toString().replace("-", "");
					return VerifyCodes.reply(VerifyCodes.issue("electricity", session))
							.header("Set-Cookie", SESSION + "=" + session + "; path=/");
				}
				if ("electric_query".equals(action)) {
					return Reply.json(query(store, request));
				}
				return null;
			}
		});
	}

	private static JSONObject query(Store store, Request request) throws Exception {
		String session = String.valueOf(request.cookie(SESSION));
		if (!VerifyCodes.check("electricity", session, request.param("code"))) {
			return failure("验证码错误");
		}
		// Login way 1 is the website account, 2 the mobile number, 3 the customer number.
		String way = request.param("loginway");
		String key = "2".equals(way) ? "mobile" : "3".equals(way) ? "consNo" : "loginName";
		JSONObject account = store.find("electricityAccounts", key, request.param("loginName"));
		if (account == null || !account.getString("pwd").equals(request.param("pwd"))) {
			return failure("帐号或密码错误");
		}
		String month = month(request.param("searchdate"));
		for (JSONObject bill : ViolationApi.rows(account.getJSONArray("bills"))) {
			if (month.equals(month(bill.getString("AmtYm")))) {
				return new JSONObject().put("result", true)
						.put("ElecInfo", Store.pick(account, "ConsName", "OweAmtSum", "ElecAddr"))
						.put("ElecMonth", Store.pick(bill, "TAmt", "AmtYm", "SettlePQ"));
			}
		}
		return failure("未查询到该月电费信息");
	}

	/** A month typed as 201405, 2014-05, 2014-5 or 2014年5月, as yyyyMM ("" when it is none). */
	static String month(String text) {
		String[] parts = String.valueOf(text).trim().split("\\D+");
		if (parts.length >= 2 && parts[0].length() == 4 && parts[1].length() > 0 && parts[1].length() <= 2) {
			return parts[0] + (parts[1].length() == 1 ? "0" : "") + parts[1];
		}
		return parts.length == 1 && parts[0].length() == 6 ? parts[0] : "";
	}

	private static JSONObject failure(String message) throws Exception {
		return new JSONObject().put("result", false).put("message", message);
	}

	/** water.aspx?flag=WithoutPowerNotice: the newest notices, paged by the last ID. */
	static Reply outages(Store store, Request request) throws Exception {
		List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("powerNotices"), "ID"), "ID", request.param("Id"),
				request.intParam("Count", 5), false);
		return Reply.json(new JSONObject().put("Result", "Success").put("PowerNotice", Store.pick(rows, "Duration", "Area", "ID")));
	}
}
