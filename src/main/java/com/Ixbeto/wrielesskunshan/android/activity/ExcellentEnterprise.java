/*
 * Hosts the excellent enterprise screen: ExcellentEnterpriseFragment fills
 * excellent_enterprise_content. Its item callback stacks an ExcellentEnterpriseMessageFragment for
 * the chosen enterprise id and puts the enterprise name in the title. The back button and the back
 * key use isBackActivity to either close the activity or pop back to the main fragment and restore
 * the title string. Changing any of the five bottom tabs ends the activity with RESULT_OK and the
 * tab's key.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.ExcellentEnterpriseFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.ExcellentEnterpriseMessageFragment;

public class ExcellentEnterprise extends FragmentActivity implements ExcellentEnterpriseFragment.EnterpriseItemsClickLisener{
	private Button backExcellentEnterprise;
	private ExcellentEnterpriseFragment excellentEnterpriseFragment;
	//显示界面
	private Fragment mCurrFragment;
	private FragmentManager fm;
	private RadioButton homePage;
	private RadioButton newsPage;
	private RadioButton lifePage;
	private RadioButton bbsPage;
	private RadioButton userCenterPage;
	/**
	 * True while the main fragment is showing and false while a message fragment is open; both
	 * back paths branch on it.
	 */
	private Boolean isBackActivity = true;
	/**
	 * Title bar text: it shows the enterprise name while a message fragment is open and
	 * R.string.excellent_enterprise otherwise.
	 */
	private TextView title;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set on the window before super.onCreate here; ADJUST_PAN pans
		// instead of resizing when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_enterprise);
		findId();
		// findId must precede click, which dereferences the views and title; init can follow
		// because the listeners read excellentEnterpriseFragment only when fired.
		click();
		init();
	}
	private void findId() {
		homePage = (RadioButton) findViewById(R.id.excellent_enterprise_radiobutton_home_page);
		newsPage = (RadioButton) findViewById(R.id.excellent_enterprise_radiobutton_news_page);
		lifePage = (RadioButton) findViewById(R.id.excellent_enterprise_radiobutton_life_page);
		bbsPage = (RadioButton) findViewById(R.id.excellent_enterprise_radiobutton_bbs_page);
		userCenterPage = (RadioButton) findViewById(R.id.excellent_enterprise_radiobutton_user_center_page);
		title = (TextView) findViewById(R.id.excellent_enterprise_title);
		backExcellentEnterprise = (Button) findViewById(R.id.btn_back_excellent_enterprise);
	}
	private void click() {
		backExcellentEnterprise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On the main fragment this finishes with RESULT_CANCELED; on a message it returns
				// to the main fragment.
				if (isBackActivity) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					isBackActivity = true;
					switchContent(excellentEnterpriseFragment);
					// The title is reset after switchContent so the heading matches the restored
					// main fragment.
					title.setText(R.string.excellent_enterprise);
				}
			}
		});
		// isChecked is ignored, so checking or unchecking any tab finishes the activity.
		homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("home");
			}
		});
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("news");
			}
		});
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("life");
			}
		});
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("bbs");
			}
		});
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	/**
	 * Sets RESULT_OK with the extra "result" holding home, news, life, bbs or user, then finishes.
	 */
	private void resultActivity(String result){
        Intent intent = new Intent();  
        intent.putExtra("result", result);  
        setResult(RESULT_OK, intent);		 
        finish();
	}
	private void init() {
		fm = getSupportFragmentManager();
		excellentEnterpriseFragment = new ExcellentEnterpriseFragment();
		initFagment(excellentEnterpriseFragment);			
	}
    /**
     * Adds the first fragment with replace and records it as the bottom back stack entry, which a
     * later pop returns to.
     */
    private void initFagment(Fragment fragment) {
        mCurrFragment = fragment; 
        //fm.beginTransaction can cause FragmentTransaction
        getSupportFragmentManager().beginTransaction();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.excellent_enterprise_content, fragment);
        ft.addToBackStack(null);     	
        ft.commit();
    }
    /**
     * An unadded fragment is added over the hidden current one with a back stack entry. An added
     * one, such as the list, is shown again by popping that entry, which removes the current one.
     */
    public void switchContent(Fragment to) {
        if (mCurrFragment != to) {        	
        	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
            	transaction = fm.beginTransaction();
            	transaction.hide(mCurrFragment).add(R.id.excellent_enterprise_content, to);
            	transaction.addToBackStack(null);   
            	transaction.commit(); 
            } else {
            	// Example: after one item click the back stack has two entries, and this pop
            	// leaves one, the initial replace.
            	fm.popBackStack(); 
            }
        }
        mCurrFragment = to;
    } 
	@Override
	public void enterpriseItemsClickLisener(String id, String name) {
		// The id goes to a freshly built fragment, which therefore always takes the add branch;
		// the name is used only for the title.
		isBackActivity = false;
		ExcellentEnterpriseMessageFragment excellentEnterpriseMessageFragment = new ExcellentEnterpriseMessageFragment();
		excellentEnterpriseMessageFragment.setEnterpriseId(id);
		switchContent(excellentEnterpriseMessageFragment);
		title.setText(name);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Finishes without setting a result here, unlike the back button's explicit
	    // RESULT_CANCELED.
	    if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
	    	finish();
	    }else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity){
	    	isBackActivity = true;
	    	switchContent(excellentEnterpriseFragment);	    
	    	title.setText(R.string.excellent_enterprise);
	    }
		// Returns false for every key, including back after it has been handled above.
		return false;
    }
}
