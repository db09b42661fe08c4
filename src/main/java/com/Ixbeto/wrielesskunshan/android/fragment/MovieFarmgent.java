/*
 * Shows two swipeable pages, a carousel of movie posters and a list of nearby cinemas, and
 * forwards taps on either to the host activity. onCreateView builds the outer ViewPager from two
 * inflated layouts, allocates the lists and starts a background thread that posts the poster
 * request. Each Runnable performs an HTTP POST, stores the parsed reply in the shared jsonObject
 * field and messages a main-thread Handler, which copies JSON arrays into parallel string lists
 * and builds the views. The cinema request starts only after a Baidu location fix, and location is
 * started the first time the cinema page is shown, by tab click or by swipe. onDestroy stops
 * location and nulls the lists, and the handlers check for that before touching anything.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class MovieFarmgent extends Fragment implements OnClickListener {	
	/**
	 * Message codes shared by both handlers; both Runnables send MSG_SUCCESS or MSG_FAILURE, never
	 * both for one successful run.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private TextView movieButton, cinemaButton;
	private ViewPager movieViewPager;
	private LinearLayout filmDot;
	
	/** progressDialog */
	private ProgressDialog progressDialog;
	private ViewPager filmViewpager;
	private ListView cinemaItems;
	
	/**
	 * Parallel lists filled in one loop, so one index refers to one cinema across all five; the
	 * item click handler reads all of them by the clicked position.
	 */
	private List<String> cinemaName, cinemaAddress, cinemaPhoneNum, cinemaDistance, cinemaId;
	private List<String> filmlist;
	private List<String> filmID;
	
	/** layout */
	private View movie, cinema;
	/**
	 * Outer pager pages in order: index 0 is the movie layout and index 1 the cinema layout;
	 * onClick and MyPageListener hard-code these indexes.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * One inflated poster page per filmlist entry, indexed like filmlist and filmID.
	 */
	private List<View> viewListFilm = new ArrayList<View>();
	
	/** CinemaItemsAdapter */
	private CinemaItemsAdapter cinemaAdapter;
	/**
	 * Written by whichever Runnable finished last and read directly by both handlers, which ignore
	 * msg.obj.
	 */
	private JSONObject jsonObject;
	
	/**
	 * Used here only for getUrl(), the base address prefixed to movieUrl and cinemaUrl.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String movieUrl = "/Movie.aspx?interface=get_movie_poster_list";
	private String cinemaUrl = "/Movie.aspx?interface=get_cinema_list_by_distance";
	
	/**
	 * Sent as the require_count form value, 12 for posters and 20 for cinemas.
	 */
	private String count = "12", cinameCount = "20";
	
	private Thread mThread;
	private ImageLoader mImageLoader;
	/**
	 * Kept so initViewPager can inflate poster pages later, when the handler runs after the
	 * network reply.
	 */
	private LayoutInflater inflater;
	
	public interface MovieFarmgentClickListener{
		void cinemaItemsClickListener(String cinemaID, String cinemaName, String cinemaAddress, String cinemaPhoneNum, String flag);
		void movieFilmDetailClickListener(String apidArticle);
	}
	/** Callback implemented by the host activity */
	private MovieFarmgentClickListener movieFarmgentClickListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// MovieFarmgentClickListener.
		if(this.movieFarmgentClickListener == null){
			movieFarmgentClickListener = (MovieFarmgentClickListener) activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.movie_fragment_layout, null);
		movieButton = (TextView) view.findViewById(R.id.movie_fragment_layout_movie);
		cinemaButton = (TextView) view.findViewById(R.id.movie_fragment_layout_cinema);
		movieViewPager = (ViewPager) view.findViewById(R.id.movie_fragment_layout_viewpager);
		
		/** movie */
		movie = inflater.inflate(R.layout.movie_fragment_layout_movie_layout, null);
		filmViewpager = (ViewPager) movie.findViewById(R.id.movie_movie_hot_film);
		filmDot = (LinearLayout) movie.findViewById(R.id.dotGroupButton_movie_hot_film);
		
		/** cinema */
		cinema = inflater.inflate(R.layout.movie_fragment_layout_cinema_layout, null);
		cinemaItems = (ListView) cinema.findViewById(R.id.movie_cinema_items);
		
		/** viewpager */
		viewpagerAdapter();
		// initList must run before the poster reply arrives, since the handler appends to filmlist
		// and initViewPager uses mImageLoader.
		initList();
		getMoiveInfo(); 
		// Runs after the findViewById calls above, because it registers listeners on those views.
		click();
		
		return view;
	}
	
	private void viewpagerAdapter(){
		viewList.add(movie);
		viewList.add(cinema);
		movieViewPager.setAdapter(new MyPagerAdapter(viewList));
		movieViewPager.setOnPageChangeListener(new MyPageListener());
	}
	
	@Override
	public void onClick(View v) {
		// Keeps button styling in step with MyPageListener: the active tab gets the pressed
		// background and 0xFF53bdbd text, the other the plain background and 0xFF767676 text.
		switch (v.getId()) {
		case R.id.movie_fragment_layout_movie:
			movieViewPager.setCurrentItem(0);
			movieButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			cinemaButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			movieButton.setTextColor(0xFF53bdbd);
			cinemaButton.setTextColor(0xFF767676);
			break;
		case R.id.movie_fragment_layout_cinema:
			// Locate only once, the first time the cinema page is shown
			if (cinemaFlag) {
				myLocation();
				cinemaFlag=false;
			}
			// Switching pages also fires MyPageListener.onPageSelected, but cinemaFlag is already
			// false by then, so location is not started twice.
			movieViewPager.setCurrentItem(1);
			movieButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			cinemaButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			movieButton.setTextColor(0xFF767676);
			cinemaButton.setTextColor(0xFF53bdbd);
			break;
		default:
			break;
		}
	}
	
	private void click(){
		movieButton.setOnClickListener(this);
		cinemaButton.setOnClickListener(this);
		cinemaItems.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the parallel cinema lists, and the final "0" is passed
				// unchanged to the host.
				movieFarmgentClickListener.cinemaItemsClickListener(cinemaId.get(position), cinemaName.get(position), cinemaAddress.get(position), cinemaPhoneNum.get(position), "0");
			}
		});
	}
	
	public static Bitmap readBitMap(Context context, int resId) {
		// Delegates to a new ImageSaveMemory instance on every call.
		return new ImageSaveMemory().readBitMap(context, resId);
	}
	
	private void initList(){
		mImageLoader = new ImageLoader(getActivity(), 600);
		cinemaName = new ArrayList<String>();
		cinemaAddress = new ArrayList<String>();
		cinemaPhoneNum = new ArrayList<String>();
		cinemaDistance = new ArrayList<String>();
		cinemaId = new ArrayList<String>();
		filmlist = new ArrayList<String>();
		filmID = new ArrayList<String>();
	}
	
	private void getMoiveInfo(){
		// Indeterminate, non-cancelable dialog; the Runnable dismisses it from its background
		// thread whether the request succeeds or fails.
		progressDialog = ProgressDialog.show(getActivity(),
				"\u83b7\u53d6\u6570\u636e\u4e2d\u8bf7\u7a0d\u540e", "\u83b7\u53d6\u4e2d...", true);
		mThread = new Thread(runnableMoive);
		mThread.start();
	}
	
	private void getCinemaItems(){
		progressDialog = ProgressDialog.show(getActivity(),
				"\u83b7\u53d6\u6570\u636e\u4e2d\u8bf7\u7a0d\u540e", "\u83b7\u53d6\u4e2d...", true);
		mThread = new Thread(runnableCinema);
		mThread.start();
	}
	
	/**
	 * The client and POST object are created once with the fragment and reused on every run; tag
	 * remembers whether the run failed.
	 */
	Runnable runnableMoive = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + movieUrl);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			try {
				// Form-encoded body with a single pair, require_count=12.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000); // connection timeout in milliseconds
				// Any exception here, from the network, a null entity or a reply that is not a
				// JSON object, goes to the catch below instead of posting success.
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerMoive.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			// Success is posted only when no exception was caught; a failure has already posted
			// MSG_FAILURE.
			if(tag == 0){
				mHandlerMoive.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandlerMoive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops replies that arrive after the fragment is detached or after onDestroy has
			// nulled the lists.
			if (getActivity() == null || filmlist == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result =  null;
				if (null != jsonObject) {
					try {
						result = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only the literal string "true" counts; a missing result key leaves result
					// null, and the message is then ignored without a toast.
					if ("true".equals(result)) {
						try{
							// Each element needs posterUrl and identify; if one is missing, the
							// JSONException stops the loop, entries already added remain and
							// initViewPager is not called.
							JSONArray jsonArray = jsonObject.getJSONArray("moviePosterList"); 
							for (int i = 0; i < jsonArray.length(); i++){
								JSONObject temp = (JSONObject)jsonArray.get(i);
								filmlist.add(temp.getString("posterUrl"));
								filmID.add(temp.getString("identify"));
							}
							initViewPager();
						} catch(JSONException e){
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "\u6570\u636e\u89e3\u6790\u9519\u8bef",
									Toast.LENGTH_LONG).show();
						}
					}	
				} else {
					Toast.makeText(getActivity().getApplication(), "\u83b7\u53d6\u5931\u8d25",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	Runnable runnableCinema = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + cinemaUrl);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			try {
				// Four form pairs; the coordinates come from the last location fix and are sent as
				// Double.toString text.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("map_type", "baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("require_count", cinameCount));
				// latitude and longitude are set by MyLocationListenner before it calls
				// getCinemaItems, which is the only caller of this Runnable.
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude.toString()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000); // connection timeout in milliseconds
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerCinema.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if(tag == 0){
				mHandlerCinema.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandlerCinema = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same guard as the poster handler: detached fragment or lists nulled by onDestroy.
			if (getActivity() == null || cinemaName == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result =  null;
				if (null != jsonObject) {
					try {
						result = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("true".equals(result)) {
						try{
							// Each element needs name, address, phone, distance and identify; all
							// five are read before any list is appended, so the lists stay the
							// same length when a key is missing.
							JSONArray jsonArray = jsonObject.getJSONArray("cinemaInfoList"); 
							for (int i = 0; i < jsonArray.length(); i++){
								JSONObject temp = (JSONObject)jsonArray.get(i);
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
						} catch(JSONException e){
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "\u6570\u636e\u89e3\u6790\u9519\u8bef",
									Toast.LENGTH_LONG).show();
						}
						// Runs even when parsing stopped early, so any cinemas parsed before the
						// error are still listed.
						adapter();
					}	
				} else {
					Toast.makeText(getActivity().getApplication(), "\u83b7\u53d6\u5931\u8d25",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private void adapter(){
		// cinemaId is not passed to the adapter; the item click listener reads it by position
		// instead.
		cinemaAdapter = new CinemaItemsAdapter(cinemaName, cinemaAddress,
				cinemaPhoneNum, cinemaDistance, getActivity());
		cinemaItems.setAdapter(cinemaAdapter);
	}
	
	/**
	 * Index of the indicator dot currently drawn as selected; starts at 0 to match the first dot.
	 */
	private int current = 0;
	private void initViewPager(){
		// Each page shows the default image until mImageLoader fills in the poster from filmlist.
		for (int i = 0; i < filmlist.size(); i++) {
			View itemView = inflater.inflate(R.layout.movie_film_viewpager_image, null);
			ImageView image = (ImageView) itemView.findViewById(R.id.movie_film_viewpager_image_filmimage);

			image.setImageResource(R.drawable.movie_default_image);
			mImageLoader.DisplayImage(filmlist.get(i), image, false);
			viewListFilm.add(itemView);
		}
		
		// One indicator dot per poster, the first one selected
		for (int i = 0; i < filmlist.size(); i++) { 
			ImageView point = new ImageView(getActivity()); 
			if(i == 0){ 
				point.setBackgroundResource(R.drawable.level_page_indicator_selected); 
			}else{
				point.setBackgroundResource(R.drawable.level_page_indicator_unselected); 
			} 
		filmDot.addView(point); 
		}
				
		// Uses the View-based PagerAdapter overloads; isViewFromObject compares identity because
		// instantiateItem returns the page view itself.
		filmViewpager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewListFilm.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(viewListFilm.get(position));
				// The listener captures position, so a tap on page 2 sends filmID.get(2) to the
				// host.
				viewListFilm.get(position).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						movieFarmgentClickListener.movieFilmDetailClickListener(filmID.get(position));
					}
				});
				return viewListFilm.get(position);
			}
			
			@Override
			public int getCount() {
				// Page count equals the number of posters, which is also the number of dots added
				// above.
				return filmlist.size();
			}
		});
		
		filmViewpager.setOnPageChangeListener(new OnPageChangeListener() { 
			@Override 
			public void onPageScrollStateChanged(int state) { 

			} 
			
			@Override 
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
			} 
			
			@Override 
			public void onPageSelected(int position) { 
				// Move the selected indicator dot to the new page
				View _view = filmDot.getChildAt(position); 
				View _currentview = filmDot.getChildAt(current); 
				// Both dots must exist; an index with no matching child leaves the selection
				// unchanged.
				if (_currentview != null && _view != null) { 
					ImageView _btn = (ImageView) _view; 
					ImageView cur_btn = (ImageView)_currentview; 
					cur_btn.setBackgroundResource(R.drawable.level_page_indicator_unselected); 
					_btn.setBackgroundResource(R.drawable.level_page_indicator_selected); 
					current = position;
				} 
			} 
		}); 
	}
	
	/**
	 * Boxed values stay null until the first location fix.
	 */
	Double latitude,longitude;
	public MyLocationListenner myListener = new MyLocationListenner();

	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	/**
	 * True until the cinema page is first shown; both onClick and MyPageListener clear it so
	 * location starts only once.
	 */
	private Boolean cinemaFlag = true;
	
	/** Stops locating after the first fix and loads the nearby cinemas */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping the client after the first fix keeps the 1000 ms scan from delivering more
			// fixes, each of which would start another cinema request.
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			mLocClient.stop();
			getCinemaItems();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	class MyPageListener implements OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
			// Page 0 is the movie layout and page 1 the cinema layout, matching the order in
			// viewpagerAdapter.
			if(position == 0){
				movieButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				cinemaButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				movieButton.setTextColor(0xFF53bdbd);
				cinemaButton.setTextColor(0xFF767676);
			}else if(position == 1){
				// Swiping to the cinema page starts location exactly as clicking its tab does.
				if(cinemaFlag){
					myLocation();
					cinemaFlag = false;
				}
				movieButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				cinemaButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				movieButton.setTextColor(0xFF767676);
				cinemaButton.setTextColor(0xFF53bdbd);
			}
		}
	}
	
	private void myLocation(){
		// A new client is made on each call; cinemaFlag limits this to one call per fragment
		// instance.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu coordinates, matching map_type=baidu_map sent with the cinema
		// request.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public void onDestroy() {
		// mLocClient is null when the cinema page was never shown.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mImageLoader.clearCacheFromMemoryCache();
		filmViewpager.removeAllViews();
		// Nulling the lists makes both handlers return early for replies that arrive after
		// destruction.
		cinemaName = null;
		cinemaAddress = null;
		cinemaPhoneNum = null;
		cinemaDistance = null;
		cinemaId = null;
		filmlist = null;
		filmID = null;
		// Only a request to the runtime; collection is not guaranteed to happen here.
		System.gc();
		super.onDestroy();
	}
}
