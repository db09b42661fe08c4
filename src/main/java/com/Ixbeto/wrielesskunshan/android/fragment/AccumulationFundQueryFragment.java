/*
 * Shows a form for querying a housing accumulation fund account with an ID number, an account
 * number and an image verification code. When the view is created it pre-fills the first two
 * fields from saved preferences, builds the HTTP helper from the form widgets and the host
 * listener, and loads a code image. Tapping the image reloads the code; tapping query validates
 * the three fields, saves the first two and hands off to the helper.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.AccumulationFundQueryFragmentHttp;

public class AccumulationFundQueryFragment extends Fragment {
	
	private EditText IDNumber,AccumulationFundAccount,verificationCode;
	private RadioGroup radioGroup;
	private SharedPreferences sp=null;
	private AccumulationFundQueryFragmentClickListener accumulationFundQueryFragmentClickListener;
	private AccumulationFundQueryFragmentHttp accumulationFundQueryFragmentHttp;
	private LinearLayout queryAccumulationund;
	private ImageView imageCode;
	
	/**
	 * Implemented by the host activity; the helper created in imageCode receives it along with the
	 * form widgets.
	 */
	public interface AccumulationFundQueryFragmentClickListener{
		void accumulationFundQueryFragmentClickListener(String jsonObject);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener or this cast throws ClassCastException;
		// the null check keeps the first listener across later attachments.
		if(accumulationFundQueryFragmentClickListener==null){
			accumulationFundQueryFragmentClickListener=(AccumulationFundQueryFragmentClickListener)activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_accumulationund_query, null);
		queryAccumulationund=(LinearLayout) view.findViewById(R.id.query_accumulationund_query);
		radioGroup=(RadioGroup) view.findViewById(R.id.radio_group_accumulationund_table);
		IDNumber=(EditText) view.findViewById(R.id.ID_Number_edit);
		AccumulationFundAccount=(EditText) view.findViewById(R.id.Accumulation_fund_account_edit);
		verificationCode=(EditText) view.findViewById(R.id.accumulationund_query_verification_code);
		imageCode=(ImageView) view.findViewById(R.id.image_accumulationund_query_code);
		// Order matters: initQuery sets sp, which the query click handler writes to, and imageCode
		// creates the helper that both click handlers call.
		initQuery();
		imageCode();
		click();
		return view;
	}

	private void click(){
		queryAccumulationund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkAccountQuery()){
					// Only the ID and account numbers are saved, not the verification code, so
					// initQuery on the next visit pre-fills just those two fields.
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("IDNumber", IDNumber.getText().toString());
					editor.putString("accumulationFundAccount", AccumulationFundAccount.getText().toString());
					editor.commit();
					accumulationFundQueryFragmentHttp.queryAccumulation();
				}
			}
		});
		
		imageCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accumulationFundQueryFragmentHttp.getImage();
			}
		});
	}
	
	private void initQuery(){
		sp=getActivity().getSharedPreferences("AccumulationundInfo", Context.MODE_PRIVATE);
		// Saved values are restored only when an ID number is stored; the query click always
		// writes both keys together.
		if(sp.getString("IDNumber", null)!=null){
			IDNumber.setText(sp.getString("IDNumber", null));
			AccumulationFundAccount.setText(sp.getString("accumulationFundAccount", null));
		}
	}
	
	private void imageCode(){
		accumulationFundQueryFragmentHttp=new AccumulationFundQueryFragmentHttp(imageCode,radioGroup,IDNumber,AccumulationFundAccount,verificationCode,
				accumulationFundQueryFragmentClickListener,getActivity());
		accumulationFundQueryFragmentHttp.getImage();
	}
	
	@SuppressLint("NewApi")
	public boolean checkAccountQuery(){
		// Fields are checked top to bottom, and only the first empty one gets an error and focus;
		// text is trimmed, so spaces alone count as empty.
		boolean regex=false;
		if(IDNumber.getText().toString().trim().isEmpty()){
			IDNumber.setError("请输入证件号码");
			IDNumber.requestFocus();
		}else if(AccumulationFundAccount.getText().toString().trim().isEmpty()){
			AccumulationFundAccount.setError("请输入公积金账号");
			AccumulationFundAccount.requestFocus();
		}else if(verificationCode.getText().toString().trim().isEmpty()){
			verificationCode.setError("请输入验证码");
			verificationCode.requestFocus();
		}else{
			regex=true;
		}
		return regex;
	}
}
