/*
 * Shows current weather as a ViewPager of city pages with a row of dot indicators, keeping the
 * title in step with the selected page. WeatherGetWeatherNowHttp fills the pager and dots and
 * supplies the city names, which the page listener indexes by page position. Adding a city opens
 * WeatherCityList for a result, and any returned data rebuilds pager, dots and names from scratch.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.WeatherGetWeatherNowHttp;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

public class Weather extends Activity {
	private ImageButton backWeather;
	private ImageButton addCity;
	private TextView cityName;
	private ViewPager weatherViewpager;
	private LinearLayout filmDot;
	private LinearLayout weatherBackground;
	
	/**
	 * Index of the page whose dot currently has the selected look; reset to 0 when the pages are
	 * rebuilt.
	 */
	private int current = 0;
	
	private WeatherGetWeatherNowHttp weatherGetWeatherNowHttp;
	private List<String> cityNameList;
	
	private ImageSaveMemory mImageSaveMemory;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	        setContentView(R.layout.weather_layout);
	        findViews();
	        initList();
	        click();
	        setBackground();
	        // Runs after click, so the page listener is attached before the pager is filled.
	        getWatherNow();
    }

	private void findViews() {
		weatherBackground = (LinearLayout) findViewById(R.id.weather_background);
		backWeather = (ImageButton) findViewById(R.id.btn_back_weather);
		addCity = (ImageButton) findViewById(R.id.add_city_weather);
		cityName = (TextView) findViewById(R.id.weather_title_address);
		weatherViewpager = (ViewPager) findViewById(R.id.weather_viewpager);
		filmDot =  (LinearLayout) findViewById(R.id.dotGroupButton_weather);
	}
	
	private void initList() {
		cityNameList = new ArrayList<String>();
	}
	
	private void getWatherNow() {
		weatherGetWeatherNowHttp = new WeatherGetWeatherNowHttp(weatherViewpager , filmDot, Weather.this);
		weatherGetWeatherNowHttp.getWeatherNow();
		// The title shows the first city only if the list already holds one at this point.
		cityNameList = weatherGetWeatherNowHttp.getCityNameList();
		if (cityNameList.size() > 0) {
			cityName.setText(cityNameList.get(0));
		}
	}
	
	private void click() {
		backWeather.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				Weather.this.finish();
			}
		});
		
		addCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Weather.this, WeatherCityList.class);
				startActivityForResult(intent, 1);
			}
		});
		
		weatherViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				View view = filmDot.getChildAt(position);
				View currentView = filmDot.getChildAt(current);
				// If either index has no dot, nothing changes: current and the title keep their
				// values.
				if (currentView == null || view == null) {
					return;
				}
				// Needs cityNameList to hold an entry for every page position.
				cityName.setText(cityNameList.get(position));
				ImageView pointView = (ImageView) view;
				ImageView currentPoint = (ImageView) currentView;
				
				// The old dot gets the _weather drawable and the new dot the other one, then
				// current moves. Example: from page 0 to page 2, dot 0 and dot 2 switch drawables
				// and current becomes 2.
				currentPoint.setBackgroundResource(R.drawable.level_page_indicator_selected_weather);
				pointView.setBackgroundResource(R.drawable.level_page_indicator_selected);
				current = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void setBackground() {
		mImageSaveMemory = new ImageSaveMemory();
		weatherBackground.setBackgroundDrawable(mImageSaveMemory.readDrawable(Weather.this, R.drawable.weather_default_bg));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// Only a non-null result Intent triggers a rebuild, and resultCode is not checked;
				// pager, dots and names are cleared first so no old pages remain.
				if (data != null) {
					current = 0;
					weatherViewpager.removeAllViews();
					filmDot.removeAllViews();
					initList();
					getWatherNow();
				}
				break;
			default:
				break;
		}
	}
}
