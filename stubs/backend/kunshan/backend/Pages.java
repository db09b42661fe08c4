/*
 * Part of the backend stand-in (see Backend): the images and web pages that the store's URLs
 * name. /img/<name> is a small placeholder picture, one solid colour taken from the name;
 * /page/<table>/<id> is a plain HTML page made from that record's title and text.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;

public class Pages {

	static void register(Backend backend) {
		backend.route("/img/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				return new Reply(200, "image/png", picture(request.path, request.intParam("w", 160), request.intParam("h", 120)));
			}
		});
		final Store store = backend.store;
		backend.route("/page/", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String[] parts = request.path.split("/");
				JSONObject row = parts.length == 4 ? byId(store, parts[2], parts[3]) : null;
				return row == null ? null : Reply.html(page(row));
			}
		});
	}

	/** A PNG of one colour that the name picks. */
	public static byte[] picture(String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.35f, 0.9f);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JSONObject byId(Store store, String table, String id) {
		for (JSONObject row : store.rows(table)) {
			for (String key : new String[] { "identify", "Identify", "id", "Id", "ID" }) {
				if (id.equals(row.optString(key))) {
					return row;
				}
			}
		}
		return null;
	}

	private static String page(JSONObject row) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		for (Iterator<String> keys = row.keys(); keys.hasNext();) {
			String key = keys.next();
			String value = row.optString(key);
			if (key.equalsIgnoreCase("title") || key.equalsIgnoreCase("name")) {
				html.append("<h2>").append(escape(value)).append("</h2>");
			} else if (key.equalsIgnoreCase("content")) {
				html.append("<p>").append(escape(value)).append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
