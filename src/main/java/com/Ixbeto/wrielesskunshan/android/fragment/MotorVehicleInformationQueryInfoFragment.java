/*
 * Displays one vehicle's registration details and its list of violation records from a JSON object
 * supplied by the host. setJsonObject must be called before the view is created, because
 * onCreateView fills every field straight away through init. init writes the scalar fields into
 * text views. It then splits each record of the violation array into four parallel string lists,
 * which MotorVehicleItemAdapter turns into list rows.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotorVehicleInformationQueryInfoFragment extends Fragment {
	private TextView motorVehicleDriverName;// 绑定人
	private TextView carLocal;// 车辆所在地
	private TextView recordDate;// 备案日期
	private TextView coverageEndDate;// 承保终止日期
	private TextView validityDate;// 检验有效期
	private TextView mortgageMessage;// 抵押标记
	private ListView motorVehicleItems;// 规定列表
	private TextView motorVehicleItemsbottom;// 规定列表
	private ImageView motorVehicleItemsImage;// 规定列表
	private List<String> time;// 时间列表
	private List<String> address;// 地点列表
	private List<String> behavior;// 行为列表
	private List<String> forfeit;// 罚金列表
	private JSONArray jsonArray;// json数组
	private JSONObject jsonObject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_motor_vehicle_information_query_info, null);
		motorVehicleDriverName = (TextView) view
				.findViewById(R.id.motor_vehicle_driver_name);
		carLocal = (TextView) view.findViewById(R.id.motor_vehicle_car_local);
		recordDate = (TextView) view
				.findViewById(R.id.motor_vehicle_record_date);
		coverageEndDate = (TextView) view
				.findViewById(R.id.motor_vehicle_coverage_end_date);
		validityDate = (TextView) view
				.findViewById(R.id.motor_vehicle_validity_date);
		mortgageMessage = (TextView) view
				.findViewById(R.id.motor_vehicle_mortgage_message);
		motorVehicleItems = (ListView) view
				.findViewById(R.id.motor_vehicle_items);
		motorVehicleItemsbottom = (TextView) view
				.findViewById(R.id.motor_vehicle_items_back);
		motorVehicleItemsImage = (ImageView) view
				.findViewById(R.id.motor_vehicle_items_back_iamge);
		// Fresh lists are made on each view creation, so rows from an earlier view are never
		// carried over.
		initList();
		init();
		return view;
	}

	/**
	 * 设置Josn
	 * 
	 * @param jsonObject
	 */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * 初始化List
	 */
	private void initList() {
		time = new ArrayList<String>();
		address = new ArrayList<String>();
		behavior = new ArrayList<String>();
		forfeit = new ArrayList<String>();
	}

	/**
	 * 链接数据设置
	 */
	private void init() {
		try {
			motorVehicleDriverName.setText(jsonObject.getString("driverName"));
			carLocal.setText(jsonObject.getString("carType"));
			recordDate.setText("初次登记日期："
					+ jsonObject.getString("firstRegistTime"));
			coverageEndDate.setText("保险终止日期："
					+ jsonObject.getString("insuranceEndTime"));
			validityDate.setText("检验有效日期："
					+ jsonObject.getString("examineEndTime"));
			mortgageMessage.setText("抵押标记："
					+ jsonObject.getString("mortgageFlag"));
			// The record list is read as a string and parsed again, so the field may arrive either
			// as a JSON array or as its text form.
			jsonArray = new JSONArray(jsonObject
					.getString("carViolationRecordList"));
			if (jsonArray != null) {
				// More than one record clears the footer, while zero or one record shows the
				// end-of-list text. For example, 3 records give an empty footer and 1 record gives
				// the end text.
				if (jsonArray.length()>1) {
					motorVehicleItemsbottom.setText("");
				}else {
					motorVehicleItemsbottom.setText("以上是所有信息");
				}
				motorVehicleItemsImage.setBackgroundResource(0);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each record must be an object holding time, address, action and payMoney.
					// The four lists grow together, so index i refers to the same record in each.
					JSONObject temp = (JSONObject) jsonArray.get(i);
					time.add(temp.getString("time"));
					address.add(temp.getString("address"));
					behavior.add(temp.getString("action"));
					forfeit.add(temp.getString("payMoney"));
				}
				MotorVehicleItemAdapter adapter = new MotorVehicleItemAdapter(
						time, address, behavior, forfeit, getActivity());
				motorVehicleItems.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
