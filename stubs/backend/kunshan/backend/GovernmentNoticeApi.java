/*
 * Part of the backend stand-in (see Backend): GovernmentNotice.aspx, the government notices of
 * the news tab. Identify is the cursor, count the page size; Direction "2" asks for the notices
 * older than the cursor (newest first), "1" for those newer than it, oldest first, since the app
 * puts each row it gets on top in turn. Identify "0" is the first page, newest first.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class GovernmentNoticeApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/GovernmentNotice.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				if (!"get_list".equals(request.action())) {
					return null;
				}
				String cursor = request.param("Identify");
				boolean newer = "1".equals(request.param("Direction"));
				int count = request.intParam("count", 8);
				List<JSONObject> rows = Store.newestFirst(store.rows("governmentNotices"), "Identify");
				if (newer && cursor != null && !"0".equals(cursor.trim())) {
					// The newer notices just above the cursor, oldest first.
					Collections.reverse(rows);
					for (int i = rows.size() - 1; i >= 0; i--) {
						if (rows.get(i).optLong("Identify") <= Long.parseLong(cursor.trim())) {
							rows.remove(i);
						}
					}
					rows = rows.subList(0, Math.min(count, rows.size()));
				} else {
					rows = Store.page(rows, "Identify", newer ? null : cursor, count, false);
				}
				return Reply.json(new JSONObject().put("result", true)
						.put("GovernmentNoticeList", Store.pick(rows, "Title", "PublishDate", "Identify", "DetailUrl")));
			}
		});
	}
}
