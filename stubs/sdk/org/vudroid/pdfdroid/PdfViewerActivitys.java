/*
 * Stand-in for the vudroid PDF viewer Activity (org.vudroid.pdfdroid.PdfViewerActivitys), written
 * from the app's calls. It is not the vendor's viewer and renders no pages: it opens the file in
 * the Intent's data and shows its name, its size and the PDF header line with the version, or
 * why the file cannot be shown. It builds its views in code, without the app's resources.
 */
package org.vudroid.pdfdroid;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class PdfViewerActivitys extends Activity {

	/** Bytes read for the header line. */
	private static final int HEADER_BYTES = 64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.rgb(0x3A, 0x9F, 0xBF));
		bar.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(pad, 0, 0, 0);
		bar.addView(title);
		page.addView(bar);

		TextView info = new TextView(this);
		info.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		info.setTextSize(15);
		info.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(info);
		page.addView(scroll);
		setContentView(page);

		Uri uri = getIntent().getData();
		if (uri == null) {
			title.setText("PDF");
			info.setText("没有要打开的文件");
			return;
		}
		String name = uri.getLastPathSegment();
		title.setText(name != null ? name : uri.toString());
		info.setText(describe(uri));
	}

	/** What can be read of the file: its size and PDF version, or why it cannot be read. */
	private String describe(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return "无法打开文件：" + uri;
			}
			byte[] head = new byte[HEADER_BYTES];
			int headLength = 0;
			long size = 0;
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				if (headLength < HEADER_BYTES) {
					int take = Math.min(n, HEADER_BYTES - headLength);
					System.arraycopy(buffer, 0, head, headLength, take);
					headLength += take;
				}
				size += n;
			}
			StringBuilder text = new StringBuilder();
			text.append("文件：").append(uri.getPath()).append('\n');
			text.append("大小：").append(size).append(" 字节");
			if (size >= 1024) {
				text.append(String.format(" (%.1f KB)", size / 1024.0));
			}
			text.append('\n');
			String line = firstLine(head, headLength);
			if (line.startsWith("%PDF-")) {
				text.append("PDF 版本：").append(line.substring(5).trim());
			} else if (size == 0) {
				text.append("文件是空的，不是 PDF 文件");
			} else {
				text.append("不是 PDF 文件，开头是：").append(line);
			}
			return text.toString();
		} catch (IOException e) {
			return "无法读取文件：" + e.getMessage();
		} catch (SecurityException e) {
			return "无法读取文件：" + e.getMessage();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to show
				}
			}
		}
	}

	private static String firstLine(byte[] head, int length) {
		int end = 0;
		while (end < length && head[end] != '\n' && head[end] != '\r') {
			end++;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < end; i++) {
			int c = head[i] & 0xff;
			line.append(c >= 0x20 && c < 0x7f ? (char) c : '.');
		}
		return line.toString();
	}
}
