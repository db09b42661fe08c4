/*
 * Part of the backend stand-in (see Backend): socialSecurity.aspx. Login with the social-security
 * and ID numbers hands out a session cookie; each later call (base info, pension contributions,
 * medical-insurance payments, medical consumption, medical-insurance account) must carry that
 * cookie with the same social-security number, or is refused with a message.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Checks a login's social-security number against its ID card, ignoring case, and hands out a
 * random session cookie without dashes, tied to that number in a static map that every backend
 * shares. The five data calls are answered only when the cookie sent maps to the social-security
 * number sent. The result is the text "true" or "false", not a boolean.
 */
public class SocialSecurityApi {

	/** The social-security number each session cookie was handed out to. */
	private static final Map<String, String> sessions = new HashMap<String, String>();

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/socialSecurity.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				String number = String.valueOf(request.param("txtSocial")).trim();
				if ("get_cookie".equals(action)) {
					JSONObject person = store.find("socialSecurityPeople", "SocialSecurityNumber", number);
					if (person == null || !person.getString("idCard").equalsIgnoreCase(String.valueOf(request.param("txtIdCard")).trim())) {
						return Reply.json(refusal("社保号或身份证号不正确"));
					}
					String cookie = UUID.randomUUID().toString().replace("-", "");
					synchronized (sessions) {
						sessions.put(cookie, number);
					}
					return Reply.json(new JSONObject().put("result", "true").put("cookie", cookie));
				}
				if (!Arrays.asList("get_baseinfo", "get_pensionpayment", "get_medicarepayment", "get_medicareconsumption",
						"get_medicareaccount").contains(action)) {
					return null;
				}
				JSONObject person;
				synchronized (sessions) {
					person = number.equals(sessions.get(String.valueOf(request.param("cookie"))))
							? store.find("socialSecurityPeople", "SocialSecurityNumber", number) : null;
				}
				if (person == null) {
					return Reply.json(refusal("登录已失效，请重新登录"));
				}
				JSONObject reply = new JSONObject().put("result", "true");
				if ("get_baseinfo".equals(action)) {
					return Reply.json(reply.put("baseInfo", Store.pick(person, "Name", "SocialSecurityNumber", "CompanyName",
							"BirthDate", "EmploymentDate", "PersonalStatus")));
				}
				if ("get_pensionpayment".equals(action)) {
					return Reply.json(reply.put("PersonInfo", Store.pick(person, "Name", "SocialSecurityNumber")).put("PensionPaymentList",
							Store.pick(ViolationApi.rows(person.getJSONArray("pension")), "PaymentYearMonth", "PaymentBase",
									"CompanyPayment", "PersonalPayment", "PaymentDate", "PaymentType", "CompanyName")));
				}
				if ("get_medicarepayment".equals(action)) {
					return Reply.json(reply.put("PersonInfo", Store.pick(person, "Name", "SocialSecurityNumber")).put("MediarePaymentList",
							Store.pick(ViolationApi.rows(person.getJSONArray("medicarePayments")), "PaymentYearMonth", "PaymentBase",
									"CompanyPayment", "PersonalPayment", "IntoAccount")));
				}
				if ("get_medicareconsumption".equals(action)) {
					return Reply.json(reply.put("PersonInfo", Store.pick(person, "SocialSecurityNumber")).put("MedicareConsumptionList",
							Store.pick(ViolationApi.rows(person.getJSONArray("medicareConsumption")), "TreatmentHospital",
									"TreatmentDate", "TreatmentAmount", "TotalPayment", "AccountPayment")));
				}
				if ("get_medicareaccount".equals(action)) {
					return Reply.json(reply.put("MedicareAccount", Store.pick(person.getJSONObject("medicareAccount"), "Balance",
							"AccumulatedBalance", "AnticipatedSum", "AccumulatedConsumption", "TransferredSum", "AccumulatedMonths")));
				}
				return null;
			}
		});
	}

	private static JSONObject refusal(String message) throws Exception {
		return new JSONObject().put("result", "false").put("message", message);
	}
}
