/*
 * Shows the stored weather cities in a swipe-to-delete list, lets the user add cities through
 * WeatherAddCity, and reports back to its caller when closed. On create, initList reads the DAO
 * rows and copies the AreaName and AreaId columns into two parallel lists. Those lists must stay
 * index-aligned with the adapter's WeatherCity list. Additions arrive in onActivityResult under
 * request code 1: they are appended to all three lists and then stored. Removals come through
 * removeItem, which deletes from storage first and only then drops the same index from all three
 * lists.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.adapter.WeatherCityListAdapter;
import com.Ixbeto.wrielesskunshan.android.dao.WeatherCityListDao;
import com.Ixbeto.wrielesskunshan.android.modle.WeatherCity;
import com.Ixbeto.wrielesskunshan.android.service.WeatherService;
import com.Ixbeto.wrielesskunshan.util.SlideCutListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 天气列表页面
 */
public class WeatherCityList extends Activity implements SlideCutListView.RemoveListener {

	/**
	 * 关闭按钮;添加城市按钮
	 */
	private ImageButton backWeatherCityList, addCity;
	/**
	 * listView,显示天气城市的列表
	 */
	private SlideCutListView weatherCityList;
	/**
	 * weatherCityListAdapter,适配器
	 */
	private WeatherCityListAdapter weatherCityListAdapter;
	/**
	 * list,天气城市数据集合
	 */
	private List<Map<String, Object>> list;
	/**
	 * cityNameList,天气城市名称集合
	 */
	private List<String> cityNameList, cityAreaId;
	/**
	 * 名称转换
	 */
	private String[] cityNameListStr, cityAreaIdStr;
	/**
	 * 服务
	 */
	private WeatherService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_list_layout);
		findViews();
		click();
		// initList depends on findViews having run, because adapter() sets the adapter on
		// weatherCityList.
		initList();
	}

	/**
	 * findViewById控件
	 */
	private void findViews() {
		backWeatherCityList = (ImageButton) findViewById(R.id.btn_back_weather_city_list);
		weatherCityList = (SlideCutListView) findViewById(R.id.weather_city_list_items);
		addCity = (ImageButton) findViewById(R.id.add_city_weather_city_list);
	}

	/**
	 * 事件监听
	 */
	private void click() {
		// 监听删除操作
		weatherCityList.setRemoveListener(this);
		// 返回
		backWeatherCityList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The "update" extra, together with RESULT_OK, goes back to the activity that
				// started this one, telling it the city list may have changed.
				intent.putExtra("update", "true");
				setResult(Activity.RESULT_OK, intent);
				WeatherCityList.this.finish();
				WeatherCityList.this.finish();
				
			}
		});
		// 跳转到添加城市
		addCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WeatherCityList.this, WeatherAddCity.class);
				// Request code 1 is the only case onActivityResult handles; results under any
				// other code are ignored.
				startActivityForResult(intent, 1);
			}
		});

	}

	/**
	 * 初始化List
	 */
	private void initList() {
		cityNameList = new ArrayList<String>();
		cityAreaId = new ArrayList<String>();
		// Each getWeatherList call queries the DAO again, so the two arrays come from separate
		// reads of the same rows. The loop takes its bound from the AreaId array and uses the same
		// index into the AreaName array.
		cityAreaIdStr = getWeatherList("AreaId");
		cityNameListStr = getWeatherList("AreaName");
		for(int i = 0; i < cityAreaIdStr.length; i++){
			cityNameList.add(cityNameListStr[i]);
			cityAreaId.add(cityAreaIdStr[i]);
		}
		adapter();
	}

	/**
	 * 适配数据
	 */
	private void adapter() {
		// The adapter gets the name list. Later additions and removals also go to the list
		// returned by getWeatherCity(), kept index for index with cityNameList.
		weatherCityListAdapter = new WeatherCityListAdapter(cityNameList, this);
		weatherCityList.setAdapter(weatherCityListAdapter);
	}

	/**
	 * 获得天气列表
	 * 
	 * @param key
	 *            获取键值对的key值
	 * @return 返回字符串数组
	 */
	private String[] getWeatherList(String key) {
		// Returns one entry per row, in the DAO's order. A row without the key gives null at that
		// index, and a non-String value makes the cast throw.
		String[] cityNameStr;
    	// 调用获得天气信息列表
		list = getList();
		// 将key对应的值放入字符数组中
		cityNameStr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			cityNameStr[i] = (String) map.get(key);
		}
		return cityNameStr;
	}
	
	/**
	 * 获得天气数据列表
	 * @return 返回一个数据列表
	 */
	public List<Map<String, Object>> getList() {
		// Also sets the service field, which onActivityResult uses for addCity, so initList must
		// have run before any result arrives.
		service = new WeatherCityListDao(this);
		List<Map<String, Object>> list = service.getListCityList(null);
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null) {
				cityNameList.add(data.getExtras().getString("cityName"));
				cityAreaId.add(data.getExtras().getString("cityAreaId"));
				// The new WeatherCity is built from the name just appended, which keeps the
				// adapter list aligned with cityNameList.
				WeatherCity weatherCity = new WeatherCity(cityNameList.get(cityNameList.size() - 1));
				weatherCityListAdapter.getWeatherCity().add(weatherCity);
				weatherCityListAdapter.notifyDataSetChanged();
				Object[] objects = new Object[]{data.getExtras().getString("cityAreaId"), data.getExtras().getString("cityName")};
				// The row is stored with the area id first and the name second. If addCity returns
				// false, the in-memory lists still hold the new city and no toast is shown.
				boolean flag = service.addCity(objects);
				if (flag) {
					Toast.makeText(getApplication(), "添加成功", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * 继承接口,删除天气城市
	 */
	@Override
	public void removeItem(int position) {
		// Resets the static swipe flag and makes the swiped item's tv_coating view visible again
		// before the delete, whatever the delete's outcome.
		SlideCutListView.isSlide = false;
		SlideCutListView.itemView.findViewById(R.id.tv_coating).setVisibility(View.VISIBLE);
		service = new WeatherCityListDao(this);
		Object[] objects = new Object[]{cityAreaId.get(position)};
		// The three lists are trimmed at position only when the DAO reports success; otherwise the
		// row stays on screen.
		boolean flag = service.deleteCity(objects);
		if (flag) {
			cityNameList.remove(position);
			cityAreaId.remove(position);
			weatherCityListAdapter.getWeatherCity().remove(position);
			weatherCityListAdapter.notifyDataSetChanged();
		}
	}
}
