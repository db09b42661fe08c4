/*
 * Collects a social security number and an ID number and prefills both from the private
 * preferences file "lifesocialSecurityUserInfo". A tap on the login view validates both fields,
 * saves them back and hands the work to LifesocialSecurityLoginHttp. The host activity must
 * implement LifesocialSecurityLoginFragmentClickListener, because onAttach casts it. onCreateView
 * binds the views before click() and init() run, since both of them use those views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.LifesocialSecurityLoginHttp;

public class LifesocialSecurityLoginFragment extends Fragment {
	private EditText socialSecurityNumber,idNumber;
	private TextView loginButton;
	private SharedPreferences sp=null;
	private  LifesocialSecurityLoginFragmentClickListener lifesocialSecurityLoginFragmentClickListener;
	
	/**
	 * Callback the host activity implements; this fragment never calls it and only passes it on to
	 * LifesocialSecurityLoginHttp.
	 */
	public interface LifesocialSecurityLoginFragmentClickListener
	{
		 void loginLifesocialSecurityClickListener(String socialSecurityNumber,String certificateNumber);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the first attach stores the listener; an activity that does not implement the
		// interface throws ClassCastException here.
		if (lifesocialSecurityLoginFragmentClickListener == null) {
			 this.lifesocialSecurityLoginFragmentClickListener = (LifesocialSecurityLoginFragmentClickListener) activity;
		}
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.lifesocial_security_login_fragment_layout, null);
		socialSecurityNumber=(EditText) view.findViewById(R.id.lifesocial_security_login_fragment_social_security_number);
		idNumber=(EditText)view.findViewById(R.id.lifesocial_security_login_fragment_id_number);
		loginButton=(TextView) view.findViewById(R.id.lifesocial_security_login_fragment_login);
		// click() reads sp, which init() only sets on the next line; this works because a tap
		// cannot arrive before onCreateView returns.
		click();
		init();
		return view;
	}
	private void click() {
		loginButton.setOnClickListener(new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
			// Nothing is stored or sent unless both fields pass validation; the stored values are
			// the untrimmed text as typed.
			if(checkAccount())
			{
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("idNumber", idNumber.getText().toString());
				editor.putString("socialSecurityNumber", socialSecurityNumber.getText().toString());
				editor.commit();
				getLifesocialSecurityLogin();
			}
			
		 }
		});
		
	}
	 private void init() {
			sp = getActivity().getSharedPreferences("lifesocialSecurityUserInfo",
					Activity.MODE_PRIVATE);
			// Only the presence of idNumber is tested; if it is absent, neither field is
			// prefilled.
			if (sp.getString("idNumber", null)!=null) {
				idNumber.setText(sp.getString("idNumber", null));
				socialSecurityNumber.setText(sp.getString("socialSecurityNumber", null));
			} 
	 }
	 public void getLifesocialSecurityLogin()
	 {
		 // Passes the EditText views themselves rather than their current strings, along with the
		 // listener and the activity.
		 LifesocialSecurityLoginHttp lifesocialSecurityLoginHttp=new LifesocialSecurityLoginHttp(socialSecurityNumber, idNumber, lifesocialSecurityLoginFragmentClickListener, getActivity());
		 lifesocialSecurityLoginHttp.getLifesocialSecurityLogin();
	 }
		@SuppressLint("NewApi")
		public boolean checkAccount() {
			boolean flag = false;
			if (socialSecurityNumber.getText().toString().trim().isEmpty()) {
				socialSecurityNumber.setError("内容不能为空");
				socialSecurityNumber.requestFocus();
			}  else if (idNumber.getText().toString().trim()
					.isEmpty()) {
				idNumber.setError("内容不能为空");
				idNumber.requestFocus();
			} else
				flag = true;
			return flag;
		}
}
