/*
 * Part of the backend stand-in (see Backend): Sports.aspx. The advert carousel and the sports
 * news; venues and fitness clubs near the position the app sends (Location_X longitude,
 * Location_Y latitude), nearest first and paged by the last row's ROWNUM; the clubs' area and
 * course filters ("0" is all) and name search; a venue's info, facilities and contact; a club's
 * info, classes and contact.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SportsApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/Sports.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String flag = request.action();
				if ("NewsAList".equals(flag)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("sportsAdverts"), "Id"), "Id", null,
							request.intParam("Count", 5), false);
					return Reply.json(success().put("SportsNewsInfo", Store.pick(rows, "Id", "Url", "TitleImage")));
				}
				if ("NewsBList".equals(flag)) {
					List<JSONObject> rows = Store.page(Store.newestFirst(store.rows("sportsNews"), "Id"), "Id", request.param("Id"),
							request.intParam("Count", 10), false);
					return Reply.json(success().put("SportsNewsInfo",
							Store.pick(rows, "Title", "AddDateTime", "TitleImage", "Id", "Url", "IsHot", "SubTitle")));
				}
				if ("SportsHallsListBD".equals(flag)) {
					List<JSONObject> rows = Nearby.byDistance(store.rows("sportsHalls"), request.param("Location_Y"),
							request.param("Location_X"), "Distance", "ROWNUM");
					rows = Nearby.after(rows, "ROWNUM", request.param("RowNum"), request.intParam("count", 10));
					return Reply.json(success().put("SportsHallsInfo",
							Store.pick(rows, "Image", "Name", "Address", "Distance", "Id", "ROWNUM")));
				}
				if ("SportsTraining_AreaList".equals(flag)) {
					return Reply.json(success().put("SportsInfo", Store.pick(ascending(store.rows("sportsAreas")), "AreaName", "Id")));
				}
				if ("SportsTraining_CourseList".equals(flag)) {
					return Reply.json(success().put("SportsInfo", Store.pick(ascending(store.rows("sportsCourses")), "CourseName", "Id")));
				}
				if ("SportsTraining_List_BD".equals(flag)) {
					return Reply.json(success().put("SportsInfo", clubs(store, request)));
				}
				if ("SportsHallsDetail".equals(flag) || "SportsHallsImage".equals(flag) || "SportsHallsDetailBAIDU".equals(flag)) {
					JSONObject row = store.find("sportsHalls", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					JSONArray info = new JSONArray();
					if ("SportsHallsDetail".equals(flag)) {
						info.put(Store.pick(row, "Name", "Image", "Introduction"));
					} else if ("SportsHallsImage".equals(flag)) {
						// The facilities: one picture and name each.
						info = row.getJSONArray("facilities");
					} else {
						info.put(contact(row));
					}
					return Reply.json(success().put("SportsHallsInfo", info));
				}
				if ("SportsTraining_BaseInfo_A".equals(flag) || "SportsTraining_BaseInfo_B".equals(flag)
						|| "SportsTraining_BaseInfo_C_BAIDU".equals(flag)) {
					JSONObject row = store.find("sportsClubs", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					JSONArray info = new JSONArray();
					if ("SportsTraining_BaseInfo_A".equals(flag)) {
						info.put(Store.pick(row, "Name", "Image", "Introduction"));
					} else if ("SportsTraining_BaseInfo_B".equals(flag)) {
						JSONArray classes = row.getJSONArray("classes");
						for (int i = 0; i < classes.length(); i++) {
							info.put(new JSONObject().put("ClassName", classes.getString(i)));
						}
					} else {
						info.put(contact(row));
					}
					return Reply.json(success().put("SportsInfo", info));
				}
				return null;
			}
		});
	}

	/**
	 * Clubs by name, area and course ("0" or nothing: all), nearest first. CourseId in the answer
	 * is what the row shows: the names of the club's courses, separated by commas.
	 */
	private static JSONArray clubs(Store store, Request request) throws Exception {
		String area = request.param("AreaId");
		String course = request.param("CourseId");
		List<JSONObject> rows = store.where("sportsClubs", "AreaId", "0".equals(area) ? null : area);
		rows = EducationApi.named(rows, "Name", request.param("Name"));
		for (int i = rows.size() - 1; i >= 0; i--) {
			List<String> courses = Arrays.asList(rows.get(i).getString("courseIds").split(","));
			if (course != null && !"0".equals(course) && !courses.contains(course)) {
				rows.remove(i);
			}
		}
		rows = Nearby.byDistance(rows, request.param("Location_Y"), request.param("Location_X"), "Distance", "ROWNUM");
		rows = Nearby.after(rows, "ROWNUM", request.param("RowNum"), request.intParam("Count", 10));
		for (JSONObject row : rows) {
			StringBuilder names = new StringBuilder();
			for (String id : row.getString("courseIds").split(",")) {
				JSONObject c = store.find("sportsCourses", "Id", id);
				if (c != null) {
					names.append(names.length() > 0 ? "," : "").append(c.getString("CourseName"));
				}
			}
			row.put("CourseId", names.toString());
		}
		return Store.pick(rows, "Image", "Name", "CourseId", "Address", "Distance", "Id", "ROWNUM");
	}

	/** Address, phone, website and the place for the map (X longitude, Y latitude). */
	private static JSONObject contact(JSONObject row) throws Exception {
		return Store.pick(row, "Address", "Phone", "WebSite").put("BD_Location_X", row.getString("longitude"))
				.put("BD_Location_Y", row.getString("latitude"));
	}

	private static List<JSONObject> ascending(List<JSONObject> rows) {
		List<JSONObject> sorted = Store.newestFirst(rows, "Id");
		Collections.reverse(sorted);
		return sorted;
	}

	private static JSONObject success() throws Exception {
		return new JSONObject().put("Result", "Success");
	}

	private static Reply failure() throws Exception {
		return Reply.json(new JSONObject().put("Result", "Failure"));
	}
}
