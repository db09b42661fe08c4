/*
 * Robolectric tests for LegalServices, driven against the backend whose records come from
 * backend.store, so expected rows are read from those records and not written out. A test either
 * reaches the activity from MainActivity's life tab or opens it directly through newsShown, then
 * taps tabs, footers and items and uses await until lists or pages fill. refuse makes the server
 * turn down one action while its try block is open. The ks.location system property sets the
 * location fix for the firm list, and forgetPosition clears it after each test. Row, count, footer
 * and page lookups come from SportsTest.
 */
package com.Ixbeto.wrielesskunshan.android;

import static com.Ixbeto.wrielesskunshan.android.SportsTest.count;
import static com.Ixbeto.wrielesskunshan.android.SportsTest.footer;
import static com.Ixbeto.wrielesskunshan.android.SportsTest.page;
import static com.Ixbeto.wrielesskunshan.android.SportsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.activity.LegalServices;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Legal services: news, advice, volunteer lawyers and law firms, from the life tab. */
@RunWith(RobolectricTestRunner.class)
public class LegalServicesTest extends AppTest {

	@After
	public void forgetPosition() {
		// System properties last for the whole JVM, so without this the fix set in the firm test
		// would carry into every test that runs after it.
		System.clearProperty("ks.location");
	}

	@Test
	public void newsAndPicturesOpenTheirPagesInsideLegalServices() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_activity_life_law).performClick();
		LegalServices legal = follow(main);
		final ListView news = (ListView) legal.findViewById(R.id.legal_aid_secices_center_dynamic_work_items);
		final ViewGroup pictures = (ViewGroup) legal.findViewById(R.id.dynamic_work_items_header_viewpager);
		// The first news page is 12 rows, and the carousel has children only once its pictures
		// have loaded.
		await(() -> count(news) == 12 && pictures.getChildCount() > 0);
		JSONObject newest = backend.store.find("lawNews", "identify", "12");
		JSONObject second = backend.store.find("lawNews", "identify", "11");
		// Positions count the picture header as 0, so position 1 is the newest news (identify 12)
		// and position 2 the next one (identify 11).
		assertEquals(newest.getString("title") + "\n" + newest.getString("publishDate") + "\n", row(news, 1));

		// A tap on the picture header row opens nothing.
		news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(news.isShown());
		// The view is null because only the position is used to pick the news to open; it opens
		// the news's detailUrl inside the content area.
		news.performItemClick(null, 2, 2);
		assertEquals(second.getString("detailUrl"), page(legal, R.id.legal_services_content));

		// The newest news has a picture, so it leads the carousel.
		legal.findViewById(R.id.btn_back_legal_services).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pictures.getChildAt(0).performClick();
		assertEquals(newest.getString("detailUrl"), page(legal, R.id.legal_services_content));
	}

	@Test
	public void adviceIsPaged() throws Exception {
		LegalServices legal = newsShown();
		legal.findViewById(R.id.legal_service_layout_attorney).performClick();
		final ListView advice = (ListView) legal.findViewById(R.id.legal_aid_secices_center_legal_advice_items);
		// The first advice page holds 9 entries, newest first; a footer tap adds one more.
		await(() -> count(advice) == 9);
		JSONObject newest = backend.store.find("lawConsults", "identify", "9");
		assertTrue(row(advice, 0).contains(newest.getString("question") + "\n答：\n" + newest.getString("answer")));
		footer(advice).performClick();
		await(() -> count(advice) == 10);
		assertTrue(row(advice, 8).contains(backend.store.find("lawConsults", "identify", "1").getString("question")));
	}

	/** An advice page the server refuses shows the failure toast, and the next pull loads it. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		LegalServices legal = newsShown();
		legal.findViewById(R.id.legal_service_layout_attorney).performClick();
		final ListView advice = (ListView) legal.findViewById(R.id.legal_aid_secices_center_legal_advice_items);
		await(() -> count(advice) == 9);
		// While this block is open the consult action is turned down, so only the toast shows;
		// after it the same footer tap loads the page.
		try (AutoCloseable refused = refuse("/Law.aspx", "get_legal_service_consult")) {
			footer(advice).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		footer(advice).performClick();
		await(() -> count(advice) == 10);
	}

	@Test
	public void volunteersAreSearchedPagedAndShown() throws Exception {
		final LegalServices legal = newsShown();
		legal.findViewById(R.id.legal_service_layout_legal_lawyer_volunteers).performClick();
		final GridView grid = (GridView) legal.findViewById(R.id.legal_lawyer_volunteers_gridview);
		await(() -> count(grid) == 10);
		// The volunteer grid pages on a pull-up drag, not a footer tap, taking it from 10 to 12.
		pullUp(legal.findViewById(R.id.legal_lawyer_volunteers_pull_refresh_view), grid);
		await(() -> count(grid) == 12);

		EditText condition = (EditText) legal.findViewById(R.id.legal_lawyer_volunteers_select_edit);
		condition.setText("  ");
		legal.findViewById(R.id.legal_lawyer_volunteers_select).performClick();
		assertEquals("请输入内容后查询", String.valueOf(condition.getError()));
		// A second of looper time passes so a request, had the blank search sent one, would have
		// changed the count; it stays 12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(12, count(grid));

		condition.setText("合同纠纷");
		legal.findViewById(R.id.legal_lawyer_volunteers_select).performClick();
		await(() -> count(grid) > 0 && count(grid) < 12);
		for (int i = 0; i < count(grid); i++) {
			assertTrue(texts(grid.getAdapter().getView(i, null, grid)).contains("合同纠纷"));
		}
		// The first line of a grid item is the volunteer's name, which is used to find its record
		// and check the detail page.
		String name = texts(grid.getAdapter().getView(0, null, grid)).split("\n")[0];
		final JSONObject lawyer = backend.store.find("lawVolunteers", "name", name);
		grid.performItemClick(null, 0, 0);
		final View content = legal.findViewById(R.id.legal_services_content);
		await(() -> texts(content).contains(lawyer.getString("introduction")));
		assertTrue(texts(content).contains(lawyer.getString("ceritificateNumber") + "\n所在律所：\n" + lawyer.getString("department")));
	}

	@Test
	public void firmsNearTheFixArePagedSearchedAndShowAboutAndContact() throws Exception {
		final JSONObject firm = backend.store.find("lawFirms", "identify", "7");
		// The fix is firm 7's own position, so it is nearest and leads the list at a distance of
		// 0米.
		System.setProperty("ks.location", firm.getString("latitude") + "," + firm.getString("longitude"));
		final LegalServices legal = newsShown();
		legal.findViewById(R.id.legal_service_layout_law_firm).performClick();
		final ListView firms = (ListView) legal.findViewById(R.id.legal_firm_items);
		// The first firm page holds 11 rows, and the footer adds the last 2.
		await(() -> count(firms) == 11);
		assertTrue(row(firms, 0).startsWith(firm.getString("name") + "\n0米\n"));
		footer(firms).performClick();
		await(() -> count(firms) == 13);

		EditText name = (EditText) legal.findViewById(R.id.legal_firm_select_edit);
		legal.findViewById(R.id.legal_firm_select).performClick();
		assertEquals("请输入内容后查询", String.valueOf(name.getError()));
		// Two characters from inside the name match 2 firms, firm 7 first.
		name.setText(firm.getString("name").substring(2, 4));
		legal.findViewById(R.id.legal_firm_select).performClick();
		await(() -> count(firms) == 2);
		assertTrue(row(firms, 0).contains(firm.getString("address") + "\n电话：\n" + firm.getString("phone")));

		firms.performItemClick(null, 0, 0);
		final View content = legal.findViewById(R.id.legal_services_content);
		await(() -> texts(content).contains(firm.getString("introduction")));
		legal.findViewById(R.id.legal_film_info_fragment_layout_contract_us).performClick();
		final MapView map = (MapView) legal.findViewById(R.id.legal_firm_info_contact_us_map);
		// The contact tab places one marker, at the firm's stored coordinates to within 1e-9
		// degrees.
		await(() -> map.getMap().getMarkers().size() == 1);
		LatLng at = map.getMap().getMarkers().get(0).getPosition();
		assertEquals(firm.getDouble("latitude"), at.latitude, 1e-9);
		assertEquals(firm.getDouble("longitude"), at.longitude, 1e-9);
		assertTrue(texts(content).contains(firm.getString("fax") + "\n网址：\n" + firm.getString("website")));
	}

	@Test
	public void firmSearchPagesOnWithTheSearchedNameNotTheEditedBox() throws Exception {
		LegalServices legal = newsShown();
		legal.findViewById(R.id.legal_service_layout_law_firm).performClick();
		final ListView firms = (ListView) legal.findViewById(R.id.legal_firm_items);
		await(() -> count(firms) == 11);
		EditText name = (EditText) legal.findViewById(R.id.legal_firm_select_edit);
		name.setText("律师事务所");
		legal.findViewById(R.id.legal_firm_select).performClick();
		// A search for a text every firm name shares fills the first page again with 11 rows.
		await(() -> count(firms) == 11 && row(firms, 0).length() > 0);
		// The box is edited before the footer tap; the next page still follows the searched name,
		// so 2 more rows come and row 10 is filled.
		name.setText("鹿城");
		footer(firms).performClick();
		await(() -> count(firms) == 13);
		assertFalse(row(firms, 10).isEmpty());
	}

	/** A news page the server refuses shows the failure toast and fetches the pictures no second time. */
	@Test
	public void aRefusedNewsPageAddsNoPictures() throws Exception {
		LegalServices legal = newsShown();
		ViewGroup dots = (ViewGroup) legal.findViewById(R.id.dotGroupButton_dynamic_work_items_header);
		// The dots under the carousel count its pictures, one dot per picture.
		int pictures = dots.getChildCount();
		try (AutoCloseable refused = refuse("/Law.aspx", "get_legal_service_text_news")) {
			footer((ListView) legal.findViewById(R.id.legal_aid_secices_center_dynamic_work_items)).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The failure toast can come before the loading dialog closes, so the test waits for the
		// dialog.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The real-time pause lets any late picture reply reach the main looper, and idle runs it
		// before the dots are counted again.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pictures, dots.getChildCount());
	}

	/** LegalServices as it opens, once its news and pictures came. */
	private static LegalServices newsShown() throws Exception {
		final LegalServices legal = Robolectric.buildActivity(LegalServices.class).setup().get();
		// The carousel's children come last, so every test that opens here starts with the news
		// list and pictures in place.
		await(() -> ((ViewGroup) legal.findViewById(R.id.dynamic_work_items_header_viewpager)).getChildCount() > 0);
		return legal;
	}

	/** Scrolls the grid to its end and drags the pull view up past its footer, as a finger would. */
	private static void pullUp(View pull, GridView grid) {
		// The grid must show its last item before the pull view takes an upward drag as a
		// load-more pull.
		grid.setSelection(count(grid) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long time = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The finger goes down at y 300, moves 50 pixels, then jumps to -200 and lifts there: 500
		// pixels upward in all.
		int[] ys = {300, 250, -200, -200};
		for (int i = 0; i < actions.length; i++) {
			// Each event has the same down and event time and x 100; metaState 0 means no modifier
			// keys.
			pull.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
		}
	}
}
