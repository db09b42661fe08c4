/*
 * Fetches a person's medical-insurance payment history and shows it in a ListView.
 * getHealthInsurancePayment shows a progress dialog and starts a worker thread that posts
 * txtSocial and cookie as a form, parses the reply into mJsonObject and signals mHandler. On
 * success mHandler copies each entry's month, base, company payment, personal payment and amount
 * put into the account into five parallel lists, fills the name and number views from PersonInfo
 * and sets a new adapter. When result is not "true" it calls the fragment listener and shows the
 * server's message. Both JSON errors and request failures show the same failure toast.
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
import com.Ixbeto.wrielesskunshan.android.adapter.HealthInsurancePaymentAdapter;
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

/**
 * Holds the request inputs, the target views and the parsed rows for a single payment-history
 * screen.
 */
public class HealthInsurancePaymentHttp {

	private ProgressDialog progressDialog;
	/** Cookie 的数据 */
	private String cookie;
	/** 个人社保号 */
	private String socialSecurityNumberStr;

	/** 缴费时间 数组 */
	private List<String> paymentYears;

	/** 缴费基数 数组 */
	private List<String> paymentBase;
	/** 单位缴纳数目 数组 */
	private List<String> companyPayment;
	/** 个人缴纳数目 数组 */
	private List<String> personalPayment;
	/** 计入个人账户数目 数组 */
	private List<String> intoAccount;

	/** 个人姓名 */
	private TextView healthInsurancePaymentName;
	/** 个人社保号 */
	private TextView healthInsurancePaymentNumber;
	/** HealthInsurancePayment ListView */
	private ListView healthInsurancePaymentListView;
	/** Adapter */
	private HealthInsurancePaymentAdapter healthInsurancePaymentAdapter;

	/** 上下文 */
	private Context context;
	/** 线程 */
	private Thread mThread;

	/** 错误消息 */
	private static final int MSG_FAILURE = 1;

	/** 成功消息 */
	private static final int MSG_SUCCESS = 0;

	/** 网络地址的连接 */
	private KSApplication ksApplication = new KSApplication();
	/** 网络 连接后的数据 */
	private JSONObject mJsonObject;

	/** 网络地址的连接 */
	private String url = "/socialSecurity.aspx?interface=get_medicarepayment";

	/**
	 * Called when the server answers with a result other than "true", before its message is shown.
	 */
	private LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener;

	/**
	 * Leaves views, lists and context null; only the other constructor sets them.
	 */
	public HealthInsurancePaymentHttp() {
		super();
	}

	public HealthInsurancePaymentHttp(
			ListView healthInsurancePaymentListView, TextView healthInsurancePaymentName,
			TextView healthInsurancePaymentNumber, String cookie,
			String socialSecurityNumberStr,
			LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener,
			Context context) {
		super();
		this.context = context;
		this.healthInsurancePaymentListView = healthInsurancePaymentListView;
		this.healthInsurancePaymentName = healthInsurancePaymentName;
		this.healthInsurancePaymentNumber = healthInsurancePaymentNumber;
		this.cookie = cookie;
		this.socialSecurityNumberStr = socialSecurityNumberStr;
		this.lifesocialSecurityFragmentListener = lifesocialSecurityFragmentListener;
		// The lists must exist before the handler appends rows to them.
		initList();
	}

	/**
	 * 实例化 一些列表
	 */
	private void initList() {
		paymentYears = new ArrayList<String>();
		paymentBase = new ArrayList<String>();
		companyPayment = new ArrayList<String>();
		personalPayment = new ArrayList<String>();
		// All five lists are filled together per entry, so index i in each belongs to the same
		// payment month.
		intoAccount = new ArrayList<String>();
	}

	/**
	 * ListView 的 Adapter
	 */
	private void adapter() {
		// A new adapter is built on every success. The lists are never cleared, so repeated
		// successful calls accumulate rows from every reply.
		healthInsurancePaymentAdapter = new HealthInsurancePaymentAdapter(paymentYears, paymentBase, companyPayment,
				personalPayment, intoAccount, context);
		healthInsurancePaymentListView.setAdapter(healthInsurancePaymentAdapter);
	}

	/**
	 * 获取列表信息的开始函数
	 */
	public void getHealthInsurancePayment() {

		// The worker thread dismisses this indeterminate dialog in both outcomes.
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中", true);
		mThread = new Thread(runnable);
		mThread.start();

	}

	/**
	 * 后台请求数据，结果交给 mHandler
	 */
	Runnable runnable = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		// Built once per object; the URL is KSApplication.getUrl() plus url as it was at
		// construction, and each run only sets a new form entity.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		// Set to 1 on an exception so the success message below is not also sent.
		int tag = 0;

		@Override
		public void run() {

			try {

				List<NameValuePair> paramsList = new ArrayList<NameValuePair>(2);
				// Example: number 123 with cookie c sends the UTF-8 form body
				// txtSocial=123&cookie=c.
				paramsList.add(new BasicNameValuePair("txtSocial", socialSecurityNumberStr));
				paramsList.add(new BasicNameValuePair("cookie", cookie));
				httppost.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));

				// Connection timeout in milliseconds, so 10 seconds.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				// Written on the worker thread; the handler reads this shared field rather than
				// msg.obj.
				mJsonObject = new JSONObject(result);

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
	 * A no-argument Handler binds to the Looper of the constructing thread, so handleMessage runs
	 * there and can update the text views and list.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SUCCESS:

				try {
					JSONObject temp;
					// result is read as a string and must equal "true" exactly; anything else goes
					// to the listener branch.
					if (mJsonObject.getString("result").equals("true")) {

						// The list key is read exactly as spelled here; a different key in the
						// reply throws JSONException and ends in the failure toast.
						JSONArray jsonArray = mJsonObject.getJSONArray("MediarePaymentList");

						for (int i = 0; i < jsonArray.length(); i++) {

							temp = jsonArray.getJSONObject(i);

							paymentYears.add(temp.getString("PaymentYearMonth"));
							paymentBase.add(temp.getString("PaymentBase"));
							companyPayment.add(temp.getString("CompanyPayment"));
							personalPayment.add(temp.getString("PersonalPayment"));
							intoAccount.add(temp.getString("IntoAccount"));

						}

						// PersonInfo is read after the loop, so if Name or SocialSecurityNumber is
						// missing the rows are already added but no adapter is set.
						JSONObject json = mJsonObject.getJSONObject("PersonInfo");
						healthInsurancePaymentName.setText(json.getString("Name"));
						healthInsurancePaymentNumber.setText(json.getString("SocialSecurityNumber"));

						adapter();

					} else {
						// The listener runs before the toast; if the message key is missing, the
						// catch below shows the generic failure toast instead.
						lifesocialSecurityFragmentListener.lifesocialSecurityFragmentListener();
						Toast.makeText(context, mJsonObject.getString("message"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike a plain stack trace, this gives the user the same message as a
					// network failure.
					Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				}

				// The interrupt comes after handling; the worker has already sent its message by
				// then.
				mThread.interrupt();
				break;

			case MSG_FAILURE:
				mThread.interrupt();
				// Shown for network errors and non-JSON replies reported by the worker.
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
