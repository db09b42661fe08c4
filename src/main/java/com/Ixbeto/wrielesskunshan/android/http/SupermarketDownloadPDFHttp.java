package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Ixbeto.wrielesskunshan.util.MediaTreatment;

/**
 * Runs MediaTreatment.Download on a worker thread while a blocking dialog is shown.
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
		// The final false makes the dialog non-cancelable, so it stays until the worker posts 291.
		progressDialog = ProgressDialog.show(context, "正在加载", "请稍后", true, false);
		new Thread() {
			public void run() {
				mTest.Download(mUrl);
				Message msg = new Message();
				// 291 is the only code the handler acts on. It is sent after Download returns.
				msg.what = 291;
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
				break;
			default:
				break;
			}
		}
	};

}
