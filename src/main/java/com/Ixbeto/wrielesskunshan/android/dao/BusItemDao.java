/*
 * Answers bus lookups against the local SQLite bus database: stations whose name contains a text,
 * lines that stop at a station, the stops of a line, and lines whose name contains a text. Each of
 * the four methods builds its SQL by concatenating the argument, opens a readable database from
 * the helper, copies every cursor row into a map of column name to string, and closes cursor and
 * database in finally, so no connection outlives a call. Errors are swallowed, so a failing query
 * yields the rows read so far, often an empty list.
 */
package com.Ixbeto.wrielesskunshan.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Ixbeto.wrielesskunshan.android.db.DBOpenBusHelper;
import com.Ixbeto.wrielesskunshan.android.service.BusItemSerVice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusItemDao implements BusItemSerVice{
	
	/**
	 * Created once per DAO; each query asks it for a readable database and closes that database
	 * before returning.
	 */
	private DBOpenBusHelper helper=null;
	
	public BusItemDao(Context context){
		helper=new DBOpenBusHelper(context);
	}
	
	/**
	 * 通过站点名字模糊查询匹配的站点名称.
	 * @param SelectionArgs
	 * @param busStationName
	 * @return
	 */
	@Override
	public List<Map<String, Object>> listBusStationMaps(String[] SelectionArgs,String busStationName) {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		// single quotes are doubled so the name stays inside the SQL literal
		String sql="select distinct name from bus_stop where name like '%%"+(busStationName==null?null:busStationName.replace("'", "''"))+"%%'";
		SQLiteDatabase db=null;
		Cursor cur=null;
		
		try{
			
			db=helper.getReadableDatabase();
			// The name is wrapped in % wildcards, so any stop whose name contains the text
			// matches; distinct keeps one entry per name even if bus_stop holds it several times.
			cur=db.rawQuery(sql, SelectionArgs);
			int col=cur.getColumnCount();
			while (cur.moveToNext()) {
				// Each row becomes a HashMap keyed by column name; null column values are stored
				// as empty strings, so callers can read every key as a non-null string.
				Map<String, Object> map=new HashMap<String, Object>();
				for(int i=0;i<col;i++){
					String cols_name=cur.getColumnName(i);
					String cols_data=cur.getString(cur.getColumnIndex(cols_name));
					if(cols_data==null){
						cols_data="";
					}
					map.put(cols_name, cols_data);
				}
				list.add(map);
			}
		}catch(Exception ex){
			
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;
	}

	/**
	 * 通过站点名字得到所经过经该站点的所有公交.
	 * @param SelectionArgs
	 * @param busStationName
	 * @return
	 */
	@Override
	public List<Map<String, Object>> listBusStationLineMaps(
			String[] SelectionArgs, String busStationName) {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		// Joins lines to their route rows and keeps lines having a stop with exactly this name;
		// distinct drops repeats when several route rows of one line name the station. from and to
		// are bracketed so SQLite reads them as column names rather than keywords.
		String sql="select distinct bus_line.lineid, bus_line.name, bus_line.[from], bus_line.[to], bus_line.opentime, bus_line.endtime from bus_line,bus_route where bus_line.lineid=bus_route.lineid and bus_route.name='"+(busStationName==null?null:busStationName.replace("'", "''"))+"'";
		SQLiteDatabase db=null;
		Cursor cur=null;
		
		try{
			db=helper.getReadableDatabase();
			cur=db.rawQuery(sql, SelectionArgs);
			int col=cur.getColumnCount();
			while (cur.moveToNext()) {
				Map<String, Object> map=new HashMap<String, Object>();
				for(int i=0;i<col;i++){
					String cols_name=cur.getColumnName(i);
					String cols_data=cur.getString(cur.getColumnIndex(cols_name));
					if(cols_data==null){
						cols_data="";
					}
					map.put(cols_name, cols_data);
				}
				list.add(map);
			}
		}catch(Exception ex){
			
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;
	}

	/**
	 * 通过线路编号得到该线路所经过的公交站点（去向）.
	 * @param SelectionArgs
	 * @param lineId
	 * @return
	 */
	@Override
	public List<Map<String, Object>> listBusLineMaps(
			String[] SelectionArgs, String lineId) {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		// lineId goes into the SQL unquoted, so it must be a numeric id; only route rows with
		// direction 0 are returned, each with every bus_route column.
		String sql="select * from bus_route where lineid="+lineId+" and direction=0";
		SQLiteDatabase db=null;
		Cursor cur=null;
		
		try{
			
			db=helper.getReadableDatabase();
			cur=db.rawQuery(sql, SelectionArgs);
			int col=cur.getColumnCount();
			while (cur.moveToNext()) {
				Map<String, Object> map=new HashMap<String, Object>();
				for(int i=0;i<col;i++){
					String cols_name=cur.getColumnName(i);
					String cols_data=cur.getString(cur.getColumnIndex(cols_name));
					if(cols_data==null){
						cols_data="";
					}
					map.put(cols_name, cols_data);
				}
				list.add(map);
			}
		}catch(Exception ex){
			
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;
	}

	/**
	 * 通过车道名字得到车道经过的第一站点和最后站点.
	 * @param SelectionArgs
	 * @param busLineLineName
	 * @return
	 */
	@Override
	public List<Map<String, Object>> listBusLineLineMaps(
			String[] SelectionArgs, String busLineLineName) {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		// Matches every line whose name contains the given text and returns all bus_line columns
		// for each.
		String sql="select * from bus_line where name like '%%"+(busLineLineName==null?null:busLineLineName.replace("'", "''"))+"%%'";
		SQLiteDatabase db=null;
		Cursor cur=null;
		
		try{
			
			db=helper.getReadableDatabase();
			cur=db.rawQuery(sql, SelectionArgs);
			int col=cur.getColumnCount();
			while (cur.moveToNext()) {
				Map<String, Object> map=new HashMap<String, Object>();
				for(int i=0;i<col;i++){
					String cols_name=cur.getColumnName(i);
					String cols_data=cur.getString(cur.getColumnIndex(cols_name));
					if(cols_data==null){
						cols_data="";
					}
					map.put(cols_name, cols_data);
				}
				list.add(map);
			}
		}catch(Exception ex){
			
		}finally{
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;	
	}


}
