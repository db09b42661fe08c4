/*
 * Lets the user type a city name, search for matches and pick one to return to the caller. The
 * search button first checks that the text is not blank; WeatherAddCityHttp then looks up the text
 * and fills the list view. A tap on a row reads the area id and name at that position from the
 * same helper and finishes with them as RESULT_OK extras.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.WeatherAddCityHttp;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCity extends Activity {
	private ImageButton backWeatherAddCity;
	private EditText cityEdit;
	private LinearLayout selectCityButton;
	private ListView cityListView;
	
	private WeatherAddCityHttp weatherAddCityHttp;
	private List<String> cityAreaIdList;
	private List<String> cityNameList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	        setContentView(R.layout.weather_add_city_layout);
	        findViews();
	        click();
    }
	
	
	private void findViews() {
		backWeatherAddCity = (ImageButton) findViewById(R.id.btn_back_weather_add_city);
		cityEdit = (EditText) findViewById(R.id.weather_add_city_edit);
		selectCityButton = (LinearLayout) findViewById(R.id.select_education_training_institutions);
		cityListView = (ListView) findViewById(R.id.weather_add_city_list_items);
	}

	private void click() {
		backWeatherAddCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels with no extras, so the caller receives a null result Intent.
				setResult(RESULT_CANCELED);
				WeatherAddCity.this.finish();
			}
		});
		
		selectCityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAccount()) {
					getCityList();
				}
			}
		});
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
				// Reads the lists from the helper made by the last search, so the row position
				// must index both; the choice returns under "cityAreaId" and "cityName".
				cityAreaIdList = weatherAddCityHttp.getCityAreaIdList();
				cityNameList = weatherAddCityHttp.getCityNameList();
				Intent intent = new Intent();
				intent.putExtra("cityAreaId", cityAreaIdList.get(position));
				intent.putExtra("cityName", cityNameList.get(position));
				setResult(RESULT_OK, intent);
				WeatherAddCity.this.finish();
			}
		});
	}
	
	private void getCityList() {
		// Fresh empty lists for each search; the item click replaces them with the helper's lists.
		cityAreaIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		// The query text is captured now; later edits to the field take effect only after another
		// search.
		weatherAddCityHttp = new WeatherAddCityHttp(cityListView, cityEdit.getText().toString(), this);
		weatherAddCityHttp.getCityList();
	}
	
	@SuppressLint("NewApi")
	public boolean checkAccount() {

		boolean valid = true;

		String account = cityEdit.getText().toString();

		if (account.trim().isEmpty()) {
			cityEdit.setError("内容不能为空");
			cityEdit.requestFocus();
			valid = false;
		}
		return valid;
	}
}
