package com.Ixbeto.wrielesskunshan.android;

import static com.Ixbeto.wrielesskunshan.android.FoodTest.idle;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.logIn;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.page;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.row;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.rows;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.shown;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.tap;
import static com.Ixbeto.wrielesskunshan.android.FoodTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.Movie;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Movie: posters, nearby cinemas, film detail and reviews, cinemas for a film, schedules, cinema pages. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest extends AppTest {

	/** From the life tab's movie tile: the newest films' posters; a poster opens its film. */
	@Test
	public void hotMoviePostersOpenTheirFilm() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		idle();
		main.findViewById(R.id.main_activity_life_movie).performClick();
		Movie movie = follow(main);
		ViewPager posters = posters(movie);
		assertEquals(5, posters.getAdapter().getCount());
		page(posters, 3).performClick();
		await(() -> text(movie, R.id.movie_film_detail_director).length() > 0);
		assertEquals("陈文远", text(movie, R.id.movie_film_detail_director));
	}

	/** The cinema tab lists the cinemas nearest the location fix; a cinema opens its schedule. */
	@Test
	public void nearbyCinemasOpenTheirSchedule() throws Exception {
		Movie movie = Robolectric.buildActivity(Movie.class).setup().get();
		posters(movie);
		movie.findViewById(R.id.movie_fragment_layout_cinema).performClick();
		final ListView cinemas = (ListView) movie.findViewById(R.id.movie_cinema_items);
		await(() -> rows(cinemas) == 4);
		assertEquals("昆山文化艺术中心影院\n前进东路1号文化艺术中心\n0512-57880002\n1.2公里\n", row(cinemas, 0));
		assertTrue(row(cinemas, 3).startsWith("花桥国际影城\n"));
		tap(cinemas, 1);
		final ListView schedule = (ListView) shown(movie, R.id.movie_theater_season_items);
		// The schedule's header (cinema, films, dates) is the list's header, shown with the rows.
		await(() -> rows(schedule) == 3 && shown(movie, R.id.gallery) != null);
		assertEquals("昆山万达影城", text(movie, R.id.movie_cinema_season_cinema_name));
		assertEquals("昆曲人家", text(movie, R.id.cinema_threater_season_film_name));
		assertEquals("10:30\n2D 国语\n1号厅\n45元\n", row(schedule, 0));
	}

	/** A film's details, stills three a page, its trailer, the synopsis unfolding, reviews ten a page. */
	@Test
	public void filmDetail() throws Exception {
		final Movie movie = film(3);
		assertEquals("周雨桐、林海、许晴川", text(movie, R.id.movie_film_detail_starring));
		assertEquals("剧情", text(movie, R.id.movie_film_detail_type));
		assertEquals("中国大陆", text(movie, R.id.movie_film_detail_area));
		assertEquals("112分钟", text(movie, R.id.movie_film_detail_duration));
		assertEquals("2026-11-20", text(movie, R.id.movie_film_detail_release_time_moive));
		assertTrue(text(movie, R.id.movie_film_detail_release_info).startsWith("一个昆曲世家三代人的故事"));
		ViewPager stills = (ViewPager) shown(movie, R.id.movie_film_detail_release_viewpager);
		assertEquals(2, stills.getAdapter().getCount());

		shown(movie, R.id.movie_film_detail_release_detailed_button).performClick();
		assertEquals("<<收起", text(movie, R.id.movie_film_detail_release_detailed_button));
		shown(movie, R.id.movie_film_detail_playbutton).performClick();
		Intent trailer = shadowOf(movie).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trailer.getAction());
		assertEquals(backend.base + "/page/movies/1", trailer.getDataString());

		final ListView reviews = (ListView) shown(movie, R.id.movie_film_reply_items);
		await(() -> rows(reviews) == 10);
		assertTrue(row(reviews, 0).startsWith("吃货小陈\n"));
		loadMore(reviews);
		await(() -> rows(reviews) == 13);
		assertEquals("小周\n2026-11-21 20:15\n昆曲的唱段太美了。\n", row(reviews, 12));
	}

	/** A refused review page or schedule shows the failure toast; the next page or day loads. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		Movie film = film(3);
		ListView reviews = (ListView) shown(film, R.id.movie_film_reply_items);
		await(() -> rows(reviews) == 10);
		try (AutoCloseable refused = refuse("/Movie.aspx", "get_movie_review_info")) {
			loadMore(reviews);
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(reviews);
		await(() -> rows(reviews) == 13);

		Movie cinema = schedule(1);
		ListView schedule = (ListView) shown(cinema, R.id.movie_theater_season_items);
		ShadowToast.reset();
		try (AutoCloseable refused = refuse("/Movie.aspx", "get_cinema_movie_schedule_info")) {
			shown(cinema, R.id.movie_cinema_threater_season_date_tomorrow).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		shown(cinema, R.id.movie_cinema_threater_season_date_today).performClick();
		await(() -> rows(schedule) > 0);
	}

	/** A film review needs a text and a login; a posted one is stored. */
	@Test
	public void reviewAFilm() throws Exception {
		Movie movie = film(2);
		shown(movie, R.id.movie_film_details_review).performClick();
		idle();
		review(movie, R.id.movie_film_comments_info, R.id.movie_film_comments_ratingbar, R.id.movie_film_comments_enter,
				"湖边的夏天拍得真美。");
		JSONObject stored = backend.store.find("movieReviews", "content", "湖边的夏天拍得真美。");
		assertEquals("2", stored.getString("movieIdentify"));
		assertEquals("4.5", stored.getString("score"));
		await(() -> text(movie, R.id.movie_film_detail_director).equals("沈一舟"));
	}

	/** The cinemas that show a film, nearest first; one opens its schedule with that film chosen. */
	@Test
	public void cinemasShowingAFilmOpenItsSchedule() throws Exception {
		Movie movie = film(1);
		shown(movie, R.id.movie_film_details_theater_season).performClick();
		idle();
		final ListView cinemas = (ListView) shown(movie, R.id.movie_theater_season_list_items);
		await(() -> rows(cinemas) == 2);
		assertTrue(row(cinemas, 0).startsWith("昆山万达影城\n"));
		assertTrue(row(cinemas, 1).startsWith("花桥国际影城\n"));
		tap(cinemas, 1);
		final ListView schedule = (ListView) shown(movie, R.id.movie_theater_season_items);
		await(() -> rows(schedule) == 2 && shown(movie, R.id.gallery) != null);
		assertEquals("花桥国际影城", text(movie, R.id.movie_cinema_season_cinema_name));
		assertEquals("星际快递", text(movie, R.id.cinema_threater_season_film_name));
		assertEquals("13:00\n3D 国语\n5号厅\n50元\n", row(schedule, 0));
	}

	/** A cinema's schedule: today and tomorrow, another film from the gallery, and the film and cinema pages. */
	@Test
	public void cinemaSchedule() throws Exception {
		final Movie movie = schedule(1);
		final ListView schedule = (ListView) shown(movie, R.id.movie_theater_season_items);
		LocalDate today = LocalDate.now();
		LocalDate tomorrow = today.plusDays(1);
		assertEquals("今天" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
				text(movie, R.id.movie_cinema_threater_season_date_today_text));
		assertEquals("明天" + tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "日",
				text(movie, R.id.movie_cinema_threater_season_date_tomorrow_text));
		shown(movie, R.id.movie_cinema_threater_season_date_tomorrow).performClick();
		await(() -> rows(schedule) == 3);

		Gallery gallery = (Gallery) shown(movie, R.id.gallery);
		gallery.setSelection(2, false);
		idle();
		assertEquals("星际快递", text(movie, R.id.cinema_threater_season_film_name));
		await(() -> rows(schedule) == 3 && row(schedule, 0).startsWith("12:00\nIMAX 3D\n"));

		shown(movie, R.id.movie_cinema_season_cinema_phone_number).performClick();
		assertEquals("tel:0512-57880001", shadowOf(movie).getNextStartedActivity().getDataString());
		shown(movie, R.id.movie_season_cinema_user_comment).performClick();
		await(() -> "王启明".equals(text(movie, R.id.movie_film_detail_director)));
		movie.findViewById(R.id.btn_back_movie).performClick();
		idle();
		shown(movie, R.id.movie_cinema_season_cinema_info).performClick();
		await(() -> "昆山万达影城".equals(text(movie, R.id.movie_cinema_message_cinema_name)));
	}

	/** Leaving the movies right after turning to another film's poster: its schedule is not asked for. */
	@Test
	public void leavingRightAfterChoosingAnotherFilmLoadsNothing() throws Exception {
		ActivityController<Movie> screen = Robolectric.buildActivity(Movie.class).setup();
		Movie movie = schedule(screen.get(), 1);
		((Gallery) shown(movie, R.id.gallery)).setSelection(2, false);
		idle();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Back to the cinemas, back out of the movies, all before the gallery asks for the schedule.
		movie.findViewById(R.id.btn_back_movie).performClick();
		idle();
		movie.findViewById(R.id.btn_back_movie).performClick();
		assertTrue(movie.isFinishing());
		screen.pause().stop().destroy();
		settle(500);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Back from the review screen of a film opened from a schedule: the film, then the schedule. */
	@Test
	public void backFromAScheduledFilmsReviewReturnsToTheSchedule() throws Exception {
		final Movie movie = schedule(1);
		shown(movie, R.id.movie_season_cinema_user_comment).performClick();
		await(() -> "陈文远".equals(text(movie, R.id.movie_film_detail_director)));
		shown(movie, R.id.movie_film_details_review).performClick();
		idle();
		movie.findViewById(R.id.btn_back_movie).performClick();
		idle();
		assertEquals("陈文远", text(movie, R.id.movie_film_detail_director));
		movie.findViewById(R.id.btn_back_movie).performClick();
		idle();
		assertEquals("昆山万达影城", text(movie, R.id.movie_cinema_season_cinema_name));
	}

	/** A cinema's page: details, environment images three a page, reviews ten a page. */
	@Test
	public void cinemaPage() throws Exception {
		final Movie movie = schedule(1);
		shown(movie, R.id.movie_cinema_season_cinema_info).performClick();
		idle();
		final ListView reviews = (ListView) shown(movie, R.id.movie_cinema_reply_items);
		// The details are the list's header, shown with the first reviews.
		await(() -> rows(reviews) == 10 && shown(movie, R.id.movie_cinema_message_environment) != null
				&& ((ViewPager) shown(movie, R.id.movie_cinema_message_environment)).getAdapter() != null);
		assertEquals("0512-57880001", text(movie, R.id.movie_cinema_message_phone_number));
		assertEquals("前进西路1088号万达广场4楼", text(movie, R.id.movie_cinema_message_address));
		ViewPager rooms = (ViewPager) shown(movie, R.id.movie_cinema_message_environment);
		assertEquals(2, rooms.getAdapter().getCount());
		assertTrue(row(reviews, 0).startsWith("阿强\n"));
		loadMore(reviews);
		// Any request the new page leads to shows a dialog; the images are checked after it.
		await(() -> rows(reviews) == 13 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("花桥小李\n2026-12-01 10:40\n座椅很舒服。\n", row(reviews, 12));
		assertEquals(2, rooms.getAdapter().getCount());
	}

	/** A cinema review needs a text and a login; a posted one is stored. */
	@Test
	public void reviewACinema() throws Exception {
		Movie movie = schedule(0);
		shown(movie, R.id.movie_cinema_season_cinema_info).performClick();
		await(() -> shown(movie, R.id.movie_cinema_message_user_comment) != null);
		shown(movie, R.id.movie_cinema_message_user_comment).performClick();
		idle();
		review(movie, R.id.movie_cinema_comments_info, R.id.movie_cinema_comments_ratingbar, R.id.movie_cinema_comments_enter,
				"大剧场的音响很好。");
		assertEquals("2", backend.store.find("cinemaReviews", "content", "大剧场的音响很好。").getString("cinemaIdentify"));
		await(() -> text(movie, R.id.movie_cinema_message_cinema_name).equals("昆山文化艺术中心影院"));
	}

	/** Refused blank, then refused without a login (the dialog leads to the login screen), then posted. */
	private static void review(Movie movie, int textId, int ratingId, int sendId, String review) throws Exception {
		EditText text = (EditText) shown(movie, textId);
		shown(movie, sendId).performClick();
		assertEquals("内容不能为空", String.valueOf(text.getError()));
		text.setText(review);
		shown(movie, sendId).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录是否跳转到登录界面", String.valueOf(shadowOf(login).getTitle()));
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(UsesrCenter.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());

		logIn(movie, "影迷阿飞");
		((RatingBar) shown(movie, ratingId)).setRating(4.5f);
		shown(movie, sendId).performClick();
		await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Movie with the film whose poster is at the position open (newest release first). */
	private static Movie film(int poster) throws Exception {
		final Movie movie = Robolectric.buildActivity(Movie.class).setup().get();
		page(posters(movie), poster).performClick();
		await(() -> text(movie, R.id.movie_film_detail_director).length() > 0);
		return movie;
	}

	/**
	 * The poster pager once the posters have loaded: until then a dialog holds the user (the
	 * poster and cinema requests share one reply field).
	 */
	private static ViewPager posters(Movie movie) throws Exception {
		final ViewPager posters = (ViewPager) movie.findViewById(R.id.movie_movie_hot_film);
		await(() -> posters.getAdapter() != null);
		return posters;
	}

	/** Movie with the schedule of the cinema at the position of the nearby list open. */
	private static Movie schedule(int nearby) throws Exception {
		return schedule(Robolectric.buildActivity(Movie.class).setup().get(), nearby);
	}

	/** The movie screen given, with the schedule of the cinema at the position of the nearby list open. */
	private static Movie schedule(Movie movie, int nearby) throws Exception {
		posters(movie);
		movie.findViewById(R.id.movie_fragment_layout_cinema).performClick();
		final ListView cinemas = (ListView) movie.findViewById(R.id.movie_cinema_items);
		await(() -> rows(cinemas) == 4);
		tap(cinemas, nearby);
		final ListView schedule = (ListView) shown(movie, R.id.movie_theater_season_items);
		await(() -> rows(schedule) > 0 && shown(movie, R.id.gallery) != null);
		return movie;
	}
}
