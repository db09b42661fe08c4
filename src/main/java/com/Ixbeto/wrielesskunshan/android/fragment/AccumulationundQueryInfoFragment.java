/*
 * Displays the result of a fund account query: a JSON string passed in through setJsonObject is
 * parsed when the view is created, and its fields are copied into eleven text views. setJsonObject
 * has to be called before the fragment's view is created, because init reads the stored string
 * only from onCreateView.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccumulationundQueryInfoFragment extends Fragment {
	private TextView customerName,payMoneyEveryMonth,accountBalance,payOfTime,issuingState,accountStatus,
	companyName,bankOfDeposit,depositBase,unitCapturePutsScale,personalPaymentRate;
	/**
	 * Raw JSON of one account record; it is read only in onCreateView, so setting it after that
	 * does not reach the views.
	 */
	private String jsonObject;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_accumulationund_query_info, null);
		customerName=(TextView) view.findViewById(R.id.accumulationund_query_info_customer_name);
		payMoneyEveryMonth=(TextView) view.findViewById(R.id.accumulationund_query_info_pay_money_every_month);
		accountBalance=(TextView) view.findViewById(R.id.accumulationund_query_info_account_balance);
		payOfTime=(TextView) view.findViewById(R.id.accumulationund_query_info_pay_of_time);
		issuingState=(TextView) view.findViewById(R.id.accumulationund_query_info_issuing_state);
		accountStatus=(TextView) view.findViewById(R.id.accumulationund_query_info_account_status);
		companyName=(TextView) view.findViewById(R.id.accumulationund_query_info_company_name);
		bankOfDeposit=(TextView) view.findViewById(R.id.accumulationund_query_info_bank_of_deposit);
		depositBase=(TextView) view.findViewById(R.id.accumulationund_query_info_deposit_base);
		unitCapturePutsScale=(TextView) view.findViewById(R.id.accumulationund_query_info_unit_capture_puts_scale);
		personalPaymentRate=(TextView) view.findViewById(R.id.accumulationund_query_info_personal_payment_rate);
		init(jsonObject);
		return view;
	}
	
	private void init(String jsonObject){
		JSONObject temp;
		// Keys are read in field order and getString throws on a missing key, so views before that
		// key are filled and the rest stay unchanged; the exception is only logged.
		try {
			temp = new JSONObject(jsonObject);
			customerName.setText(temp.getString("name"));
			payMoneyEveryMonth.setText(temp.getString("monthPayment"));
			accountBalance.setText(temp.getString("accountAmount"));
			payOfTime.setText(temp.getString("lastPaymentYearMonth"));
			issuingState.setText(temp.getString("cardStatus"));
			accountStatus.setText(temp.getString("accountStatus"));
			companyName.setText(temp.getString("companyName"));
			bankOfDeposit.setText(temp.getString("bankName"));
			depositBase.setText(temp.getString("basePaymentSalary"));
			// The two rates get % appended to the stored text, e.g. a companyPaymentRate of 12
			// shows as 12%.
			unitCapturePutsScale.setText(temp.getString("companyPaymentRate")+"%");
			personalPaymentRate.setText(temp.getString("personalPaymentRate")+"%");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setJsonObject(String jsonObject) {
		this.jsonObject = jsonObject;
	}

}
