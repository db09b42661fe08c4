/*
 * Tests the sports screen's news list with its adverts, the venues list, the fitness club list and
 * the detail pages. Venue distances come from a location fix given through the ks.location system
 * property. The club list can be filtered by area and course or searched by name. Detail pages
 * carry a map, a dial intent and a website intent. newsShown builds the screen and waits for its
 * news. count, row and footer read lists through their adapters, so the header and the load-more
 * footer take up positions. page returns the URL of the visible WebView.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.Sports;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sports news, venues and fitness clubs, reached from the home tab's sports tile. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest extends AppTest {

	@After
	public void forgetPosition() {
		// Runs after every test, even a failed one, so a fix placed at a venue never carries into
		// the next test.
		System.clearProperty("ks.location");
	}

	@Test
	public void newsAndAdvertsOpenTheirPagesInsideSports() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_sports).performClick();
		Sports sports = follow(main);
		final ListView news = (ListView) sports.findViewById(R.id.sports_news_items);
		// Position 0 is the adverts' header row, so the newest item sits at position 1.
		await(() -> count(news) == 12);
		JSONObject newest = backend.store.find("sportsNews", "Id", "12");
		assertTrue(row(news, 1).startsWith(newest.getString("Title") + "\n" + newest.getString("SubTitle")));
		// A hot item (newest) keeps its marker in a row that a plain one (the next) used before.
		View reused = news.getAdapter().getView(2, null, news);
		assertNull(reused.findViewById(R.id.sports_news_items_hot).getBackground());
		news.getAdapter().getView(1, reused, news);
		assertNotNull(reused.findViewById(R.id.sports_news_items_hot).getBackground());

		// A null view is enough for the click; the item's Url must reach the web container that
		// Sports shows.
		news.performItemClick(null, 1, 1);
		assertEquals(newest.getString("Url"), page(sports, R.id.sport_content));

		sports.findViewById(R.id.btn_back_sports).performClick();
		// Idle lets the return from the web page finish before the adverts pager is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) sports.findViewById(R.id.sports_ad_list_viewpager)).getChildAt(0).performClick();
		assertEquals(backend.store.find("sportsAdverts", "Id", "3").getString("Url"), page(sports, R.id.sport_content));
	}

	@Test
	public void venuesNearTheFixArePagedAndShowInfoFacilitiesAndContact() throws Exception {
		final JSONObject hall = backend.store.find("sportsHalls", "Id", "5");
		// The fix is exactly at hall 5, so its distance reads 0米 and it sorts to the first row.
		System.setProperty("ks.location", hall.getString("latitude") + "," + hall.getString("longitude"));
		final Sports sports = newsShown();
		sports.findViewById(R.id.sport_fragment_layout_venues).performClick();
		final ListView venues = (ListView) sports.findViewById(R.id.sports_venues_items);
		// The first page fills 11 positions; the footer tap adds two, giving 13.
		await(() -> count(venues) == 11);
		assertTrue(row(venues, 0).startsWith(hall.getString("Name") + "\n" + hall.getString("Address") + "\n距离：\n0米"));
		footer(venues).performClick();
		await(() -> count(venues) == 13);

		venues.performItemClick(null, 0, 0);
		// The detail fragment is added later, so the test first waits for its pager to exist and
		// then for the introduction text.
		await(() -> sports.findViewById(R.id.sports_venues_info_fragment_layout_viewpager) != null);
		final View detail = sports.findViewById(R.id.sports_venues_info_fragment_layout_viewpager);
		await(() -> texts(detail).contains(hall.getString("Introduction")));
		sports.findViewById(R.id.sports_venues_info_fragment_layout_sports_training).performClick();
		String facility = hall.getJSONArray("facilities").getJSONObject(1).getString("Name");
		await(() -> texts(detail).contains(facility));

		sports.findViewById(R.id.sports_venues_info_fragment_layout_contact_us).performClick();
		final MapView map = (MapView) sports.findViewById(R.id.bmapsView_sports_venues_contact);
		// The contact map must hold a single marker, checked against the hall's coordinates to
		// within 1e-9 degrees.
		await(() -> map.getMap().getMarkers().size() == 1);
		assertAt(hall, map.getMap().getMarkers().get(0).getPosition());
		sports.findViewById(R.id.sports_venues_contact_phone_number).performClick();
		// opened takes the next started intent off the queue, so each tap is matched to its own
		// intent in order.
		assertEquals("tel:" + hall.getString("Phone"), opened(sports, Intent.ACTION_DIAL));
		sports.findViewById(R.id.sports_venues_contact_official_website).performClick();
		assertEquals("http://" + hall.getString("WebSite"), opened(sports, Intent.ACTION_VIEW));
	}

	@Test
	public void clubsFilterByAreaAndCourseSearchByNameAndShowTheirDetail() throws Exception {
		final Sports sports = newsShown();
		sports.findViewById(R.id.sport_fragment_layout_fitness_club).performClick();
		final ListView clubs = (ListView) sports.findViewById(R.id.exercise_training_items);
		await(() -> count(clubs) == 11);
		footer(clubs).performClick();
		await(() -> count(clubs) == 13);

		// Area 开发区 holds clubs 3, 4 and 12; of those only 3 and 4 teach course 6 (力量训练).
		Spinner area = (Spinner) sports.findViewById(R.id.sports_exercise_area);
		assertEquals("全部", area.getItemAtPosition(0).toString());
		// Three clubs plus one more position, the footer, give the count of 4; course 6 then
		// leaves two clubs, so the count becomes 3.
		area.setSelection(2, false);
		await(() -> count(clubs) == 4);
		((Spinner) sports.findViewById(R.id.sports_exercise_features)).setSelection(6, false);
		await(() -> count(clubs) == 3);
		// Both rows are joined because the order of the two clubs is not asserted.
		String shown = row(clubs, 0) + row(clubs, 1);
		assertTrue(shown.contains(club("3").getString("Name")) && shown.contains(club("4").getString("Name")));

		// The name search drops both filters: it finds a club of another area.
		JSONObject club = club("1");
		((EditText) sports.findViewById(R.id.sports_exercise_training_edit)).setText("活力");
		sports.findViewById(R.id.sports_exercise_training_select).performClick();
		// A count of 2 is one match plus the footer, and the match must be club 1, from another
		// area.
		await(() -> count(clubs) == 2 && row(clubs, 0).contains(club.getString("Name")));
		// The row lists the club's courses and then its address.
		assertTrue(row(clubs, 0).contains("瑜伽\n动感单车\n" + club.getString("Address")));

		clubs.performItemClick(null, 0, 0);
		await(() -> sports.findViewById(R.id.sports_fitness_club_fragment_layout_viewpager) != null);
		final View detail = sports.findViewById(R.id.sports_fitness_club_fragment_layout_viewpager);
		await(() -> texts(detail).contains(club.getString("Introduction")));
		sports.findViewById(R.id.sports_fitness_club_fragment_layout_club_class).performClick();
		await(() -> texts(detail).contains(club.getJSONArray("classes").getString(1)));
		sports.findViewById(R.id.sports_fitness_club_fragment_layout_contact_us).performClick();
		final MapView map = (MapView) sports.findViewById(R.id.bmapsView_sports_fitness_club_contact);
		await(() -> map.getMap().getMarkers().size() == 1);
		assertAt(club, map.getMap().getMarkers().get(0).getPosition());
		assertTrue(texts(detail).contains(club.getString("Phone")));
		// Club 2's phone must not appear, so the contact page shows only the chosen club.
		assertFalse(texts(detail).contains(club("2").getString("Phone")));
	}

	/** A venues page the server refuses shows the failure toast; the next pull loads and closes its dialog. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		final Sports sports = newsShown();
		sports.findViewById(R.id.sport_fragment_layout_venues).performClick();
		final ListView venues = (ListView) sports.findViewById(R.id.sports_venues_items);
		await(() -> count(venues) == 11);
		// While refuse is open, the venues page request fails; closing it lets the next footer tap
		// load normally.
		try (AutoCloseable refused = refuse("/Sports.aspx", "SportsHallsListBD")) {
			footer(venues).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		footer(venues).performClick();
		await(() -> count(venues) == 13);
		// The success must also close the loading dialog that the failed pull left behind.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The venues tab left before the location fix came still gets its list. */
	@Test
	public void aTabLeftBeforeTheFixStillLoads() throws Exception {
		final Sports sports = newsShown();
		sports.findViewById(R.id.sport_fragment_layout_venues).performClick();
		// Leaving for news and returning before idle means the venues tab is left while its fix is
		// still pending.
		sports.findViewById(R.id.sport_fragment_layout_spoerts_news).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		sports.findViewById(R.id.sport_fragment_layout_venues).performClick();
		final ListView venues = (ListView) sports.findViewById(R.id.sports_venues_items);
		await(() -> count(venues) == 11);
	}

	/** Tapping the adverts' header row, between the adverts, opens no news. */
	@Test
	public void theHeaderRowIsNoNews() throws Exception {
		ListView news = (ListView) newsShown().findViewById(R.id.sports_news_items);
		// Position 0 is the adverts' header; after the tap the news list must still be on screen,
		// so no page replaced it.
		news.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(news.isShown());
	}

	/** A club search sent before the first club list came does not crash and the list still loads. */
	@Test
	public void aClubSearchBeforeTheListDoesNotCrash() throws Exception {
		final Sports sports = newsShown();
		sports.findViewById(R.id.sport_fragment_layout_fitness_club).performClick();
		// The search is tapped before the first club page has come back.
		sports.findViewById(R.id.sports_exercise_training_select).performClick();
		final ListView clubs = (ListView) sports.findViewById(R.id.exercise_training_items);
		await(() -> count(clubs) == 11);
	}

	/** Sports as it opens, once its news came. */
	private static Sports newsShown() throws Exception {
		final Sports sports = Robolectric.buildActivity(Sports.class).setup().get();
		// More than one position means news beyond the header row has arrived.
		await(() -> ((ListView) sports.findViewById(R.id.sports_news_items)).getCount() > 1);
		return sports;
	}

	private static JSONObject club(String id) {
		return backend.store.find("sportsClubs", "Id", id);
	}

	private static void assertAt(JSONObject place, LatLng marker) throws Exception {
		assertEquals(place.getDouble("latitude"), marker.latitude, 1e-9);
		assertEquals(place.getDouble("longitude"), marker.longitude, 1e-9);
	}

	private static String opened(Activity activity, String action) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent.getDataString();
	}

	/** The rows the list's adapter holds now (headers and footer count). */
	static int count(AdapterView<?> list) {
		// A missing adapter counts as zero, so await conditions can be checked before the list is
		// set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The texts of a list's row at the adapter's position (headers and footer count). */
	static String row(ListView list, int position) {
		// A null recycled view makes the adapter build a fresh row, so positions off screen can be
		// read too.
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** The list's load-more footer, which loads the next page when tapped. */
	static View footer(ListView list) {
		// The last adapter position is the load-more footer.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The URL given to the web page now shown in the container. */
	static String page(Activity activity, int container) throws Exception {
		// Idle first, so a pending switch to the web page has run before the container is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = find(activity.findViewById(container), WebView.class);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Hidden subtrees are skipped whole, so a WebView on a page that is no longer shown is
		// never returned.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// Depth-first in child order, returning the first match; leaf views end the loop at once
		// through the instanceof check.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
