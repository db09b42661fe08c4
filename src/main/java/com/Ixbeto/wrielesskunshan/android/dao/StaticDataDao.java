package com.Ixbeto.wrielesskunshan.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Ixbeto.wrielesskunshan.android.db.DataBaseStaticData;
import com.Ixbeto.wrielesskunshan.android.service.StaticDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only queries on the static database (laws and regulations, electricity knowledge, water
 * knowledge, the About Kunshan pages). Like the other DAOs, every row becomes a map from column
 * name to string value (a NULL column becomes ""). The single-row methods take the row ID as
 * arg[0] and return an empty map when there is no such row. On any exception the rows gathered so
 * far are returned.
 */
public class StaticDataDao implements StaticDataService {

	private Context context;

	public StaticDataDao(Context context) {
		this.context = context;
	}

	private List<Map<String, String>> query(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			// The file is installed at start-up and again after "clear cache"; this only covers
			// the case where it is still missing.
			new DataBaseStaticData(context).createDataBase();
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(DataBaseStaticData.DB_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
			Cursor cur = db.rawQuery(sql, selectionArgs);
			int col = cur.getColumnCount();
			while (cur.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < col; i++) {
					String cols_data = cur.getString(i);
					map.put(cur.getColumnName(i), cols_data == null ? "" : cols_data);
				}
				list.add(map);
			}
			cur.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	private Map<String, String> queryOne(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = query(sql, selectionArgs);
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	/**
	 * Both lists below hold the same strings as the String maps; the interface types them as
	 * Object for the electricity and water screens.
	 */
	private List<Map<String, Object>> toObjectMaps(List<Map<String, String>> rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> row : rows) {
			list.add(new HashMap<String, Object>(row));
		}
		return list;
	}

	/**
	 * No screen shows main-page items and the static database has no table for them.
	 */
	@Override
	public List<Map<String, String>> listMainPageItemMaps(String[] arg) {
		return new ArrayList<Map<String, String>>();
	}

	/**
	 * No screen shows main-page items and the static database has no table for them.
	 */
	@Override
	public Map<String, String> viewMainPageItem(String[] arg) {
		return new HashMap<String, String>();
	}

	/** 法律法规列表：ID, Title */
	@Override
	public List<Map<String, String>> listLawsAndReMaps(String[] arg) {
		return query("select ID, Title from laws_regulations order by ID", arg);
	}

	/** 一条法律法规：ID, Title, PublishDate, Content */
	@Override
	public Map<String, String> LawsAndRegulationsInfoMap(String[] arg) {
		return queryOne("select * from laws_regulations where ID = ?", arg);
	}

	/** 用电知识列表：ID, Title, Subtitle */
	@Override
	public List<Map<String, Object>> listElectricityInfoMaps(String[] arg) {
		return toObjectMaps(query("select ID, Title, Subtitle from electricity_knowledge order by ID", arg));
	}

	/** 一条用电知识：ID, Title, Subtitle, Date, Content */
	@Override
	public Map<String, String> electricityInfoMap(String[] arg) {
		return queryOne("select * from electricity_knowledge where ID = ?", arg);
	}

	/** 节水知识列表：ID, Title */
	@Override
	public List<Map<String, Object>> listWaterKnowledgeInfoMaps(String[] arg) {
		return toObjectMaps(query("select ID, Title from water_knowledge order by ID", arg));
	}

	/** 一条节水知识：ID, Title, Date, Content */
	@Override
	public Map<String, String> WaterKnowledgeInfoMap(String[] arg) {
		return queryOne("select * from water_knowledge where ID = ?", arg);
	}

	/** 昆山简介的一页（ID 1到6：概况、地址、经济、文化、旅游、特产）：ID, Name, Value */
	@Override
	public Map<String, String> kunshanIntroductionMap(String[] arg) {
		return queryOne("select * from kunshan_introduction where ID = ?", arg);
	}
}
