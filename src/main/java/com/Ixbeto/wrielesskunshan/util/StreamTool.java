package com.Ixbeto.wrielesskunshan.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 输入流工具。
 */
public class StreamTool {

	/**
	 * 读出输入流里的全部数据并关闭它。
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The body is copied in 1024-byte chunks until read() returns -1, so the whole image is
		// held in memory.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		outStream.close();
		return outStream.toByteArray();
	}
}
