/*
 * Shows one electricity bill query result. A caller hands in a JSON array string through
 * setJsonObject, and onCreateView binds six text views and fills them from that string. The string
 * is kept in a field and written to the saved-state bundle, so a recreated fragment can read it
 * back before filling the views. Element 0 of the array supplies the account holder, arrears and
 * address, and element 1 supplies the bill month, settled usage and total charge.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectricityQueryInfoFragment extends Fragment {

	/***
	 * 户名
	 */
	private TextView electricityNameResult;
	/**
	 * 电费月份
	 */
	private TextView selectResultMonthlyElectricity;
	/***
	 * 结算用电
	 */
	private TextView selectResultTotalElectricity;
	/**
	 * 电费总金额
	 */
	private TextView selectResultAmountOfElectricity;
	/***
	 * 欠费总金额
	 */
	private TextView selectResultWhetherTheOverdueBills;
	/**
	 * 户号地址
	 */
	private TextView selectResultCity;

	private String jsonString;
	
	public ElectricityQueryInfoFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_electricity_query_result_with_electricity,
				null);
		electricityNameResult = (TextView) view.findViewById(R.id.electricity_name_result);
		selectResultMonthlyElectricity = (TextView) view.findViewById(R.id.select_result_monthly_electricity);
		selectResultTotalElectricity = (TextView) view.findViewById(R.id.select_result_total_electricity);
		selectResultAmountOfElectricity = (TextView) view.findViewById(R.id.select_result_amount_of_electricity);
		selectResultWhetherTheOverdueBills = (TextView) view.findViewById(R.id.select_result_whether_the_overdue_bills);
		selectResultCity = (TextView) view.findViewById(R.id.select_result_city);
		// A string set through setJsonObject takes priority. Only when none was given does this
		// fall back to the bundle that onSaveInstanceState wrote under the same "jsonString" key.
		if (jsonString == null && savedInstanceState != null) {
			jsonString = savedInstanceState.getString("jsonString");
		}
		init(jsonString);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("jsonString", jsonString);
	}
	
	/**
	 * Expects a JSON array holding at least two objects. A non-array string, a missing element or
	 * a missing key throws JSONException, which is only printed. Views set before the failure keep
	 * their new text, and the rest keep what the layout gave them.
	 */
	private void init(String jsonObject) {
		try {
			JSONArray jsonArray = new JSONArray(jsonObject);
			JSONObject jsonElecInfo = jsonArray.getJSONObject(0);
			electricityNameResult.setText(jsonElecInfo.getString("ConsName"));
			selectResultWhetherTheOverdueBills.setText(jsonElecInfo.getString("OweAmtSum"));
			selectResultCity.setText(jsonElecInfo.getString("ElecAddr"));

			JSONObject jsonElecMonth = jsonArray.getJSONObject(1);
			// Units are appended to the raw strings. For example, a "TAmt" of "120.5" shows as
			// "120.5元", and "SettlePQ" gets "千瓦·时" in the same way.
			selectResultAmountOfElectricity.setText(jsonElecMonth.getString("TAmt")+"元");
			selectResultMonthlyElectricity.setText(jsonElecMonth.getString("AmtYm"));
			selectResultTotalElectricity.setText(jsonElecMonth.getString("SettlePQ")+"千瓦·时");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Only onCreateView reads this field, so it must be called before the view is created to have
	 * any effect.
	 */
	public void setJsonObject(String jsonObject) {
		this.jsonString = jsonObject;
	}
}
