/*
 * Shows a dialog that blocks input and cannot be dismissed while a worker thread saves the file at
 * mUrl. The handler then cancels the dialog and passes the returned path to PdfViewerActivitys.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.Ixbeto.wrielesskunshan.util.MediaTreatment;

import java.io.File;

import org.vudroid.pdfdroid.PdfViewerActivitys;

/**
 * Runs MediaTreatment.Download on a worker thread while a blocking dialog is shown, then opens
 * the downloaded PDF.
 */
public class SupermarketDownloadPDFHttp {
	private Context context;
	private ProgressDialog progressDialog;
	private MediaTreatment mTest = new MediaTreatment();
	private String mUrl;

	public SupermarketDownloadPDFHttp() {

	}

	public SupermarketDownloadPDFHttp(String url, Context context) {
		this.context = context;
		mUrl = url;
	}

	public void getPDF() {
		// The final false makes the dialog non-cancelable, so the user must wait for the handler.
		progressDialog = ProgressDialog.show(context, "正在加载", "请稍后", true, false);
		new Thread() {
			public void run() {
				// The download runs on the worker thread; the returned path, possibly null,
				// travels to the handler as msg.obj.
				String path = mTest.Download(mUrl);
				Message msg = new Message();
				// This code only tags the message for the matching case in handler.
				msg.what = 291;
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 291:
				progressDialog.cancel();
				// A finished download opens in the PDF viewer.
				if (message.obj != null) {
					// The path becomes a file URI, and setClass routes the intent to
					// PdfViewerActivitys instead of any viewer.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File((String) message.obj)));
					intent.setClass(context, PdfViewerActivitys.class);
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

}
