/*
 * Vehicle office screen that starts with a list fragment and, from its callbacks, opens either a
 * shop info fragment or a web page fragment in the same container. isBackActivity is true only
 * while the list fragment is current. When it is false, the back button or back key pops the back
 * stack and marks the list fragment current again instead of closing. Checking any bottom radio
 * button finishes the activity with RESULT_OK and a "result" extra naming the tab. findId must run
 * before click, because click uses the views it finds.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.CarInformationFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.CarShopInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;

/**
* @see 车管所 
* 
*/
public class CarInformation extends FragmentActivity implements CarInformationFragment.CarShopItemsClickListener{

	private ImageButton backCarInformation;
	private CarInformationFragment carInformationFragment;
	
	private FragmentManager fm; //Fragment管理器
	private Fragment mCurrFragment; // 当前显示的 Fragment
	/**
	 * False while a shop or web fragment is shown; set back to true after popping.
	 */
	private Boolean isBackActivity = true;
	
	private RadioButton homePage, newsPage, lifePage, bbsPage, userCenterPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_information);
		findId();
		click();
		init();
	}

	//查找id
	private void findId() {
		backCarInformation = (ImageButton) findViewById(R.id.btn_back_car_information);
		
		homePage = (RadioButton) findViewById(R.id.car_information_radiobutton_home_page);
    	newsPage = (RadioButton) findViewById(R.id.car_information_radiobutton_news_page);
    	lifePage = (RadioButton) findViewById(R.id.car_information_radiobutton_life_page);
    	bbsPage = (RadioButton) findViewById(R.id.car_information_radiobutton_bbs_page);
    	userCenterPage = (RadioButton) findViewById(R.id.car_information_radiobutton_user_center_page);
	}
	
	private void click() {
        backCarInformation.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				if (isBackActivity) {
					// Result code 0 equals RESULT_CANCELED, so the caller gets no tab choice.
					setResult(0);
					CarInformation.this.finish();
				}else{
					isBackActivity = true;
					// Popping undoes the last hide-and-add, which removes the detail fragment and
					// shows the list fragment. mCurrFragment is then set by hand because
					// switchContent is not used here.
					fm.popBackStack();
					mCurrFragment = carInformationFragment;
				}
			}
		});
        
        homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Fires on any change of checked state, so the activity finishes as soon as any
				// tab button changes.
				resultActivity("home");
			}
		});
		
		newsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("news");
			}
		});
		
		lifePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("life");
			}
		});
		
		bbsPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("bbs");
			}
		});
		
		userCenterPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				resultActivity("user");
			}
		});
	}
	
	private void resultActivity(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		// Result code -1 equals RESULT_OK; the caller reads "result", e.g. "bbs" when bbsPage
		// changed.
		this.setResult(-1, intent);
		CarInformation.this.finish();
	}
	
	/**
	 * 初始化fragment
	 */
	private void init() {
		fm = getSupportFragmentManager();

		carInformationFragment = new CarInformationFragment();
		initFagment(carInformationFragment);
	}
	
	/**
	 * 初始化fragment
	 * 参数：
	 * 	该实例化fragment
	 */
	@SuppressLint("Recycle")
    private void initFagment(Fragment fragment) {
		// Recorded in mCurrFragment first so that the first switchContent hides this fragment.
		mCurrFragment = fragment;
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		
		fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.car_information_content, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	/**
	 * 用于切换fragment
	 * 参数：
	 * 	要切换到哪个fragment
	 */
	public void switchContent(Fragment to) {
		// Each detail callback passes a new fragment, so here they take the add branch; the show
		// branch runs only for a fragment already added.
		if (mCurrFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction = fm.beginTransaction();
				transaction.hide(mCurrFragment)
						.add(R.id.car_information_content, to).addToBackStack(null)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mCurrFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
		mCurrFragment = to;
	}
	
	@Override
	public void carShopItemsClickListener(String id) {
		// Cleared before switching so that back returns to the list instead of closing; the shop
		// id is handed to the new fragment before it is added.
		isBackActivity = false;
		CarShopInfoFragment csif = new CarShopInfoFragment();
		csif.setShopId(id);
		switchContent(csif);
	}
	
	@Override
	public void carNewsClickListener(String detailUrl) {
		isBackActivity = false;
		PublicWebFragment publicWebFragment= new PublicWebFragment();
		// The URL from the list callback goes to a new web fragment, which is shown the same way
		// as shop info.
		publicWebFragment.setWebUrl(detailUrl);
		switchContent(publicWebFragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
			CarInformation.this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
			isBackActivity = true;
			// Same steps as the back button: one pop removes the detail fragment that
			// switchContent added.
			fm.popBackStack();
			mCurrFragment = carInformationFragment;
		}

		// False is returned for every key, so the event is not marked as consumed.
		return false;
	}
	
}
