/*
 * Shows one bus line: a header with the line name, both end stops and the first and last times,
 * plus a list of stop names. The caller must call setLineId and the header setters before the view
 * is created, because onCreateView reads them only once. Inside onCreateView, init writes the
 * header strings and loads the stop names for lineId from BusItemDao. adapter then hands those
 * names to DetailsOnLineItemAdapter for the ListView.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.BusItemDao;

import java.util.List;
import java.util.Map;

/**
 * 公交线路详情界面
 *
 */
public class BusDetailsOnLineFragment extends Fragment {
	private ListView busDetailsOnLine;
	
	private TextView busLineName;
	private TextView busFirstStationName;
	private TextView busLastStationName;
	private TextView busFirstLineTime;
	private TextView busLastLineTime;
	
	private String lineId;
	private String busLineNameStr;
	private String busFirstStationNameStr;
	private String busLastStationNameStr;
	private String busFirstLineTimeStr;
	private String busLastLineTimeStr;
	
	private String[] busLineNames;
	/**
	 * Holds the rows from the most recent query. It is replaced on every getStationBusLine call.
	 */
	private List<Map<String, Object>> list;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bus_details_on_line_fragment_layout, null);
		busDetailsOnLine = (ListView) view.findViewById(R.id.details_on_line_items);
		busLineName = (TextView) view.findViewById(R.id.bus_details_on_line_name);
		busFirstStationName = (TextView) view.findViewById(R.id.bus_details_on_line_from);
		busLastStationName = (TextView) view.findViewById(R.id.bus_details_on_line_to);
		busFirstLineTime = (TextView) view.findViewById(R.id.bus_details_on_line_first_time);
		busLastLineTime = (TextView) view.findViewById(R.id.bus_details_on_line_last_time);
		
		init();
		
		// Must follow init, which fills busLineNames.
		adapter();
		return view;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Takes the "name" value from each row returned for this line id, in the DAO's row order.
		busLineNames = getStationBusLine("name", lineId);
		
		busLineName.setText(busLineNameStr);
		busFirstStationName.setText(busFirstStationNameStr);
		busLastStationName.setText(busLastStationNameStr);
		busFirstLineTime.setText(busFirstLineTimeStr);
		busLastLineTime.setText(busLastLineTimeStr);
	}

	/**
	 * 设置适配器
	 */
	private void adapter() {
		DetailsOnLineItemAdapter adapter = new DetailsOnLineItemAdapter(busLineNames, getActivity());
		busDetailsOnLine.setAdapter(adapter);
	}
	
	/**
	 * 取出查询结果中指定键的值
	 * 
	 * @param key
	 * @param station
	 * @return
	 */
	private String[] getStationBusLine(String key, String station) {
		list = getList(station);
		// The array is sized to the row count. For example, 3 rows give values[0..2], each holding
		// the "name" of that row. A row without the key yields null, and a non-String value makes
		// the cast throw ClassCastException.
		String values[] = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			values[i] = (String) map.get(key);
		}
		return values;
	}
	
	/**
	 *查询和搜索到相关的结果
	 * 
	 * @param lineId
	 * @return
	 */
	public List<Map<String, Object>> getList(String lineId) {
		// Creates a fresh DAO on each call with the current activity as its context, so the
		// fragment must be attached when this runs.
		List<Map<String, Object>> list = new BusItemDao(getActivity() ).listBusLineMaps(null, lineId);
		return list;
	}

	/**
	 * 设置线路Id
	 * 
	 * @param lineId
	 */
	public void setLineId(String lineId) {
		// Read only when the view is created, so calling this afterwards does not reload the list.
		this.lineId = lineId;
	}
	
	/**
	 * 设置线路名字
	 * 
	 * @param busLineNameStr
	 */
	public void setBusLineNameStr(String busLineNameStr) {
		// Like the other header setters, this value is copied to the screen only in init, so a
		// later call leaves the displayed text unchanged.
		this.busLineNameStr = busLineNameStr;
	}
	
	/**
	 * 设置起始站点名字
	 * 
	 * @param busFirstStationNameStr
	 */
	public void setBusFirstStationNameStr(String busFirstStationNameStr) {
		this.busFirstStationNameStr = busFirstStationNameStr;
	}

	/**
	 * 设置最后站点名字
	 * 
	 * @param busLastStationNameStr
	 */
	public void setBusLastStationNameStr(String busLastStationNameStr) {
		this.busLastStationNameStr = busLastStationNameStr;
	}
	
	/**
	 * 设置第一班公交车时间
	 * 
	 * @param busFirstLineTimeStr
	 */
	public void setBusFirstLineTimeStr(String busFirstLineTimeStr) {
		this.busFirstLineTimeStr = busFirstLineTimeStr;
	}

	/**
	 * 设置最后一班公交车时间
	 * 
	 * @param busLastLineTimeStr
	 */
	public void setBusLastLineTimeStr(String busLastLineTimeStr) {
		this.busLastLineTimeStr = busLastLineTimeStr;
	}
}
