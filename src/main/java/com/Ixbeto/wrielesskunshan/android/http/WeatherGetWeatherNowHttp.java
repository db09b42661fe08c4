/*
 * Fetches current weather and a multi-day forecast for each city stored in the local weather city
 * table, and shows them as pages of a ViewPager: one page per city, each holding a nested pager of
 * forecast days. Cities are handled one at a time in a chain. getWeatherNow posts the current
 * city's area id on a worker thread, and its handler builds the city page in initViewPager, which
 * starts the forecast request. The forecast handler then fills the nested pager, advances index
 * and starts the next city. Worker threads and handlers share mJsonObject, index and j, so the
 * chain relies on only one request running at a time.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.WeatherCityListDao;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WeatherGetWeatherNowHttp {
	private ViewPager weatherViewpager;
	private LinearLayout filmDot;
	private Context context;
	private LayoutInflater inflater;
	private ProgressDialog progressDialog;
	private MyPagerAdapter myPageAdapter, myPageAdapterWeek;
	/**
	 * Pages of the main pager, one appended per city by initViewPager in fetch order;
	 * myPageAdapter wraps this same list.
	 */
	private List<View> viewList = new ArrayList<View>();
	private List<String> cityNameList;
	private List<String> cityAreaId;
	private List<Map<String, Object>> list;
	/**
	 * Nested forecast pager of each city page, appended in the same order as viewList, so
	 * viewPagerList.get(index) is the current city's pager.
	 */
	private List<ListViewViewPager> viewPagerList;
	/**
	 * Last parsed response, written by a worker thread and read by the matching handler on the
	 * handler's thread.
	 */
	private JSONObject mJsonObject;
	private KSApplication ksApplication = new KSApplication();
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private Thread mThread;
	private String[] cityAreaIdStr;
	private String[] cityNameListStr;
	private String urlGetWeatherNow = "/weather.aspx?interface=get_weather_now";
	private String urlGetWeatherWeek = "/weather.aspx?interface=get_weather_forecast";
	/**
	 * Position in the current city's forecast array; it advances by one per forecast slot and is
	 * reset to 0 before each new city.
	 */
	private int j=0;
	/**
	 * Position in cityAreaId of the city being fetched; it drives the request parameter, the
	 * forecast pager lookup and which indicator dot style is used.
	 */
	private int index = 0;
	
	
	public WeatherGetWeatherNowHttp(ViewPager weatherViewpager,
			LinearLayout filmDot, Context context) {
		super();
		this.weatherViewpager = weatherViewpager;
		this.filmDot = filmDot;
		this.context = context;
		// context must be assigned first, since both the inflater and the city list DAO use it.
		init();
		initList();
	}
	public WeatherGetWeatherNowHttp() {
	}
	
	private void init(){
		inflater = LayoutInflater.from(context);
		myPageAdapter = new MyPagerAdapter(viewList);
	}
	
	private void initList(){
		cityNameList = new ArrayList<String>();
		cityAreaId = new ArrayList<String>();
		cityAreaIdStr = getWeatherList("AreaId");
		cityNameListStr = getWeatherList("AreaName");
		viewPagerList = new ArrayList<ListViewViewPager>();
		// Each getWeatherList call queries the city table again, so names and ids line up by
		// position only if both queries return the same rows in the same order.
		for (int i = 0; i < cityAreaIdStr.length; i++) {
			cityNameList.add(cityNameListStr[i]);
			cityAreaId.add(cityAreaIdStr[i]);
		}
	}
	
	public List<String> getCityNameList() {
		return cityNameList;
	}
	/*
	 * 查询数据库中的天气城市列表，取出每个城市指定字段的值
	 */
	private String[] getWeatherList(String key) {
		// Also stores the rows in the list field, overwriting the previous query's rows.
		list = getList();
		String[] values = new String[list.size()];
		Map<String, Object> map = null;
		for (int i = 0; i < list.size(); i++) {
			map = list.get(i);
			// A row without the key yields a null entry at that position.
			values[i] = (String) map.get(key);
		}
		return values;
	}

	/*
	 * 得到天气城市列表
	 */
	public List<Map<String, Object>> getList() {
		WeatherCityListDao wlDao = new WeatherCityListDao(context);
		List<Map<String, Object>> list = wlDao.getListCityList(null);
		return list;
	}
	
	public void getWeatherNow() {
		// With no stored cities nothing is started and no dialog is shown.
		if(cityAreaIdStr.length>0){
			// The worker thread dismisses this dialog when its request ends, whether it succeeds
			// or fails.
			progressDialog = ProgressDialog.show(context, "获取数据中请稍后","获取中...",  true);
			mThread = new Thread(runnableGetWeatherNow);
			mThread.start();
		}
	}
	
	private void getWeatherAWeek() {
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后","获取中...",  true);
		mThread = new Thread(runnableGetWeatherWeek);
		mThread.start();
	}
	
	/*
	 * 子线程获取今日天气
	 */
	Runnable runnableGetWeatherNow = new Runnable() {
		// These fields are created once with the Runnable, so every city reuses the same client
		// and post request and only the entity changes per run. They also rely on ksApplication
		// and urlGetWeatherNow, declared above, being initialized before this field.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()	+ urlGetWeatherNow);
		HttpResponse httpResponse = null;
		// tag marks a failed run so the success message is skipped; it belongs to the Runnable,
		// not to a single run.
		int tag = 0;
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("areaid", cityAreaId.get(index)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				// Connection timeout in milliseconds.
				httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// Network errors and non-JSON bodies both land in the catch below.
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerGetWeatherNow.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Dismissal happens before the message is sent, so the next dialog shown by the
			// handler is not closed by this run.
			progressDialog.dismiss();
			if (tag == 0) {
				// The handler reads mJsonObject directly rather than msg.obj.
				mHandlerGetWeatherNow.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/*
	 * 子线程Handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandlerGetWeatherNow = new Handler() {

		// Runs on the looper of the thread that constructed this object, which lets initViewPager
		// touch views; the object must therefore be built on the UI thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// When result is false, the city gets a blank page, so the pages stay one per
					// city and its forecast request goes on to the remaining cities.
					if (mJsonObject.getBoolean("result")) {
						JSONObject jsonObject = mJsonObject.getJSONObject("WeatherNow");
						initViewPager(jsonObject);
					} else {
						initViewPager(new JSONObject());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// On failure only a toast is shown; index is not advanced and no further request is
			// started, so the remaining cities are not fetched.
			case MSG_FAILURE:
				Toast.makeText(context, "获取天气失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * 子线程获取一周天气
	 */
	Runnable runnableGetWeatherWeek = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()	+ urlGetWeatherWeek);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("areaid",cityAreaId.get(index)));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerGetWeatherWeek.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerGetWeatherWeek.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};
	
	/*
	 * 子线程Handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandlerGetWeatherWeek = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// When result is false no forecast is filled, but the finally block still
					// moves on to the next city.
					if (mJsonObject.getBoolean("result")) {
						JSONArray jsonArray = mJsonObject.getJSONArray("WeatherForecastList");
						initWeatherWeekViewPager(jsonArray,viewPagerList.get(index));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Example with 3 cities: after city 0's forecast, index becomes 1, which is
					// less than 3, so city 1 is fetched; after city 2, index becomes 3 and the
					// chain stops.
					if(++index < cityAreaId.size()){
						// Resets the forecast cursor so the next city's forecast is read from
						// entry 0.
						j=0;
						getWeatherNow();
					}
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(context, "获取天气失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds one city page from a current-weather object, registers its forecast pager, starts
	 * that city's forecast request and adds the page plus an indicator dot to the main pager.
	 */
	private void initViewPager(JSONObject jsonObject) {
		View itemView = inflater.inflate(R.layout.weather_viewpager_layout, null);
		ImageView imageWeather = (ImageView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_image);
		TextView todayTime = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_time);
		TextView todayTemperature = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_temperature);
		TextView weatherText = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_weather_text);
		TextView directionOfWind = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_direction_of_wind);
		TextView todayHumidity = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_today_humidity);
		ListViewViewPager aWeekWeather = (ListViewViewPager) itemView.findViewById(R.id.weather_viewpager_a_week_weather);
		// Added before the request starts so the forecast handler finds it at position index. That
		// handler runs on this same looper, so it cannot run before this method returns.
		viewPagerList.add(aWeekWeather);
		getWeatherAWeek();
		TextView updateTime = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_update_time);
		TextView indexDressing = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_dressing_index);
		TextView indexCarWashing = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_index_car_washing);
		TextView indexDrying = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_index_drying);
		TextView indexSports = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_index_sports);
		TextView indexUmbrella = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_index_umbrella);
		TextView indexUvi = (TextView) itemView.findViewById(R.id.weather_viewpager_layout_weather_index_uvi);
		// A missing key stops all later fields. With the blank object used when result is false,
		// the first lookup throws, and the page keeps its layout defaults.
		try {
			imageWeather.setImageResource(getImageByReflect("weather"+ jsonObject.getString("TypeId")));
			todayTime.setText("今天    " + getToday());
			todayTemperature.setText(jsonObject.getString("Low")	+ "~" + jsonObject.getString("High"));
			weatherText.setText(jsonObject.getString("Type"));
			directionOfWind.setText(jsonObject.getString("FengXiang"));
			updateTime.setText("更新于" + jsonObject.getString("UpdateTime"));
			todayHumidity.setText("湿度     " + jsonObject.getString("ShiDu"));
			indexDressing.setText("穿衣指数\n" + jsonObject.getString("ChuanYi"));
			indexCarWashing.setText("洗车指数\n" + jsonObject.getString("XiChe"));
			indexDrying.setText("晾晒指数\n" + jsonObject.getString("LiangShai"));
			indexSports.setText("运动指数\n" + jsonObject.getString("YunDong"));
			indexUmbrella.setText("雨伞指数\n" + jsonObject.getString("YuSan"));
			indexUvi.setText("紫外线强度\n" + jsonObject.getString("ZiWaiXian"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		viewList.add(itemView);
		// init already created the adapter, so this only matters if it was never set.
		if (myPageAdapter == null) {
			myPageAdapter = new MyPagerAdapter(viewList);
		}
		// Dots appear only when there is more than one city; the first city's dot gets the
		// selected style.
		if(cityNameList.size()>1){
			ImageView point = new ImageView(context);
			if(index==0)
				point.setBackgroundResource(R.drawable.level_page_indicator_selected);
			else
				point.setBackgroundResource(R.drawable.level_page_indicator_selected_weather);
			filmDot.addView(point);
		}
		// The first page attaches the adapter; later pages only notify it of the grown list.
		if(index==0)
			weatherViewpager.setAdapter(myPageAdapter);
		else
			myPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds two pages of three days each, consuming forecast entries 0 to 5 through j. If the
	 * array is shorter, the JSONException leaves the remaining slots at layout defaults, but the
	 * page is still added.
	 */
	private void initWeatherWeekViewPager(JSONArray jsonArray,ListViewViewPager viewPager) {
		  List<View> viewListWeatherWeek = new ArrayList<View>();
		  for (int i = 0; i < 2; i++) {
			View itemView = inflater.inflate(R.layout.weather_a_week_weather_layout_viewpager, null);
			TextView severalWeeksOne = (TextView) itemView.findViewById(R.id.weather_a_week_weather_several_weeks_1);
			ImageView imageWeatherOne = (ImageView) itemView.findViewById(R.id.weather_a_week_weather_image_weather_1);
			TextView temperatureOne = (TextView) itemView.findViewById(R.id.weather_a_week_weather_temperature_1);
			TextView textWeatherOne = (TextView) itemView.findViewById(R.id.weather_a_week_weather_text_weather_1);
			TextView directionOfWindOne = (TextView) itemView.findViewById(R.id.weather_a_week_weather_direction_of_wind_1);
			TextView severalWeeksTwo = (TextView) itemView.findViewById(R.id.weather_a_week_weather_several_weeks_2);
			ImageView imageWeatherTwo = (ImageView) itemView.findViewById(R.id.weather_a_week_weather_image_weather_2);
			TextView temperatureTwo = (TextView) itemView.findViewById(R.id.weather_a_week_weather_temperature_2);
			TextView textWeatherTwo = (TextView) itemView.findViewById(R.id.weather_a_week_weather_text_weather_2);
			TextView directionOfWindTwo = (TextView) itemView.findViewById(R.id.weather_a_week_weather_direction_of_wind_2);
			TextView severalWeeksThree = (TextView) itemView.findViewById(R.id.weather_a_week_weather_several_weeks_3);
			ImageView imageWeatherThree = (ImageView) itemView.findViewById(R.id.weather_a_week_weather_image_weather_3);
			TextView temperatureThree = (TextView) itemView.findViewById(R.id.weather_a_week_weather_temperature_3);
			TextView textWeatherThree = (TextView) itemView.findViewById(R.id.weather_a_week_weather_text_weather_3);
			TextView directionOfWindThree = (TextView) itemView.findViewById(R.id.weather_a_week_weather_direction_of_wind_3);
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				// j is incremented only after each slot is filled, so setAWeekWeather sees offsets
				// 0, 1, 2 on the first page and 3, 4, 5 on the second.
				setAWeekWeather(severalWeeksOne,imageWeatherOne,temperatureOne,textWeatherOne,
						directionOfWindOne,jsonObject);
				j++;
				jsonObject = jsonArray.getJSONObject(j);
				setAWeekWeather(severalWeeksTwo,imageWeatherTwo,temperatureTwo,textWeatherTwo,
						directionOfWindTwo,jsonObject);
				j++;
				jsonObject = jsonArray.getJSONObject(j);
				setAWeekWeather(severalWeeksThree,imageWeatherThree,temperatureThree,textWeatherThree,
						directionOfWindThree,jsonObject);
				j++;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			viewListWeatherWeek.add(itemView);
		}  
		myPageAdapterWeek = new MyPagerAdapter(viewListWeatherWeek);
		viewPager.setAdapter(myPageAdapterWeek);
	}
	
	/**
	 * Fills one forecast slot. The day label comes from the field j, not from the JSON, so it must
	 * be called before j is incremented for that slot.
	 */
	private void setAWeekWeather(TextView severalWeeks,ImageView imageWeather,TextView temperature,TextView textWeather,
			 TextView directionOfWind,JSONObject jsonObject){
		try {
			severalWeeks.setText(getTodayWeek(j));
			imageWeather.setImageResource(getImageByReflect("weather"+ jsonObject.getString("DayTypeId")));
			temperature.setText(jsonObject.getString("Low")	+ "~"+ jsonObject.getString("High"));
			// When day and night types differ, both are shown joined by 转; otherwise only the day
			// type is shown. Wind direction is handled the same way below.
			if(!jsonObject.getString("DayType").equals(jsonObject.getString("NightType"))){
				textWeather.setText(jsonObject.getString("DayType")	+ "转"+ jsonObject.getString("NightType"));
			}
			else{
				textWeather.setText(jsonObject.getString("DayType"));
			}
			if(!jsonObject.getString("DayFengXiang").equals(jsonObject.getString("NightFengXiang"))){
				directionOfWind.setText( jsonObject.getString("DayFengXiang")+ "转"+ jsonObject.getString("NightFengXiang"));
			}
			else{
				directionOfWind.setText(jsonObject.getString("DayFengXiang"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private String getToday(){
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); taking it modulo 7 maps
		// Saturday to 0, which getWeek labels as Saturday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return getWeek(today%7);
	}
	
	private String getTodayWeek(int index){
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Example: on a Friday (6) with offset 2, (6 + 2) % 7 = 1, which getWeek labels as Sunday.
		int nowDay = (today+index)%7;
		return getWeek(nowDay);
	}
	
	/**
	 * 0 is Saturday, 1 is Sunday and so on up to 6 for Friday; any other value returns null, which
	 * the modulo callers never produce.
	 */
	private String getWeek(int nDay){
		String week = null;
		if(nDay==1)
			week = "星期日";
		else if(nDay==2)
			week = "星期一";
		else if(nDay==3)
			week = "星期二";
		else if(nDay==4)
			week = "星期三";
		else if(nDay==5)
			week = "星期四";
		else if(nDay==6)
			week = "星期五";
		else if(nDay==0)
			week = "星期六";
		return week;
	}
	
	/**
	 * Finds the drawable id by building a resource field name, such as "weather" plus the server's
	 * type id, and reading that static field of the R drawable class.
	 */
	private int getImageByReflect(String imageName){
		Field field;
		int value = 0;
		try {
			field = Class.forName("com.Ixbeto.wrielesskunshan.android.R$drawable").getField(imageName);
			// The field is static, so the object argument is ignored.
			value = field.getInt(field);
		} catch (Exception e) {
			
		}
		// Returns 0 when no drawable with that name exists or the lookup fails for any other
		// reason.
		return value;
	}
}
