/*
 * Lists the cinemas showing one movie near the device's current position. When the view is
 * created, it makes empty parallel lists, starts a location client and wires item clicks. The
 * first location fix stops the client and starts a background HTTP POST that carries the
 * coordinates and the movie id. The worker stores the parsed JSON in jsonCinema and posts success
 * or failure to a main-thread Handler. On success the Handler fills the lists row by row and
 * attaches a new adapter. A click passes that row's id, name, address and phone, plus the id from
 * setMoiveId, to the host activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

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

public class MovieTheaterSeasonListFragment extends Fragment{
	private ListView cinemaItems;
	
	/**
	 * Appended to KSApplication.getUrl() when runnableCinema builds its HttpPost.
	 */
	private String cinemaUrl = "/Movie.aspx?interface=get_cinema_list_by_movie_identify";
	private ProgressDialog progressCinema;
	private Thread mThreadCinema;
	private JSONObject jsonCinema;
	
	/**
	 * The five lists are parallel: index i in each holds the same cinema, because one loop fills
	 * them, and a click position indexes all of them; onDestroy nulls them, and the handler uses
	 * cinemaName as its liveness check.
	 */
	private List<String> cinemaName;
	private List<String> cinemaAddress;
	private List<String> cinemaPhoneNum;
	private List<String> cinemaDistance;
	private List<String> cinemaId;
	
	private CinemaItemAdapter cinemaAdapter;
	private KSApplication ksApplication = new KSApplication();
	
	private MovieTheaterSeasonListFragmentClickListener movieTheaterSeasonListFragmentClickListener;
	
	/**
	 * Boxed values stay null until the first location callback; the request calls toString on
	 * them, so the request is started only from that callback.
	 */
	private Double longitude;
	private Double latitude;
	
	LocationClient mLocClient;
	
	private String moiveId;
	
	/**
	 * Values of Message.what sent from the worker thread to mHandlerCinema.
	 */
	private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps an existing listener on reattach; the cast throws ClassCastException if the
		// activity does not implement the interface.
		if(movieTheaterSeasonListFragmentClickListener == null)
		{
			movieTheaterSeasonListFragmentClickListener = (MovieTheaterSeasonListFragmentClickListener) activity;
		}
	}

	public interface MovieTheaterSeasonListFragmentClickListener
	{
		public void movieTheaterSeasonListFragmentClickListener(String id,String name,String address,String number,String moiveid);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_movie_theater_season_list,
                null); 
		
		cinemaItems = (ListView)view.findViewById(R.id.movie_theater_season_list_items);
		
		// initList runs first so the lists exist before any location callback or click reads them.
		initList();
		myLocation();
		click();
		return view;
	}

	public void setMoiveId(String moiveId) {
		this.moiveId = moiveId;
	}
	public class MyLocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			
			// The client is set to scan every 1000 ms; stopping it here makes one fix trigger one
			// request instead of a new dialog, request and duplicate rows on each scan.
			mLocClient.stop();
			
			getCinemaItems();
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	public MyLocationListenner myListener = new MyLocationListenner();
	private void click() {
		cinemaItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// All five lists are read at the same position, so the row must have been added to
				// each of them in the same loop pass.
				movieTheaterSeasonListFragmentClickListener.movieTheaterSeasonListFragmentClickListener(cinemaId.get(position),cinemaName.get(position),cinemaAddress.get(position),cinemaPhoneNum.get(position),moiveId);
			}
			
		});
	}

	private void initList() {		
		cinemaName = new ArrayList<String>();
		cinemaAddress = new ArrayList<String>();
		cinemaPhoneNum = new ArrayList<String>();
		cinemaDistance = new ArrayList<String>();
		cinemaId = new ArrayList<String>();
	}
	
	private void adapter(){
		// A new adapter is built after each successful parse; distance is shown only through the
		// adapter and is not part of the click callback.
		cinemaAdapter = new CinemaItemAdapter(cinemaName, cinemaAddress, cinemaPhoneNum, cinemaDistance,getActivity());
		cinemaItems.setAdapter(cinemaAdapter);
	}
	
	private void getCinemaItems()
	{	
		// Indeterminate dialog; the worker thread dismisses it in both outcomes.
		progressCinema=ProgressDialog.show(getActivity(), "获取数据中请稍后", "获取中...",  
	            true);
		mThreadCinema = new Thread(runnableCinema);
		mThreadCinema.start();
	}
	
	Runnable runnableCinema= new Runnable() {
		// These fields are created once, when the fragment is instantiated, so the base URL is
		// read at that moment.
		HttpClient httpClient= new DefaultHttpClient();
		HttpPost httppost= new HttpPost(ksApplication.getUrl() + cinemaUrl);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						5);
				// 为消息指明key、value
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", "20"));
				nameValuePairs.add(new BasicNameValuePair("latitude",latitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("longitude",longitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("movie_identify",moiveId));
				
				// 设置http请求实体
				httppost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8"));
				// 设置连接超时;
				httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
				// Connection timeout is 10000 ms; a failure in any step, including JSON parsing,
				// lands in the catch.
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonCinema = new JSONObject(reuslt);
			} catch (Exception e) {
				progressCinema.dismiss();
				mHandlerCinema.obtainMessage(MSG_FAILURE).sendToTarget();
				// tag stops the success message from also being sent after a failure.
				tag = 1;
			}

			progressCinema.dismiss();
			if(tag == 0){
				// The JSON is attached as obj, but JsonResponseHandlerCinema reads the jsonCinema
				// field instead.
				mHandlerCinema.obtainMessage(MSG_SUCCESS, jsonCinema).sendToTarget();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerCinema = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after onDestroy nulled the lists or after the fragment
			// left its activity.
			if (cinemaName == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// success
			case MSG_SUCCESS:
				JsonResponseHandlerCinema();
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void JsonResponseHandlerCinema()
	{
		String result = null;
		if(jsonCinema != null){
			try {
				result = jsonCinema.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing "result" key leaves result null; comparing from the literal avoids a
			// NullPointerException, and any value other than "true" adds no rows and shows no
			// toast.
			if ("true".equals(result)) {
				try {
					JSONArray jsonArray = jsonCinema.getJSONArray("cinemaInfoList");		
					// Every getString runs before any add, so a bad entry stops the loop without
					// half a row: with 3 entries where the second lacks "phone", only the first is
					// added, the toast shows, and the adapter still shows 1 row.
					for(int i = 0;i < jsonArray.length();i++)
					{
						JSONObject temp = (JSONObject) jsonArray.get(i);			
						String name = temp.getString("name");
						String address = temp.getString("address");
						String phone = temp.getString("phone");
						String distance = temp.getString("distance");
						String identify = temp.getString("identify");
						cinemaName.add(name);
						cinemaAddress.add(address);
						cinemaPhoneNum.add(phone);
						cinemaDistance.add(distance);
						cinemaId.add(identify);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
				}
		
				adapter();
			}
		}else{
			Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
		}
	}
	
	private void myLocation()
	{
		// The client is given GPS, a 1000 ms scan period and the coordinate type string that is
		// sent as map data.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	BitmapDescriptor mCurrentMarker;
	@Override
	public void onDestroyView() {
		// Stops location updates when the view goes away, including the case where no fix has
		// arrived yet.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Nulling the lists makes mHandlerCinema ignore results that arrive later.
		jsonCinema = null;
		mThreadCinema = null;
		
		cinemaName = null;
		cinemaAddress = null;
		cinemaPhoneNum = null;
		cinemaDistance = null;
		cinemaId= null;
		
		super.onDestroy();
	}
}
