/*
 * Drives the water screen under Robolectric against the server that the system property
 * ks.backend.url names. It covers both usage queries with their empty-field checks, a query after
 * the code fetch failed, paged outage announcements with refresh and refused pages, quality
 * reports and the knowledge list. Most tests enter through openWater, which clicks the home tile
 * and waits for the verification image. A code has therefore been shown before query types the one
 * VerifyCodes.latest gives for "water".
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.WaterService;

import kunshan.backend.VerifyCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Water: the usage query, outage announcements, quality reports and water-saving knowledge. */
@RunWith(RobolectricTestRunner.class)
public class WaterTest extends AppTest {

	/** Opens the water screen from the home tab's tile and waits for the code image. */
	static WaterService openWater() throws Exception {
		// MainActivity is fully set up so the tile exists and its click starts the water screen
		// that follow returns.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_water).performClick();
		WaterService water = follow(main);
		ImageView image = (ImageView) water.findViewById(R.id.image_verification_code);
		// The lambda keeps the same ImageView, so the wait ends as soon as any drawable is set on
		// it.
		await(() -> image.getDrawable() != null);
		return water;
	}

	/** Types a name, a meter or card number and the code shown, and asks. */
	static void query(WaterService water, String name, String number) {
		((EditText) water.findViewById(R.id.user_name_query_with_water)).setText(name);
		((EditText) water.findViewById(R.id.card_query_with_water)).setText(number);
		((EditText) water.findViewById(R.id.verification_code)).setText(VerifyCodes.latest("water"));
		water.findViewById(R.id.query_water).performClick();
	}

	@Test
	public void plainMeterQuery() throws Exception {
		WaterService water = openWater();
		// The plain meter, the first choice, can be picked again.
		choose((RadioGroup) water.findViewById(R.id.radio_group_leixing), "IC卡水表用户", "普通水表用户");
		View query = water.findViewById(R.id.query_water);
		// Each click sets the error only on the first empty field, in the order name, number,
		// code. The first click has all three empty and marks only the name.
		query.performClick();
		assertEquals("请输入姓名", ((EditText) water.findViewById(R.id.user_name_query_with_water)).getError());
		((EditText) water.findViewById(R.id.user_name_query_with_water)).setText("王建国");
		query.performClick();
		assertEquals("请输入表号", ((EditText) water.findViewById(R.id.card_query_with_water)).getError());
		((EditText) water.findViewById(R.id.card_query_with_water)).setText("0100234567");
		query.performClick();
		assertEquals("请输入验证码", ((EditText) water.findViewById(R.id.verification_code)).getError());

		// A refusal shows the server's message; each answer brings a new code image.
		ImageView image = (ImageView) water.findViewById(R.id.image_verification_code);
		Object shownImage = image.getDrawable();
		// "王建" differs from the name "王建国" that the same number succeeds with below, so the server
		// refuses it.
		query(water, "王建", "0100234567");
		// shownImage is compared by reference, so any new Drawable object counts as a new code
		// image.
		await(() -> "户名或表号不正确".equals(ShadowToast.getTextOfLatestToast()) && image.getDrawable() != shownImage);

		query(water, "王建国", "0100234567");
		await(() -> water.findViewById(R.id.water_name_result) != null);
		// texts of the root view gathers every text on the screen, so the checks don't depend on
		// which view holds each value.
		String shown = texts(water.findViewById(R.id.water_name_result).getRootView());
		assertTrue(shown, shown.contains("王建国") && shown.contains("12吨") && shown.contains("37.20元")
				&& shown.contains("已缴费") && shown.contains("2014-03-20") && shown.contains("昆山市玉山镇娄江路66号5幢302室"));
	}

	@Test
	public void icCardMeterQuery() throws Exception {
		WaterService water = openWater();
		choose((RadioGroup) water.findViewById(R.id.radio_group_leixing), "IC卡水表用户");
		query(water, "李秀英", "IC20140088");
		await(() -> water.findViewById(R.id.ic_water_name_result) != null);
		String shown = texts(water.findViewById(R.id.ic_water_name_result).getRootView());
		assertTrue(shown, shown.contains("李秀英") && shown.contains("2014-02-11") && shown.contains("30吨")
				&& shown.contains("3.10元/吨") && shown.contains("昆山市周市镇青阳北路500号2幢101室"));
	}

	/** Turning the phone on the results keeps them: the restored results screen reads its saved answer. */
	@Test
	public void resultsOutliveARotation() throws Exception {
		ActivityController<WaterService> screen = Robolectric.buildActivity(WaterService.class).setup();
		ImageView image = (ImageView) screen.get().findViewById(R.id.image_verification_code);
		await(() -> image.getDrawable() != null);
		query(screen.get(), "王建国", "0100234567");
		await(() -> screen.get().findViewById(R.id.water_name_result) != null);
		// recreate destroys the Activity and builds a new one from its saved state; screen.get()
		// returns the new instance from here on.
		screen.recreate();
		// Idling the main looper runs the work the new instance posted, so its restored results
		// are on screen before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = texts(screen.get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("37.20元"));
	}

	@Test
	public void failedQueryShowsOnlyTheFailure() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_water).performClick();
		// The water screen's server can't be reached.
		String server = System.getProperty("ks.backend.url");
		// Port 1 on the loopback address is not served, so the screen built by follow fails to get
		// its code; the property is changed only around follow.
		System.setProperty("ks.backend.url", "http://127.0.0.1:1");
		WaterService water;
		try {
			water = follow(main);
		} finally {
			// Restoring in finally keeps the other tests on the working server even when follow
			// throws.
			System.setProperty("ks.backend.url", server);
		}
		await(() -> "验证码获取失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) water.findViewById(R.id.verification_code)).setText("1234");
		((EditText) water.findViewById(R.id.user_name_query_with_water)).setText("王建国");
		((EditText) water.findViewById(R.id.card_query_with_water)).setText("0100234567");
		// A code is typed by hand because none was shown; the toast awaited next shows that the
		// query, too, fails on the network.
		water.findViewById(R.id.query_water).performClick();
		await(() -> "网络异常查询失败".equals(ShadowToast.getTextOfLatestToast()));
		// Ten further waits pass before the check below. That check requires the failure to remain
		// the latest toast, so no other toast may follow the failed query.
		for (int i = 0; i < 10; i++) {
			await(() -> true);
		}
		assertEquals("网络异常查询失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outageAnnouncementsPageAndRefresh() throws Exception {
		WaterService water = openWater();
		water.findViewById(R.id.water_fragment_layout_water_announcement).performClick();
		ListView list = (ListView) water.findViewById(R.id.water_announcement_item);
		// The pull-down header and the footer are rows too: five announcements a page, newest first.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		String first = EstateTest.rows(list);
		// Row 6 is the last of the 7, the footer; clicking it asks for the next page. Reaching 9
		// rows means that page added two announcements.
		list.getAdapter().getView(6, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 9);

		// A pull-down reloads from the first page, so the count drops back from 9 to 7.
		ElectricityTest.pullDown(list);
		await(() -> list.getAdapter().getCount() == 7);
		String again = EstateTest.rows(list);
		// Each string is compared from its first newline on, so only the text after the first line
		// must match between the two loads.
		assertEquals(first.substring(first.indexOf('\n')), again.substring(again.indexOf('\n')));
	}

	/** A refused refresh shows the failure toast; the next pull loads the first page and closes its dialog. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		WaterService water = openWater();
		water.findViewById(R.id.water_fragment_layout_water_announcement).performClick();
		ListView list = (ListView) water.findViewById(R.id.water_announcement_item);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		list.getAdapter().getView(6, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 9);
		// The refusal holds only inside the block; closing it lets the next pull reach the
		// announcements again.
		try (AutoCloseable refused = refuse("/water.aspx", "WithoutWaterNotice")) {
			ElectricityTest.pullDown(list);
			await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		ElectricityTest.pullDown(list);
		await(() -> list.getAdapter().getCount() == 7);
		// The dialog opened for the successful reload must be dismissed once the first page has
		// arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A refused next page shows the failure toast; the footer then loads that page. */
	@Test
	public void aRefusedNextPageCanBeAskedAgain() throws Exception {
		WaterService water = openWater();
		water.findViewById(R.id.water_fragment_layout_water_announcement).performClick();
		ListView list = (ListView) water.findViewById(R.id.water_announcement_item);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		try (AutoCloseable refused = refuse("/water.aspx", "WithoutWaterNotice")) {
			loadMore(list);
			await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(list);
		// 9 rows show that the footer's second try loaded the same two-row second page.
		await(() -> list.getAdapter().getCount() == 9);
	}

	@Test
	public void qualityReports() throws Exception {
		WaterService water = openWater();
		water.findViewById(R.id.water_fragment_layout_water_quality_report).performClick();
		ListView list = (ListView) water.findViewById(R.id.water_water_quality_report_item);
		await(() -> list.getAdapter() != null);
		assertEquals("第三水厂出厂水 第四水厂出厂水 玉山镇管网末梢水 花桥镇管网末梢水", EstateTest.names(list));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The release date view must both exist and hold text, because the detail may be laid out
		// before its values arrive.
		await(() -> water.findViewById(R.id.water_release_date) != null
				&& texts(water.findViewById(R.id.water_release_date)).length() > 0);
		String shown = texts(water.findViewById(R.id.water_release_date).getRootView());
		assertTrue(shown, shown.contains("2014-04-30") && shown.contains("0.12NTU") && shown.contains("未检出"));
	}

	@Test
	public void waterSavingKnowledgeFromTheStaticDatabase() throws Exception {
		WaterService water = openWater();
		water.findViewById(R.id.water_fragment_layout_water_knowledge).performClick();
		// The knowledge list comes from a static database rather than the server, so idling the
		// main looper is enough and no await is needed.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) water.findViewById(R.id.water_knowledge_item);
		assertEquals("家庭节水小窍门 如何发现家里漏水 冬季水表防冻 居民水费说明", EstateTest.names(list));
		// Row 2 is "冬季水表防冻", the third of the four titles above.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		String shown = texts(water.getWindow().getDecorView());
		// Title, date and the start of the text appear as consecutive lines of the detail.
		assertTrue(shown, shown.contains("冬季水表防冻\n2014-11-20\n气温降到零度以下时"));
	}
}
