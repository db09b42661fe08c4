/*
 * Part of the backend stand-in (see Backend): education. school.aspx (campus news; the news
 * page posts to the list's own address with Count 0), EntranceExam.aspx (entrance-exam notices,
 * the same way), School.aspx (schools by level and name, a school's page), Teacher.aspx (a
 * school's teachers, a teacher's page) and Training.aspx (training institutions). Lists are
 * newest first and paged by the cursor the caller sends: Direction "0" is the first page, "2"
 * the page after the cursor.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class EducationApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		// One route serves both spellings (school.aspx and School.aspx); the flag tells them apart.
		backend.route("/School.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String flag = request.action();
				if ("School".equalsIgnoreCase(flag)) {
					if ("0".equals(request.param("Count"))) {
						// The news page: one flat record.
						JSONObject row = store.find("schoolNews", "Id", request.param("Id"));
						if (row == null) {
							return failure();
						}
						return Reply.json(Store.pick(row, "Title", "Content", "PublishDate", "Images").put("Result", "Success"));
					}
					return Reply.json(success().put("SchoolNewsInfo",
							Store.pick(page(store.rows("schoolNews"), "Id", request), "Title", "SubTitle", "PublishDate", "Id", "SmallImage")));
				}
				if ("List".equalsIgnoreCase(flag)) {
					// Level is the spinner's position: 0 all, 1 kindergarten ... 4 university.
					String level = request.param("Level");
					List<JSONObject> rows = store.where("schools", "Level", "0".equals(level) ? null : level);
					rows = named(rows, "Name", request.param("query_name"));
					return Reply.json(success().put("SchoolInfo",
							Store.pick(page(rows, "Id", request), "Name", "Address", "Id", "SmallImage")));
				}
				if ("Detail".equalsIgnoreCase(flag)) {
					JSONObject row = store.find("schools", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					return Reply.json(success().put("Name", row.getString("Name")).put("Description", row.getString("Description"))
							.put("Image", new JSONObject().put("Url", row.getString("Image"))));
				}
				return null;
			}
		});
		backend.route("/EntranceExam.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if ("0".equals(request.param("Count"))) {
					// The notice's page reads the last element: the notice alone.
					JSONObject row = store.find("entranceExams", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					return Reply.json(success().put("EntranceExamInfo",
							new JSONArray().put(Store.pick(row, "Title", "Content", "PublishDate"))));
				}
				return Reply.json(success().put("EntranceExamInfo",
						Store.pick(page(store.rows("entranceExams"), "Id", request), "Title", "PublishDate", "Id")));
			}
		});
		backend.route("/Teacher.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String flag = request.action();
				if ("list".equalsIgnoreCase(flag)) {
					List<JSONObject> rows = store.where("schoolTeachers", "SchoolId", request.param("SchoolId"));
					return Reply.json(success().put("TeacherInfo",
							Store.pick(page(rows, "Id", request), "Name", "Title", "SmallImage", "Id")));
				}
				if ("Detail".equalsIgnoreCase(flag)) {
					JSONObject row = store.find("schoolTeachers", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					return Reply.json(success().put("TeacherInfo",
							new JSONArray().put(Store.pick(row, "Name", "Sex", "Introduction", "Image"))));
				}
				return null;
			}
		});
		backend.route("/Training.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String flag = request.action();
				if ("List".equalsIgnoreCase(flag)) {
					// This list's cursor is the last row's OrderId, not its Id.
					List<JSONObject> rows = named(store.rows("trainingInstitutions"), "Name", request.param("query_name"));
					return Reply.json(success().put("TrainingInfo",
							Store.pick(page(rows, "OrderId", request), "Name", "Address", "Id", "SmallImage", "OrderId")));
				}
				if ("Detail".equalsIgnoreCase(flag)) {
					JSONObject row = store.find("trainingInstitutions", "Id", request.param("Id"));
					if (row == null) {
						return failure();
					}
					return Reply.json(success().put("TrainingInfo",
							new JSONArray().put(Store.pick(row, "Name", "Description", "Phone", "WebSite", "Image"))));
				}
				return null;
			}
		});
	}

	private static JSONObject success() throws Exception {
		return new JSONObject().put("Result", "Success");
	}

	private static Reply failure() throws Exception {
		return Reply.json(new JSONObject().put("Result", "Failure"));
	}

	/** A page by the cursor the caller posts (as Id, or OrderId for training institutions). */
	private static List<JSONObject> page(List<JSONObject> rows, String key, Request request) {
		String cursor = "0".equals(request.param("Direction")) ? null : request.param(key);
		return Store.page(Store.newestFirst(rows, key), key, cursor, request.intParam("Count", 10),
				"1".equals(request.param("Direction")));
	}

	/** The rows whose name holds the searched text; no text, no filter. */
	static List<JSONObject> named(List<JSONObject> rows, String key, String query) {
		if (query != null && query.trim().length() > 0) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (!rows.get(i).optString(key).contains(query.trim())) {
					rows.remove(i);
				}
			}
		}
		return rows;
	}
}
