/*
 * Robolectric tests for the electricity screen's bill query, outage notices and knowledge list.
 * Each test reaches the screen through the home tile with openElectricity, which returns only once
 * the verification-code image has a drawable. The bill-query test takes the code last issued for
 * the electricity session from VerifyCodes and checks field validation, the login-way radio group
 * and the saved account number. The list tests read their rows through EstateTest.rows, which
 * counts the pull-down header and the footer as rows. A staged refusal shows the failure toast
 * without stopping later pages.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.Ixbeto.wrielesskunshan.android.activity.ElectricityService;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;

import kunshan.backend.VerifyCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Electricity: the bill query, power outage notices and electricity knowledge. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityTest extends AppTest {

	/** Opens the electricity screen from the home tab's tile and waits for the code image. */
	static ElectricityService openElectricity() throws Exception {
		// Starting from MainActivity keeps the tile's click in each test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_electricity).performClick();
		ElectricityService electricity = follow(main);
		ImageView image = (ImageView) electricity.findViewById(R.id.image_verification_code_electricity);
		// Waiting for the drawable makes sure a code image has come before any test reads
		// VerifyCodes.latest.
		await(() -> image.getDrawable() != null);
		return electricity;
	}

	/** A finger pulling a list down from its top and letting go. */
	static void pullDown(ListView list) {
		// All events share one timestamp; after a down at y=10, seven moves run from y=100 to
		// y=700 in steps of 100, a 690-pixel drag, before the up at 700.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 700; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	@Test
	public void billQueryWithTheCodeOfItsSession() throws Exception {
		ElectricityService electricity = openElectricity();
		EditText account = (EditText) electricity.findViewById(R.id.login_electricity_number_edit);
		EditText password = (EditText) electricity.findViewById(R.id.password_electricity_edit);
		EditText month = (EditText) electricity.findViewById(R.id.electricity_query_month_edit);
		EditText code = (EditText) electricity.findViewById(R.id.verification_code_electricity);
		View query = electricity.findViewById(R.id.query_electricity);
		// The first empty field flagged is the account; once account, password and month are
		// filled, the code field is the one flagged.
		query.performClick();
		assertEquals("内容不能为空", account.getError());
		account.setText("13962600001");
		password.setText("ks123456");
		month.setText("2014-03");
		query.performClick();
		assertEquals("内容不能为空", code.getError());

		// Website account is the default login way, also when picked again: the mobile number is no such account.
		RadioGroup ways = (RadioGroup) electricity.findViewById(R.id.radio_group_electricity_leixing);
		// choose picks the named buttons in order, so the website-account way ends up checked
		// after a detour through the mobile way.
		choose(ways, "手机号码", "网站帐号");
		code.setText(VerifyCodes.latest("electricity"));
		query.performClick();
		await(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// A new code image starts a new session, whose cookie the query hands back.
		ImageView image = (ImageView) electricity.findViewById(R.id.image_verification_code_electricity);
		Object shownImage = image.getDrawable();
		// Tapping the image clears the typed code at once, while the new drawable arrives later.
		image.performClick();
		assertEquals("", code.getText().toString());
		await(() -> image.getDrawable() != shownImage);
		// With the mobile-number way and the new session's code, the same account succeeds.
		choose(ways, "手机号码");
		code.setText(VerifyCodes.latest("electricity"));
		query.performClick();
		await(() -> electricity.findViewById(R.id.electricity_name_result) != null);
		String shown = texts(electricity.findViewById(R.id.electricity_name_result).getRootView());
		assertTrue(shown, shown.contains("张伟") && shown.contains("2014-03") && shown.contains("238千瓦·时")
				&& shown.contains("128.50元") && shown.contains("昆山市玉山镇亭林路128号3幢201室"));
		// A successful query saves the login number in the queryElectricity preferences.
		assertEquals("13962600001", electricity.getSharedPreferences("queryElectricity", 0).getString("loginElectricityNumber", null));
	}

	@Test
	public void outageNoticesPageAndRefresh() throws Exception {
		ElectricityService electricity = openElectricity();
		electricity.findViewById(R.id.electricity_fragment_layout_outage_notice).performClick();
		ListView list = (ListView) electricity.findViewById(R.id.electricity_outage_notice_item);
		// The pull-down header and the footer are rows too: five notices a page, newest first.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		String first = EstateTest.rows(list);
		assertTrue(first, first.contains("\n停电时间： 2014-05-18 09:00至14:00 停电范围： 千灯镇尚书路、少卿路部分区域 \n"));
		// Index 6 is the footer, after the header and five notices; the next page adds two
		// notices, which raises the count from 7 to 9.
		list.getAdapter().getView(6, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 9);
		assertTrue(EstateTest.rows(list).contains("2014-05-06 08:00至16:00 停电范围： 玉山镇亭林路、人民路部分区域 \n查看更多"));

		// Pulling down loads the first page again.
		pullDown(list);
		await(() -> list.getAdapter().getCount() == 7);
		String again = EstateTest.rows(list);
		// Both dumps drop their first line, the header row, and compare the rest.
		assertEquals(first.substring(first.indexOf('\n')), again.substring(again.indexOf('\n')));
	}

	/** A refused page shows the failure toast; the next one loads and closes its dialog. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		ElectricityService electricity = openElectricity();
		electricity.findViewById(R.id.electricity_fragment_layout_outage_notice).performClick();
		ListView list = (ListView) electricity.findViewById(R.id.electricity_outage_notice_item);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		// Only the outage-notice action of that path is refused, so the footer click ends in the
		// query-failed toast.
		try (AutoCloseable refused = refuse("/water.aspx", "WithoutPowerNotice")) {
			list.getAdapter().getView(6, null, list).performClick();
			await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		list.getAdapter().getView(6, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 9);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void knowledgeFromTheStaticDatabase() throws Exception {
		ElectricityService electricity = openElectricity();
		electricity.findViewById(R.id.electricity_fragment_layout_electricity_knowledge).performClick();
		// The knowledge list needs no await: idling the main looper is enough for it to be filled.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) electricity.findViewById(R.id.power_of_common_sense_item);
		String rows = EstateTest.rows(list);
		assertTrue(rows, rows.startsWith("安全用电常识 家庭用电注意事项 \n家庭节约用电小窍门 省电又省钱 \n"));
		// Row 2 opens an article whose title, date and body follow each other in the decor view's
		// texts.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = texts(electricity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("居民电费怎么算\n2014-06-15\n居民生活用电实行阶梯电价"));
	}
}
