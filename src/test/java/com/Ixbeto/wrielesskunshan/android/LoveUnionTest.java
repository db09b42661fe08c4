/*
 * Drives the love union screen under Robolectric. One test reaches the screen from the main
 * screen's life tab. It checks that the first page of the activity list matches the newest stored
 * activity and that the list grows from 11 to 13 rows after its footer is clicked. It then opens a
 * row's detail. The other test starts the screen directly and checks its introduction. Expected
 * text is built from backend store records rather than fixed strings, so the assertions follow
 * whatever data the store holds.
 */
package com.Ixbeto.wrielesskunshan.android;

import static com.Ixbeto.wrielesskunshan.android.SportsTest.count;
import static com.Ixbeto.wrielesskunshan.android.SportsTest.footer;
import static com.Ixbeto.wrielesskunshan.android.SportsTest.row;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.activity.LoveUnion;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Love union: its activities and its introduction, from the life tab. */
@RunWith(RobolectricTestRunner.class)
public class LoveUnionTest extends AppTest {

	@Test
	public void activitiesArePagedAndOpenTheirDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		// Runs the work queued on the main looper by the tab click before the love tile is looked
		// up and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_activity_life_love).performClick();
		LoveUnion love = follow(main);
		final ListView activities = (ListView) love.findViewById(R.id.love_nuion_volunteer_activity_items);
		await(() -> count(activities) == 11);
		final JSONObject newest = backend.store.find("loveUnionActivities", "identify", "12");
		// Places left are quota minus participants: a quota of 30 with 12 taking part must show 18
		// after the 剩余 label, at the very end of the row.
		int left = newest.getInt("quotaNumber") - newest.getInt("participantNumber");
		assertTrue(row(activities, 0).startsWith(newest.getString("name") + "\n" + newest.getString("date")));
		assertTrue(row(activities, 0).endsWith("\n剩余：\n" + left + "\n"));
		footer(activities).performClick();
		// Thirteen rows means the second page added two, and row 11 must then be the activity
		// whose identify is "1".
		await(() -> count(activities) == 13);
		assertTrue(row(activities, 11).startsWith(backend.store.find("loveUnionActivities", "identify", "1").getString("name")));

		// Row 0 holds the newest activity (identify "12"), so its detail must show the same
		// record's fields in the content view.
		activities.performItemClick(null, 0, 0);
		final View content = love.findViewById(R.id.love_union_content);
		await(() -> texts(content).contains(newest.getString("detailActivityInfo")));
		assertTrue(texts(content).contains(newest.getString("detailGatherLocation") + "\n联系人：\n" + newest.getString("detailContactName")));
	}

	@Test
	public void introductionShowsTheUnion() throws Exception {
		LoveUnion love = Robolectric.buildActivity(LoveUnion.class).setup().get();
		// Clicking the message tab switches the content view from the activity list to the union's
		// introduction.
		love.findViewById(R.id.love_union_fragment_layout_message).performClick();
		final View content = love.findViewById(R.id.love_union_content);
		JSONObject union = backend.store.record("loveUnionIntroduction");
		await(() -> texts(content).contains(union.getString("introduction")));
		assertTrue(texts(content).contains(union.getString("watchWord") + "\n统称：\n" + union.getString("sameName") + "\nQQ群：\n"
				+ union.getString("qqGroup") + "\n微信群：\n" + union.getString("weixinGroup")));
	}
}
