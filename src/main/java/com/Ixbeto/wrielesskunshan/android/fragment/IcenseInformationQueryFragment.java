/*
 * Collects a driving licence number and a vehicle identification code, keeps them between visits
 * and starts a licence lookup. onAttach takes the host activity as the callback listener, and
 * onCreateView binds the two inputs and the query button. init restores the last saved values from
 * a private preferences file, and click wires the button. Each tap checks for an active network
 * and checks that both fields are non-blank. It then saves them and builds an
 * IcenseInformationQueryHttp from the inputs, listener, inflater and activity, and calls
 * selectIsCode on it.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.IcenseInformationQueryHttp;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class IcenseInformationQueryFragment extends Fragment {
	private EditText drivingLicenseNo; // 驾驶证号
	private EditText fileNumber; // 车辆识别码
	private TextView select; // 查询
	private IcenseInformationQueryHttp icenseInformationQueryHttp;
	private LayoutInflater inflater;
	// Assigned in init, which runs from onCreateView, so it is set before any tap reaches the
	// click handler.
	private SharedPreferences sp = null; // 获得SharedPreferences对象

	/**
	 * fragment的回调函数
	 */
	public interface IcenseInformationQueryFragmentClickListener {
		// 回调方法
		public void icenseInformationQueryFragmentClickListener(String value);
	}

	// 监听函数
	private IcenseInformationQueryFragmentClickListener icenseInformationQueryFragmentClickListener;

	// 关联fragment的回调函数
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement IcenseInformationQueryFragmentClickListener or the cast
		// throws ClassCastException; once set, a later attach keeps the first listener.
		super.onAttach(activity);
		// Activity关联初始化
		if (icenseInformationQueryFragmentClickListener == null) {
			icenseInformationQueryFragmentClickListener = (IcenseInformationQueryFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_icense_information_query,
				null);
		// 初始化控件
		drivingLicenseNo = (EditText) view
				.findViewById(R.id.license_information_query_driving_license_no);
		fileNumber = (EditText) view
				.findViewById(R.id.license_information_query_driving_file_number);
		select = (TextView) view.findViewById(R.id.icense_information_query_select);
		// init must follow the findViewById calls because it writes restored values into
		// drivingLicenseNo and fileNumber.
		init(); // 初始化
		click(); // 单击监听
		return view;
	}

	// 点击监听函数
	private void click() {
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network a tap does nothing. With blank input checkAccount marks the
				// field, and nothing is saved or queried.
				if (network()) { // 获取网络连接信息
					if (checkAccount()) {
						// 保存信息
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("drivingLicenseNo",
								drivingLicenseNo.getText().toString());
						editor.putString("fileNumber",
								fileNumber.getText().toString());
						// commit writes synchronously, so the values are stored before the query
						// starts and are what init restores the next time the view is created.
						editor.commit();
						// 查询许可证信息
						getIcenseInformationQuery();
					}
				}

			}
		});
	}

	// 初始化
	private void init() {
		sp = getActivity().getSharedPreferences("IcenseInformationQuery",
				Context.MODE_PRIVATE);
		// Restoring happens only once a licence number has been saved, and the click handler
		// always saves it together with fileNumber.
		if (sp.getString("drivingLicenseNo", null) != null) {
			drivingLicenseNo.setText(sp.getString("drivingLicenseNo", null));// 修改控件的值
			fileNumber.setText(sp.getString("fileNumber", null));

		}
	}

	// 查询许可证信息
	private void getIcenseInformationQuery() {
		// A fresh request object is built on every tap, replacing the one held from the previous
		// tap.
		icenseInformationQueryHttp = new IcenseInformationQueryHttp(
				drivingLicenseNo.getText().toString(), fileNumber.getText()
						.toString(), icenseInformationQueryFragmentClickListener,
				inflater, getActivity());
		icenseInformationQueryHttp.selectIsCode();
	}

	// 网络连接
	private Boolean network() {
		// 获取网络连接信息
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接信息
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// No active network, or one reported as unavailable, both count as offline.
		if (info == null || (!info.isAvailable())) {// 如果没网络
			return false;
		} else {
			return true;
		}
	}

	// 检查输入信息
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Fields are checked in order, and only the first blank one gets an error and focus; input
		// such as "  " counts as blank after trim.
		if (drivingLicenseNo.getText().toString().trim().isEmpty()) {
			drivingLicenseNo.setError("请输入号码");
			drivingLicenseNo.requestFocus();
		} else if (fileNumber.getText().toString().trim().isEmpty()) {
			fileNumber.setError("请输入车辆识别码");
			fileNumber.requestFocus();
		} else {
			return true;
		}
		return false;
	}

}
