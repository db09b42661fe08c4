/*
 * Fetches one person's medical-insurance account summary and shows it in six TextViews.
 * getMedicalInsuranceAccount opens a modal progress dialog and starts a worker thread running the
 * runnable. The runnable POSTs the social-security number and cookie as a UTF-8 form to the
 * KSApplication base URL plus the query path, then parses the reply into mJsonObject. It dismisses
 * the dialog and posts MSG_SUCCESS or MSG_FAILURE to mHandler, which fills the views, or notifies
 * the listener and shows the server message. Use the full constructor, because the empty one
 * leaves the context and views unset.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalInsuranceAccountHttp {
	private Context context;
	/**
	 * getUrl on this instance supplies the base address, and url is appended to it as the path and
	 * query.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String url = "/socialSecurity.aspx?interface=get_medicareaccount";
	/**
	 * The worker thread writes this field and the handler reads it back directly rather than
	 * taking msg.obj.
	 */
	private JSONObject mJsonObject;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private String cookie;
	private String socialSecurityNumberStr;
	private TextView healthCareAccountBalance;
	private TextView allAccountBalances;
	// 本年度医保划拨合计
	private TextView lineThisYear;
	// 本年度累计消费
	private TextView currentYearAccumulated;
	// 本年度医保划拨至个人医保账户
	private TextView thisYearsIncomeAccount;
	// 累计缴费月数
	private TextView cumulativeMonths;

	/**
	 * Values of msg.what that tell mHandler which branch to run.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener;

	public MedicalInsuranceAccountHttp() {
	}

	public MedicalInsuranceAccountHttp(TextView healthCareAccountBalance,
			TextView allAccountBalances, TextView lineThisYear,
			TextView currentYearAccumulated, TextView thisYearsIncomeAccount,
			TextView cumulativeMonths, String cookie,
			String socialSecurityNumberStr,
			LifesocialSecurityFragment.LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener,
			Context context) {
		super();
		this.context = context;
		this.healthCareAccountBalance = healthCareAccountBalance;
		this.allAccountBalances = allAccountBalances;
		this.lineThisYear = lineThisYear;
		this.currentYearAccumulated = currentYearAccumulated;
		this.thisYearsIncomeAccount = thisYearsIncomeAccount;
		this.cumulativeMonths = cumulativeMonths;
		this.cookie = cookie;
		this.socialSecurityNumberStr = socialSecurityNumberStr;
		this.lifesocialSecurityFragmentListener = lifesocialSecurityFragmentListener;
	}

	/**
	 * URL请求 HTTP POST
	 */

	Runnable runnable = new Runnable() {

		// These initializers run while the outer object is being built, so ksApplication and url
		// must be declared above the runnable field. One HttpPost is reused, and each run replaces
		// its entity.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				// The form carries two fields: txtSocial holds the account number and cookie holds
				// the session value.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("txtSocial",
						socialSecurityNumberStr));// 账号
				nameValuePairs.add(new BasicNameValuePair("cookie", cookie));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// The 10000 ms connect timeout is set on the client parameters before execute, so
				// it applies to this request.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String result = EntityUtils.toString(httpResponse.getEntity());
				// A body that is not valid JSON throws here, which sends the run to the failure
				// path below.
				mJsonObject = new JSONObject(result);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// tag records whether the catch ran, so a run posts only one of the two messages.
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	/**
	 * 更新UI线程
	 */
	private Handler mHandler = new Handler() {
		// A Handler built with no arguments uses the looper of the thread that constructs this
		// object, so these view updates run there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// The result is compared as text, so a JSON boolean true also matches; any
					// other value goes to the else branch.
					if (mJsonObject.getString("result").equals("true")) {
						JSONObject temp = mJsonObject
								.getJSONObject("MedicareAccount");
						healthCareAccountBalance.setText(temp
								.getString("Balance"));
						allAccountBalances.setText(temp
								.getString("AccumulatedBalance"));
						lineThisYear.setText(temp.getString("AnticipatedSum"));
						currentYearAccumulated.setText(temp
								.getString("AccumulatedConsumption"));
						thisYearsIncomeAccount.setText(temp
								.getString("TransferredSum"));
						cumulativeMonths.setText(temp
								.getString("AccumulatedMonths"));
					} else {
						// On a non-true result the listener is called before the toast shows the
						// server's message field.
						lifesocialSecurityFragmentListener
								.lifesocialSecurityFragmentListener();
						Toast.makeText(context,
								mJsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mThread.interrupt();
				break;
			case MSG_FAILURE:
				mThread.interrupt();
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	public void getMedicalInsuranceAccount() {
		progressDialog = ProgressDialog.show(context, "获取中请等待...", "连接中",
				true);
		mThread = new Thread(runnable);
		mThread.start();
	}

}
