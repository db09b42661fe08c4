/*
 * Download builds the target folder and the file name from the url before opening the connection.
 * It streams the body into a .tmp file in 4 KB chunks and renames it only after the streams close.
 * Every failure path returns null, and a thrown error also deletes the partial temp file.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 下载超市促销海报的PDF。
 *
 * 文件存到SD卡的mykunshan/pdf/目录，文件名取URL路径的最后一段（URL解码后），
 * 超市页面（SupermarketFragment）就在这个目录按“店名_有效期.pdf”找已下载的文件。
 * 阻塞执行，要在工作线程里调用。
 */
public class MediaTreatment {
	private static final String PDF_DIR = "mykunshan/pdf/";

	/**
	 * 下载url指向的文件，成功返回保存的路径，失败返回null。先写到临时文件，完整下载后才改成正式文件名，
	 * 所以下载中断不会留下一个看起来已存在的文件。
	 */
	public String Download(String url) {
		File dir = new File(Environment.getExternalStorageDirectory(), PDF_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		HttpURLConnection conn = null;
		File tmpFile = null;
		try {
			// The name is the last path segment, percent-decoded: "/files/store%20a.pdf" becomes
			// "store a.pdf". Query strings are left out because getPath excludes them.
			String path = new URL(url).getPath();
			String fileName = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
			File file = new File(dir, fileName);
			tmpFile = new File(dir, fileName + ".tmp");

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and 30 s for each read. Any status other than 200
			// returns null before a file is created.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				OutputStream os = new FileOutputStream(tmpFile);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			// A failed rename, for example onto a name that cannot be replaced, also returns null.
			return tmpFile.renameTo(file) ? file.getPath() : null;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written temp file so a later attempt starts clean.
			if (tmpFile != null) {
				tmpFile.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
