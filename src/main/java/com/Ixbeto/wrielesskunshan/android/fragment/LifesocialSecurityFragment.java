/*
 * Shows a five-page social-security screen. A ViewPager holds pages inflated in onCreateView, with
 * five tab TextViews above it whose order matches the pager positions 0 to 4. The hosting activity
 * must implement LifesocialSecurityFragmentListener, because onAttach casts it to that type. The
 * cookie and social security number should be set before the view is created, because onCreateView
 * fetches the user-center page with them straight away. Each other page loads lazily the first
 * time it is reached, by tab click or swipe, through a one-shot Boolean flag and a freshly built
 * Http helper that receives that page's views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.HealthCareSpendingHttp;
import com.Ixbeto.wrielesskunshan.android.http.HealthInsurancePaymentHttp;
import com.Ixbeto.wrielesskunshan.android.http.LifesocialSecurityUserCenterHttp;
import com.Ixbeto.wrielesskunshan.android.http.MedicalInsuranceAccountHttp;
import com.Ixbeto.wrielesskunshan.android.http.PensionContributionsHttp;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every inflate call in this class passes a null parent, which lint reports as InflateParams; the
 * annotation turns that check off for the whole class.
 */
@SuppressLint("InflateParams")
public class LifesocialSecurityFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Tab labels in pager order (user center, pension, health insurance payment, health care
	 * spending, medical insurance account); both onClick and MyPageListener restyle all five
	 * together so exactly one looks selected.
	 */
	private TextView userCenterButton, pensionContributionsButton,
			healthInsurancePaymentButton, healthCareSpendingButton,
			medicalInsuranceAccountButton;
	/**
	 * Pages in the order they are added in viewpagerAdapter; an item's index is the position that
	 * setCurrentItem takes and onPageSelected reports.
	 */
	private List<View> viewList = new ArrayList<View>();
	private ViewPager lifesocialSecurityViewpager;
	/**
	 * Root views of the five pages, inflated once in onCreateView and handed to the pager adapter
	 * through viewList.
	 */
	private View userCenter, pensionContributions, healthInsurancePayment,
			medicalInsuranceAccount, healthCareSpending;
	/**
	 * Null until setCookie and setSocialSecurityNumberStr run; each helper receives whatever value
	 * they hold at the moment it is constructed.
	 */
	private String cookie, socialSecurityNumberStr;
	/**
	 * Each helper field is replaced by a new instance whenever its page is loaded; the fragment
	 * keeps only the most recent one.
	 */
	private PensionContributionsHttp pensionContributionsHttp;
	private HealthInsurancePaymentHttp healthInsurancePaymentHttp;
	private HealthCareSpendingHttp healthCareSpendingHttp;
	private MedicalInsuranceAccountHttp medicalInsuranceAccountHttp;
	/**
	 * Lists for the three tabular pages; each gets its header view attached in onCreateView, and
	 * the data itself is filled by the matching Http helper.
	 */
	private ListView pensionContributionsListView,
			healthInsurancePaymentListView, healthCareSpendingListView;
	/**
	 * The pension and health-insurance-payment headers are separate inflations of the same layout,
	 * so their name and number TextViews share ids but are looked up inside their own header.
	 */
	private View pensionContributionsHeader, healthInsurancePaymentHeader,
			healthCareSpendingHeader;
	/**
	 * The last six fields are the plain labels of the medical insurance account page, which has no
	 * list.
	 */
	private TextView pensionContributionsHeaderName,
			pensionContributionsHeaderNumber, healthInsurancePaymentName,
			healthInsurancePaymentNumber, healthCareSpendingNumber,
			healthCareAccountBalance, allAccountBalances, lineThisYear,
			currentYearAccumulated, thisYearsIncomeAccount, cumulativeMonths;
	private LifesocialSecurityUserCenterHttp lifesocialSecurityUserCenterHttp;
	private TextView lifesocialName, socialSecurityNumber, companyName,
			lifesocialUserBirthday, participateInWorkTime, statePersonnel;
	/**
	 * True means the page has not been requested yet; it is cleared just before the fetch, so
	 * later visits by swipe or click do not request again for this fragment instance. Nothing here
	 * sets it back to true.
	 */
	private Boolean pensionContributionsFlag = true,
			healthInsurancePaymentFlag = true, healthCareSpendingFlag = true,
			medicalInsuranceAccountFlag = true;
	/**
	 * Passed unchanged into every Http helper, which decides when to call it.
	 */
	private LifesocialSecurityFragmentListener lifesocialSecurityFragmentListener;

	/**
	 * Implemented by the host activity; the fragment never calls it directly and only forwards it
	 * to the helpers.
	 */
	public interface LifesocialSecurityFragmentListener {
		public void lifesocialSecurityFragmentListener();
	}

	@Override
	public void onAttach(Activity activity) {
		// Keeps a listener that is already set; otherwise the cast throws ClassCastException if
		// the activity does not implement the interface.
		super.onAttach(activity);
		if (lifesocialSecurityFragmentListener == null) {
			lifesocialSecurityFragmentListener = (LifesocialSecurityFragmentListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outer layout holds the tab TextViews and the ViewPager; the pages themselves are
		// inflated separately below and never added to this view tree directly.
		View view = inflater.inflate(
				R.layout.lifesocial_security_fragment_layout, null);
		userCenterButton = (TextView) view
				.findViewById(R.id.lifesocial_security_user_center);
		pensionContributionsButton = (TextView) view
				.findViewById(R.id.lifesocial_security_pension_contributions);
		healthInsurancePaymentButton = (TextView) view
				.findViewById(R.id.lifesocial_security_health_insurance_payment);
		healthCareSpendingButton = (TextView) view
				.findViewById(R.id.lifesocial_security_health_care_spending);
		medicalInsuranceAccountButton = (TextView) view
				.findViewById(R.id.lifesocial_security_medical_insurance_account);
		lifesocialSecurityViewpager = (ViewPager) view
				.findViewById(R.id.lifesocial_security_viewpager);
		// The user-center page is filled by LifesocialSecurityUserCenterHttp from
		// getLifesocialSecurityUserCenter, using the six TextViews found here.
		userCenter = inflater.inflate(R.layout.lifesocial_security_user_center_layout, null);
		lifesocialName = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_lifesocial_name);
		socialSecurityNumber = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_social_security_number);
		companyName = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_company_name);
		lifesocialUserBirthday = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_lifesocial_user_birthday);
		participateInWorkTime = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_participate_in_work_time);
		statePersonnel = (TextView) userCenter
				.findViewById(R.id.shape_corner_lifesocial_security_user_center_state_personnel);
		pensionContributions = inflater.inflate(
				R.layout.lifesocial_security_pension_contributions_layout,
				null);
		// Pension page: a ListView plus a header holding the user's name and social security
		// number.
		pensionContributionsListView = (ListView) pensionContributions
				.findViewById(R.id.lifesocial_security_pension_contributions_listview);
		pensionContributionsHeader = inflater
				.inflate(R.layout.lifesocial_security_pension_contributions_header_layout,
						null);
		pensionContributionsHeaderName = (TextView) pensionContributionsHeader
				.findViewById(R.id.lifesocial_security_pension_contributions_header_your_name);
		pensionContributionsHeaderNumber = (TextView) pensionContributionsHeader
				.findViewById(R.id.lifesocial_security_pension_contributions_header_your_social_security_number);
		// The header is attached before this class sets any adapter on the list; older Android
		// versions accept header views only before setAdapter.
		pensionContributionsListView.addHeaderView(pensionContributionsHeader);
		healthInsurancePayment = inflater.inflate(
				R.layout.lifesocial_security_health_insurance_payment_layout,
				null);
		healthInsurancePaymentListView = (ListView) healthInsurancePayment
				.findViewById(R.id.lifesocial_security_health_insurance_payment_listview);
		// Reuses the pension header layout for the health insurance payment list, so both headers
		// show a name and a number.
		healthInsurancePaymentHeader = inflater.inflate(
				R.layout.lifesocial_security_pension_contributions_header_layout,
				null);
		healthInsurancePaymentName = (TextView) healthInsurancePaymentHeader
				.findViewById(R.id.lifesocial_security_pension_contributions_header_your_name);
		healthInsurancePaymentNumber = (TextView) healthInsurancePaymentHeader
				.findViewById(R.id.lifesocial_security_pension_contributions_header_your_social_security_number);
		healthInsurancePaymentListView
				.addHeaderView(healthInsurancePaymentHeader);
		healthCareSpending = inflater.inflate(
				R.layout.lifesocial_security_health_care_spending_layout, null);
		healthCareSpendingListView = (ListView) healthCareSpending
				.findViewById(R.id.lifesocial_security_health_care_spending_listview);
		// The health care spending header has its own layout, with a single number field and no
		// name.
		healthCareSpendingHeader = inflater.inflate(
				R.layout.lifesocial_security_health_care_spending_header, null);
		healthCareSpendingNumber = (TextView) healthCareSpendingHeader
				.findViewById(R.id.lifesocial_security_health_care_spending_header_number);
		healthCareSpendingListView.addHeaderView(healthCareSpendingHeader);
		// The medical insurance account page is a fixed form; its six values are written straight
		// into these TextViews by MedicalInsuranceAccountHttp.
		medicalInsuranceAccount = inflater
				.inflate(R.layout.lifesocial_security_medical_insurance_account_layout,
						null);
		healthCareAccountBalance = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_health_care_account_balance);
		allAccountBalances = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_all_account_balances);
		lineThisYear = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_line_this_year);
		currentYearAccumulated = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_current_year_accumulated);
		thisYearsIncomeAccount = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_this_years_income_account);
		cumulativeMonths = (TextView) medicalInsuranceAccount
				.findViewById(R.id.lifesocial_security_medical_insurance_account_cumulative_months);

		// Order matters: the page views must exist before they go into viewList, and the tabs must
		// exist before listeners are attached. The user-center fetch runs last, with the cookie
		// and number as they are at this point.
		viewpagerAdapter();
		click();
		getLifesocialSecurityUserCenter();
		return view;
	}

	/**
	 * Call before the fragment's view is created; the user-center fetch in onCreateView and every
	 * later lazy load read this field.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Same timing as setCookie; the number is passed to all five helpers along with the cookie.
	 */
	public void setSocialSecurityNumberStr(String socialSecurityNumberStr) {
		this.socialSecurityNumberStr = socialSecurityNumberStr;
	}

	/**
	 * All five tabs share this fragment as listener; onClick tells them apart by view id.
	 */
	private void click() {
		userCenterButton.setOnClickListener(this);
		pensionContributionsButton.setOnClickListener(this);
		healthInsurancePaymentButton.setOnClickListener(this);
		healthCareSpendingButton.setOnClickListener(this);
		medicalInsuranceAccountButton.setOnClickListener(this);
	}

	/**
	 * The add order fixes the page positions: 0 user center, 1 pension, 2 health insurance
	 * payment, 3 health care spending, 4 medical insurance account.
	 */
	private void viewpagerAdapter() {
		viewList.add(userCenter);
		viewList.add(pensionContributions);
		viewList.add(healthInsurancePayment);
		viewList.add(healthCareSpending);
		viewList.add(medicalInsuranceAccount);
		lifesocialSecurityViewpager.setAdapter(new MyPagerAdapter(viewList));
		// Swiping is the second way to change page; this listener keeps the tab highlight in step
		// and starts lazy loads just as onClick does.
		lifesocialSecurityViewpager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * Only onPageSelected does anything; scroll progress and scroll-state changes are ignored.
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// No fetch for position 0, because the user-center data was requested once in
			// onCreateView.
			if (position == 0) {
				userCenterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				pensionContributionsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthInsurancePaymentButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthCareSpendingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				medicalInsuranceAccountButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				// 0xFF53BDBD is the text colour of the selected tab and 0xFF767676 that of the
				// others; every branch here and in onClick uses the same pair.
				userCenterButton.setTextColor(0xFF53BDBD);
				pensionContributionsButton.setTextColor(0xFF767676);
				healthInsurancePaymentButton.setTextColor(0xFF767676);
				healthCareSpendingButton.setTextColor(0xFF767676);
				medicalInsuranceAccountButton.setTextColor(0xFF767676);
			} else if (position == 1) {
				// For example, the first swipe to position 1 finds the flag true, sets it false
				// and fetches pension data; swiping away and back finds it false and only restyles
				// the tabs.
				if (pensionContributionsFlag) {
					pensionContributionsFlag = false;
					getPensionContributions();
				}
				userCenterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				pensionContributionsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				healthInsurancePaymentButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthCareSpendingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				medicalInsuranceAccountButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				userCenterButton.setTextColor(0xFF767676);
				pensionContributionsButton.setTextColor(0xFF53BDBD);
				healthInsurancePaymentButton.setTextColor(0xFF767676);
				healthCareSpendingButton.setTextColor(0xFF767676);
				medicalInsuranceAccountButton.setTextColor(0xFF767676);
			} else if (position == 2) {
				// Same one-shot pattern for the health insurance payment page at position 2.
				if (healthInsurancePaymentFlag) {
					healthInsurancePaymentFlag = false;
					getHealthInsurancePayment();
				}
				userCenterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				pensionContributionsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthInsurancePaymentButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				healthCareSpendingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				medicalInsuranceAccountButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				userCenterButton.setTextColor(0xFF767676);
				pensionContributionsButton.setTextColor(0xFF767676);
				healthInsurancePaymentButton.setTextColor(0xFF53BDBD);
				healthCareSpendingButton.setTextColor(0xFF767676);
				medicalInsuranceAccountButton.setTextColor(0xFF767676);
			} else if (position == 3) {
				// Same one-shot pattern for the health care spending page at position 3.
				if (healthCareSpendingFlag) {
					healthCareSpendingFlag = false;
					getHealthCareSpending();
				}
				userCenterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				pensionContributionsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthInsurancePaymentButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthCareSpendingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				medicalInsuranceAccountButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				userCenterButton.setTextColor(0xFF767676);
				pensionContributionsButton.setTextColor(0xFF767676);
				healthInsurancePaymentButton.setTextColor(0xFF767676);
				healthCareSpendingButton.setTextColor(0xFF53BDBD);
				medicalInsuranceAccountButton.setTextColor(0xFF767676);
			} else {
				// The else branch covers position 4, the last of the five pages, and would also
				// catch any position the adapter added beyond it.
				if (medicalInsuranceAccountFlag) {
					medicalInsuranceAccountFlag = false;
					getMedicalInsuranceAccount();
				}
				userCenterButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				pensionContributionsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthInsurancePaymentButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				healthCareSpendingButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				medicalInsuranceAccountButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				userCenterButton.setTextColor(0xFF767676);
				pensionContributionsButton.setTextColor(0xFF767676);
				healthInsurancePaymentButton.setTextColor(0xFF767676);
				healthCareSpendingButton.setTextColor(0xFF767676);
				medicalInsuranceAccountButton.setTextColor(0xFF53BDBD);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// setCurrentItem also makes the pager call onPageSelected when the page really changes.
		// Because each case clears the flag before that call, the listener only restyles and does
		// not fetch a second time. Restyling here as well keeps the tabs right when the tapped
		// page is already showing and onPageSelected does not fire.
		switch (v.getId()) {
		// The user-center tab only switches page, with no fetch, matching position 0 in
		// MyPageListener.
		case R.id.lifesocial_security_user_center:
			lifesocialSecurityViewpager.setCurrentItem(0);
			userCenterButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			pensionContributionsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthInsurancePaymentButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthCareSpendingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			medicalInsuranceAccountButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			userCenterButton.setTextColor(0xFF53BDBD);
			pensionContributionsButton.setTextColor(0xFF767676);
			healthInsurancePaymentButton.setTextColor(0xFF767676);
			healthCareSpendingButton.setTextColor(0xFF767676);
			medicalInsuranceAccountButton.setTextColor(0xFF767676);
			break;
		// For example, tapping the pension tab while on page 0 fetches, moves to page 1, and
		// onPageSelected(1) then sees the cleared flag and only applies the same styling.
		case R.id.lifesocial_security_pension_contributions:
			if (pensionContributionsFlag) {
				pensionContributionsFlag = false;
				getPensionContributions();
			}
			lifesocialSecurityViewpager.setCurrentItem(1);
			userCenterButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			pensionContributionsButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			healthInsurancePaymentButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthCareSpendingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			medicalInsuranceAccountButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			userCenterButton.setTextColor(0xFF767676);
			pensionContributionsButton.setTextColor(0xFF53BDBD);
			healthInsurancePaymentButton.setTextColor(0xFF767676);
			healthCareSpendingButton.setTextColor(0xFF767676);
			medicalInsuranceAccountButton.setTextColor(0xFF767676);
			break;
		case R.id.lifesocial_security_health_insurance_payment:
			if (healthInsurancePaymentFlag) {
				healthInsurancePaymentFlag = false;
				getHealthInsurancePayment();
			}
			lifesocialSecurityViewpager.setCurrentItem(2);
			userCenterButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			pensionContributionsButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthInsurancePaymentButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			healthCareSpendingButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			medicalInsuranceAccountButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			userCenterButton.setTextColor(0xFF767676);
			pensionContributionsButton.setTextColor(0xFF767676);
			healthInsurancePaymentButton.setTextColor(0xFF53BDBD);
			healthCareSpendingButton.setTextColor(0xFF767676);
			medicalInsuranceAccountButton.setTextColor(0xFF767676);
			break;
		case R.id.lifesocial_security_health_care_spending:
			if (healthCareSpendingFlag) {
				healthCareSpendingFlag = false;
				getHealthCareSpending();
			}
			lifesocialSecurityViewpager.setCurrentItem(3);
			userCenterButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			pensionContributionsButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthInsurancePaymentButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthCareSpendingButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			medicalInsuranceAccountButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			userCenterButton.setTextColor(0xFF767676);
			pensionContributionsButton.setTextColor(0xFF767676);
			healthInsurancePaymentButton.setTextColor(0xFF767676);
			healthCareSpendingButton.setTextColor(0xFF53BDBD);
			medicalInsuranceAccountButton.setTextColor(0xFF767676);
			break;
		// Page 4 is the medical insurance account form; like the other tabs, its data is requested
		// only on the first visit.
		case R.id.lifesocial_security_medical_insurance_account:
			if (medicalInsuranceAccountFlag) {
				medicalInsuranceAccountFlag = false;
				getMedicalInsuranceAccount();
			}
			lifesocialSecurityViewpager.setCurrentItem(4);
			userCenterButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			pensionContributionsButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthInsurancePaymentButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			healthCareSpendingButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			medicalInsuranceAccountButton
			.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			userCenterButton.setTextColor(0xFF767676);
			pensionContributionsButton.setTextColor(0xFF767676);
			healthInsurancePaymentButton.setTextColor(0xFF767676);
			healthCareSpendingButton.setTextColor(0xFF767676);
			medicalInsuranceAccountButton.setTextColor(0xFF53BDBD);
			break;
		// Only the five tab ids are registered in click(), so other ids are not expected here.
		default:
			break;
		}
	}
	/**
	 * 个人中心信息
	 */
	public void getLifesocialSecurityUserCenter() {
		// The helper receives the TextViews to fill, the session values and the listener.
		// getActivity() is non-null here because this runs from onCreateView, after onAttach.
		lifesocialSecurityUserCenterHttp = new LifesocialSecurityUserCenterHttp(
				lifesocialName, socialSecurityNumber, companyName,
				lifesocialUserBirthday, participateInWorkTime, statePersonnel,
				cookie, socialSecurityNumberStr, lifesocialSecurityFragmentListener,
				getActivity());
		lifesocialSecurityUserCenterHttp.getLifesocialSecurityUserCenter();
	}

	/**
	 * 养老保险
	 */
	private void getPensionContributions() {
		// Built with the pension list and its two header labels; reached only through the one-shot
		// flag in onClick or onPageSelected.
		pensionContributionsHttp = new PensionContributionsHttp(
				pensionContributionsListView, pensionContributionsHeaderName,
				pensionContributionsHeaderNumber, cookie,
				socialSecurityNumberStr, lifesocialSecurityFragmentListener,
				getActivity());
		pensionContributionsHttp.getPensionContributions();
	}

	/**
	 * 医疗保险
	 */
	public void getHealthInsurancePayment() {
		// Gets the second set of header labels, inflated from the shared pension header layout,
		// together with the health insurance payment list.
		healthInsurancePaymentHttp = new HealthInsurancePaymentHttp(
				healthInsurancePaymentListView, healthInsurancePaymentName,
				healthInsurancePaymentNumber, cookie, socialSecurityNumberStr,
				lifesocialSecurityFragmentListener,getActivity());
		healthInsurancePaymentHttp.getHealthInsurancePayment();
	}

	/**
	 * 医疗消费
	 */
	public void getHealthCareSpending() {
		// Only the header's number label is passed, since the spending header has no name field.
		healthCareSpendingHttp = new HealthCareSpendingHttp(
				healthCareSpendingListView, healthCareSpendingNumber, cookie,
				socialSecurityNumberStr, lifesocialSecurityFragmentListener,
				getActivity());
		healthCareSpendingHttp.getHealthCareSpending();
	}

	/**
	 * 医保个人账户信息
	 */
	public void getMedicalInsuranceAccount() {
		// Receives the six labels of the account page directly, as no list is involved; like the
		// other lazy loads, it runs at most once per fragment instance.
		medicalInsuranceAccountHttp = new MedicalInsuranceAccountHttp(
				healthCareAccountBalance, allAccountBalances, lineThisYear,
				currentYearAccumulated, thisYearsIncomeAccount,
				cumulativeMonths, cookie, socialSecurityNumberStr,
				lifesocialSecurityFragmentListener, getActivity());
		medicalInsuranceAccountHttp.getMedicalInsuranceAccount();
	}
}
