/*
 * Exercises the main screen under Robolectric: the home tab's three lists and image links, its
 * behaviour when the backend cannot be reached, pull-to-refresh, tab switching, the login result,
 * the life tab's tiles, the web page screen and the back key. Most tests start with home(), which
 * builds the activity and waits until the activity, hot news and city news lists have rows. After
 * each click, started() checks that the expected screen was launched for a result with request
 * code 2. Expected values come from backend store records ordered newest first. Any store edit
 * must be undone afterwards, as the refresh test does in its finally block.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.activity.PublicWebActivity;

import java.util.List;

import kunshan.backend.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's tabs, the home tab with the stand-in's records (and the start path), the life
 * tab's tiles and the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

	/**
	 * Activity under test, set by home() or directly by a test; click, clickRow, shown and started
	 * all read it.
	 */
	private MainActivity main;

	/** The main screen once the home tab shows its last list. */
	private MainActivity home() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The wait covers all three lists so that no test reads a list that has not filled yet.
		await(() -> ((ListView) main.findViewById(R.id.main_activity_activity_items)).getChildCount() > 0
				&& ((ListView) main.findViewById(R.id.main_activity_hot_news_items)).getChildCount() > 0
				&& ((ListView) main.findViewById(R.id.main_activity_city_news_items)).getChildCount() > 0);
		return main;
	}

	private static List<JSONObject> newest(String table, String key, String value) {
		// Orders the matching records by the identify field, newest first, which is the order the
		// assertions expect the screens to use.
		return Store.newestFirst(backend.store.where(table, key, value), "identify");
	}

	private IntentForResult started(Class<?> screen) {
		// Each call consumes the oldest start not yet read, so calls must follow the clicks in the
		// same order.
		IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		// Screens opened from the main screen are expected with request code 2; the login started
		// from the avatar uses 1 instead.
		assertEquals(2, next.requestCode);
		return next;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	private void clickRow(int list, int position) {
		ListView view = (ListView) main.findViewById(list);
		// Passes the visible child as the row view, with position and id both set to the position;
		// this matches list positions only while the list is scrolled to the top.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	private boolean shown(int id) {
		// A missing view counts as not shown; isShown is also false when any ancestor is not
		// visible.
		return main.findViewById(id) != null && main.findViewById(id).isShown();
	}

	private static void idle() {
		// Runs all work queued on the main looper so that views changed by a click are in place
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeTabShowsTheStandInsRecords() throws Exception {
		home();
		StringBuilder city = new StringBuilder();
		// The city list must equal exactly the three newest local items, each as title, source and
		// bracketed publish time on their own lines; the hot and activity lists are only checked
		// to contain theirs.
		for (JSONObject news : newest("news", "kind", "local").subList(0, 3)) {
			city.append(news.getString("title")).append('\n').append(news.getString("source")).append('\n')
					.append('[').append(news.getString("publishTime")).append("]\n");
		}
		assertEquals(city.toString(), texts(main.findViewById(R.id.main_activity_city_news_items)));
		String hot = texts(main.findViewById(R.id.main_activity_hot_news_items));
		for (JSONObject news : newest("news", "kind", "hot").subList(0, 3)) {
			assertTrue(hot, hot.contains(news.getString("title") + "\n[" + news.getString("publishTime") + "]"));
		}
		String activities = texts(main.findViewById(R.id.main_activity_activity_items));
		for (JSONObject activity : newest("activities", null, null).subList(0, 3)) {
			assertTrue(activities, activities.contains(activity.getString("title")));
		}
	}

	@Test
	public void homeTabReportsAServerItCannotReach() throws Exception {
		// The backend URL is swapped for an unreachable local port only while the activity is
		// built, and finally restores it even if setup throws.
		String url = System.getProperty("ks.backend.url");
		System.setProperty("ks.backend.url", "http://127.0.0.1:1");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		} finally {
			System.setProperty("ks.backend.url", url);
		}
		// Seven failure toasts are expected, and each of the five texts below must be among them.
		await(() -> ShadowToast.shownToastCount() == 7);
		for (String text : new String[] { "获取信息失败", "获取图片失败", "获取图片新闻失败", "获取失败", "获取数据失败" }) {
			assertTrue(text, ShadowToast.showedToast(text));
		}
		// After the failures, the city news list has no rows.
		assertEquals(0, ((ListView) main.findViewById(R.id.main_activity_city_news_items)).getChildCount());
	}

	@Test
	public void homeLinksAndTilesOpenTheirScreens() throws Exception {
		home();
		click(R.id.main_activity_advertisement_one);
		Intent web = started(PublicWebActivity.class).intent;
		// The first advert must open the newest banner's detail URL, titled 活动.
		assertEquals(newest("banners", null, null).get(0).getString("detailUrl"), web.getStringExtra("webUrl"));
		assertEquals("活动", web.getStringExtra("title"));

		((EditText) main.findViewById(R.id.main_activity_two_baidu_edit)).setText("昆山 天气");
		click(R.id.main_activity_two_baidu_select);
		web = started(PublicWebActivity.class).intent;
		// The expected URL carries the typed text form-encoded, with the space written as '+'.
		assertEquals("http://m.baidu.com/from=0/s?word=%E6%98%86%E5%B1%B1+%E5%A4%A9%E6%B0%94", web.getStringExtra("webUrl"));
		assertEquals("百度搜索", web.getStringExtra("title"));

		List<JSONObject> activities = newest("activities", null, null);
		click(R.id.main_activity_activity_image);
		// The activity image links to the newest activity that has an image URL, so the loop stops
		// at the first such record and checks only that one.
		for (JSONObject activity : activities) {
			if (activity.has("activityImageUrl")) {
				assertEquals(activity.getString("detailUrl"), started(PublicWebActivity.class).intent.getStringExtra("webUrl"));
				break;
			}
		}
		clickRow(R.id.main_activity_activity_items, 1);
		// Row 1 of the activity list maps to the second newest activity.
		assertEquals(activities.get(1).getString("detailUrl"), started(PublicWebActivity.class).intent.getStringExtra("webUrl"));

		// Each entry holds the view to click, the row (-1 for an image link), the news kind and
		// the expected newsType extra; for example, city list row 0 must open the newest local
		// item with newsType "1".
		Object[][] news = { { R.id.main_activity_city_image_news, -1, "local", "2" }, { R.id.main_activity_city_news_items, 0, "local", "1" },
				{ R.id.main_activity_hot_image_news, -1, "hot", "4" }, { R.id.main_activity_hot_news_items, 2, "hot", "3" } };
		for (Object[] link : news) {
			int row = (Integer) link[1];
			if (row < 0) {
				click((Integer) link[0]);
			} else {
				clickRow((Integer) link[0], row);
			}
			Intent info = started(NewsInfo.class).intent;
			List<JSONObject> list = newest("news", "kind", (String) link[2]);
			// Image links point at the newest item with an imageUrl, so items without one are
			// dropped, walking backwards so that removals do not shift indexes not yet visited.
			if (row < 0) {
				for (int i = list.size() - 1; i >= 0; i--) {
					if (!list.get(i).has("imageUrl")) {
						list.remove(i);
					}
				}
			}
			// Math.max maps the -1 image-link row to index 0 of the filtered list.
			JSONObject item = list.get(Math.max(row, 0));
			assertEquals(item.getString("identify"), info.getStringExtra("Id"));
			assertEquals(item.getString("title"), info.getStringExtra("title"));
			// The detail URL is built from the backend base and the item's identify, under
			// /page/news/.
			assertEquals(backend.base + "/page/news/" + item.getString("identify"), info.getStringExtra("detailUrl"));
			assertNotNull(info.getStringExtra("commentCount"));
			assertEquals(link[3], info.getStringExtra("newsType"));
		}

		// Tile ids are paired with the simple names of the activity classes they must start;
		// Class.forName resolves each name, so a renamed class fails here.
		Object[][] tiles = { { R.id.main_activity_illegal, "ViolationQuery" }, { R.id.main_activity_health, "Medical" },
				{ R.id.main_activity_education, "Education" }, { R.id.main_activity_sports, "Sports" },
				{ R.id.main_activity_water, "WaterService" }, { R.id.main_activity_electricity, "ElectricityService" },
				{ R.id.main_activity_car, "CarInformation" }, { R.id.main_activity_estate, "EstateInformation" },
				{ R.id.main_activity_bus, "PublicWebActivity" } };
		for (Object[] tile : tiles) {
			click((Integer) tile[0]);
			web = started(Class.forName("com.Ixbeto.wrielesskunshan.android.activity." + tile[1])).intent;
		}
		// Only the bus tile's start is checked for its URL and title, because web holds the start
		// from the last tile in the array.
		assertEquals("http://wap.ksbus.com.cn", web.getStringExtra("webUrl"));
		assertEquals("公交", web.getStringExtra("title"));

		// Home shortcuts are paired with the tab button each must check; home is selected again
		// before each click.
		int[][] tabs = { { R.id.main_activity_news, R.id.main_activity_radiobutton_news_page },
				{ R.id.main_activity_bbs, R.id.main_activity_radiobutton_bbs_page },
				{ R.id.main_activity_more, R.id.main_activity_radiobutton_life_page } };
		for (int[] tab : tabs) {
			click(R.id.main_activity_radiobutton_home_page);
			click(tab[0]);
			assertTrue(((RadioButton) main.findViewById(tab[1])).isChecked());
		}
		idle();
		// The more shortcut lands on the life tab, whose supermarket tile shows after idling.
		assertTrue(shown(R.id.main_activity_life_supermarket));
	}

	@Test
	public void pullingDownReloadsTheHomeTab() throws Exception {
		home();
		JSONObject first = newest("news", "kind", "local").get(0);
		String title = first.getString("title");
		// The stored record is edited in place so that the reload returns the new title; finally
		// restores it for the tests that read the same store.
		first.put("title", title + "（更新）");
		try {
			View pull = main.findViewById(R.id.main_activity_home_page_pull_refresh_view);
			long now = SystemClock.uptimeMillis();
			// A press at y 100, moves to 200, 500 and 900, then a release at 900: an 800-pixel
			// downward drag with x fixed at 100.
			int[][] moves = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
					{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } };
			for (int[] move : moves) {
				pull.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
			}
			// The city list must now start with the edited title, which proves that the pull
			// fetched the data again.
			await(() -> texts(main.findViewById(R.id.main_activity_city_news_items)).startsWith(title + "（更新）\n"));
		} finally {
			first.put("title", title);
		}
	}

	@Test
	public void tabsSwitchAndALoginResultShowsTheNickname() throws Exception {
		home();
		// Each tab button is paired with a view that only its page holds; after each click,
		// exactly the matching view must be shown.
		int[][] tabs = { { R.id.main_activity_radiobutton_life_page, R.id.main_activity_life_enterprise },
				{ R.id.main_activity_radiobutton_news_page, R.id.main_activity_information_news },
				{ R.id.main_activity_radiobutton_bbs_page, R.id.main_activity_community_item },
				{ R.id.main_activity_radiobutton_home_page, R.id.main_activity_advertisement_one },
				{ R.id.main_activity_radiobutton_user_center_page, R.id.main_activity_two_user_center_user_name } };
		for (int[] tab : tabs) {
			click(tab[0]);
			idle();
			for (int[] other : tabs) {
				assertEquals(other == tab, shown(other[1]));
			}
			// The post-community icon has a drawable only while the bbs tab is selected.
			assertEquals(tab[0] == R.id.main_activity_radiobutton_bbs_page,
					((ImageView) main.findViewById(R.id.bss_post_community)).getDrawable() != null);
		}

		// The user centre's avatar starts the login, whose success shows the stored nickname.
		click(R.id.main_activity_two_user_head_portrait);
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		// Leaving the login screen without logging in keeps the login prompt.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("result", "成功"));
		assertEquals("点击头像进行登录", ((TextView) main.findViewById(R.id.main_activity_two_user_center_user_name)).getText().toString());
		// commit writes the nickname synchronously, so the next result handler can read it from
		// userinfo.
		main.getSharedPreferences("userinfo", 0).edit().putString("nickName", "昆山小王").commit();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("result", "成功"));
		assertEquals("昆山小王", ((TextView) main.findViewById(R.id.main_activity_two_user_center_user_name)).getText().toString());
	}

	@Test
	public void lifeTilesOpenTheirServices() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(R.id.main_activity_radiobutton_life_page);
		idle();
		// Eighteen life tiles, each expected to start its named activity with request code 2.
		Object[][] tiles = { { R.id.main_activity_life_supermarket, "Supermarket" }, { R.id.main_activity_life_food, "Food" },
				{ R.id.main_activity_life_sports, "Sports" }, { R.id.main_activity_life_movie, "Movie" },
				{ R.id.main_activity_life_car, "CarInformation" }, { R.id.main_activity_life_estate, "EstateInformation" },
				{ R.id.main_activity_life_health, "Medical" }, { R.id.main_activity_life_education, "Education" },
				{ R.id.main_activity_life_weather, "Weather" }, { R.id.main_activity_life_water, "WaterService" },
				{ R.id.main_activity_life_electricity, "ElectricityService" }, { R.id.main_activity_life_illegal, "ViolationQuery" },
				{ R.id.main_activity_life_bus, "Bus" }, { R.id.main_activity_life_accumulation_fund_query, "AccumulationFundQuery" },
				{ R.id.main_activity_life_lifesocial_security, "LifesocialSecurity" }, { R.id.main_activity_life_law, "LegalServices" },
				{ R.id.main_activity_life_love, "LoveUnion" }, { R.id.main_activity_life_enterprise, "ExcellentEnterprise" } };
		for (Object[] tile : tiles) {
			click((Integer) tile[0]);
			started(Class.forName("com.Ixbeto.wrielesskunshan.android.activity." + tile[1]));
		}
	}

	@Test
	public void webPageShowsTheLinkUnderItsTitleAndItsTabsSelectATab() throws Exception {
		home();
		click(R.id.main_activity_advertisement_one);
		// Peeking leaves the start queued for follow, and the request's intent is kept so that the
		// web screen's result can be delivered back.
		IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
		PublicWebActivity web = follow(main);
		assertEquals("活动", ((TextView) web.findViewById(R.id.public_web_activity_title)).getText().toString());
		idle();
		// The WebView is the first child of the first child of the content view.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.public_web_activity_content)).getChildAt(0)).getChildAt(0);
		assertEquals(newest("banners", null, null).get(0).getString("detailUrl"), shadowOf(page).getLastLoadedUrl());

		web.findViewById(R.id.public_web_activity_radiobutton_life_page).performClick();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// Handing the web screen's result intent back to main as the answer to the original
		// request must make main select the life tab.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
		idle();
		assertTrue(((RadioButton) main.findViewById(R.id.main_activity_radiobutton_life_page)).isChecked());
		assertTrue(shown(R.id.main_activity_life_supermarket));

		click(R.id.main_activity_bus);
		web = follow(main);
		web.findViewById(R.id.btn_back_public_web_activity).performClick();
		assertTrue(web.isFinishing());
		// The back button finishes with RESULT_CANCELED, unlike a tab click, which finishes with
		// RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
	}

	@Test
	public void backOnceWarnsAndItsWindowCloses() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each press after a closed two-second window warns again; it does not exit.
		for (int press = 0; press < 3; press++) {
			if (press > 0) {
				Thread.sleep(3000);
			}
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// The toast count grows by exactly one per press, and the screen never finishes.
			assertEquals(press + 1, ShadowToast.shownToastCount());
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
		}
	}
}
