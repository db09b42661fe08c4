/*
 * Tests the social security screen under Robolectric. Each test types a social security number and
 * an ID number into the login form, taps login, and waits for the account views to fill before it
 * reads their text. loggedIn builds the screen and logs in with the account the backend fixtures
 * know. Each tab test then uses tab to open one account page and compares that page's list rows as
 * text. One test walks the form's empty-field errors, a rejected pair and the stored ID number.
 * The last test passes an expired cookie to the login callback and expects the login form back.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.LifesocialSecurity;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Social security, from the login to each page of the account. */
@RunWith(RobolectricTestRunner.class)
public class SocialSecurityTest extends AppTest {

	/**
	 * Fills both fields and taps login without waiting; the reply is handled later, so every
	 * caller awaits its own sign of the result.
	 */
	static void logIn(LifesocialSecurity screen, String number, String idCard) {
		((EditText) screen.findViewById(R.id.lifesocial_security_login_fragment_social_security_number)).setText(number);
		((EditText) screen.findViewById(R.id.lifesocial_security_login_fragment_id_number)).setText(idCard);
		screen.findViewById(R.id.lifesocial_security_login_fragment_login).performClick();
	}

	/** The screen the life tab's tile opens, logged in as 陈静, showing her base information. */
	static LifesocialSecurity loggedIn() throws Exception {
		// setup() runs create, start and resume, so the login form is attached before its fields
		// are looked up.
		LifesocialSecurity screen = Robolectric.buildActivity(LifesocialSecurity.class).setup().get();
		logIn(screen, "3205830123", "320583198806120026");
		// The name view only gets text once the login reply has been handled, so a non-empty name
		// marks the base information as shown.
		await(() -> shown(screen, R.id.shape_corner_lifesocial_security_user_center_lifesocial_name).length() > 0);
		return screen;
	}

	/** The text of a view, or "" while it is not there. */
	static String shown(LifesocialSecurity screen, int id) {
		View view = screen.findViewById(id);
		// Returning "" instead of null lets await conditions call length() or equals() before the
		// view exists; the cast expects the id to name a TextView.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	/** Opens a tab of the account and waits for its list to fill. */
	static String tab(LifesocialSecurity screen, int tab, int listId) throws Exception {
		// Tapping the tab starts that page's load; the list is looked up right after, so it must
		// already be in the layout.
		screen.findViewById(tab).performClick();
		ListView list = (ListView) screen.findViewById(listId);
		// A count above one is needed, not just an adapter: the first row holds the name and
		// number header, as the expected texts below show, so one more row means data arrived.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return EstateTest.rows(list);
	}

	@Test
	public void logInFromTheLifeTabShowsTheBaseInformation() throws Exception {
		// Starts from the main screen so the route through the life tab's tile is covered; idle
		// lets the tab switch finish before the tile is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_activity_radiobutton_life_page)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_activity_life_lifesocial_security).performClick();
		LifesocialSecurity screen = follow(main);
		EditText number = (EditText) screen.findViewById(R.id.lifesocial_security_login_fragment_social_security_number);
		EditText idCard = (EditText) screen.findViewById(R.id.lifesocial_security_login_fragment_id_number);
		// With both fields empty only the number field is flagged; once it holds text, the next
		// tap flags the ID field.
		screen.findViewById(R.id.lifesocial_security_login_fragment_login).performClick();
		assertEquals("内容不能为空", number.getError());
		number.setText("3205830123");
		screen.findViewById(R.id.lifesocial_security_login_fragment_login).performClick();
		assertEquals("内容不能为空", idCard.getError());

		// This ID number differs from the accepted one only in its last digit, so the login is
		// refused and the screen keeps its login title.
		logIn(screen, "3205830123", "320583198806120027");
		await(() -> "社保号或身份证号不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("社保查询", shown(screen, R.id.lifesocial_security_title));

		logIn(screen, "3205830123", "320583198806120026");
		await(() -> shown(screen, R.id.shape_corner_lifesocial_security_user_center_lifesocial_name).length() > 0);
		assertEquals("社保信息", shown(screen, R.id.lifesocial_security_title));
		// Collecting every text under the root view makes the check independent of which view
		// holds each field.
		String info = texts(screen.findViewById(R.id.shape_corner_lifesocial_security_user_center_lifesocial_name).getRootView());
		assertTrue(info, info.contains("陈静") && info.contains("3205830123") && info.contains("昆山市鹿城电子科技有限公司")
				&& info.contains("1988-06-12") && info.contains("2010-07-01") && info.contains("在职参保"));
		// Kept for the next visit.
		assertEquals("320583198806120026", screen.getSharedPreferences("lifesocialSecurityUserInfo", 0).getString("idNumber", null));
	}

	@Test
	public void pensionContributions() throws Exception {
		LifesocialSecurity screen = loggedIn();
		String rows = tab(screen, R.id.lifesocial_security_pension_contributions, R.id.lifesocial_security_pension_contributions_listview);
		// rows doubles as the failure message, so a mismatch prints the whole list.
		assertTrue(rows, rows.startsWith("姓名： 陈静 社保编号： 3205830123 \n缴费年月： 2014-01 缴费基数： 4800.00 单位缴纳： 960.00 "
				+ "个人缴纳： 384.00 缴费日期： 2014-01-15 缴费类型： 正常缴费 单位名称： 昆山市鹿城电子科技有限公司 \n"));
		// Five lines: the header line and four more rows.
		assertEquals(rows, 5, rows.split("\n").length);
	}

	@Test
	public void medicalInsurancePayments() throws Exception {
		LifesocialSecurity screen = loggedIn();
		String rows = tab(screen, R.id.lifesocial_security_health_insurance_payment,
				R.id.lifesocial_security_health_insurance_payment_listview);
		assertTrue(rows, rows.startsWith("姓名： 陈静 社保编号： 3205830123 \n"
				+ "缴费年月： 2014-01 缴费基数： 4800.00 单位缴纳： 432.00 个人缴纳： 96.00 划入账户： 158.40 \n"));
		assertEquals(rows, 5, rows.split("\n").length);
	}

	@Test
	public void medicalConsumption() throws Exception {
		LifesocialSecurity screen = loggedIn();
		String rows = tab(screen, R.id.lifesocial_security_health_care_spending,
				R.id.lifesocial_security_health_care_spending_listview);
		// Compared whole, so the list must hold exactly the header and two visits, with nothing
		// after them.
		assertEquals("社保编号： 3205830123 \n"
				+ "就诊医院： 昆山市第一人民医院 就诊日期： 2014-02-18 医疗费用： 326.50 总支付： 326.50 账户支付： 326.50 \n"
				+ "就诊医院： 昆山市中医医院 就诊日期： 2014-04-03 医疗费用： 158.00 总支付： 158.00 账户支付： 120.00 \n", rows);
	}

	@Test
	public void medicalInsuranceAccount() throws Exception {
		LifesocialSecurity screen = loggedIn();
		screen.findViewById(R.id.lifesocial_security_medical_insurance_account).performClick();
		// The account page is not a list, so this waits on its months view filling instead of
		// going through tab.
		await(() -> shown(screen, R.id.lifesocial_security_medical_insurance_account_cumulative_months).length() > 0);
		String shown = texts(screen.findViewById(R.id.lifesocial_security_medical_insurance_account_cumulative_months).getRootView());
		assertTrue(shown, shown.contains("医保账户余额：\n2186.40\n历年账户余额：\n8640.20\n本年度限额：\n1900.80\n"
				+ "本年累计消费：\n446.50\n本年划入金额：\n633.60\n累计缴费月数：\n46\n"));
	}

	@Test
	public void aRefusedSessionReturnsToTheLogin() throws Exception {
		LifesocialSecurity screen = Robolectric.buildActivity(LifesocialSecurity.class).setup().get();
		// What the login hands on, with a cookie the server no longer knows.
		screen.loginLifesocialSecurityClickListener("expired", "3205830123");
		await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Idle runs the queued return to the login form that follows the toast, before the title
		// and button are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("社保查询", shown(screen, R.id.lifesocial_security_title));
		// isShown also requires every parent to be visible, so this proves the form is on screen
		// and not just in the layout.
		assertTrue(screen.findViewById(R.id.lifesocial_security_login_fragment_login).isShown());
	}
}
