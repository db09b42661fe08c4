/*
 * Keeps the user's list of weather areas in the WeatherArea table: read all rows, insert one,
 * delete by id. Each method opens its own database from the helper and closes it in finally. Reads
 * return rows as maps of column name to string, with null stored as an empty string, and writes
 * report success as a boolean.
 */
package com.Ixbeto.wrielesskunshan.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Ixbeto.wrielesskunshan.android.db.DBOpenWeatherHelper;
import com.Ixbeto.wrielesskunshan.android.service.WeatherService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherCityListDao implements WeatherService{
	
	private DBOpenWeatherHelper helper=null;
	
	public WeatherCityListDao(Context context){
		helper=new DBOpenWeatherHelper(context);
	}

	@Override
	public List<Map<String, Object>> getListCityList(String[] SelectionArgs) {
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		// Returns every row and column of the table in the order SQLite returns them; any error
		// yields the rows read so far.
		String sql="SELECT * FROM WeatherArea";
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

	@Override
	public boolean addCity(Object[] params) {
		boolean flag=false;
		// params must hold the area id and then the area name, matching the two placeholders; flag
		// turns true only if execSQL returns without throwing.
		String sql="insert into WeatherArea(AreaId,AreaName) values(?,?)";
		SQLiteDatabase db=null;
		try{
			db=helper.getWritableDatabase();
			db.execSQL(sql, params);
			flag=true;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return flag;
	}

	@Override
	public boolean deleteCity(Object[] params) {
		boolean flag=false;
		// params holds just the area id; deleting an id that is not stored still returns true,
		// since matching no row is not an error.
		String sql="delete from WeatherArea where AreaId = ? ";
		SQLiteDatabase db=null;
		try{
			db=helper.getWritableDatabase();
			db.execSQL(sql, params);
			flag=true;
		}catch(Exception e){
			
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return flag;
	}

}
