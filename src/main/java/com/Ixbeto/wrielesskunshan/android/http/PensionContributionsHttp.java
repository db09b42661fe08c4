/*
 * Posts a social-security number and a session cookie to the pension-payment endpoint on a
 * background thread and fills a ListView with the returned payment rows. getPensionContributions
 * shows a modal progress dialog and starts the thread. The runnable sends the form, parses the
 * reply into mJsonObject and posts MSG_SUCCESS or MSG_FAILURE to mHandler. On the handler's
 * thread, each PensionPaymentList row is spread across seven index-aligned lists that back a new
 * adapter, and the header shows the person's name and number.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.PensionContributionsAdapter;
import com.Ixbeto.wrielesskunshan.android.fragment.LifesocialSecurityFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PensionContributionsHttp {

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private Context context;
	private KSApplication ksApplication = new KSApplication();
	private String url = "/socialSecurity.aspx?interface=get_pensionpayment";

	private JSONObject mJsonObject;
	private ProgressDialog progressDialog;
	private List<String> paymentYears;
	private List<String> paymentBase;
	private List<String> companyPayment;
	private List<String> personalPayment;
	private List<String> paymentTime;
	private List<String> paymentType;
	private List<String> companyName;
	private ListView pensionContributionsListView;
	private TextView pensionContributionsHeaderName;
	private TextView pensionContributionsHeaderNumber;
	private PensionContributionsAdapter pensionContributionsAdapter;
	private String cookie;
	private String socialSecurityNumberStr;
	/**
	 * Called only when the server replies with a result other than true. It is not called on a
	 * network or parse failure, which only shows a toast.
	 */
	private LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener;
	private Thread mThread;

	public PensionContributionsHttp() {
	}

	public PensionContributionsHttp(ListView pensionContributionsListView,
			TextView pensionContributionsHeaderName,
			TextView pensionContributionsHeaderNumber, String cookie,
			String socialSecurityNumberStr,
			LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener,
			Context context) {
		this.context = context;
		this.pensionContributionsListView = pensionContributionsListView;
		this.pensionContributionsHeaderName = pensionContributionsHeaderName;
		this.pensionContributionsHeaderNumber = pensionContributionsHeaderNumber;
		this.cookie = cookie;
		this.socialSecurityNumberStr = socialSecurityNumberStr;
		this.lifesocialSecurityFragmentListener = lifesocialSecurityFragmentListener;
		initList();
	}

	/**
	 * Entry i of each of the seven lists belongs to the same payment row, which is how
	 * PensionContributionsAdapter receives them.
	 */
	private void initList() {
		paymentYears = new ArrayList<String>();
		paymentBase = new ArrayList<String>();
		companyPayment = new ArrayList<String>();
		personalPayment = new ArrayList<String>();
		paymentTime = new ArrayList<String>();
		paymentType = new ArrayList<String>();
		companyName = new ArrayList<String>();
	}

	private void adapter() {
		pensionContributionsAdapter = new PensionContributionsAdapter(
				paymentYears, paymentBase, companyPayment, personalPayment,
				paymentTime, paymentType, companyName, context);
		pensionContributionsListView.setAdapter(pensionContributionsAdapter);
	}

	public void getPensionContributions() {
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	Runnable runnable = new Runnable() {

		// The client and POST request are built once with the runnable, so every fetch reuses them
		// and replaces the request entity before executing.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;

		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				// The form sends txtSocial with the number and cookie with the session value,
				// URL-encoded as UTF-8.
				nameValuePairs.add(new BasicNameValuePair("txtSocial",
						socialSecurityNumberStr));
				nameValuePairs.add(new BasicNameValuePair("cookie", cookie));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				// With no charset argument, EntityUtils uses the charset from the response's
				// Content-Type header and falls back to ISO-8859-1.
				String reuslt = EntityUtils
						.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	/**
	 * The no-argument Handler is bound to the Looper of the thread that builds this object, so the
	 * list, view and Toast updates below run there and not on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// result is read as a string, so a JSON boolean true also matches, because
					// getString turns it into "true".
					if (mJsonObject.getString("result").equals("true")) {
						JSONObject json = mJsonObject
								.getJSONObject("PersonInfo");
						JSONArray jsonArray = mJsonObject
								.getJSONArray("PensionPaymentList");
						// Rows are appended, and the lists are never cleared, so a second
						// successful fetch adds its rows after the first. If the third row lacks
						// CompanyName, the loop stops with the first six lists holding three
						// entries and companyName two, and the header and adapter are left unset.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							paymentYears.add(temp.getString("PaymentYearMonth"));
							paymentBase.add(temp.getString("PaymentBase"));
							companyPayment.add(temp.getString("CompanyPayment"));
							personalPayment.add(temp
									.getString("PersonalPayment"));
							paymentTime.add(temp.getString("PaymentDate"));
							paymentType.add(temp.getString("PaymentType"));
							companyName.add(temp.getString("CompanyName"));
						}
						pensionContributionsHeaderName
								.setText(json.getString("Name"));
						pensionContributionsHeaderNumber.setText(json
								.getString("SocialSecurityNumber"));
						adapter();
					} else {
						lifesocialSecurityFragmentListener
								.lifesocialSecurityFragmentListener();
						Toast.makeText(context,
								mJsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// By the time this runs, run has already posted its last message, so the interrupt
				// only sets the flag of a thread that is ending or has ended.
				mThread.interrupt();
				break;
			case MSG_FAILURE:
				mThread.interrupt();
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
