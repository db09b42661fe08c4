/*
 * Part of the backend stand-in (see Backend): verification codes. Each code image shows a new
 * random four-digit code, remembered under the key that the app's later query can name (a session
 * cookie, a value the earlier reply handed out, or "" where the app keeps no session) and drawn as
 * a PNG from a built-in 3x5 digit pattern (no fonts). Tests read the code to type with latest(kind).
 */
package kunshan.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class VerifyCodes {

	/** The cells of the digits 0-9, five rows of three, row by row. */
	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001010010010",
			"111101111101111", "111101111001111" };
	private static final int CELL = 5;

	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, String> latest = new HashMap<String, String>();
	private static final Random random = new Random();

	/** Makes and remembers a new code of a kind (e.g. "water") under a key. */
	public static synchronized String issue(String kind, String key) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(kind + "/" + key, code);
		latest.put(kind, code);
		return code;
	}

	/** The code last shown of a kind, or null: what a test types into the app. */
	public static synchronized String latest(String kind) {
		return latest.get(kind);
	}

	/** The code remembered under a key, or null. */
	static synchronized String code(String kind, String key) {
		return codes.get(kind + "/" + key);
	}

	/** Whether the typed text is the code remembered under the key. */
	public static synchronized boolean check(String kind, String key, String typed) {
		String code = codes.get(kind + "/" + key);
		return code != null && typed != null && code.equals(typed.trim());
	}

	/** A PNG of the code: dark digits on a light ground. */
	public static byte[] image(String code) throws Exception {
		int width = CELL * (2 + code.length() * 4 - 1) + 2 * CELL, height = CELL * 9;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, 0xF2EFE2);
			}
		}
		for (int d = 0; d < code.length(); d++) {
			String cells = DIGITS[code.charAt(d) - '0'];
			for (int i = 0; i < cells.length(); i++) {
				if (cells.charAt(i) == '1') {
					int left = CELL * (2 + d * 4 + i % 3), top = CELL * (2 + i / 3);
					for (int y = top; y < top + CELL; y++) {
						for (int x = left; x < left + CELL; x++) {
							image.setRGB(x, y, 0x1F3A6E);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The answer to a code image request. */
	static Reply reply(String code) throws Exception {
		return new Reply(200, "image/png", image(code));
	}
}
