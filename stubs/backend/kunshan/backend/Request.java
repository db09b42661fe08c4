/* Part of the backend stand-in (see Backend): one request as the app sent it. */
package kunshan.backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Request {
	public final String method;
	public final String path;
	public final byte[] body;
	public final String cookies;
	/** Query and form parameters together; a parameter sent without a value is "". */
	public final Map<String, String> params = new HashMap<String, String>();

	Request(String method, String path, byte[] body, String cookies) {
		this.method = method;
		this.path = path;
		this.body = body;
		this.cookies = cookies;
	}

	/** The parameter's value, or null when it is absent or empty (no filter, first page). */
	public String param(String name) {
		String value = params.get(name);
		return value == null || value.length() == 0 || value.equals("null") ? null : value;
	}

	public int intParam(String name, int otherwise) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** The selector that most paths carry in their query string. */
	public String action() {
		String value = param("interface");
		return value != null ? value : param("flag");
	}

	/** The raw JSON body that some posts send. */
	public JSONObject json() throws Exception {
		return new JSONObject(new String(body, "UTF-8"));
	}

	/** The value of one cookie the app sent back, or null. */
	public String cookie(String name) {
		if (cookies == null) {
			return null;
		}
		for (String part : cookies.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return null;
	}
}
