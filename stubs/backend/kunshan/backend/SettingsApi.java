/*
 * Part of the backend stand-in (see Backend): the settings rows of the user centre.
 * AndroidFeedBack.aspx stores feedback; Disclaimer.aspx answers the disclaimer record;
 * AndroidVersion.aspx compares the app's version with the newest one in appVersions and answers
 * its remark and download address; /download/<file> serves that version as a small APK-like zip
 * made from its record; /Settings/<file> is a web page made from a settingsPages record (the
 * registration agreement, the points rules).
 */
package kunshan.backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/AndroidFeedBack.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				JSONObject sent = request.json();
				if (sent.optString("Content").trim().length() == 0 || sent.optString("Contact").trim().length() == 0) {
					return Reply.json(new JSONObject().put("Result", "Fail"));
				}
				JSONObject row = new JSONObject().put("publishTime", CommunityApi.now());
				for (String key : new String[] { "Contact", "Content", "PhoneType", "SystemType", "ScreenResolution" }) {
					row.put(key, sent.optString(key));
				}
				synchronized (store) {
					store.add("feedback", "identify", row);
				}
				return Reply.json(new JSONObject().put("Result", "Success"));
			}
		});
		backend.route("/Disclaimer.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (!"get_disclaimer".equals(request.action())) {
					return null;
				}
				JSONObject disclaimer = store.record("disclaimer");
				return Reply.json(new JSONObject().put("result", true).put("title", disclaimer.getString("title"))
						.put("content", disclaimer.getString("content")));
			}
		});
		backend.route("/AndroidVersion.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				String sent = request.param("VersionNo");
				if ("IsUpdate".equals(action)) {
					// Plain text: "0" when the app is current, "2" when its version can't be read,
					// else the newest version number (which the app sends back for the rest).
					JSONObject newest = newest(store);
					if (sent == null || compare(sent, "0") < 0) {
						return Reply.text("2");
					}
					return Reply.text(newest == null || compare(newest.getString("versionNo"), sent) <= 0 ? "0"
							: newest.getString("versionNo"));
				}
				JSONObject version = store.find("appVersions", "versionNo", sent);
				if ("GetRemark".equals(action)) {
					return Reply.json(version == null ? new JSONObject().put("Result", "Fail")
							: new JSONObject().put("Result", "Success").put("Remark", version.getString("remark")));
				}
				if ("GetFilePath".equals(action)) {
					return Reply.json(version == null ? new JSONObject().put("Result", "Fail")
							: new JSONObject().put("Result", "Success").put("FilePath", backend.base + "/download/" + apkName(version)));
				}
				return null;
			}
		});
		backend.route("/download/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				for (JSONObject version : store.rows("appVersions")) {
					if (request.path.equals("/download/" + apkName(version))) {
						return new Reply(200, "application/vnd.android.package-archive", apk(version));
					}
				}
				return null;
			}
		});
		backend.route("/Settings/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String file = request.path.substring("/Settings/".length());
				for (JSONObject page : store.rows("settingsPages")) {
					if (page.getString("file").equalsIgnoreCase(file)) {
						StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
								.append(CommunityApi.escape(page.getString("title"))).append("</title></head><body><h2>")
								.append(CommunityApi.escape(page.getString("title"))).append("</h2>");
						for (String line : page.getString("content").split("\n")) {
							html.append("<p>").append(CommunityApi.escape(line)).append("</p>");
						}
						return Reply.html(html.append("</body></html>").toString());
					}
				}
				return null;
			}
		});
	}

	private static JSONObject newest(Store store) throws Exception {
		JSONObject newest = null;
		for (JSONObject version : store.rows("appVersions")) {
			if (newest == null || compare(version.getString("versionNo"), newest.getString("versionNo")) > 0) {
				newest = version;
			}
		}
		return newest;
	}

	/** Compares dotted version numbers part by part; -1 also when a is no version number. */
	static int compare(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		try {
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int p = i < x.length ? Integer.parseInt(x[i]) : 0;
				int q = i < y.length ? Integer.parseInt(y[i]) : 0;
				if (p != q) {
					return p < q ? -1 : 1;
				}
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return 0;
	}

	private static String apkName(JSONObject version) throws Exception {
		return "kunshan-" + version.getString("versionNo") + ".apk";
	}

	/** A zip laid out like an APK, holding the version's number and remark. */
	private static byte[] apk(JSONObject version) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"com.Ixbeto.wrielesskunshan.android\" versionName=\"" + version.getString("versionNo")
				+ "\"/>\n").getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("assets/remark.txt"));
		zip.write(version.getString("remark").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}
}
