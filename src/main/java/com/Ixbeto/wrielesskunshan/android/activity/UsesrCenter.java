/*
 * Hosts the user-center screens in one fragment container: login and registration, the signed-in
 * user page with password change, the points mall, daily tasks, feedback and the disclaimer, plus
 * a web page opened from registration or the mall. init picks the first fragment from an intent
 * extra or, when there are no extras, from whether a nickName is stored in the userinfo
 * preferences. Child fragments report taps through four listener interfaces, and each handler sets
 * the back flags and calls switchContent. Back, from the button or the key, reads isBackActivity,
 * isBackRegistered and tab to choose between finishing with an OK result and showing the fragment
 * one level up.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.Ixbeto.wrielesskunshan.android.fragment.ChangePasswordFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.FeedbackFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.LoginRegisteredFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.PublicWebFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.RegisteredFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.SettingDisclaimerFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.UserCenterFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.UserCenterIntegralDailyTasksFragment;
import com.Ixbeto.wrielesskunshan.android.fragment.UserCenterIntegralMallFragment;

/**
 * 用户中心Activity
 *
 */
public class UsesrCenter extends FragmentActivity implements
        LoginRegisteredFragment.LoginRegisteredFragmentClickListener,
        RegisteredFragment.RegisteredFragmentClickListener,
        UserCenterIntegralMallFragment.UserCenterIntegralMallFragmentClickListener,
        UserCenterFragment.UserCenterFragmentClickListener {
    /**
     * 设置sharedpreferences,获取用户信息
     */
    private SharedPreferences sp = null;
    private ImageButton backUsesrCenter;
    private RadioButton homePage;
    private RadioButton newsPage;
    private RadioButton lifePage;
    private RadioButton bbsPage;
    private RadioButton userCenterPage;
    private LoginRegisteredFragment loginRegisteredFragment;
    private RegisteredFragment registeredFragment;
    private UserCenterIntegralMallFragment userCenterIntegralMallFragment;//积分商城
    private FragmentManager fm;
    private Fragment mCurrFragment;
    private UserCenterFragment userCenterFragment;

    /**
     * True when back should finish the activity; false while a sub-page such as registration, a
     * web page or the password change is showing.
     */
    private Boolean isBackActivity = true;// 判断返回时是否退出当前Activity
    /**
     * Set while the agreement web page opened from registration is showing, so back returns to
     * registration rather than to login.
     */
    private Boolean isBackRegistered = false;// 是否返回注册界面
    /**
     * Chooses the fragment that back returns to: 0 the login flow, 1 the signed-in user page, any
     * other value the points mall. Only init assigns it, so it stays fixed for the life of the
     * activity.
     */
    private int tab = 0;// 判断fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usesr_center);
        // findId must come before click, which registers listeners on the views it finds.
        findId();//获取控件ID
        click();
        init();
    }

    /**
     * 根据传入参数或登录状态初始化fragment
     */
    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the stored nickName decides: a missing name opens the login page (tab 0),
        // and a present one opens the user page (tab 1).
        if (bundle == null) {
            sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String nickName = sp.getString("nickName", null);
            if (nickName == null) {
                tab = 0;
                loginRegisteredFragment = new LoginRegisteredFragment();
                initFragment(loginRegisteredFragment);
            } else {
                tab = 1;
                userCenterFragment = new UserCenterFragment();
                initFragment(userCenterFragment);
            }
        } else {
            // Extras, when present, must hold a "fragment" string, because getString returns null
            // for a missing key and equals is then called on the result.
            String jumpType = bundle.getString("fragment");
            // Only "3" sets tab, to 3, so back from a mall web page returns to the mall. "2", "4"
            // and "5" keep tab 0 and open with isBackActivity true, so back finishes; any other
            // value adds no fragment.
            if (jumpType.equals("2")) {
                UserCenterIntegralDailyTasksFragment userCenterIntegralDailyTasksFragment = new UserCenterIntegralDailyTasksFragment();
                initFragment(userCenterIntegralDailyTasksFragment);
            } else if (jumpType.equals("3")) {
                tab = 3;
                userCenterIntegralMallFragment = new UserCenterIntegralMallFragment();
                initFragment(userCenterIntegralMallFragment);
            } else if (jumpType.equals("4")) {
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                initFragment(feedbackFragment);
            } else if (jumpType.equals("5")) {
                SettingDisclaimerFragment settingDisclaimerFragment = new SettingDisclaimerFragment();
                initFragment(settingDisclaimerFragment);
            }
        }

    }

    /**
     * 获取控件id
     */
    private void findId() {
        backUsesrCenter = (ImageButton) findViewById(R.id.btn_back_user_center);//返回按钮
        homePage = (RadioButton) findViewById(R.id.user_center_radiobutton_home_page);//首页
        newsPage = (RadioButton) findViewById(R.id.user_center_radiobutton_news_page);//新闻页
        lifePage = (RadioButton) findViewById(R.id.user_center_radiobutton_life_page);//生活页
        bbsPage = (RadioButton) findViewById(R.id.user_center_radiobutton_bbs_page);//论坛页
        userCenterPage = (RadioButton) findViewById(R.id.user_center_radiobutton_user_center_page);//用户中心页

    }

    private void click() {
        //点击返回键 activity
        backUsesrCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the top level the activity ends with RESULT_OK and "result" set to "成功";
                // otherwise the branches below match onKeyDown.
                if (isBackActivity) {
                    // 确定
                    Intent intent = new Intent();
                    intent.putExtra("result", "成功");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (tab == 0) {// 从注册界面或用户协议网页返回
                        // The agreement page is reached from registration, so back from it keeps
                        // isBackActivity false and shows registration; back from registration
                        // itself turns finishing back on and shows login.
                        if (isBackRegistered) {
                            isBackActivity = false;
                            isBackRegistered = false;
                            switchContent(registeredFragment);
                        } else {
                            isBackActivity = true;
                            switchContent(loginRegisteredFragment);
                        }
                    } else if (tab == 1) {// 从更改密码界面返回
                        isBackActivity = true;
                        switchContent(userCenterFragment);
                    } else {// 从积分商城网页返回
                        isBackActivity = true;
                        switchContent(userCenterIntegralMallFragment);
                    }

                }

            }
        });

        //底部导航条点击事件
        homePage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // isChecked is not read, so unchecking this button ends the activity with "home" as
            // well.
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
        // Sends the section key back under "result" with RESULT_OK and closes, leaving the calling
        // activity to open that section.
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sets fm, which switchContent uses for its add transactions; init calls this at most once.
     */
    private void initFragment(Fragment fragment) {
        // 调用内部方法切换，切换到传入的fragment
        fm = getSupportFragmentManager();
        initFragment2(fragment);
    }

    @SuppressLint("Recycle")
    private void initFragment2(Fragment fragment) {
        // The first fragment becomes current so the first switchContent hides it.
        mCurrFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.user_center_content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void switchContent(Fragment to) {
        // A new fragment is added over the hidden current one and goes on the back stack. One
        // already added is shown again by hide and show, and the fragment being left stays added
        // but hidden.
        if (mCurrFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction = fm.beginTransaction();
                transaction.hide(mCurrFragment).add(R.id.user_center_content, to); // 隐藏当前的
                // fragment，add下一个到Activity中
                transaction.addToBackStack(null);
                transaction.commit(); // 隐藏当前的fragment，显示下一个
            } else {
                // Back navigation in this activity is chosen by the flags rather than by popping,
                // so this path records no back-stack entry.
                transaction.hide(mCurrFragment).show(to).commit();
            }
        }
        mCurrFragment = to;
    }

    /**
     * 登陆跳转到注册
     */
    @Override
    public void loginRegisteredFragmentClickListener() {
        // Each tap creates a new RegisteredFragment; an earlier one stays added but hidden after
        // returning to login.
        isBackActivity = false;
        registeredFragment = new RegisteredFragment();
        switchContent(registeredFragment);
    }

    /**
     * 注册跳转到登陆
     */
    @Override
    public void registeredFragmentClickListener() {
        // Assumes the activity opened on the login page, the only place loginRegisteredFragment is
        // created; it is already added, so registration is hidden and login shown again.
        isBackActivity = true;
        switchContent(loginRegisteredFragment);
    }

    /**
     * 注册界面用户协议跳转
     */
    @Override
    public void useAgressmentInfoClickListener(String detailUrl) {
        // isBackActivity is already false from the registration step. For example, from login tap
        // register and then the agreement: the first back clears both flags and shows
        // registration, the second sets isBackActivity and shows login, and the third finishes
        // with RESULT_OK.
        isBackRegistered = true;
        PublicWebFragment publicWebFragment = new PublicWebFragment();
        publicWebFragment.setWebUrl(detailUrl);
        switchContent(publicWebFragment);
    }

    /**
     * 积分商城跳转网页
     */
    @Override
    public void userCenterIntegralMallFragmentClickListener(String detailUrl) {
        // Back from this page takes the final else branch and shows
        // userCenterIntegralMallFragment, which init sets only when started with "3".
        isBackActivity = false;
        PublicWebFragment publicWebFragment = new PublicWebFragment();
        publicWebFragment.setWebUrl(detailUrl);
        switchContent(publicWebFragment);
    }

    @Override
    public void userCenterFragmentClickListener() {
        // Back from the password page shows userCenterFragment again because tab is 1 on the
        // signed-in path.
        isBackActivity = false;
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        switchContent(changePasswordFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackActivity) {
            // 确定
            Intent intent = new Intent();
            intent.putExtra("result", "成功");
            setResult(RESULT_OK, intent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !isBackActivity) {
            if (tab == 0) {// 从注册界面或用户协议网页返回
                if (isBackRegistered) {
                    isBackActivity = false;
                    isBackRegistered = false;
                    switchContent(registeredFragment);
                } else {
                    isBackActivity = true;
                    switchContent(loginRegisteredFragment);
                }
            } else if (tab == 1) {// 从更改密码界面返回
                isBackActivity = true;
                switchContent(userCenterFragment);
            } else {// 从积分商城网页返回
                isBackActivity = true;
                switchContent(userCenterIntegralMallFragment);
            }

        }
        return false;
    }
}
