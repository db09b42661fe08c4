/*
 * Robolectric tests that drive the car news, 4S shop, oil price and violation query screens
 * through their views, checking what they show against the test backend. Each test builds
 * MainActivity or a screen directly, clicks views by id, waits with await for replies to arrive,
 * and compares the texts a row or container renders with expected strings. Hidden fragments keep
 * their views and ids, so the helpers look up views that are actually shown. Many steps idle the
 * main looper after a click so that posted fragment changes and handler work run before anything
 * is asserted. The verification-code helpers read the code last issued by VerifyCodes and answer
 * the dialog that asks for it.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.CarInformation;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.ViolationQuery;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import kunshan.backend.VerifyCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car news and 4S shops, oil prices, the vehicle violation and driving-licence queries. */
@RunWith(RobolectricTestRunner.class)
public class CarViolationTest extends AppTest {

	/** Taps a home-tab tile of MainActivity and builds the Activity it starts. */
	static <T extends Activity> T fromHomeTab(final int tile) throws Exception {
		// setup() takes the activity through create, start and resume, but the tile may not exist
		// yet, so the test waits until findViewById stops returning null before clicking it.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> main.findViewById(tile) != null);
		main.findViewById(tile).performClick();
		// T is inferred from the caller's assignment and erased here, so a screen of the wrong
		// type fails with a ClassCastException at the call site, not in this method.
		return follow(main);
	}

	/**
	 * Depth-first, pre-order search that returns the first view of the type whose isShown() is
	 * true. isShown() requires the view and every ancestor to be visible and attached, so a
	 * WebView inside a hidden fragment is skipped and the search gives null. The test below relies
	 * on that once back has been pressed.
	 */
	static <T extends View> T shown(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		// The instanceof test sits in the loop condition, so a leaf view runs zero iterations, and
		// short-circuit && keeps the casts from running on non-groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = shown(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view with the id (hidden fragments keep theirs). */
	@SuppressWarnings("unchecked")
	static <T extends View> T visible(Activity activity, int id) {
		// Starting at the decor view searches the whole window, including dialogs' parents only if
		// they share it. The unchecked cast means a wrong T fails at the caller.
		return (T) visible(activity.getWindow().getDecorView(), id);
	}

	private static View visible(View view, int id) {
		// Same pre-order rule as the type search, so when two shown views share the id the first
		// one in the tree wins.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = visible(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Asks the adapter for a fresh view (convertView null), so any position can be read without
	 * scrolling. Positions count the rows the adapter wraps, so on the news list position 0 is the
	 * banner header.
	 */
	static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void carNewsBannerAdvancesAndNewsPageAndOpenInsideTheScreen() throws Exception {
		final CarInformation car = fromHomeTab(R.id.main_activity_car);
		final ListView news = (ListView) car.findViewById(R.id.car_information_message_items);
		// Header (the banner) + 10 news + the load-more footer.
		await(() -> news.getAdapter() != null && news.getAdapter().getCount() == 12);
		// Position 1 is the first news item, because the banner header takes position 0.
		assertEquals("新手上路：环岛通行规则\n2014-05-13\n", row(news, 1));
		final ViewPager banner = (ViewPager) car.findViewById(R.id.car_infromation_news_viewpager);
		// Five pages, which is the modulus the auto-advance check uses further down.
		assertEquals(5, banner.getAdapter().getCount());

		loadMore(news);
		// One load-more takes the count from 12 to 14: header, 12 news items and footer. Position
		// 12 is therefore the last news item loaded.
		await(() -> news.getAdapter().getCount() == 14);
		assertEquals("昆山车展下月在国际会展中心开幕\n2014-05-02\n", row(news, 12));

		// The banner moves on by itself every 5 s.
		final int before = banner.getCurrentItem();
		// The wait is longer than the 5 s period, and the modulus covers wrap-around: from page 4
		// the next expected page is 0.
		await(8000, () -> banner.getCurrentItem() == (before + 1) % 5);
		// A tap on the header row, beside the banner's pages, opens nothing.
		shadowOf(news).performItemClick(0);
		// Runs the work posted by the click before checking that no WebView became visible.
		shadowOf(Looper.getMainLooper()).idle();
		View content = car.findViewById(R.id.car_information_content);
		assertNull(shown(content, WebView.class));
		assertTrue(news.isShown());
		shadowOf(news).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 is the second news row, and its page is opened in a WebView inside the
		// screen's content rather than in another activity.
		assertEquals(backend.base + "/page/carNews/11", shadowOf(shown(content, WebView.class)).getLastLoadedUrl());

		// Back hides the WebView again and brings the list back into view.
		car.findViewById(R.id.btn_back_car_information).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown(content, WebView.class));
		assertTrue(news.isShown());
	}

	@Test
	public void nearbyShopsAfterTheLocationFixSearchAndOpenWithContactAndMap() throws Exception {
		// Gives the location client a fixed position for this test; the finally block clears the
		// property so later tests in the same JVM don't inherit it.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.3802,121.0032");
		try {
			final CarInformation car = Robolectric.buildActivity(CarInformation.class).setup().get();
			car.findViewById(R.id.car_infromation_fragment_layout_car_shop).performClick();
			final ListView shops = (ListView) car.findViewById(R.id.car_information_buy_car_items);
			await(() -> shops.getAdapter() != null);
			assertEquals(11, shops.getAdapter().getCount());
			assertEquals("昆山华东丰田4S店\n地址：\n昆山开发区萧林路301号\n距离：\n0.0公里\n", row(shops, 0));
			loadMore(shops);
			await(() -> shops.getAdapter().getCount() == 13);

			EditText name = (EditText) car.findViewById(R.id.car_information_buy_car_edit);
			car.findViewById(R.id.car_information_buy_car_select).performClick();
			// An empty search field gets an error set on the EditText instead of being searched.
			assertEquals("条件不能为空", name.getError().toString());
			name.setText("大众");
			car.findViewById(R.id.car_information_buy_car_select).performClick();
			// The named search replaces the list, leaving 2 adapter rows.
			await(() -> shops.getAdapter().getCount() == 2);
			assertTrue(row(shops, 0).startsWith("昆山通达大众4S店\n"));

			shadowOf(shops).performItemClick(0);
			final View content = car.findViewById(R.id.car_information_content);
			// The shop detail loads asynchronously, so the test waits for a known phrase before
			// checking the full text.
			await(() -> texts(content).contains("一站式服务"));
			assertTrue(texts(content).contains("昆山通达大众4S店\n昆山通达大众4S店集整车销售"));
			car.findViewById(R.id.car_shop_fragment_layout_car_shop).performClick();
			await(() -> texts(content).contains("公司地址："));
			assertTrue(texts(content).contains("公司地址：昆山开发区前进东路588号\n联系电话：\n0512-57301111\n官方网站：\n"
					+ "http://shop1.ks-auto.example\n电子邮箱：\nservice1@ks-auto.example\n"));
			BaiduMap map = ((MapView) car.findViewById(R.id.bmapsView_car_shop)).getMap();
			// The map center is asserted to 1e-9 and differs from the fixed device position, so
			// the view centers on the shop, with one marker, at zoom 14.
			assertEquals(1, map.getMarkers().size());
			assertEquals(31.3870, map.getCenter().latitude, 1e-9);
			assertEquals(120.9985, map.getCenter().longitude, 1e-9);
			assertEquals(14f, map.getZoom(), 0);
		} finally {
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	static ViolationQuery violationQuery() throws Exception {
		// Builds the violation screen directly rather than through the home tab, then waits as
		// below.
		return awaitPricesAndAdvert(Robolectric.buildActivity(ViolationQuery.class).setup().get());
	}

	static ViolationQuery awaitPricesAndAdvert(final ViolationQuery query) throws Exception {
		// Ready means the first oil price digit has text and a dialog has been shown and closed
		// again. The null check stops a dialog that hasn't opened yet from being read as finished.
		await(() -> ((TextView) query.findViewById(R.id.oil_price_0_bits)).getText().length() > 0
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return query;
	}

	@Test
	public void violationScreenShowsOilPricesAndOpensTheInsuranceAdvert() throws Exception {
		ViolationQuery query = awaitPricesAndAdvert((ViolationQuery) fromHomeTab(R.id.main_activity_illegal));
		String shown = texts(query.findViewById(R.id.violation_query_content));
		// Each price character is rendered in its own TextView, so 7.52 appears as 7, dot, 5 and 2
		// on separate lines.
		assertTrue(shown, shown.contains("92#汽油\n7\n.\n5\n2\n"));
		assertTrue(shown, shown.contains("95#汽油\n8\n.\n0\n2\n"));
		assertTrue(shown, shown.contains("0#柴油\n7\n.\n1\n6\n"));

		query.findViewById(R.id.violation_query_ad_image).performClick();
		Intent advert = shadowOf(query).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, advert.getAction());
		// The advert opens as an ACTION_VIEW intent for its page URL, not inside the screen.
		assertEquals(backend.base + "/page/carInsuranceAds/1", advert.getDataString());
	}

	/** An oil price reply that comes after the screen turned goes to the screen that was left, which lets it be. */
	@Test
	public void anOilPriceReplyAfterTheScreenTurnedIsLetBe() throws Exception {
		// The controller is kept so the test can recreate the activity and later read the new
		// instance through get().
		ActivityController<ViolationQuery> screen;
		// Both resources apply to the oil price path and close only after recreate(), in reverse
		// order (held first), so the held reply is let go once the first screen has been replaced.
		try (AutoCloseable refused = refuse("/TrafficViolation/OilPrice.aspx", null);
				AutoCloseable held = hold("/TrafficViolation/OilPrice.aspx")) {
			screen = Robolectric.buildActivity(ViolationQuery.class).setup();
			screen.recreate();
		}
		// Gives the released reply and the new screen's own request time to be delivered.
		settle(1000);
		// The turned screen shows its own failure and still loads the advert.
		assertEquals("获取油价信息失败", ShadowToast.getTextOfLatestToast());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// screen.get() now returns the recreated instance, whose advert still opens.
		screen.get().findViewById(R.id.violation_query_ad_image).performClick();
		assertEquals(backend.base + "/page/carInsuranceAds/1", shadowOf(screen.get()).getNextStartedActivity().getDataString());
	}

	/** Opens the vehicle query and waits for the plate types from the server. */
	static void openVehicleQuery(ViolationQuery query) throws Exception {
		// Idle commits the fragment change so the plate type spinner exists before it is looked
		// up.
		query.findViewById(R.id.motor_vehicle_information_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// visible() is used because other fragments may keep views with the same id while hidden.
		final Spinner types = visible(query, R.id.plate_type);
		await(() -> types.getAdapter() != null);
		// The server supplies five plate types, and the first selection is 小型汽车.
		assertEquals(5, types.getAdapter().getCount());
		assertEquals("小型汽车", types.getSelectedItem().toString());
	}

	/**
	 * The fields and button are looked up among shown views so the current fragment's are used.
	 * Nothing here waits; callers await whatever the click leads to.
	 */
	static void query(ViolationQuery query, int first, String firstText, int second, String secondText, int button) {
		((EditText) visible(query, first)).setText(firstText);
		((EditText) visible(query, second)).setText(secondText);
		visible(query, button).performClick();
	}

	static void awaitShown(final Activity activity, final int id) throws Exception {
		// The null check comes first because the view only exists once the result fragment is
		// added. The idle afterwards lets list adapters posted with it get filled.
		await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localVehicleQueryShowsTheVehicleAndItsViolationsAndKeepsThePlate() throws Exception {
		ViolationQuery query = violationQuery();
		openVehicleQuery(query);
		// The plate field starts out filled with the local prefix.
		assertEquals("苏E", ((EditText) query.findViewById(R.id.plate_number_edit)).getText().toString());
		query(query, R.id.plate_number_edit, "苏E3K712", R.id.vehicle_identification_code, "123456",
				R.id.query_motor_vehicle_information_query);
		awaitShown(query, R.id.motor_vehicle_driver_name);
		// A local plate goes straight to the result without a verification-code dialog.
		assertNull(codeDialog());

		String shown = texts(query.findViewById(R.id.violation_query_content));
		assertTrue(shown, shown.contains("张伟\n车辆类型：\n小型轿车\n初次登记日期：2012-08-16\n保险终止日期：2014-08-15\n"
				+ "检验有效日期：2016-08-31\n抵押标记：否\n"));
		ListView records = (ListView) query.findViewById(R.id.motor_vehicle_items);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("违章时间：\n2014-04-02 17:45\n违章地点：\n人民路昆山中学段\n违章行为：\n违反禁止停车标线\n罚款金额：\n200\n",
				row(records, 1));
		// The footer text stays empty here, whereas the non-local query below ends its list with a
		// closing line.
		assertEquals("", ((TextView) query.findViewById(R.id.motor_vehicle_items_back)).getText().toString());

		// Back twice to the violation screen; the vehicle query opens again with what was typed.
		query.findViewById(R.id.btn_back_violation_query).performClick();
		// The first back leaves the result and the second leaves the vehicle form. Reopening shows
		// the values typed before; in the last test, a query stopped for lack of network leaves no
		// plateNumber in preferences.
		query.findViewById(R.id.btn_back_violation_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		openVehicleQuery(query);
		assertEquals("苏E3K712", ((EditText) visible(query, R.id.plate_number_edit)).getText().toString());
		assertEquals("123456", ((EditText) visible(query, R.id.vehicle_identification_code)).getText().toString());
	}

	/** The verification-code dialog when it is showing, else null. */
	static AlertDialog codeDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog counts only while it is showing and holds the code field, so other alert
		// dialogs are not taken for it.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.motor_info_query_code_edit) != null ? dialog : null;
	}

	static AlertDialog awaitCodeDialog() throws Exception {
		// await returns nothing, so the dialog is looked up again once the condition holds.
		await(() -> codeDialog() != null);
		return codeDialog();
	}

	static void answer(AlertDialog dialog, String code) throws Exception {
		((EditText) dialog.findViewById(R.id.motor_info_query_code_edit)).setText(code);
		// The positive button submits the code. Idle runs the click's work, then the test waits
		// for the latest dialog to close and idles again for what the reply posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nonLocalVehicleQueryAsksForTheCodeAndIsRefusedWithAWrongOne() throws Exception {
		ViolationQuery query = violationQuery();
		openVehicleQuery(query);
		query(query, R.id.plate_number_edit, "沪A8B261", R.id.vehicle_identification_code, "567890",
				R.id.query_motor_vehicle_information_query);
		AlertDialog dialog = awaitCodeDialog();
		String code = VerifyCodes.latest("violation");
		// Sends whichever of "1111" and "0000" differs from the issued code, so the answer is
		// always wrong.
		answer(dialog, code.equals("0000") ? "1111" : "0000");
		// After a wrong code no result view exists and the form's query button is still shown.
		assertNull(query.findViewById(R.id.motor_vehicle_driver_name));
		assertTrue(query.findViewById(R.id.query_motor_vehicle_information_query).isShown());

		// Querying again issues a new code, so latest() is read only after the new dialog has
		// opened.
		query.findViewById(R.id.query_motor_vehicle_information_query).performClick();
		dialog = awaitCodeDialog();
		answer(dialog, VerifyCodes.latest("violation"));
		awaitShown(query, R.id.motor_vehicle_driver_name);
		String shown = texts(query.findViewById(R.id.violation_query_content));
		assertTrue(shown, shown.contains("李娜\n车辆类型：\n小型普通客车\n"));
		ListView records = (ListView) query.findViewById(R.id.motor_vehicle_items);
		assertEquals(1, records.getAdapter().getCount());
		assertTrue(row(records, 0).contains("G312国道花桥段"));
		assertEquals("以上是所有信息", ((TextView) query.findViewById(R.id.motor_vehicle_items_back)).getText().toString());
	}

	@Test
	public void licenceQueriesShowTheLicenceAndRecordsLocallyAndAfterTheCode() throws Exception {
		ViolationQuery query = violationQuery();
		query.findViewById(R.id.icense_information_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		query(query, R.id.license_information_query_driving_license_no, "320583198503150012",
				R.id.license_information_query_driving_file_number, "320500123456", R.id.icense_information_query_select);
		// A local licence number gets its result without a code dialog.
		awaitShown(query, R.id.driving_licence_type);
		assertNull(codeDialog());
		String shown = texts(query.findViewById(R.id.violation_query_content));
		assertTrue(shown, shown.contains("C1\n审检日期：2015-03-15\n有效日期：2019-03-15\n清分日期：2015-03-15\n累计计分：2\n"));
		ListView records = (ListView) query.findViewById(R.id.iscense_vehicle_items);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("决定书编号：\n3205831400012345\n违法时间：\n2014-03-12\n发现机关：\n昆山市公安局交通警察大队\n"
				+ "号牌号码：\n苏E3K712\n罚款金额：\n100\n记分：\n2\n", row(records, 0));

		// Back to the licence query, which keeps the numbers; a licence from elsewhere needs the code.
		query.findViewById(R.id.btn_back_violation_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("320583198503150012",
				((EditText) query.findViewById(R.id.license_information_query_driving_license_no)).getText().toString());
		// A licence from another region must pass the code dialog first.
		query(query, R.id.license_information_query_driving_license_no, "310104199001012233",
				R.id.license_information_query_driving_file_number, "310000654321", R.id.icense_information_query_select);
		answer(awaitCodeDialog(), VerifyCodes.latest("violation"));
		await(() -> texts(query.findViewById(R.id.violation_query_content)).contains("累计计分：3"));
		// The result list is found by type among the content's shown views, not by id.
		records = (ListView) shown(query.findViewById(R.id.violation_query_content), ListView.class);
		assertEquals(1, records.getAdapter().getCount());
		assertTrue(row(records, 0).contains("发现机关：\n昆山市公安局交通警察大队花桥中队\n号牌号码：\n沪A8B261\n"));
	}

	@Test
	public void queriesCheckTheirFieldsAndTheVehicleQueryTheNetwork() throws Exception {
		ViolationQuery query = violationQuery();
		query.findViewById(R.id.icense_information_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText licence = (EditText) query.findViewById(R.id.license_information_query_driving_license_no);
		EditText file = (EditText) query.findViewById(R.id.license_information_query_driving_file_number);
		query(query, R.id.license_information_query_driving_license_no, "",
				R.id.license_information_query_driving_file_number, "320500123456", R.id.icense_information_query_select);
		assertEquals("请输入号码", licence.getError().toString());
		// A file number of one space is rejected like an empty one, so whitespace-only input
		// counts as missing.
		query(query, R.id.license_information_query_driving_license_no, "320583198503150012",
				R.id.license_information_query_driving_file_number, " ", R.id.icense_information_query_select);
		assertEquals("请输入车辆识别码", file.getError().toString());

		query.findViewById(R.id.btn_back_violation_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		openVehicleQuery(query);
		EditText plate = (EditText) query.findViewById(R.id.plate_number_edit);
		EditText code = (EditText) query.findViewById(R.id.vehicle_identification_code);
		query(query, R.id.plate_number_edit, " ", R.id.vehicle_identification_code, "123456",
				R.id.query_motor_vehicle_information_query);
		assertEquals("请输入号码", plate.getError().toString());
		query(query, R.id.plate_number_edit, "苏E3K712", R.id.vehicle_identification_code, "",
				R.id.query_motor_vehicle_information_query);
		assertEquals("请输入车辆识别码", code.getError().toString());

		ConnectivityManager network = (ConnectivityManager) query.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the vehicle query must stop with a toast instead of sending.
		shadowOf(network).setActiveNetworkInfo(null);
		query(query, R.id.plate_number_edit, "苏E3K712", R.id.vehicle_identification_code, "123456",
				R.id.query_motor_vehicle_information_query);
		assertEquals("网络不能连接", ShadowToast.getTextOfLatestToast());
		// The plate is not stored in preferences when the query did not go out.
		assertFalse(query.getSharedPreferences("MotorVehicleInformation", 0).contains("plateNumber"));
	}
}
