/*
 * Lets the user enter a plate number and a vehicle identification code, pick a plate type from a
 * spinner, and start a vehicle information lookup. onCreateView binds the views. Then init
 * restores the last submitted inputs from shared preferences, click installs the listeners, and
 * getPlateInfo hands the spinner to a plate-type helper. A query click checks the network and both
 * inputs, saves the inputs, and takes the type codes from the helper. It then passes the code at
 * the selected spinner position to the query helper, with the host activity as the callback.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.MotorVehicleInformationQueryGetPlateHttp;
import com.Ixbeto.wrielesskunshan.android.http.MotorVehicleInformationQueryHttp;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class MotorVehicleInformationQueryFragment extends Fragment {
	private EditText plateNumberEdit;// 车牌号
	private EditText vehicleIdentificationCode;// 车辆识别码
	private Spinner plateType;// 车牌类型
	private TextView select;// 查询
	private List<String> typeNum;// 车牌类型列表
	// Spinner position of the chosen plate type, used as an index into typeNum. It stays 0, the
	// first entry, until the spinner reports a selection.
	private int mTag = 0;
	private SharedPreferences sp = null;
	private MotorVehicleInformationQueryHttp motorVehicleInformationQueryHttp;
	private MotorVehicleInformationQueryGetPlateHttp motorVehicleInformationQueryGetPlateHttp;
	private MotorVehicleInformationQueryFragmentClickListener motorVehicleInformationQueryFragmentClickListener;
	private LayoutInflater inflater;

	public interface MotorVehicleInformationQueryFragmentClickListener {
		void motorVehicleInformationQueryFragmentClickListener(String jsonInformation);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener interface, or this cast throws
		// ClassCastException. Once set, the listener is kept on later attaches.
		if (motorVehicleInformationQueryFragmentClickListener == null) {
			motorVehicleInformationQueryFragmentClickListener = (MotorVehicleInformationQueryFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_motor_vehicle_information_query, null);
		this.inflater = inflater;
		plateNumberEdit = (EditText) view.findViewById(R.id.plate_number_edit);
		vehicleIdentificationCode = (EditText) view
				.findViewById(R.id.vehicle_identification_code);
		plateType = (Spinner) view.findViewById(R.id.plate_type);
		select = (TextView) view
				.findViewById(R.id.query_motor_vehicle_information_query);
		init();
		click();
		// Runs while the view is being created, before any query click can happen, so
		// motorVehicleInformationQueryGetPlateHttp is set when the click listener reads its type
		// codes.
		getPlateInfo();
		return view;
	}

	/**
	 * 事件响应
	 */
	private void click() {
		plateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mTag = (int) plateType.getSelectedItemId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (network()) {
					if (checkAccount()) {
						// The type codes are read at click time, so the list is whatever the
						// helper holds by then. Its order must match the spinner positions,
						// because select indexes it with mTag.
						typeNum = motorVehicleInformationQueryGetPlateHttp.getTypeNum();
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("plateNumber", plateNumberEdit.getText().toString());
						editor.putString("vehicleIdentificationCode", vehicleIdentificationCode.getText().toString());
						// Saved before the query starts, so the next opening of this screen
						// prefills the same plate and code even if the query fails.
						editor.commit();
						select();
					}
				}else {
					Toast.makeText(getActivity().getApplication(), "网络不能连接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		typeNum = new ArrayList<>();
		sp = getActivity()
				.getSharedPreferences("MotorVehicleInformation", 0);
		// Both values are stored together on a query, so a saved plate means a saved code too.
		// With nothing saved, only the plate field gets a default prefix and the code stays empty.
		if (sp.getString("plateNumber", null) != null) {
			plateNumberEdit.setText(sp.getString("plateNumber", null));
			vehicleIdentificationCode.setText(sp.getString(
					"vehicleIdentificationCode", null));
		} else {
			plateNumberEdit.setText("苏E");
		}
	}

	/**
	 * 获取车牌信息
	 */
	private void getPlateInfo() {
		motorVehicleInformationQueryGetPlateHttp = new MotorVehicleInformationQueryGetPlateHttp(
				plateType, getActivity());
		motorVehicleInformationQueryGetPlateHttp.getPlateInfo();
	}

	/**
	 * 获取查询信息
	 */
	private void select() {
		// The type code is picked by spinner position. If typeNum has fewer entries than the
		// spinner, get throws IndexOutOfBoundsException.
		motorVehicleInformationQueryHttp = new MotorVehicleInformationQueryHttp(
				getActivity(), plateNumberEdit.getText().toString(),
				vehicleIdentificationCode.getText().toString(), typeNum
						.get(mTag), inflater, motorVehicleInformationQueryFragmentClickListener);
		motorVehicleInformationQueryHttp.selectIsCode();
	}

	/**
	 * 检查网络
	 * 
	 * @return
	 */
	private Boolean network() {
		ConnectivityManager cManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取连接管理器
		NetworkInfo info = cManager.getActiveNetworkInfo(); // 获取当前网络的连接信息
		// The device counts as online only when an active network exists and reports itself
		// available. With no active network, info is null and the result is false.
		if (info != null && info.isAvailable()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 判断信息是否为空
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Whitespace-only input counts as empty. The fields are checked in order, so only the
		// first empty one gets the error mark and the focus.
		if (plateNumberEdit.getText().toString().trim().isEmpty()) {
			plateNumberEdit.setError("请输入号码");
			plateNumberEdit.requestFocus();
			return false;
		}
		if (vehicleIdentificationCode.getText().toString().trim().isEmpty()) {
			vehicleIdentificationCode.setError("请输入车辆识别码");
			vehicleIdentificationCode.requestFocus();
			return false;
		}
		return true;
	}

}
