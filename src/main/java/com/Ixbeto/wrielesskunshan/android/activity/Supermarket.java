/*
 * Hosts the supermarket-offer screens as fragments in one container and moves the user down a
 * fixed chain: store list, then one store's car list, then either a store map or a bus-line list,
 * then a bus-number detail. Child fragments report taps through the three listener interfaces, and
 * each handler records the depth in tab, clears isBackActivity and calls switchContent.
 * switchContent hides the visible fragment and adds the next one on the back stack. The back
 * button and the back key share one rule set: at the root they finish the activity, and deeper
 * they step up one level by popping the top back-stack entry. The bottom radio bar ends the
 * activity with a result naming the chosen section.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.SupermarketCarListFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SupermarketFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SupermarketRegularBusNumberFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SupermarketRegularBusNumberInfoFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SupermarketStoreMapFragment;

/**
 * 商超特惠界面
 * 活动承载了商超特惠相关的fragment
 *
 */
public class Supermarket extends FragmentActivity implements SupermarketFragment.SupermarketFragmentClickListener, SupermarketCarListFragment.SupermarketCarListFragmentClickListener, SupermarketRegularBusNumberFragment.SupermarketRegularBusNumberFragmentClickListener {
    private TextView title;
    private Button backSupermarket;//返回按钮
    private RadioButton homePage;
    private RadioButton newsPage;
    private RadioButton lifePage;
    private RadioButton bbsPage;
    private RadioButton userCenterPage;
    private SupermarketFragment supermarketFragment;	//商超特惠主界面
    private FragmentManager fm;
    /**
     * The fragment now visible; switchContent hides this one before adding the next, then points
     * the field at the new one.
     */
    private Fragment mCurrFragment;//当前fragment
    private SupermarketCarListFragment supermarketCarListFragment; //商超特惠商铺内容
    private SupermarketRegularBusNumberFragment supermarketRegularBusNumberFragment; //商超特惠班车信息
    /**
     * True only while the root store list is showing, when back finishes the activity instead of
     * stepping up a level.
     */
    private Boolean isBackActivity = true;//判断进入当前Activity的fragment
    /**
     * Depth below the store list: 1 is the car list, 2 a map or bus-line list opened from it, 3 a
     * bus-number detail. It is read only while isBackActivity is false, and storeListClickListener
     * always sets it to 1 first.
     */
    private int tab = 1;//判断当前fragment界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supermarket);
        // findId must run before click, which registers listeners on the views it looks up; init
        // creates fm, which switchContent needs.
        findId();//获取控件
        init();//初始化fragment
        click();//点击事件
    }

    /**
     * 获取控件id
     */
    private void findId() {
        title = (TextView) findViewById(R.id.supermarket_title); //activity标题
        backSupermarket = (Button) findViewById(R.id.btn_back_supermarket);//返回按钮
        homePage = (RadioButton) findViewById(R.id.supermarket_radiobutton_home_page);//首页
        newsPage = (RadioButton) findViewById(R.id.supermarket_radiobutton_news_page);//新闻页
        lifePage = (RadioButton) findViewById(R.id.supermarket_radiobutton_life_page);//生活页
        bbsPage = (RadioButton) findViewById(R.id.supermarket_radiobutton_bbs_page);//论坛页
        userCenterPage = (RadioButton) findViewById(R.id.supermarket_radiobutton_user_center_page);//用户中心页
    }

    /*按钮的点击事件*/
    private void click() {
        //点击返回键 activity
        backSupermarket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the root the activity ends with RESULT_CANCELED; otherwise the steps below
                // match onKeyDown.
                if (isBackActivity) {
                    // 取消
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // Each branch lowers the depth and names the fragment one level up, which
                    // switchContent finds already added and so pops. For example, at tab 3 one
                    // press sets tab 2 and returns to the bus-line list, a second sets tab 1 and
                    // returns to the car list, a third restores the root and sets isBackActivity,
                    // and a fourth finishes.
                    if (tab == 1) {
                        isBackActivity = true;
                        title.setText("商超特惠");
                        switchContent(supermarketFragment);
                    } else if (tab == 2) {
                        tab = 1;
                        switchContent(supermarketCarListFragment);
                    } else if (tab == 3) {
                        tab = 2;
                        switchContent(supermarketRegularBusNumberFragment);
                    }
                }

            }
        });

        //底部导航条点击事件
        homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // isChecked is not read, so unchecking this button ends the activity just as checking
            // it does.
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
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
        userCenterPage
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        resultActivity("user");

                    }
                });

    }

    /**
     * 底部导航点击事件调用方法
     */
    private void resultActivity(String result) {
        // Hands the section key back under "result" with RESULT_OK, for the activity that started
        // this one for a result, then closes this screen.
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化fragment
     */
    private void init() {
        // fm is kept for the transactions that switchContent later commits.
        fm = getSupportFragmentManager();
        supermarketFragment = new SupermarketFragment();
        initFagment(supermarketFragment);
    }

    @SuppressLint("Recycle")
    private void initFagment(Fragment fragment) {
        // The root becomes current so the first switchContent hides it.
        mCurrFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace clears the container, and this first entry goes on the back stack like the later
        // ones.
        transaction.replace(R.id.supermarket_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * fragment切换
     */
    public void switchContent(Fragment to) {
        // Switching to the fragment that is already current commits nothing.
        if (mCurrFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // A fragment not yet added is added next to the hidden one and goes on the back stack.
            // One already added, such as a fragment returned to by back, is shown again by popping
            // that entry, which removes the fragment being left.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction = fm.beginTransaction();
                transaction.hide(mCurrFragment).add(R.id.supermarket_content, to); // 隐藏当前的
                // fragment，add下一个到Activity中
                transaction.addToBackStack(null);
                transaction.commit(); // 隐藏当前的fragment，显示下一个
            } else {
                // Relies on to being the fragment that the top back-stack entry hid, one level up;
                // passing a fragment two levels up would still pop only one entry.
                fm.popBackStack();
            }
        }
        // Set straight away even though popBackStack runs asynchronously, so the next hide targets
        // this fragment.
        mCurrFragment = to;
    }

    //接受商超特惠的店铺id
    @Override
    public void storeListClickListener(String Id) {
        // Leaving the root, so from here on back steps up instead of finishing.
        isBackActivity = false;
        tab = 1;
        // A new instance is made for each store and holds that store's id. An earlier car list
        // was removed on the way back.
        supermarketCarListFragment = new SupermarketCarListFragment();
        supermarketCarListFragment.setStoreId(Id);
        switchContent(supermarketCarListFragment);

    }

    //根据店铺地址，电话，经度，纬度跳转到店铺地图
    @Override
    public void supermarketCarListFragmentClickListener(String storeTitleStr,
                                                        String storeNameStr, String storeDistanceStr, String storePhoneStr,
                                                        String storeAddressStr, String latitude, String longitude) {
        // tab 2 makes back pop the map and return to the car list; the map fragment needs no field
        // because back never switches to it.
        tab = 2;
        SupermarketStoreMapFragment supermarketStoreMapFragment = new SupermarketStoreMapFragment();
        supermarketStoreMapFragment.setLatitude(latitude);
        supermarketStoreMapFragment.setLongitude(longitude);
        supermarketStoreMapFragment.setStoreAddress(storeAddressStr);
        supermarketStoreMapFragment.setStorePhoneNum(storePhoneStr);
        switchContent(supermarketStoreMapFragment);
    }

    //班车线路
    @Override
    public void supermarketCarListItemsClickListener(String busLineId) {
        tab = 2;
        // Kept in a field because back from a bus-number detail (tab 3) switches to it.
        supermarketRegularBusNumberFragment = new SupermarketRegularBusNumberFragment();
        supermarketRegularBusNumberFragment.setBusLineId(busLineId);
        switchContent(supermarketRegularBusNumberFragment);
    }


    @Override
    public void supermarketRegularBusNumberFragmentClickListener(String id) {
        // Deepest level: back from here returns to supermarketRegularBusNumberFragment.
        tab = 3;
        SupermarketRegularBusNumberInfoFragment supermarketRegularBusNumberInfoFragment = new SupermarketRegularBusNumberInfoFragment();
        supermarketRegularBusNumberInfoFragment.setRegularBusNumberId(id);
        switchContent(supermarketRegularBusNumberInfoFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
            if (tab == 1) {
                isBackActivity = true;
                title.setText("商超特惠");
                switchContent(supermarketFragment);
            } else if (tab == 2) {
                tab = 1;
                switchContent(supermarketCarListFragment);
            } else if (tab == 3) {
                tab = 2;
                switchContent(supermarketRegularBusNumberFragment);
            }
        }
        return false;
    }

}
