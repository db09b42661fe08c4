/*
 * Part of the backend stand-in (see Backend): the data store. A JSON object whose members are
 * tables (arrays of records) or single records; "{base}" in it stands for the stand-in's own
 * address, so that image and page URLs point back at it. What the app posts is added in memory.
 */
package kunshan.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Store {
	public final String base;
	private final JSONObject data;

	Store(String file, String base) throws Exception {
		this.base = base;
		String text = new String(java.nio.file.Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		data = new JSONObject(text.replace("{base}", base));
	}

	/** The records of a table (a copy of the list; the records themselves are live). */
	public synchronized List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(table);
		for (int i = 0; array != null && i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** The records whose key holds the value; a null value is no filter. */
	public List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> rows = rows(table);
		if (value != null) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (!value.equals(rows.get(i).optString(key))) {
					rows.remove(i);
				}
			}
		}
		return rows;
	}

	public JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = where(table, key, value == null ? "" : value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A single record stored under a name (not a table). */
	public synchronized JSONObject record(String name) {
		return data.optJSONObject(name);
	}

	/** Adds a record, giving it the next numeric id under idKey when it has none. */
	public synchronized JSONObject add(String table, String idKey, JSONObject row) throws Exception {
		if (idKey != null && !row.has(idKey)) {
			long max = 0;
			for (JSONObject r : rows(table)) {
				max = Math.max(max, r.optLong(idKey));
			}
			row.put(idKey, String.valueOf(max + 1));
		}
		if (!data.has(table)) {
			data.put(table, new JSONArray());
		}
		data.getJSONArray(table).put(row);
		return row;
	}

	/** Sorts by the numeric id, newest (largest) first. */
	public static List<JSONObject> newestFirst(List<JSONObject> rows, final String idKey) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(idKey), a.optLong(idKey));
			}
		});
		return rows;
	}

	/**
	 * A page of a newest-first list: with no cursor the first count records; else the count
	 * records older than the cursor, or, when newer is set, those newer than it.
	 */
	public static List<JSONObject> page(List<JSONObject> newestFirst, String idKey, String cursor, int count, boolean newer) {
		List<JSONObject> page = new ArrayList<JSONObject>();
		long last = cursor == null ? 0 : Long.parseLong(cursor.trim());
		for (JSONObject row : newestFirst) {
			long id = row.optLong(idKey);
			boolean wanted = last == 0 || (newer ? id > last : id < last);
			if (wanted && page.size() < count) {
				page.add(row);
			}
		}
		return page;
	}

	/** The records' named members only, as the caller reads them. */
	public static JSONArray pick(List<JSONObject> rows, String... keys) throws Exception {
		JSONArray array = new JSONArray();
		for (JSONObject row : rows) {
			array.put(pick(row, keys));
		}
		return array;
	}

	public static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.has(key) ? row.get(key) : "");
		}
		return out;
	}
}
