/*
 * Tests the supermarket screen and the excellent-enterprise screen. Tapping a poster downloads its
 * promotion PDF into a folder on redirected external storage and opens it in a PDF viewer; whether
 * it does so depends on the network type. Tapping a store opens its detail, with bus lines, runs,
 * stops and a map. The enterprise tests cover paging, filters, name search, a company's detail and
 * recreating the screen. sameStorage resets the folder before each test and network sets the
 * active connection. posters, openStore, awaitList and enterprises wait for replies that arrive
 * later, and back steps out one level.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.ExcellentEnterprise;
import com.Ixbeto.wrielesskunshan.android.activity.Supermarket;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.vudroid.pdfdroid.PdfViewerActivitys;

/** Supermarket offers (posters, promotion PDFs, stores, shuttle buses) and excellent enterprises. */
@RunWith(RobolectricTestRunner.class)
public class SupermarketEnterpriseTest extends AppTest {

	/**
	 * SupermarketFragment takes the storage folder once, when its class loads, as on a device whose
	 * storage stays put; each test here gets the same folder, emptied of promotions.
	 */
	private static final File SDCARD = Paths.get("target", "test-sdcard").toAbsolutePath().toFile();
	/**
	 * The path the first poster's download must land at; awaitViewer and the cache test both check
	 * it.
	 */
	private static final File PDF = new File(SDCARD, "mykunshan/pdf/欧尚昆山店_2027-01-31.pdf");

	@Before
	public void sameStorage() {
		// Storage is pointed at the same folder before each test, and the PDF folder is emptied so
		// no test starts with a cached promotion.
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		File[] cached = PDF.getParentFile().listFiles();
		// listFiles returns null while the folder does not exist yet, which the guard treats as
		// nothing to delete.
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
	}

	private static String shown(Activity activity) {
		// The decor view covers the title bar as well as the content, so texts read the whole
		// window.
		return texts(activity.getWindow().getDecorView());
	}

	private static void network(Activity activity, int type) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network; any other type gives a connected network of
		// that kind.
		shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static Gallery posters(final Supermarket market) throws Exception {
		final Gallery posters = (Gallery) market.findViewById(R.id.supermarket_promotional_poster);
		final GridView stores = (GridView) market.findViewById(R.id.supermarket_gridview_store_list);
		// Waits for both adapters so tests can use the posters or the store grid.
		await(() -> posters.getAdapter() != null && stores.getAdapter() != null);
		return posters;
	}

	private static void tapPoster(Gallery posters, int position) {
		// Idle runs the click's follow-up work before the caller checks dialogs or intents.
		posters.performItemClick(posters.getChildAt(0), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download and builds the PDF viewer it opens. */
	private static PdfViewerActivitys awaitViewer(final Supermarket market) throws Exception {
		// peek leaves the intent queued, so it can be checked before follow takes it and builds
		// the viewer.
		await(() -> shadowOf(market).peekNextStartedActivity() != null);
		Intent intent = shadowOf(market).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(PDF.getPath(), intent.getData().getPath());
		return follow(market);
	}

	@Test
	public void supermarketHomeShowsPostersWithTheirSloganAndTheStores() throws Exception {
		final Supermarket market = WeatherBusTest.fromLifeTab(R.id.main_activity_life_supermarket);
		Gallery posters = posters(market);
		GridView stores = (GridView) market.findViewById(R.id.supermarket_gridview_store_list);
		assertEquals(4, posters.getAdapter().getCount());
		assertEquals(4, stores.getAdapter().getCount());
		// The page begins with the slogan of the first poster; selecting poster 2 must swap in
		// that poster's slogan.
		assertTrue(shown(market), shown(market).startsWith("返回\n商超特惠\n欧尚元旦年货节，全场满200减30\n门店与班车\n"));
		posters.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(market), shown(market).contains("\n家乐福会员日，粮油特价\n"));
	}

	@Test
	public void promotionIsDownloadedThenOpensAndLaterOpensFromTheCache() throws Exception {
		Supermarket market = Robolectric.buildActivity(Supermarket.class).setup().get();
		Gallery posters = posters(market);
		network(market, ConnectivityManager.TYPE_WIFI);
		tapPoster(posters, 0);
		// The loading dialog is up while the file downloads.
		assertEquals("正在加载", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		PdfViewerActivitys viewer = awaitViewer(market);
		// The viewer read the downloaded file, so its version line is shown.
		assertTrue(shown(viewer), shown(viewer).contains("PDF 版本：1.4"));
		assertTrue(PDF.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The file is there now: the next tap opens it at once, with no download.
		tapPoster(posters, 0);
		// The intent is read right after the tap with no wait, so opening from the cache must
		// happen straight away and show no dialog.
		Intent again = shadowOf(market).getNextStartedActivity();
		assertEquals(PDF.getPath(), again.getData().getPath());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void promotionNeedsANetworkAndAsksBeforeUsingMobileData() throws Exception {
		Supermarket market = Robolectric.buildActivity(Supermarket.class).setup().get();
		Gallery posters = posters(market);
		network(market, -1);
		tapPoster(posters, 0);
		// With no network the tap shows a toast and opens nothing.
		assertEquals("网络没有连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(market).getNextStartedActivity());

		network(market, ConnectivityManager.TYPE_MOBILE);
		tapPoster(posters, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络为移动数据流量是否确定下载？", shadowOf(ask).getTitle());
		// The negative button stops the download: no file is written and no viewer starts.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PDF.exists());
		assertNull(shadowOf(market).getNextStartedActivity());

		tapPoster(posters, 0);
		// On a second tap, the positive button goes ahead with the download over mobile data.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitViewer(market);
	}

	/** Opens the first store of the grid and waits for its detail. */
	private static void openStore(final Supermarket market) throws Exception {
		GridView stores = (GridView) market.findViewById(R.id.supermarket_gridview_store_list);
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		// The bus line list only gets an adapter once the store's data has loaded.
		await(() -> {
			ListView lines = (ListView) market.findViewById(R.id.supermarket_car_list_store_bus_line);
			return lines != null && lines.getAdapter() != null;
		});
	}

	@Test
	public void storeDetailAfterTheLocationFixShowsTheStoreItsLinesAndItsPlaceOnTheMap() throws Exception {
		// The fix is put exactly at the store, so its distance reads 0米 and the map marker must
		// sit at these coordinates.
		System.setProperty(LocationClient.LOCATION_PROPERTY, "31.3871,120.9683");
		try {
			Supermarket market = WeatherBusTest.fromLifeTab(R.id.main_activity_life_supermarket);
			posters(market);
			openStore(market);
			assertTrue(shown(market), shown(market).startsWith("返回\n欧尚昆山店\n地址：\n前进中路199号\n距离：0米\n电话：\n0512-57330001\n"
					+ "营业时间：\n08:00-22:00\n班车线路\n1号线 城北—欧尚\n2号线 开发区—欧尚\n"));
			market.findViewById(R.id.supermarket_car_list_store_phone).performClick();
			Intent dial = shadowOf(market).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:0512-57330001", dial.getDataString());

			market.findViewById(R.id.supermarket_car_list_store_baidu_map).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shown(market), shown(market).contains("\n地址：\n前进中路199号\n电话：\n0512-57330001\n"));
			BaiduMap map = ((MapView) market.findViewById(R.id.bmapsView_supermarket_store_contact)).getMap();
			assertEquals(1, map.getMarkers().size());
			assertEquals(31.3871, map.getMarkers().get(0).getPosition().latitude, 1e-9);
			assertEquals(120.9683, map.getMarkers().get(0).getPosition().longitude, 1e-9);
			// Centre and marker are compared through toString, so they must match exactly; the
			// zoom must be 14.
			assertEquals(map.getMarkers().get(0).getPosition().toString(), map.getCenter().toString());
			assertEquals(14f, map.getZoom(), 0);
		} finally {
			// Cleared in finally, so a failure cannot leave the fix set for later tests.
			System.clearProperty(LocationClient.LOCATION_PROPERTY);
		}
	}

	/** The store map, tapped before the location fix has loaded the store, waits for it. */
	@Test
	public void aTapOnTheStoreMapBeforeTheLocationFixOpensNothing() throws Exception {
		final Supermarket market = Robolectric.buildActivity(Supermarket.class).setup().get();
		posters(market);
		GridView stores = (GridView) market.findViewById(R.id.supermarket_gridview_store_list);
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		// The store screen is up at once; its first location fix has not come yet.
		market.getSupportFragmentManager().executePendingTransactions();
		market.findViewById(R.id.supermarket_car_list_store_baidu_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(market.findViewById(R.id.bmapsView_supermarket_store_contact));

		// Once the store has loaded, the map opens.
		awaitList(market, R.id.supermarket_car_list_store_bus_line);
		market.findViewById(R.id.supermarket_car_list_store_baidu_map).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(market.findViewById(R.id.bmapsView_supermarket_store_contact));
	}

	private static ListView awaitList(final Supermarket market, final int id) throws Exception {
		// The view is checked for null first, because the fragment may not be attached yet.
		await(() -> market.findViewById(id) != null && ((ListView) market.findViewById(id)).getAdapter() != null);
		return (ListView) market.findViewById(id);
	}

	private static void back(Supermarket market) {
		market.findViewById(R.id.btn_back_supermarket).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aShuttleLineShowsItsRunsAndARunItsStopsAndBackStepsOut() throws Exception {
		Supermarket market = Robolectric.buildActivity(Supermarket.class).setup().get();
		posters(market);
		openStore(market);
		shadowOf((ListView) market.findViewById(R.id.supermarket_car_list_store_bus_line)).performItemClick(0);
		ListView runs = awaitList(market, R.id.supermarket_regular_bus_number_items);
		// Five runs, each row giving arrival time before departure.
		assertEquals(5, runs.getAdapter().getCount());
		assertEquals("到达时间： 08:50\n出发时间： 08:30\n", CarViolationTest.row(runs, 0));
		shadowOf(runs).performItemClick(1);
		ListView stops = awaitList(market, R.id.supermarket_regular_bus_number_info_items);
		assertEquals(4, stops.getAdapter().getCount());
		assertEquals("公交站点： 城北客运站\n到达时间： 10:00\n", CarViolationTest.row(stops, 0));
		assertEquals("公交站点： 欧尚昆山店\n到达时间： 10:20\n", CarViolationTest.row(stops, 3));

		// Each back steps out one level: stops to runs, runs to lines, lines to the store grid
		// with its title restored, then the activity finishes.
		back(market);
		assertTrue(runs.isShown());
		back(market);
		assertTrue(market.findViewById(R.id.supermarket_car_list_store_bus_line).isShown());
		back(market);
		assertTrue(market.findViewById(R.id.supermarket_gridview_store_list).isShown());
		assertEquals("商超特惠", ((TextView) market.findViewById(R.id.supermarket_title)).getText().toString());
		back(market);
		assertTrue(market.isFinishing());
	}

	/** The names in the enterprise rows, the footer left out. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Stopping one short of the count leaves out the footer; the first line of each row is the
		// name.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			names.append(CarViolationTest.row(list, i).split("\n")[0]).append(' ');
		}
		return names.toString().trim();
	}

	/**
	 * Waits for the rows and for the frame after them: on this test clock a spinner that gets its
	 * entries just before the first page reports its first selection only after it, which reloads
	 * the list once more.
	 */
	private static ListView enterprises(final ExcellentEnterprise firms, final int rows) throws Exception {
		final ListView list = (ListView) firms.findViewById(R.id.excellent_enterprise_items);
		// rows + 1 allows for the footer, and the loading dialog must have closed.
		Callable<Boolean> loaded = () -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1
				&& !ShadowDialog.getLatestDialog().isShowing();
		await(loaded);
		// Advancing the clock 100 ms lets the spinner's late first selection fire; the second
		// await waits out the reload it triggers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(loaded);
		return list;
	}

	@Test
	public void enterpriseListPagesAndItsCallIconDials() throws Exception {
		ExcellentEnterprise firms = WeatherBusTest.fromLifeTab(R.id.main_activity_life_enterprise);
		ListView list = enterprises(firms, 10);
		assertEquals("昆山智联物流有限公司\n0512-57100012\n花桥镇沪宁高速出口旁\n", CarViolationTest.row(list, 0));
		// getChildAt(0) needs the row laid out, which the wait above ensures.
		list.getChildAt(0).findViewById(R.id.excellent_enterprise_items_call).performClick();
		Intent dial = shadowOf(firms).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0512-57100012", dial.getDataString());

		// A refused page shows the failure; the next one still loads.
		try (AutoCloseable refused = refuse("/company.aspx", null)) {
			CarViolationTest.loadMore(list);
			await(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the refusal is lifted the same page is asked for again and loads, bringing the
		// list to 12 rows.
		CarViolationTest.loadMore(list);
		enterprises(firms, 12);
		// Row 11 is the last of the 12.
		assertEquals("昆山鹿城电子有限公司\n0512-57100001\n开发区前进东路500号\n", CarViolationTest.row(list, 11));
	}

	@Test
	public void enterpriseFiltersCombineAndANameSearchDropsThem() throws Exception {
		ExcellentEnterprise firms = Robolectric.buildActivity(ExcellentEnterprise.class).setup().get();
		ListView list = enterprises(firms, 10);
		Spinner area = (Spinner) firms.findViewById(R.id.excellent_enterprise_area);
		Spinner type = (Spinner) firms.findViewById(R.id.excellent_enterprise_type);
		assertEquals("全部区域", area.getSelectedItem().toString());
		// On this host setSelection(int) reports a choice twice, which would load the list twice at once.
		area.setSelection(1, false);
		enterprises(firms, 3);
		assertEquals("昆山千灯电路板有限公司 昆山奥灶食品有限公司 昆山鹿城电子有限公司", names(list));
		assertEquals("食品", type.getItemAtPosition(3).toString());
		// The type filter combines with the area: of the area's three companies only one is of
		// this type.
		type.setSelection(3, false);
		enterprises(firms, 1);
		assertEquals("昆山奥灶食品有限公司", names(list));

		((EditText) firms.findViewById(R.id.excellent_enterprise_edit)).setText("科技");
		// The two results are not among the area's three companies, so the search dropped both
		// filters.
		firms.findViewById(R.id.excellent_enterprise_select).performClick();
		enterprises(firms, 2);
		assertEquals("昆山云数据科技有限公司 昆山光电显示科技有限公司", names(list));
	}

	@Test
	public void enterpriseRowOpensItsMessageAndProducts() throws Exception {
		final ExcellentEnterprise firms = Robolectric.buildActivity(ExcellentEnterprise.class).setup().get();
		ListView list = enterprises(firms, 10);
		// The second row opens the second company.
		shadowOf(list).performItemClick(1);
		await(() -> shown(firms).contains("电话："));
		assertTrue(shown(firms), shown(firms).startsWith("返回\n昆山周庄酒业有限公司\n企业信息\n企业产品\n电话：0512-57100011\n"));
		assertTrue(shown(firms), shown(firms).contains("\n酿造黄酒和米酒，传承江南酿造技艺。\n"));
		firms.findViewById(R.id.excellent_enterprise_message_phone_number).performClick();
		assertEquals("tel:0512-57100011", shadowOf(firms).getNextStartedActivity().getDataString());

		firms.findViewById(R.id.excellent_enterprise_message_fragment_product).performClick();
		await(() -> ((GridView) firms.findViewById(R.id.excellent_enterprise_message_product_items)).getAdapter() != null);
		// Idle after the adapter is set lets the grid lay out its product cells before their text
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(firms), shown(firms).contains("\n周庄黄酒\n桂花米酒\n"));

		firms.findViewById(R.id.btn_back_excellent_enterprise).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(firms), shown(firms).startsWith("返回\n优秀企业\n"));
		assertTrue(list.isShown());
	}

	/** Replies that come after the screen turned go to the list that was left, which lets them be. */
	@Test
	public void enterpriseRepliesAfterTheScreenTurnedAreLetBe() throws Exception {
		ActivityController<ExcellentEnterprise> screen;
		// Both screens send their company requests while these are open; recreate() replaces the
		// first screen, so its replies arrive after its list is gone.
		try (AutoCloseable refused = refuse("/company.aspx", null); AutoCloseable held = hold("/company.aspx")) {
			screen = Robolectric.buildActivity(ExcellentEnterprise.class).setup();
			screen.recreate();
		}
		// Settling lets the late replies and delayed work run before the new screen's own list is
		// awaited.
		settle(1000);
		// The turned screen's own area list failed too; its companies still load.
		enterprises(screen.get(), 10);
	}
}
