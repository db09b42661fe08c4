/*
 * Drives the weather and bus screens under Robolectric. It covers the weather for each saved city
 * with today, its indexes and a two-page forecast, adding a city through search, deleting one by
 * swipe, and a saved city the server has no weather for. It also covers the bus station and line
 * searches with their details. Weather pages fill asynchronously, so awaitPages holds a test until
 * every city's page and weekly pager are loaded. Saved cities are read straight from
 * WeatherCityListDao, and results passed between Activities are handed over with receiveResult.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.Bus;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.Weather;
import com.Ixbeto.wrielesskunshan.android.activity.WeatherAddCity;
import com.Ixbeto.wrielesskunshan.android.activity.WeatherCityList;
import com.Ixbeto.wrielesskunshan.android.dao.WeatherCityListDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weather for the saved cities, managing and adding cities, bus stations and lines. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBusTest extends AppTest {

	/**
	 * Indexed from Sunday at 0, matching Calendar.DAY_OF_WEEK minus 1, since Calendar.SUNDAY is 1.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Opens a life-tab tile of MainActivity and builds the Activity it starts. */
	static <T extends Activity> T fromLifeTab(int tile) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		// Idling after the tab switch lets the life page lay out its tiles before one is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(tile).performClick();
		return follow(main);
	}

	private static String page(Weather weather) {
		ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_viewpager);
		// Takes the pager child at the current item's index.
		return texts(pager.getChildAt(pager.getCurrentItem()));
	}

	/** Waits until Weather has loaded a page (with the forecast) for each of the given cities. */
	private static void awaitPages(final Weather weather, final int cities) throws Exception {
		final ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_viewpager);
		// The text "~\n~" marks temperature ranges still shown without degrees, so its absence
		// means every forecast on the pager has arrived. The UV label shows that the current
		// page's indexes are filled.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == cities
				&& page(weather).contains("紫外线强度") && !texts(pager).contains("~\n~"));
		await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Each city page holds its own weekly pager, whose adapter must be set before the
				// wait ends.
				ViewPager week = (ViewPager) pager.getChildAt(i).findViewById(R.id.weather_viewpager_a_week_weather);
				if (week.getAdapter() == null) {
					return false;
				}
			}
			// Checked after the loop as well, since the loop passes trivially while fewer children
			// than cities exist.
			return pager.getChildCount() == cities;
		});
	}

	private static List<String> savedCities(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> row : new WeatherCityListDao(activity).getListCityList(null)) {
			// Rows become "name/id" strings, so a whole list compares as one toString, e.g.
			// "[昆山/101190404]".
			names.add(row.get("AreaName") + "/" + row.get("AreaId"));
		}
		return names;
	}

	@Test
	public void weatherShowsTodayIndexesAndSixForecastDaysOfTheSavedCity() throws Exception {
		Weather weather = fromLifeTab(R.id.main_activity_life_weather);
		awaitPages(weather, 1);

		assertEquals("昆山", ((TextView) weather.findViewById(R.id.weather_title_address)).getText().toString());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today is 0 to 6, an index into
		// WEEK.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String shown = page(weather);
		// The page opens with the day label, range, weather, wind, humidity and update time, each
		// on its own line.
		assertTrue(shown, shown.startsWith("今天    " + WEEK[today] + "\n14℃~22℃\n多云\n东南风3级\n湿度     68%\n更新于08:00\n"));
		assertTrue(shown, shown.contains("穿衣指数\n较舒适\n洗车指数\n较适宜\n晾晒指数\n基本适宜\n运动指数\n较适宜\n雨伞指数\n不带伞\n紫外线强度\n弱"));
		// Two forecast pages of three days each: today and the five days after it, none repeated.
		ViewPager week = (ViewPager) weather.findViewById(R.id.weather_viewpager_a_week_weather);
		assertEquals(2, week.getAdapter().getCount());
		String days = texts(week);
		for (int day = 0; day < 6; day++) {
			// The modulo wraps past Saturday: with today Friday (5), day 3 gives 8 % 7 = 1,
			// Monday.
			assertTrue(days, days.contains(WEEK[(today + day) % 7]));
		}
		assertTrue(days, days.contains(WEEK[today] + "\n14℃~22℃\n多云\n东南风3级转东风2级\n"));
		// The sixth forecast day is five days after today, the last day on the second forecast
		// page.
		assertTrue(days, days.contains(WEEK[(today + 5) % 7] + "\n12℃~23℃\n晴转多云\n南风2级\n"));
		// One city: no page dots.
		assertEquals(0, ((LinearLayout) weather.findViewById(R.id.dotGroupButton_weather)).getChildCount());
	}

	@Test
	public void addCitySearchesByNameStoresThePickAndWeatherShowsIt() throws Exception {
		// Built directly; the starting city comes from the saved list, not from MainActivity.
		Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
		awaitPages(weather, 1);
		weather.findViewById(R.id.add_city_weather).performClick();
		WeatherCityList cityList = follow(weather);
		cityList.findViewById(R.id.add_city_weather_city_list).performClick();
		WeatherAddCity addCity = follow(cityList);

		EditText name = (EditText) addCity.findViewById(R.id.weather_add_city_edit);
		// Blanks alone count as empty, so the search is refused with the field error.
		name.setText("  ");
		addCity.findViewById(R.id.select_education_training_institutions).performClick();
		assertEquals("内容不能为空", name.getError().toString());

		name.setText("苏州");
		addCity.findViewById(R.id.select_education_training_institutions).performClick();
		final ListView found = (ListView) addCity.findViewById(R.id.weather_add_city_list_items);
		await(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		shadowOf(found).performItemClick(0);
		// The pick comes back as the result Intent carrying the city's area id, and the search
		// screen finishes.
		Intent picked = shadowOf(addCity).getResultIntent();
		assertEquals("101190401", picked.getStringExtra("cityAreaId"));
		assertTrue(addCity.isFinishing());

		// Robolectric does not hand a result back to the caller by itself, so the test passes it
		// to the city list as if WeatherAddCity had returned.
		shadowOf(cityList).receiveResult(new Intent(cityList, WeatherAddCity.class), Activity.RESULT_OK, picked);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		ListView cities = (ListView) cityList.findViewById(R.id.weather_city_list_items);
		assertEquals(2, cities.getAdapter().getCount());
		// The new city is stored after 昆山, in the order the two were added.
		assertEquals("[昆山/101190404, 苏州/101190401]", savedCities(cityList).toString());

		cityList.findViewById(R.id.btn_back_weather_city_list).performClick();
		// The list's own result is handed to Weather the same way, so Weather rebuilds its pages
		// for both cities.
		shadowOf(weather).receiveResult(new Intent(weather, WeatherCityList.class), Activity.RESULT_OK,
				shadowOf(cityList).getResultIntent());
		awaitPages(weather, 2);
		// With two cities, one dot per page is shown.
		assertEquals(2, ((LinearLayout) weather.findViewById(R.id.dotGroupButton_weather)).getChildCount());
		((ViewPager) weather.findViewById(R.id.weather_viewpager)).setCurrentItem(1);
		assertEquals("苏州", ((TextView) weather.findViewById(R.id.weather_title_address)).getText().toString());
		assertTrue(page(weather).contains("15℃~23℃\n晴\n"));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are 0; x and y are taken relative to the view the
		// event is dispatched to.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// recycle returns the event to MotionEvent's pool once the view has handled it.
		event.recycle();
	}

	@Test
	public void cityRowSwipedOpenIsDeletedAndWeatherDropsIt() throws Exception {
		// Stored before Weather is built, so Weather starts with 昆山 and 苏州.
		new WeatherCityListDao(RuntimeEnvironment.getApplication()).addCity(new Object[] { "101190401", "苏州" });
		Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
		awaitPages(weather, 2);
		weather.findViewById(R.id.add_city_weather).performClick();
		WeatherCityList cityList = follow(weather);
		shadowOf(Looper.getMainLooper()).idle();

		// Swipe the first row (昆山) to the right: its cover hides and shows 删除; tapping that deletes.
		ListView cities = (ListView) cityList.findViewById(R.id.weather_city_list_items);
		View row = cities.getChildAt(0);
		// The vertical middle of the first row, in the list's coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(cities, MotionEvent.ACTION_DOWN, 10, y);
		touch(cities, MotionEvent.ACTION_MOVE, 60, y);
		// The gesture moves from x 10 through 60 to near the right edge at one height, a rightward
		// swipe across the row.
		touch(cities, MotionEvent.ACTION_UP, cities.getWidth() - 10, y);
		assertEquals(View.GONE, row.findViewById(R.id.tv_coating).getVisibility());
		View delete = row.findViewById(R.id.tv_functions);
		int[] at = new int[2], list = new int[2];
		delete.getLocationInWindow(at);
		cities.getLocationInWindow(list);
		// Both positions are window coordinates, so their difference is the delete view's left
		// edge inside the list; adding half its width aims at its centre.
		float x = at[0] - list[0] + delete.getWidth() / 2f;
		touch(cities, MotionEvent.ACTION_DOWN, x, y);
		touch(cities, MotionEvent.ACTION_UP, x, y);

		// Only 苏州 is left, both in the adapter and in the database.
		assertEquals(1, cities.getAdapter().getCount());
		assertEquals("[苏州/101190401]", savedCities(cityList).toString());

		cityList.findViewById(R.id.btn_back_weather_city_list).performClick();
		shadowOf(weather).receiveResult(new Intent(weather, WeatherCityList.class), Activity.RESULT_OK,
				shadowOf(cityList).getResultIntent());
		awaitPages(weather, 1);
		assertEquals("苏州", ((TextView) weather.findViewById(R.id.weather_title_address)).getText().toString());
		// Back to one city, so no dots are shown.
		assertEquals(0, ((LinearLayout) weather.findViewById(R.id.dotGroupButton_weather)).getChildCount());
	}

	/** A saved city the server has no weather for keeps its page; the next city still loads. */
	@Test
	public void aCityWithoutWeatherDoesNotStopTheNextCity() throws Exception {
		WeatherCityListDao saved = new WeatherCityListDao(RuntimeEnvironment.getApplication());
		// The test's name says the server has no weather for this id; it is saved between 昆山 and
		// 苏州.
		saved.addCity(new Object[] { "101190499", "千灯" });
		saved.addCity(new Object[] { "101190401", "苏州" });
		Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
		ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_viewpager);
		// awaitPages isn't used because the page without weather never fills; a count of 3 only
		// shows that all three pages were made.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// Item 2 is 苏州, the last saved, whose weather loads although the page before it has none.
		pager.setCurrentItem(2);
		assertEquals("苏州", ((TextView) weather.findViewById(R.id.weather_title_address)).getText().toString());
		assertTrue(page(weather).contains("15℃~23℃\n晴\n"));
	}

	@Test
	public void busStationSearchListsTheLinesThroughATappedStationAndTheirStops() throws Exception {
		Bus bus = fromLifeTab(R.id.main_activity_life_bus);
		ListView stations = (ListView) bus.findViewById(R.id.bus_bus_station_items);
		EditText station = (EditText) bus.findViewById(R.id.bus_bus_station_edit);
		station.setText(" ");
		bus.findViewById(R.id.select_bus_station).performClick();
		// A blank search leaves the station list without an adapter.
		assertNull(stations.getAdapter());

		station.setText("玉山");
		bus.findViewById(R.id.select_bus_station).performClick();
		assertEquals(1, stations.getAdapter().getCount());
		shadowOf(stations).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("玉山广场", ((TextView) bus.findViewById(R.id.bus_station_after)).getText().toString());
		ListView lines = (ListView) bus.findViewById(R.id.details_on_the_site_items);
		// A line row shows the line, its start, an arrow and its end.
		assertEquals("1路\n昆山火车站\n → \n昆山汽车客运站\n", texts(lines.getAdapter().getView(0, null, lines)));
		assertEquals(2, lines.getAdapter().getCount());

		shadowOf(lines).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertDetails(bus, "1路\n昆山火车站\n → \n昆山汽车客运站\n首班：\n06:00\n末班：\n21:30\n", 9, "昆山火车站", "昆山汽车客运站");

		// Back goes to the station's lines, then to the search.
		bus.findViewById(R.id.btn_back_bus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One back press leaves the line's stops for the station's lines; a second returns to the
		// station search.
		assertTrue(lines.isShown());
		bus.findViewById(R.id.btn_back_bus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stations.isShown());
	}

	@Test
	public void busLineSearchOpensTheLineWithItsTimesAndStops() throws Exception {
		Bus bus = Robolectric.buildActivity(Bus.class).setup().get();
		bus.findViewById(R.id.bus_line).performClick();
		// The line tab moves the pager to page 1, the line search.
		assertEquals(1, ((ViewPager) bus.findViewById(R.id.viewpager_bus)).getCurrentItem());
		((EditText) bus.findViewById(R.id.bus_bus_line_edit)).setText("10");
		bus.findViewById(R.id.select_bus_line).performClick();
		ListView lines = (ListView) bus.findViewById(R.id.bus_bus_line_items);
		// "10" matches two lines, and the second is 101路.
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("101路\n昆山南站\n → \n花桥\n", texts(lines.getAdapter().getView(1, null, lines)));

		shadowOf(lines).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		// 101路 shows its times and 4 stops from 昆山南站 to 花桥.
		assertDetails(bus, "101路\n昆山南站\n → \n花桥\n首班：\n06:00\n末班：\n21:00\n", 4, "昆山南站", "花桥");
	}

	/** The line details show the header, and the stops of direction 0 in order. */
	private static void assertDetails(Bus bus, String header, int stopCount, String first, String last) {
		String shown = texts(bus.findViewById(R.id.bus_content));
		assertTrue(shown, shown.startsWith(header));
		ListView stops = (ListView) bus.findViewById(R.id.details_on_line_items);
		int count = stops.getAdapter().getCount();
		assertEquals(stopCount, count);
		assertEquals(first + "\n", texts(stops.getAdapter().getView(0, null, stops)));
		// count - 1 is the last stop: with 9 stops, that is row 8.
		assertEquals(last + "\n", texts(stops.getAdapter().getView(count - 1, null, stops)));
	}
}
