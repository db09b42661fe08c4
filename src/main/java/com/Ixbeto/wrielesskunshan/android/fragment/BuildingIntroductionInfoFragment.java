/*
 * Shows the detail page for one building, fetched from the server by its id. setId must be called
 * before the view is created, because onCreateView binds the views, runs init, and then
 * immediately starts the fetch with Id. geturlInfo shows a progress dialog and starts a thread on
 * runnable. That thread POSTs the id form-encoded to the application base URL plus url, parses the
 * body into jsonObject, and sends MSG_SUCCESS or MSG_FAILURE to mHandler. On the main thread, the
 * handler copies fields of the HouseInfo object into the text views. jsonObject is shared state:
 * the worker thread writes it and the handler reads the field directly.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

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

public class BuildingIntroductionInfoFragment extends Fragment {
	/**
	 * A separate KSApplication instance, used here only for getUrl, which supplies the server base
	 * address.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String Id;
	private String imageUrl;
	private Bitmap bitmap;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private JSONObject jsonObject;

	private ImageView photo; // 楼盘相册
	private TextView name; // 楼盘名字
	private TextView price; // 价格
	private TextView openTime; // 开盘时间
	private TextView info; // 楼盘简介
	private TextView openTimeTwo; // 开盘时间：XXXX
	private TextView makeTime; // 交房时间：XXXX
	private TextView propertyType; // 物业类型：XXXX
	private TextView buildingType; // 建筑类型：XXXX
	private TextView decorateState; // 装修状态：XXXX
	private TextView plotRatio; // 容积率：XXXX
	private TextView greeningRate; // 绿化率：XXXX
	private TextView totalNumber; // 项目总套数：XXXX
	private TextView developers; // 开发商：XXXX
	private TextView presalePermit; // 预售许可：XXXX
	private TextView propertyCompany; // 物业公司：XXXX
	private TextView propertyCost; // 物业费：XXXX

	/** 线程变量 */
	private Thread mThread;
	/** 进度变量 */
	private ProgressDialog progressDialog;
	/** 返回执行状态 */
	private static final int MSG_SUCCESS = 0;
	/**
	 * The message codes the worker sends to mHandler. Only MSG_SUCCESS carries the parsed object.
	 */
	private static final int MSG_FAILURE = 1;

	/** URL */
	private String url = "/house.aspx?flag=detail";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_building_introduction_info, null);

		photo = (ImageView) view
				.findViewById(R.id.building_introduction_info_iamge);
		name = (TextView) view.findViewById(R.id.building_introduction_info_name);
		price = (TextView) view
				.findViewById(R.id.building_introduction_info_price);
		openTime = (TextView) view
				.findViewById(R.id.building_introduction_info_open_time);
		info = (TextView) view.findViewById(R.id.building_introduction_info_info);
		openTimeTwo = (TextView) view
				.findViewById(R.id.building_introduction_info_open_time_2);
		makeTime = (TextView) view
				.findViewById(R.id.building_introduction_info_make_time_to_room);
		propertyType = (TextView) view
				.findViewById(R.id.building_introduction_info_property_type);
		buildingType = (TextView) view
				.findViewById(R.id.building_introduction_info_building_type);
		decorateState = (TextView) view
				.findViewById(R.id.building_introduction_info_decorate_state);
		plotRatio = (TextView) view
				.findViewById(R.id.building_introduction_info_plot_ratio);
		greeningRate = (TextView) view
				.findViewById(R.id.building_introduction_info_greening_rate);
		totalNumber = (TextView) view
				.findViewById(R.id.building_introduction_info_total_number);
		developers = (TextView) view
				.findViewById(R.id.building_introduction_info_developers);
		presalePermit = (TextView) view
				.findViewById(R.id.building_introduction_info_presale_permit);
		propertyCompany = (TextView) view
				.findViewById(R.id.building_introduction_info_property_company);
		propertyCost = (TextView) view
				.findViewById(R.id.building_introduction_info_property_cost);

		// init must run before the fetch starts, so that the loader and placeholder bitmap exist
		// by the time the success message uses them.
		init();
		geturlInfo();

		return view;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// This loader and the detail placeholder belong to this fragment alone. The placeholder
		// stays on screen until DisplayImage replaces it.
		mImageLoader = new ImageLoader(getActivity(), 500);
		imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.estate_house_default_detail_image);
	}

	/**
	 * 设置ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.Id = id;
	}

	/**
	 * 从网络获取信息
	 */
	private void geturlInfo() {
		// The final true makes the dialog indeterminate. The worker thread dismisses it on both
		// the success and failure paths.
		progressDialog = ProgressDialog.show(getActivity(), "获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * 新线程
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		// These objects are created when the runnable field is initialised with the fragment, so
		// the URL uses whatever getUrl returns at that moment.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(6);
				// The only form field sent is the building id under the key "Id".
				params.add(new BasicNameValuePair("Id", Id));

				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				// Sets a 10000 ms, or 10 second, connection timeout through the HttpClient
				// parameter key.
				httpClient.getParams().setIntParameter("http.connection.timeout",
						10000);

				// Any exception from the request, reading the body, or parsing non-JSON text lands
				// in the catch below.
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// tag = 1 stops the success message from being sent after the failure message. The
				// dismiss just below then runs a second time on this path.
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has left its activity. Returning here avoids
			// touching a null activity in the Toast calls and the view updates.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				// The handler reads the jsonObject field, not msg.obj. A null value leads to the
				// short failure toast.
				if (jsonObject != null) {
					try {
						// Fields are filled only when Result is exactly "Success"; any other
						// result shows nothing and no toast. getString throws JSONException when a
						// key is missing. If "Developers" were absent, the views before it would
						// already be set and the later ones would keep their old text.
						if (jsonObject.getString("Result").equals("Success")) {
							JSONObject jsonObj = jsonObject
									.getJSONObject("HouseInfo");
							name.setText(jsonObj.getString("Name"));
							price.setText(jsonObj.getString("AvgPrice"));
							openTime.setText("开盘时间：" + jsonObj.getString("OpenTime"));
							imageUrl = jsonObj.getString("Image");
							// The placeholder goes in first, and the loader then puts the picture
							// from the image address into the same view.
							photo.setImageBitmap(bitmap);
							mImageLoader.DisplayImage(imageUrl, photo, false);
							
							info.setText(jsonObj.getString("Introduction"));
							openTimeTwo.setText("开盘时间："
									+ jsonObj.getString("OpenTime"));
							makeTime.setText("交房时间："
									+ jsonObj.getString("CompleteTime"));
							propertyType.setText("物业类型："
									+ jsonObj.getString("BuildingType"));
							buildingType.setText("建筑类型："
									+ jsonObj.getString("BuildingType"));
							decorateState.setText("装修状态："
									+ jsonObj.getString("DecorationStandard"));
							plotRatio.setText("容积率："
									+ jsonObj.getString("PlotRatio"));
							greeningRate.setText("绿化率："
									+ jsonObj.getString("GreenRatio"));
							totalNumber.setText("项目总套数："
									+ jsonObj.getString("HouseCount"));
							developers.setText("开发商："
									+ jsonObj.getString("Developers"));
							presalePermit.setText("预售许可："
									+ jsonObj.getString("SalesNumber"));
							propertyCompany.setText("物业公司："
									+ jsonObj.getString("PropertyCompany"));
							propertyCost.setText("物业费："
									+ jsonObj.getString("PropertyCosts"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			// Failure covers every exception caught in the worker, for example a timeout after 10
			// seconds.
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
