/*
 * Lists the bus lines that pass one station. setBusStation must be called before the view is
 * created, because onCreateView immediately runs init(), which queries BusItemDao once per column
 * for that station into parallel arrays. The adapter shows name, from and to, and a row tap sends
 * all six values at that position to the host activity through BusLineItmesClickListener.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.BusItemDao;

import java.util.List;
import java.util.Map;

/**
 * 经过本站的公交ListView
 *
 */
public class BusStationAfterTheBusFragment extends Fragment {
	private ListView busLine;
	private String[] lineId, lineName, stationFrom, stationTo, fromTime,
			toTime;
	/**
	 * Set by setBusStation before the view is created; if it was never set, null is shown and
	 * passed to every query.
	 */
	private String busStation;
	private List<Map<String, Object>> list;
	private TextView busStationAfter;
	// 获取一个Main的实例
	private BusLineItmesClickListener busLineItmesClickListener;

	/**
	 * 经过本站公交点击监听(自定义接口)
	 * 
	 * @param lineId
	 * @param lineName
	 * @param stationFrom
	 * @param stationTo
	 * @param fromTime
	 * @param toTime
	 */
	public interface BusLineItmesClickListener {
		public void busLineItmesClickListener(String lineId, String lineName,
				String stationFrom, String stationTo, String fromTime,
				String toTime);
	}

	/**
	 * 重写获取一个Main的实例
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement BusLineItmesClickListener, otherwise this cast throws
		// ClassCastException; the listener is assigned only once.
		if (busLineItmesClickListener == null) {
			busLineItmesClickListener = (BusLineItmesClickListener) activity;
		}

	}

	/**
	 * 创建界面
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.bus_station_after_the_bus_fragment_layout, null);
		busLine = (ListView) view.findViewById(R.id.details_on_the_site_items);
		busStationAfter = (TextView) view.findViewById(R.id.bus_station_after);
		// init() has to fill the arrays before adapter() reads them and before a row can be
		// tapped.
		init();
		busStationAfter.setText(busStation);
		adapter();
		click();
		return view;
	}

	/**
	 * 监听列表选中的点击
	 */
	private void click() {
		busLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// All six arrays come from separate queries on the same station and are indexed by
				// one position, so they line up only if every query returns its rows in the same
				// order.
				busLineItmesClickListener.busLineItmesClickListener(
						lineId[position], lineName[position],
						stationFrom[position], stationTo[position],
						fromTime[position], toTime[position]);
			}
		});
	}

	/**
	 * 进行初始化
	 */
	private void init() {
		// Each call runs its own DAO query and leaves list holding the most recent result.
		lineName = getStationAfterBus("name", busStation);
		stationFrom = getStationAfterBus("from", busStation);
		stationTo = getStationAfterBus("to", busStation);
		lineId = getStationAfterBus("lineid", busStation);
		fromTime = getStationAfterBus("opentime", busStation);
		toTime = getStationAfterBus("endtime", busStation);
	}

	/**
	 * 将从上一个界面中获取的公交站点名从另一个类实例中获取进来
	 * @param busStation
	 */
	public void setBusStation(String busStation) {
		this.busStation = busStation;
	}

	/**
	 * 适配器获取数据
	 */
	private void adapter() {
		AfterStationItemAdapter adapter = new AfterStationItemAdapter(lineName,
				stationFrom, stationTo, getActivity());
		busLine.setAdapter(adapter);
	}

	/**
	 * 数据库中获取数据（通过公交站点）
	 * @param keyWork
	 * @param stationName
	 * @return
	 */
	private String[] getStationAfterBus(String keyWork, String stationName) {
		// 利用map集合从数据库拿到数据
		list = getList(stationName);
		// An empty result gives empty arrays and an empty list; values are cast to String, and a
		// missing key gives null.
		String[] stationAfterBus = new String[(list.size())];
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			stationAfterBus[i] = (String) map.get(keyWork);
		}
		return stationAfterBus;
	}

	/**
	 * map集合存储数据库获取数据
	 * @param stationName
	 * @return
	 */
	public List<Map<String, Object>> getList(String stationName) {
		// A new BusItemDao is built from the activity for each query, with null as the first
		// argument.
		BusItemDao busItemDao = new BusItemDao(getActivity());
		// 实例化map集合
		List<Map<String, Object>> list = busItemDao.listBusStationLineMaps(null,
				stationName);
		return list;
	}
}
