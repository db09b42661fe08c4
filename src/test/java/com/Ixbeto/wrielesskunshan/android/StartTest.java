package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.NewbieGuide;
import com.Ixbeto.wrielesskunshan.android.activity.Welcome;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseStaticData;
import com.Ixbeto.wrielesskunshan.android.db.DataBaseWeatherHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The splash with the server's welcome image, and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	private static Activity next(final Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's, where images are read from files for real
	public void firstRunSavesTheWelcomeImageShowsTheGuideAndLaterStartsShowTheImage() throws Exception {
		NewbieGuide guide = (NewbieGuide) next(Robolectric.buildActivity(Welcome.class).setup().get());
		String name = backend.store.record("welcome").getString("Name");
		assertEquals(name, guide.getSharedPreferences("WelcomeImage", Context.MODE_PRIVATE).getString("ImageName", null));
		assertEquals("0", guide.getIntent().getStringExtra("whereIs"));
		// The application installed the shipped databases.
		assertTrue(guide.getDatabasePath(DataBaseStaticData.DB_NAME).length() > 0);
		assertTrue(guide.getDatabasePath(DataBaseWeatherHelper.DB_NAME).length() > 0);

		// The first page shows only the skip control, which leads to the main screen.
		assertEquals("跳过\n跳过\n", texts(guide.findViewById(R.id.newbie_guide_viewpager)));
		visible(guide, R.id.newbie_guide_skip_skipimage).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// The next start shows the saved image (from a mounted card) and goes straight to the main screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(next(welcome) instanceof MainActivity);
		assertNotNull(((ImageView) welcome.findViewById(R.id.my_kunshan_welcome_image)).getDrawable());
	}

	@Test
	public void splashGoesOnWhenTheImageDownloadFails() throws Exception {
		JSONObject welcome = backend.store.record("welcome");
		String name = welcome.getString("Name");
		// The stand-in answers a path it cannot read with 400.
		welcome.put("Name", "winter%");
		try {
			assertTrue(next(Robolectric.buildActivity(Welcome.class).setup().get()) instanceof NewbieGuide);
		} finally {
			welcome.put("Name", name);
		}
	}

	/** A user who leaves the splash at once is not taken on to the guide or the main screen. */
	@Test
	public void leavingTheSplashAtOnceStartsNothing() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.onBackPressed();
		settle(3000);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void lastGuidePageShowsStartAndTheGuideFromTheUserCentreJustCloses() throws Exception {
		NewbieGuide guide = Robolectric.buildActivity(NewbieGuide.class,
				new Intent().putExtra("whereIs", "0")).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.newbie_guide_viewpager);
		pager.setCurrentItem(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, texts(pager).split("开始体验", -1).length - 1);
		visible(guide, R.id.newbie_guide_skip_startimage).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		guide = Robolectric.buildActivity(NewbieGuide.class, new Intent().putExtra("whereIs", "1")).setup().get();
		visible(guide, R.id.newbie_guide_skip_skipimage).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/** The control with the id that the shown pages make visible. */
	private static View visible(Activity activity, int id) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.newbie_guide_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View view = pager.getChildAt(i).findViewById(id);
			if (view.getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		throw new AssertionError("no page shows the control");
	}
}
