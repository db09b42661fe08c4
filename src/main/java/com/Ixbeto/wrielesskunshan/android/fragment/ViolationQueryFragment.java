/*
 * Displays current prices for three fuel grades and an advertisement image, and passes taps on two
 * query buttons to the hosting activity. onCreateView starts a background HTTP GET for prices. Its
 * result reaches mHandler on the main thread, which fills the price digits and then starts the ad
 * request whether prices succeeded or failed, unless the fragment has been detached. The ad thread
 * posts to mHandlerAd, which loads the image and stores the click-through address. Both threads
 * share the json field and progressDialog, and the ad request is issued only after the price
 * message has been handled.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationQueryFragment extends Fragment {

	private ImageButton motorVehicleInformationQuery;
	private ImageButton icenseInformationQuery;
	// 改变activity的接口
	private ViolationQueryFragmentClickListener violationQueryFragmentClickListener;
	private ProgressDialog progressDialog;
	private Thread mThread;
	/**
	 * Holds the parsed response of whichever request finished last; both handlers read this field
	 * rather than the message object.
	 */
	private JSONObject json;
	// 成功
	private static final int MSG_SUCCESS = 0;
	// 失败
	private static final int MSG_FAILURE = MSG_SUCCESS + 1;

	// 获取当前的连接
	private String url = "/TrafficViolation/OilPrice.aspx";

	// 获取广告的当前的连接
	private String adUrl = "/TrafficViolation/TrafficViolation.aspx?interface=get_car_insurance";
	/**
	 * Supplies the server base address that url and adUrl are appended to.
	 */
	private KSApplication ksApplication = new KSApplication();

	// 92#不含铅普通汽油
	private TextView oilPrice92Bits;
	/**
	 * Together with the field before it and the one after it, this shows one price split by
	 * resolveString into whole-unit digit, first decimal and second decimal; the 95 and 0 groups
	 * follow the same pattern.
	 */
	private TextView oilPrice92Tenths;
	private TextView oilPrice92Percentile;

	// 95#不含铅普通汽油
	private TextView oilPrice95Bits;
	private TextView oilPrice95Tenths;
	private TextView oilPrice95Percentile;

	// 0#轻柴油
	private TextView oilPrice0Bits;
	private TextView oilPrice0Tenths;
	private TextView oilPrice0Percentile;

	// 广告图片
	private ImageView ad;

	// 广告详情的地址
	private String detailUrl;

	/**
	 * Used only by mHandlerAd to display the ad image.
	 */
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);
	/**
	 * Takes the hosting activity as the button listener; the cast throws ClassCastException if the
	 * activity does not implement ViolationQueryFragmentClickListener, and the field is set only
	 * while it is null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (violationQueryFragmentClickListener == null)
			violationQueryFragmentClickListener = (ViolationQueryFragmentClickListener) activity;
	}

	/**
	 * Binds the buttons, price digit views and ad image, then starts the price download and wires
	 * the listeners; the handler that writes the prices runs later on the main thread, after these
	 * views are bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.violation_query_fragment_layout,
				null);
		// 查询按钮
		motorVehicleInformationQuery = (ImageButton) view
				.findViewById(R.id.motor_vehicle_information_query);
		icenseInformationQuery = (ImageButton) view
				.findViewById(R.id.icense_information_query);

		// 92#不含铅普通汽油
		oilPrice92Bits = (TextView) view.findViewById(R.id.oil_price_92_bits);
		oilPrice92Tenths = (TextView) view
				.findViewById(R.id.oil_price_92_tenths);
		oilPrice92Percentile = (TextView) view
				.findViewById(R.id.oil_price_92_percentile);

		// 95#不含铅普通汽油
		oilPrice95Bits = (TextView) view.findViewById(R.id.oil_price_95_bits);
		oilPrice95Tenths = (TextView) view
				.findViewById(R.id.oil_price_95_tenths);
		oilPrice95Percentile = (TextView) view
				.findViewById(R.id.oil_price_95_percentile);

		// 0#轻柴油
		oilPrice0Bits = (TextView) view.findViewById(R.id.oil_price_0_bits);
		oilPrice0Tenths = (TextView) view.findViewById(R.id.oil_price_0_tenths);
		oilPrice0Percentile = (TextView) view
				.findViewById(R.id.oil_price_0_percentile);
		
		ad = (ImageView) view.findViewById(R.id.violation_query_ad_image);
		//获取油价
		getOilInfo();

		//设置监听
		click();
		return view;
	}

	/**
	 * The two query buttons delegate to the activity's interface, while the ad opens detailUrl
	 * with an ACTION_VIEW intent so the system picks an app that can show it.
	 */
	private void click() {
		// 查询机动车信息
		motorVehicleInformationQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				violationQueryFragmentClickListener
						.motorVehicleInformationQueryClickListener();
			}
		});
		// 查询驾驶证信息
		icenseInformationQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				violationQueryFragmentClickListener
						.icenseInformationQueryClickListener();
			}
		});

		//点击广告
		ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 广告尚未加载时没有详情地址
				if (detailUrl == null) {
					return;
				}
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(detailUrl));
				startActivity(intent);
			}
		});
	}

	/**
	 * 事件处理接口，用于处理activity
	 */
	public interface ViolationQueryFragmentClickListener {

		/**
		 * 查询车辆信息按钮点击事件
		 */
		public void motorVehicleInformationQueryClickListener();

		/**
		 * 查询驾驶证信息按钮点击事件
		 */
		public void icenseInformationQueryClickListener();

	}

	/**
	 * 获得油价信息
	*/
	private void getOilInfo() {
		// Shows an indeterminate progress dialog and runs runnable on a new thread, which
		// dismisses the dialog before posting its result.
		progressDialog = ProgressDialog.show(getActivity(), "获取油价信息中请等待...",
				"连接中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	//获取广告
	private void getAdInfo() {
		// Replaces progressDialog and mThread for the ad download; it is called only from
		// mHandler, so the ad request starts only after the price result has been delivered.
		progressDialog = ProgressDialog.show(getActivity(), "获取油价信息中请等待...",
				"连接中", true);
		mThread = new Thread(runnableAd);
		mThread.start();
	}

	// 连接网络访问的线程
	Runnable runnable = new Runnable() {
		HttpResponse httpResponse = null;
		// Becomes 1 when any step below throws, which suppresses the success message.
		int tag = 0;

		@Override
		public void run() {
			// A network error, a connection timeout or invalid JSON all land in the catch, which
			// dismisses the dialog and posts MSG_FAILURE.
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + url); // 网络访问地址
				HttpClient httpClient = new DefaultHttpClient();
				// Caps connection setup at 10000 ms, that is 10 seconds.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				// Stores the parsed object in the shared json field that mHandler reads; the
				// success message carries the same reference.
				json = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();// 结束等待对话框
				// Posting through mHandler moves the result onto the main thread, where the views
				// may be updated.
				mHandler.obtainMessage(MSG_SUCCESS, json).sendToTarget();
			}
		}
	};

	// 连接网络访问的线程 广告
		Runnable runnableAd = new Runnable() {
			HttpResponse httpResponse = null;
			int tag = 0;

			@Override
			public void run() {
				try {
					// Same flow as runnable but against adUrl and reporting to mHandlerAd, and it
					// overwrites the shared json field with the ad response.
					HttpGet httpGet = new HttpGet(ksApplication.getUrl() + adUrl); // 网络访问地址
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setIntParameter(
							HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
					httpResponse = httpClient.execute(httpGet);
					String reuslt = EntityUtils.toString(httpResponse.getEntity(),
							"utf-8");
					json = new JSONObject(reuslt);
				} catch (Exception e) {
					progressDialog.dismiss();
					mHandlerAd.obtainMessage(MSG_FAILURE).sendToTarget();
					tag = 1;
				}
				if (tag == 0) {
					progressDialog.dismiss();// 结束等待对话框
					mHandlerAd.obtainMessage(MSG_SUCCESS, json).sendToTarget();
				}
			}
		};

	// Handler对象，用来接收消息
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops messages that arrive after the fragment is detached, because the Toast and
			// later calls need the activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 成功访问获取油价 
			// 刷新广告
			case MSG_SUCCESS:
				if (json != null) {
					try {
						// Prices are applied only when Result equals Success; a missing grade key
						// throws JSONException, which is printed and leaves the grades already set
						// in place.
						if (json.getString("Result").equals("Success")) {
							JSONObject jsonObject = json
									.getJSONObject("OilPriceInfo");
							// 92#不含铅普通汽油
							resolveString(jsonObject.getString("NinetyTwo"),
									oilPrice92Bits, oilPrice92Tenths,
									oilPrice92Percentile);
							// 95#不含铅普通汽油
							resolveString(jsonObject.getString("NinetyFine"),
									oilPrice95Bits, oilPrice95Tenths,
									oilPrice95Percentile);
							// 0#轻柴油
							resolveString(jsonObject.getString("Zero"),
									oilPrice0Bits, oilPrice0Tenths,
									oilPrice0Percentile);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The ad request follows the price request on success as well as on failure.
				getAdInfo();
				break;
			case MSG_FAILURE:
				getAdInfo();
				Toast.makeText(getActivity().getApplication(), "获取油价信息失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	// Handler对象，用来接收消息 广告
		private Handler mHandlerAd = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				// 成功获取广告，显示广告图片
				case MSG_SUCCESS:
					if (json != null) {
						try {
							// The ad is shown only when result is the string true; detailUrl is
							// set after the image request, so taps on the ad do nothing until
							// then.
							if (json.getString("result").equals("true")) {
								mImageLoader.DisplayImage(json.getString("imageUrl"), ad, false);
								detailUrl = json.getString("detailUrl");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_FAILURE:
					Toast.makeText(getActivity().getApplication(), "获取油价信息失败",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};

	/**
	 * Splits a four-character price such as "7.45" into 7, 4 and 5 by taking indices 0, 2 and 3
	 * and skipping the separator at index 1; any other length, such as "10.12", leaves all three
	 * views unchanged.
	 */
	private void resolveString(String str, TextView textview1,
			TextView textview2, TextView textview3) {
		if (str.length() == 4) {
			textview1.setText(str.substring(0, 1));
			textview2.setText(str.substring(2, 3));
			textview3.setText(str.substring(3, 4));
		}
	}

}
