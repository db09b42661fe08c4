/*
 * Displays the result of a licence lookup supplied as a JSONObject. The caller sets the object
 * through setJsonObject before the view is created. onCreateView binds the summary text views and
 * the record list, and initList creates six empty column lists. init fills the summary labels from
 * fixed keys, copies each entry of driverLicenseRecordList into those columns and hands them to an
 * IcenseInformationItemAdapter. A missing key or wrong type raises JSONException, which is logged
 * and reported with a short toast, leaving whatever was already set on screen.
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
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IcenseInformationQueryInfoFragment extends Fragment {
	private ImageView iscenseVehicleItemsBackIamge; // 背景图
	private TextView iscenseVehicleItemsBack; // 是否还有更多信息
	private ListView iscenseVehicleItems; // 信息列表
	private TextView drivingLicenceType; // 驾照类型
	private TextView iscenseReviewDate; // 审查日期
	private TextView iscenseEffectiveDate; // 有效日期
	private TextView iscenseClearingDate; // 清分日期
	private TextView iscenseAccumulativeIntegral; // 累计积分
	/**
	 * The six lists are parallel columns: index i of each holds one field of record i.
	 */
	private List<String> certificateNum; // 证书号码
	private List<String> licenseIssuingGgencies; // 发证机关
	private List<String> plateNum; // 车牌号码
	private List<String> illegalDate; // 违法时间
	private List<String> forfeit; // 罚款
	private List<String> score; // 记分
	private JSONObject jsonObject;
	private JSONArray jsonArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_icense_information_query_info, null);
		// 初始化
		drivingLicenceType = (TextView) view
				.findViewById(R.id.driving_licence_type);
		iscenseReviewDate = (TextView) view
				.findViewById(R.id.iscense_review_date);
		iscenseEffectiveDate = (TextView) view
				.findViewById(R.id.iscense_effective_date);
		iscenseClearingDate = (TextView) view
				.findViewById(R.id.iscense_clearing_date);
		iscenseAccumulativeIntegral = (TextView) view
				.findViewById(R.id.iscense_accumulative_integral);
		iscenseVehicleItems = (ListView) view
				.findViewById(R.id.iscense_vehicle_items);
		iscenseVehicleItemsBack = (TextView) view
				.findViewById(R.id.iscense_vehicle_items_back);
		iscenseVehicleItemsBackIamge = (ImageView) view
				.findViewById(R.id.iscense_vehicle_items_back_iamge);

		// initList must run before init because init appends to these lists; recreating them on
		// each view creation also keeps rows from being added twice.
		initList(); // 初始化数据
		init(); // 修改控件的值

		return view;
	}

	// 设置数据
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	// 初始化数据
	private void initList() {
		certificateNum = new ArrayList<String>();
		licenseIssuingGgencies = new ArrayList<String>();
		plateNum = new ArrayList<String>();
		illegalDate = new ArrayList<String>();
		forfeit = new ArrayList<String>();
		score = new ArrayList<String>();
	}

	// 修改数据
	private void init() {
		try {
			// The summary keys and driverLicenseRecordList are read with getString and
			// getJSONArray, which throw when a key is absent or has the wrong type, so such input
			// ends in the catch block.
			drivingLicenceType.setText(jsonObject
					.getString("driverLicenseType"));
			iscenseReviewDate.setText("审检日期："
					+ jsonObject.getString("examineDate"));
			iscenseEffectiveDate.setText("有效日期："
					+ jsonObject.getString("validEndDate"));
			iscenseClearingDate.setText("清分日期："
					+ jsonObject.getString("clearScoreDate"));
			iscenseAccumulativeIntegral.setText("累计计分："
					+ jsonObject.getString("totalScore"));
			// 获得JSONArray数据
			jsonArray = jsonObject.getJSONArray("driverLicenseRecordList");
			// 解析数据
			if (jsonArray != null) {
				// With zero or one record the footer reads "以上是所有信息"; with two or more it is
				// cleared, e.g. a length of 3 leaves the footer empty.
				if (jsonArray.length() > 1) {
					iscenseVehicleItemsBack.setText("");
				} else {
					iscenseVehicleItemsBack.setText("以上是所有信息");
				}
				// Resource id 0 removes any background from the footer image.
				iscenseVehicleItemsBackIamge.setBackgroundResource(0);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = (JSONObject) jsonArray.get(i);
					certificateNum.add(temp.getString("number"));
					licenseIssuingGgencies.add(temp
							.getString("findDepartment"));
					plateNum.add(temp.getString("carNumber"));
					illegalDate.add(temp.getString("violationDate"));
					forfeit.add(temp.getString("payMoney"));
					score.add(temp.getString("score"));
				}
				// The adapter is attached only after every record has been read; an error on
				// record i leaves earlier columns filled but no list shown.
				IcenseInformationItemAdapter adapter = new IcenseInformationItemAdapter(
						certificateNum, licenseIssuingGgencies, plateNum,
						illegalDate, forfeit, score, getActivity());
				iscenseVehicleItems.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "信息解析失败", Toast.LENGTH_SHORT).show();
		}
	}

}
