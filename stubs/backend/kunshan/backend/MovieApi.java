/*
 * Part of the backend stand-in (see Backend): Movie.aspx, the films that cinemas show (posters,
 * detail with stills and trailer link, reviews), the cinemas near the caller's position (all, or
 * those showing a film), a cinema's films and its schedule for a day, its environment images and
 * reviews, and posting film and cinema reviews.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.time.LocalDate;

public class MovieApi {

	/** Days ahead of today (today included) for which the schedule is published. */
	static final int SCHEDULE_DAYS = 7;

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/Movie.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_movie_poster_list".equals(action)) {
					// The films on the schedules, newest release first.
					List<JSONObject> rows = showing(store, null);
					Collections.sort(rows, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject a, JSONObject b) {
							return b.optString("publishTime").compareTo(a.optString("publishTime"));
						}
					});
					rows = rows.subList(0, Math.min(rows.size(), request.intParam("require_count", 12)));
					return Reply.json(new JSONObject().put("result", true).put("moviePosterList", Store.pick(rows, "posterUrl", "identify")));
				}
				if ("get_cinema_list_by_distance".equals(action)) {
					return cinemas(request, store.rows("cinemas"));
				}
				if ("get_cinema_list_by_movie_identify".equals(action)) {
					List<JSONObject> rows = new ArrayList<JSONObject>();
					Set<String> showing = new LinkedHashSet<String>();
					for (JSONObject show : store.where("movieSchedules", "movieIdentify", request.param("movie_identify"))) {
						showing.add(show.optString("cinemaIdentify"));
					}
					for (JSONObject cinema : store.rows("cinemas")) {
						if (showing.contains(cinema.optString("identify"))) {
							rows.add(cinema);
						}
					}
					return cinemas(request, rows);
				}
				if ("get_movie_detail_info".equals(action)) {
					JSONObject movie = store.find("movies", "identify", request.param("movie_identify"));
					if (movie == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					return Reply.json(new JSONObject().put("result", true).put("movieDetailInfo", Store.pick(movie, "previewImageUrl",
							"director", "mainActors", "type", "area", "timeLength", "publishTime", "previewVideoUrl", "introduction",
							"movieImageUrlList")));
				}
				if ("get_movie_review_info".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("movieReviewInfoList",
							reviews(store, request, "movieReviews", "movieIdentify", "movie_identify")));
				}
				if ("get_cinema_review_list".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("cinemaReviewInfoList",
							reviews(store, request, "cinemaReviews", "cinemaIdentify", "cinema_identify")));
				}
				if ("add_movie_review".equals(action)) {
					return Reply.json(new JSONObject().put("result", addReview(store, request, "movies", "MovieIdentify", "movieReviews",
							"movieIdentify")));
				}
				if ("add_cinema_review".equals(action)) {
					return Reply.json(new JSONObject().put("result", addReview(store, request, "cinemas", "CinemaIdentify", "cinemaReviews",
							"cinemaIdentify")));
				}
				if ("get_cinema_movie_info_list".equals(action)) {
					List<JSONObject> rows = showing(store, request.param("cinema_identify"));
					rows = rows.subList(0, Math.min(rows.size(), request.intParam("require_count", 20)));
					return Reply.json(new JSONObject().put("result", true)
							.put("cinemaMovieInfoList", Store.pick(rows, "identify", "previewImageUrl", "name")));
				}
				if ("get_cinema_movie_schedule_info".equals(action)) {
					return Reply.json(new JSONObject().put("result", true).put("cinemaMovieScheduleList",
							Store.pick(schedule(store, request), "time", "type", "location", "price")));
				}
				if ("get_cinema_detail_info".equals(action)) {
					JSONObject cinema = store.find("cinemas", "identify", request.param("cinema_identify"));
					if (cinema == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					return Reply.json(new JSONObject().put("result", true)
							.put("cinemaDetailInfo", Store.pick(cinema, "shortcutImageUrlList")));
				}
				return null;
			}
		});
	}

	/** The cinemas nearest the caller first, as many as it asks for. */
	private static Reply cinemas(Request request, List<JSONObject> cinemas) throws Exception {
		List<JSONObject> rows = FoodApi.nearest(request, cinemas);
		rows = rows.subList(0, Math.min(rows.size(), request.intParam("require_count", 20)));
		return Reply.json(new JSONObject().put("result", true)
				.put("cinemaInfoList", Store.pick(rows, "name", "address", "phone", "distance", "identify")));
	}

	/** The films that have showings (at one cinema, or at any when cinema is null), in stored order. */
	private static List<JSONObject> showing(Store store, String cinema) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject show : store.where("movieSchedules", "cinemaIdentify", cinema)) {
			ids.add(show.optString("movieIdentify"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject movie : store.rows("movies")) {
			if (ids.contains(movie.optString("identify"))) {
				rows.add(movie);
			}
		}
		return rows;
	}

	/**
	 * A film's showings at a cinema on the day of search_date ("yyyy-MM-dd ..."; only the date
	 * counts), by time. A showing runs on the weekdays it lists (1 Monday .. 7 Sunday); days
	 * before today or past the published week have none.
	 */
	private static List<JSONObject> schedule(Store store, Request request) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String date = request.param("search_date");
		LocalDate day;
		try {
			day = LocalDate.parse(date.trim().substring(0, 10));
		} catch (Exception e) {
			return rows;
		}
		LocalDate today = LocalDate.now();
		if (day.isBefore(today) || !day.isBefore(today.plusDays(SCHEDULE_DAYS))) {
			return rows;
		}
		String weekday = String.valueOf(day.getDayOfWeek().getValue());
		for (JSONObject show : store.where("movieSchedules", "cinemaIdentify", request.param("cinema_identify"))) {
			if (show.optString("movieIdentify").equals(request.param("movie_identify")) && show.optString("weekdays").contains(weekday)) {
				rows.add(show);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("time").compareTo(b.optString("time"));
			}
		});
		return rows;
	}

	/** A page of the reviews of one film or cinema, newest first, older than last_identify. */
	private static Object reviews(Store store, Request request, String table, String key, String param) throws Exception {
		List<JSONObject> rows = Store.newestFirst(store.where(table, key, request.param(param)), "identify");
		rows = Store.page(rows, "identify", request.param("last_identify"), request.intParam("require_count", 10), false);
		return Store.pick(rows, "nickName", "time", "content", "identify");
	}

	/**
	 * Stores a posted review (a raw JSON body: the film's or cinema's identify, Review, NickName,
	 * Score) when what it reviews exists and it has a text, a writer and a rating from 0 to 5.
	 */
	private static boolean addReview(Store store, Request request, String reviewed, String idKey, String table, String key)
			throws Exception {
		JSONObject posted;
		try {
			posted = request.json();
		} catch (Exception e) {
			return false;
		}
		String id = posted.optString(idKey);
		String review = posted.optString("Review").trim();
		String nickName = posted.optString("NickName");
		float score;
		try {
			score = Float.parseFloat(posted.optString("Score"));
		} catch (NumberFormatException e) {
			return false;
		}
		if (store.find(reviewed, "identify", id) == null || review.length() == 0 || nickName.length() == 0 || score < 0 || score > 5) {
			return false;
		}
		store.add(table, "identify", new JSONObject().put(key, id).put("nickName", nickName).put("content", review)
				.put("score", String.valueOf(score)).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		return true;
	}
}
