/*
 * Shows three swipeable sports pages: news with an image carousel as the list header, a venue
 * list, and a gym list with a name search and two filter spinners. Each data set is fetched by a
 * Runnable on a new thread, which sends the parsed JSON through a Message to a paired Handler.
 * That Handler appends the data to parallel String lists and then either builds the list adapter
 * (first response) or updates it (later pages). Startup chains the ad request into the news
 * request. The venue and gym pages wait until their tab is first opened, which starts location;
 * the location callback then requests venues, or areas, then features, then gyms. Paging cursors
 * live in fields, tabTag sends load-more to the visible list, and item taps go to the host
 * activity through SportsFragmentClickListener.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 体育界面
 *
 */
@SuppressLint("InflateParams")
public class SportsFragment extends Fragment implements View.OnClickListener,
		NoHeaderListView.INListViewListener {

	/**
	 * Tab titles above the pager. Both onClick and MyPageListener restyle all three together, so
	 * only the current tab has the pressed background and highlight color.
	 */
	private TextView sportsNewsButton, sportVenuesButton, exerciseTrainingsButton;
	// 滑动图片
	private ViewPager sportsViewpager;
	/**
	 * Pages of sportsViewpager in the order added by viewpagerAdapter: index 0 news, 1 venues, 2
	 * gyms. onPageSelected, onClick and tabTag all rely on this order.
	 */
	private List<View> viewList = new ArrayList<View>();// 体育
	private View sportsNews, sportVenues, exerciseTraining;
	/**
	 * The three paged lists. Each registers this fragment as its load-more listener, and
	 * onLoadMore uses tabTag to decide which one to extend.
	 */
	private NoHeaderListView sportsNewsItems, sportVenuesItems, exerciseTrainings;// 公共类
	private EditText trainingEdit;// 输入框
	private LinearLayout selectTraining;// 查询训练馆
	private Spinner exerciseArea, exerciseFeatures;// 训练区域 训练特色
	private ArrayAdapter<CharSequence> adapterArea = null;// 训练区域
	private ArrayAdapter<CharSequence> adapterFeatures = null;// 训练特色
	private List<CharSequence> dataArea = null;// 存放训练区域
	private List<CharSequence> dataFeatures = null;// 存放训练特色
	/**
	 * Parallel to dataArea: the spinner row at position i sends areaId.get(i) as AreaId.
	 */
	private List<String> areaId;// 训练区域id
	/**
	 * Parallel to dataFeatures: the spinner row at position i sends featuresId.get(i) as CourseId.
	 */
	private List<String> featuresId;// 训练特色id
	/**
	 * Carousel pages built by initViewpager, one per ad image. Index i here matches carousel
	 * position i and imageNewsUrl.get(i).
	 */
	private List<View> viewListSportsNews = new ArrayList<View>();// 广告

	// 体育新闻数据
	private List<String> sportsNewsId, sportsNewsImage, sportsNewsTitle,
			sportsNewsInfo, sportsNewsTime, sportsNewsHot, sportsNewsUrl;
	// 体育馆数据
	private List<String> venuesImage, venuesName, venuesAddress,
			venuesDistance, venuesId, venuesRowNum;
	// 健身馆数据
	private List<String> gymImage, gymName, gymLabel, gymAddress,
			gymDistance, gymId, gymRowNum;

	/**
	 * Loads the carousel images. onDestroy clears its memory cache.
	 */
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);// 加载图片
	private ImageSaveMemory imageSaveMemory = new ImageSaveMemory();

	/**
	 * Index of the visible page (0 news, 1 venues, 2 gyms). Both onLoadMore and onLoad branch on
	 * it.
	 */
	private int tabTag = 0;// 记录顶部栏目

	/**
	 * Placeholder set on every ImageView before the loader fills it in. It is read from the
	 * drawable in initList.
	 */
	private Bitmap bitmap;// 加载默认图片

	//请求URL
	private String urlSportsImageNews = "/Sports.aspx?flag=NewsAList";// 体育新闻广告图片地址
	/**
	 * Each path is appended to ksApplication.getUrl() once, when the owning Runnable is
	 * constructed.
	 */
	private String urlNews = "/Sports.aspx?flag=NewsBList";// 体育新闻地址
	private String urlVenues = "/Sports.aspx?flag=SportsHallsListBD";//体育馆入口
	private String urlArea = "/Sports.aspx?flag=SportsTraining_AreaList";
	private String urlFeatures = "/Sports.aspx?flag=SportsTraining_CourseList";
	private String urlTraining = "/Sports.aspx?flag=SportsTraining_List_BD";
	
	/**
	 * All request values are kept as strings because they go straight into BasicNameValuePair form
	 * fields.
	 */
	private String count = "5";// 要请求图片数量
	private String countNews = "10";// 请求数量
	/**
	 * News paging cursor, sent as "Id". After each response it holds the Id of the last item
	 * received, so the next load-more asks for what follows. "0" requests the first page.
	 */
	private String IdNews = "0";// 新闻Id 第一页0
	private String countVenues = "10";// 请求数量
	/**
	 * Venue paging cursor, sent as "RowNum". mHandlerVenues overwrites it with the ROWNUM of the
	 * last venue in each response.
	 */
	private String rowNumVenues = "0";// 行号
	private String countTraining = "10";// 请求数量
	/**
	 * Gym paging cursor. It is reset to "0" by every spinner change and by the search button, so a
	 * new query starts from its first page.
	 */
	private String rowNumTraining = "0";// 行号
	/**
	 * trainingName, AreaId and CourseId are sent with every gym request, so later pages keep the
	 * current search and filters.
	 */
	private String trainingName;// 健身名
	private String AreaId;// 训练区域
	private String CourseId;// 训练特色
	

	/**
	 * Used only for getUrl(), the base address that every request path is appended to.
	 */
	private KSApplication ksApplication = new KSApplication();
	
	/**
	 * Holds the most recently started worker thread. Each get* method replaces it with a new
	 * thread.
	 */
	private Thread mThread;
	/**
	 * Shared by all requests. showProgressDialog creates it, and each worker dismisses it when its
	 * request ends.
	 */
	private ProgressDialog progressDialog;// 提示框

	/**
	 * Stays 0 until the first news response is handled. That response builds the adapter and sets
	 * it to 1, and later responses add items to the existing adapter.
	 */
	private int tagNews = 0;// 记录体育新闻是否第一次加载
	private int tagVenues = 0;// 体育馆
	private int tagTraining = 0;// 健身馆
	/**
	 * The spinner listeners skip their first onItemSelected call (counter still 0). Only later
	 * selections start a filtered gym search.
	 */
	private int tagSpinnerArea = 0;
	private int tagSpinnerFeatures = 0;

	// 广告图片
	private LinearLayout header;// 广告图片布局
	/**
	 * One RadioButton per carousel page. The carousel's page listener checks the dot at the same
	 * index.
	 */
	private RadioGroup dotGroupButton;// 点
	private ListViewViewPager viewPager;// 广告图片
	/**
	 * Created in listSportsNewsView. onLoadMore posts through it, so load-more depends on the news
	 * list having been set up first.
	 */
	private Handler mListHandler;// 加载更多

	// 定位
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Replaced on each myLocation call. The callback stops it after the first fix arrives.
	 */
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	/**
	 * latitude and longitude are filled by MyLocationListenner. The venue and gym requests send
	 * longitude as Location_X and latitude as Location_Y.
	 */
	private Double latitude;// 纬度
	private Double longitude;// 经度

	/**
	 * 判断是否第一次定位
	 */
	private Boolean flagVenues = true;
	/**
	 * flagVenues and flagExercise stay true until their tab is first opened. Clearing them stops
	 * repeat location requests and tells the location callback which lists to load.
	 */
	private Boolean flagExercise = true;
	/**
	 * locatedVenues and locatedExercise ensure each list's first request is started only once,
	 * even if the location callback fires again.
	 */
	private boolean locatedVenues = false;// 定位后是否已请求体育馆
	private boolean locatedExercise = false;// 定位后是否已请求健身馆

	// httpClient
	// 体育新闻广告图片
	Runnable runnableImageNews = new Runnable() {
		// The client and POST are created once per Runnable and reused on every run. Only the form
		// entity is replaced each time.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlSportsImageNews);
		HttpResponse httpResponse = null;
		// 1 means a failure message has already been sent, so the success message below is not
		// sent.
		int tag = 0;

		@Override
		public void run() {
			// Remains null if the request or the parsing throws.
			JSONObject mJsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// Only the Count field is sent, taken from the count field.
				nameValuePairs.add(new BasicNameValuePair("Count", count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// The connection timeout and the read timeout are both 10000 ms.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				// Blocks this worker thread until a response arrives or a timeout is hit.
				httpResponse = httpClient.execute(httppost);
				// 取得返回字符串
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				// Any exception goes here, including network errors and a body that is not JSON,
				// and becomes MSG_FAILURE.
				progressDialog.dismiss();
				mHandlerImageNews.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				// The JSON travels in Message.obj to the handler, so all view work happens on that
				// handler's thread, not on this worker.
				mHandlerImageNews.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerImageNews = new Handler() {
		// The Handler is created during field initialization, so it runs on the looper of the
		// thread that constructs the fragment.
		public void handleMessage(Message msg) {
			// If the fragment is detached, the result is dropped, because toasts and inflation
			// below need getActivity().
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				// Each handler reads the response carried by its own message in msg.obj.
				if (mJsonObject != null) {
					try {
						// A Result other than "Success" leaves the lists empty, and initViewpager
						// then builds an empty carousel. A missing key throws JSONException and
						// skips initViewpager.
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsNewsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								// Appended in step, so index i of imageNewsId, imageNewsUrl and
								// imageUrl belongs to the same ad.
								imageNewsId.add(temp.getString("Id"));
								imageNewsUrl.add(temp.getString("Url"));
								imageUrl.add(temp.getString("TitleImage"));
							}
						}
						initViewpager();// 调用方法顶部图片点加载
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				}
				// The news list request is chained here whether or not the ads loaded, so the two
				// requests never overlap at startup.
				listSportsNewsView();// 刷新
				break;
			case MSG_FAILURE:
				listSportsNewsView();// 刷新
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	Runnable runnableNews = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlNews);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Resets the flag so that a failure on an earlier run does not block this run's
			// success message.
			tag = 0;
			JSONObject mJsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// IdNews is the paging cursor: "0" for the first page, then the last Id already
				// shown.
				nameValuePairs.add(new BasicNameValuePair("Id", IdNews));
				nameValuePairs.add(new BasicNameValuePair("Count", countNews));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				// 取得返回字符串
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerNews.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerNews.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerNews = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						// Only a "Success" result adds rows. The adapter step after the try still
						// runs, so a first response without rows builds an empty adapter.
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsNewsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								sportsNewsTitle.add(temp.getString("Title"));
								sportsNewsTime
										.add(temp.getString("AddDateTime"));
								sportsNewsImage.add(temp
										.getString("TitleImage"));
								sportsNewsId.add(temp.getString("Id"));
								sportsNewsUrl.add(temp.getString("Url"));
								sportsNewsHot.add(temp.getString("IsHot"));
								sportsNewsInfo.add(temp.getString("SubTitle"));
								// Overwritten on every iteration, so after the loop IdNews holds
								// the last item's Id, the cursor for the next page.
								IdNews = temp.getString("Id");
								// On the first response, rows go only into the parallel lists,
								// which adapterSoprtsNews reads below. On later responses, each
								// row is also added to the list from getSportsNewsItem() so the
								// existing adapter shows it.
								if (tagNews == 0) {
									;
								} else if (jsonArray.length() > 0) {
									SportsNewsItem picture = new SportsNewsItem(
											temp.getString("TitleImage"),
											temp.getString("Title"),
											temp.getString("SubTitle"),
											temp.getString("AddDateTime"),
											temp.getString("IsHot"));
									sportsNewsAdapter
											.getSportsNewsItem()
											.add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Example: the first page returns 10 items, so the adapter is built with 10
					// and tagNews becomes 1. A second page adds 10 more to the adapter, and
					// notifyDataSetChanged shows 20.
					if (tagNews == 0) {
						adapterSoprtsNews();// 调用适配器
						tagNews += 1;
					} else {
						sportsNewsAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	// 体育馆
	Runnable runnableVenues = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlVenues);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject mJsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				// This endpoint receives its page size as lowercase "count", unlike the news and
				// gym requests.
				nameValuePairs.add(new BasicNameValuePair("count",
						countVenues));
				// latitude and longitude must already be set. The first venue request is started
				// only from the location callback.
				nameValuePairs.add(new BasicNameValuePair("Location_X",
						longitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("Location_Y",
						latitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("RowNum",
						rowNumVenues));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				// 取得返回字符串
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerVenues.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerVenues.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerVenues = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsHallsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								venuesImage.add(temp.getString("Image"));
								venuesName.add(temp.getString("Name"));
								venuesAddress.add(temp.getString("Address"));
								venuesDistance.add(temp.getString("Distance"));
								venuesId.add(temp.getString("Id"));
								// Each ROWNUM is stored, and the last one in the response becomes
								// rowNumVenues for the next page.
								venuesRowNum.add(temp.getString("ROWNUM"));
								rowNumVenues = temp.getString("ROWNUM");
								if (tagVenues == 0) {
									;
								} else if (jsonArray.length() > 0) {
									SportsVenuesItem picture = new SportsVenuesItem(
											temp.getString("Image"), temp
													.getString("Name"), temp
													.getString("Address"), temp
													.getString("Distance"));
									sportsVenuesAdapter
											.getSportsVenuesItem()
											.add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Same first-versus-later split as news. Later pages also call onLoad to end
					// the load-more state of the current tab's list.
					if (tagVenues == 0) {
						adapterSportsVenues();// 调用适配
						tagVenues += 1;
					} else {
						sportsVenuesAdapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	// 训练区域
	Runnable runnableArea = new Runnable() {
		// Area and feature lists take no parameters, so this Runnable uses a plain GET with a new
		// client on each run.
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			JSONObject mJsonObject = null;
			try {
				// 取得HttpGet对象
				HttpGet httpGet = new HttpGet(ksApplication.getUrl()
						+ urlArea);
				// 获得HttpClient对象
				HttpClient httpClient = new DefaultHttpClient();
				// 请求超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				// 取得HttpResponse
				httpResponse = httpClient.execute(httpGet);
				// 取得返回字符串
				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerArea.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerArea.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	/**
	 * Fills the area spinner, then always starts the features request, so areas, features and gyms
	 * load one after another.
	 */
	private Handler mHandlerArea = new Handler() {// 创建消息处理器对象
		public void handleMessage(Message msg) {// 复写handleMessage（）方法
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								dataArea.add(temp.getString("AreaName"));
								areaId.add(temp.getString("Id"));
							}
							// Runs only when Result is "Success", so a failed response leaves the
							// area spinner without an adapter.
							initArea();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				// Features are requested next whatever the outcome of the area request, on both
				// branches.
				getFeatures();
				break;
			case MSG_FAILURE:
				getFeatures();
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 训练特色
	Runnable runnableFeatures = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			JSONObject mJsonObject = null;
			try {
				// 取得HttpGet对象
				HttpGet httpGet = new HttpGet(ksApplication.getUrl()
						+ urlFeatures);
				// 获得HttpClient对象
				HttpClient httpClient = new DefaultHttpClient();
				// 请求超时
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				// 取得HttpResponse
				httpResponse = httpClient.execute(httpGet);
				// 取得返回字符串
				String reuslt = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerFeatures.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerFeatures.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	private Handler mHandlerFeatures = new Handler() {// 创建消息处理器对象
		public void handleMessage(Message msg) {// 复写handleMessage（）方法
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								dataFeatures.add(temp.getString("CourseName"));
								featuresId.add(temp.getString("Id"));
							}
							// Binds the filled dataFeatures list to the features spinner.
							initFeatures();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				// Starts the first gym request after features are handled, completing the chain
				// started by getArea.
				listExerciseTrainingsView();
				break;
			case MSG_FAILURE:
				listExerciseTrainingsView();
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 健身馆item
	Runnable runnableTraining = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlTraining);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset per run so an earlier failure does not suppress this run's success message.
			tag = 0;
			JSONObject mJsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						7);
				// Name, AreaId and CourseId come from the search box and spinners, and RowNum is
				// the paging cursor. Location_X and Location_Y carry longitude and latitude.
				nameValuePairs.add(new BasicNameValuePair("Name", trainingName));
				nameValuePairs.add(new BasicNameValuePair("Count", countTraining));
				nameValuePairs.add(new BasicNameValuePair("AreaId", AreaId));
				nameValuePairs.add(new BasicNameValuePair("CourseId", CourseId));
				nameValuePairs.add(new BasicNameValuePair("Location_X",
						longitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("Location_Y",
						latitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("RowNum", rowNumTraining));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				// 取得返回字符串
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerTraining.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerTraining.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerTraining = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject mJsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("SportsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								gymImage.add(temp.getString("Image"));
								gymName.add(temp.getString("Name"));
								// The CourseId string of each gym is stored as its label text.
								// getView later splits it on commas into tag views.
								gymLabel.add(temp.getString("CourseId"));
								gymAddress.add(temp.getString("Address"));
								gymDistance.add(temp.getString("Distance"));
								gymId.add(temp.getString("Id"));
								gymRowNum.add(temp.getString("ROWNUM"));
								// The last ROWNUM of the response becomes the cursor for the next
								// gym page.
								rowNumTraining = temp.getString("ROWNUM");
								if (tagTraining == 0) {
									;
								} else if (jsonArray.length() > 0) {
									ExerciseGymItem picture = new ExerciseGymItem(
											temp.getString("Image"),
											temp.getString("Name"),
											temp.getString("CourseId"),
											temp.getString("Address"),
											temp.getString("Distance"));
									exerciseGymAdapter
											.getExerciseGymItem()
											.add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The first response builds exerciseGymAdapter. A search before that clears
					// only the parallel lists, because the listeners check the adapter for null.
					if (tagTraining == 0) {
						adapterExerciseGym();// 调用适配器
						tagTraining += 1;
					} else {
						exerciseGymAdapter.notifyDataSetChanged();
						onLoad();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 选择监听
	public interface SportsFragmentClickListener {// 定义一个接口
		// 体育新闻监听
		public void sportsNewsClickListener(String url);

		// 体育馆监听
		public void sportVenuesItemsClickListener(String venuesId);

		// 健身馆监听
		public void exerciseTrainingsItemsClickListener(String gymId);
	}

	/**
	 * Set from the host activity in onAttach. Every news, venue, gym and carousel tap is forwarded
	 * through it.
	 */
	private SportsFragmentClickListener sportsFragmentClickListener;

	@Override
	public void onAttach(Activity activity) {// Fragment和Activity建立关联时回调
		super.onAttach(activity);

		// Assigned only once, so it keeps the first activity the fragment was attached to. The
		// cast throws ClassCastException if that activity does not implement the interface.
		if (sportsFragmentClickListener == null) {
			sportsFragmentClickListener = (SportsFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent. The three page layouts below are inflated separately and handed
		// to the pager by viewpagerAdapter.
		View view = inflater.inflate(R.layout.sports_fragment_layout, null);

		// 初始化标题栏
		sportsNewsButton = (TextView) view
				.findViewById(R.id.sport_fragment_layout_spoerts_news);
		sportVenuesButton = (TextView) view
				.findViewById(R.id.sport_fragment_layout_venues);
		exerciseTrainingsButton = (TextView) view
				.findViewById(R.id.sport_fragment_layout_fitness_club);

		// 加载图片列表的布局
		sportsViewpager = (ViewPager) view
				.findViewById(R.id.sport_fragment_layout_viewpager);

		// 体育新闻
		sportsNews = inflater.inflate(
				R.layout.sport_fragment_layout_spoerts_news_layout, null);//体育新闻
		// The carousel header is added to the news list, which shifts every news row down by one
		// position.
		header = (LinearLayout) inflater.inflate(R.layout.sports_ad_list_title,
				null);
		dotGroupButton = (RadioGroup) header.findViewById(R.id.dot_sports_ad_dot);
		viewPager = (ListViewViewPager) header
				.findViewById(R.id.sports_ad_list_viewpager);
		sportsNewsItems = (NoHeaderListView) sportsNews
				.findViewById(R.id.sports_news_items);
		// 为sportsNewsItems添加头标
		sportsNewsItems.addHeaderView(header);

		// 体育馆
		sportVenues = inflater.inflate(
				R.layout.sport_fragment_layout_venues_layout, null);
		// 体育馆
		sportVenuesItems = (NoHeaderListView) sportVenues
				.findViewById(R.id.sports_venues_items);

		// 健身房
		exerciseTraining = inflater.inflate(
				R.layout.sport_fragment_layout_fitness_club_layout, null);
		// 健身房
		exerciseTrainings = (NoHeaderListView) exerciseTraining
				.findViewById(R.id.exercise_training_items);
		// 训练馆
		trainingEdit = (EditText) exerciseTraining
				.findViewById(R.id.sports_exercise_training_edit);
		selectTraining = (LinearLayout) exerciseTraining
				.findViewById(R.id.sports_exercise_training_select);
		// 训练区域
		exerciseArea = (Spinner) exerciseTraining
				.findViewById(R.id.sports_exercise_area);
		// 训练特色
		exerciseFeatures = (Spinner) exerciseTraining
				.findViewById(R.id.sports_exercise_features);

		// The lists must exist (initList) before any request is started, because every handler
		// appends to them.
		viewpagerAdapter();

		initList();
		// 点击事件
		click();
		// 获取数据
		getImageNewsInfo();

		// Only the news data is requested here. The venue and gym pages load when their tab is
		// first shown.
		return view;
	}

	/**
	 * The order of the add calls fixes the page indexes used everywhere else: 0 news, 1 venues, 2
	 * gyms.
	 */
	private void viewpagerAdapter() {
		viewList.add(sportsNews);
		viewList.add(sportVenues);
		viewList.add(exerciseTraining);
		sportsViewpager.setAdapter(new MyPagerAdapter(viewList));
		// 滑动事件
		sportsViewpager.setOnPageChangeListener(new MyPageListener());

	}

	// 滑动事件
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Example: the first time page 2 is shown, flagExercise becomes false and myLocation
			// runs. The callback then sees !flagExercise && !locatedExercise and calls getArea,
			// which leads to features and then gyms.
			if (arg0 == 0) {// 体育新闻
				tabTag = 0;
				// 设置滑动栏目按钮线
				sportsNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				sportVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				exerciseTrainingsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				// 设置文字颜色
				sportsNewsButton.setTextColor(0xFF53BDBD);
				sportVenuesButton.setTextColor(0xFF767676);
				exerciseTrainingsButton.setTextColor(0xFF767676);
			} else if (arg0 == 1) {// 体育场
				if (flagVenues) {
					myLocation();
					flagVenues = false;
				}
				tabTag = 1;
				// 设置滑动栏目按钮线
				sportsNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				exerciseTrainingsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				// 设置文字颜色
				sportsNewsButton.setTextColor(0xFF767676);
				sportVenuesButton.setTextColor(0xFF53BDBD);
				exerciseTrainingsButton.setTextColor(0xFF767676);
			} else if (arg0 == 2) {// 健身馆
				if (flagExercise) {
					myLocation();
					flagExercise = false;
				}
				tabTag = 2;
				// 设置滑动栏目按钮线
				sportsNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				sportVenuesButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				exerciseTrainingsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				// 设置文字颜色
				sportsNewsButton.setTextColor(0xFF767676);
				sportVenuesButton.setTextColor(0xFF767676);
				exerciseTrainingsButton.setTextColor(0xFF53BDBD);
			}
		}
	}

	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sport_fragment_layout_spoerts_news:
			// setCurrentItem also triggers MyPageListener.onPageSelected when the page changes, so
			// the same restyling and flag checks may run twice. The flags prevent a second
			// location start.
			sportsViewpager.setCurrentItem(0);
			tabTag = 0;
			// 设置滑动栏目按钮线
			sportsNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			sportVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			exerciseTrainingsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			// 设置文字颜色
			sportsNewsButton.setTextColor(0xFF53BDBD);
			sportVenuesButton.setTextColor(0xFF767676);
			exerciseTrainingsButton.setTextColor(0xFF767676);
			break;
		case R.id.sport_fragment_layout_venues:
			sportsViewpager.setCurrentItem(1);
			//第一次进入请求定位
			if (flagVenues) {
				myLocation();
				flagVenues = false;
			}
			tabTag = 1;
			// 设置滑动栏目按钮线
			sportsNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			exerciseTrainingsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			// 设置文字颜色
			sportsNewsButton.setTextColor(0xFF767676);
			sportVenuesButton.setTextColor(0xFF53BDBD);
			exerciseTrainingsButton.setTextColor(0xFF767676);
			break;
		case R.id.sport_fragment_layout_fitness_club:
			sportsViewpager.setCurrentItem(2);
			//第一次进入请求定位
			if (flagExercise) {
				myLocation();
				flagExercise = false;
			}
			tabTag = 2;
			// 设置滑动栏目按钮线
			sportsNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			sportVenuesButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			exerciseTrainingsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			// 设置文字颜色
			sportsNewsButton.setTextColor(0xFF767676);
			sportVenuesButton.setTextColor(0xFF767676);
			exerciseTrainingsButton.setTextColor(0xFF53BDBD);
			break;
		}
	}

	/**
	 * Wires the tab titles, row taps, spinner filters and search button.
	 */
	private void click() {
		// 体育新闻标题栏释放
		sportsNewsButton.setOnClickListener(this);
		// 体育馆标题栏释放
		sportVenuesButton.setOnClickListener(this);
		// 健身馆标题栏释放
		exerciseTrainingsButton.setOnClickListener(this);
		// 新闻详情事件
		sportsNewsItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 is the carousel header, so row position p maps to
				// sportsNewsUrl.get(p-1). For example, position 3 gives index 2.
				if (position > 0) {
					sportsFragmentClickListener.sportsNewsClickListener(sportsNewsUrl.get(position-1));
				}
			}
		});
		// 馆
		sportVenuesItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Row position is used directly as the venuesId index.
				sportsFragmentClickListener.sportVenuesItemsClickListener(venuesId.get(position));
			}
		});
		// 健身馆
		exerciseTrainings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				sportsFragmentClickListener.exerciseTrainingsItemsClickListener(gymId.get(position));
			}
		});
		// 训练区域监听
		exerciseArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first call for this spinner is skipped (counter 0). Later selections restart
				// the gym list with the chosen area.
				if (tagSpinnerArea!=0) {
				trainingName = trainingEdit.getText().toString();// 健身名
				// AreaId comes from the same position in areaId. CourseId keeps its last value, so
				// the area and feature filters combine.
				AreaId = areaId.get(position).toString();// 训练区域
				rowNumTraining = "0";// 行号
				gymImage.clear();// 图片
				gymName.clear();// 名
				gymLabel.clear();
				gymAddress.clear();// 地址
				gymDistance.clear();// 距离
				gymId.clear();// id
				gymRowNum.clear();
				// The adapter's own item list must be cleared together with the parallel lists.
				// Otherwise old rows stay visible while gymId holds only new ids.
				// exerciseGymAdapter exists only once the first gym list has arrived.
				if (exerciseGymAdapter != null) {
					exerciseGymAdapter.getExerciseGymItem().clear();// 清理适配器
				}
				// Requests page one with the new filter. The handler adds the rows to the cleared
				// adapter list.
				getSportsTrainingInfo();// 请求服务器数据
				}
				tagSpinnerArea += 1;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// 训练特色
		exerciseFeatures
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (tagSpinnerFeatures!=0) {
						trainingName = trainingEdit.getText().toString();// 健身名
						// CourseId comes from the same position in featuresId. AreaId keeps its
						// last value, so the two filters combine.
						CourseId = featuresId.get(position).toString();// 训练特色
						rowNumTraining = "0";// 行号
						gymImage.clear();// 图片
						gymName.clear();// 名
						gymLabel.clear();
						gymAddress.clear();// 地址
						gymDistance.clear();// 距离
						gymId.clear();// id
						gymRowNum.clear();
						if (exerciseGymAdapter != null) {
							exerciseGymAdapter.getExerciseGymItem().clear();// 清理适配器
						}
						getSportsTrainingInfo();// 请求服务器数据
						}
						tagSpinnerFeatures += 1;
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 查询
		selectTraining.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search button resets both filter ids to "0" and searches by name only. The
				// spinners keep showing their last selection.
				CourseId = "0";
				AreaId = "0";
				rowNumTraining = "0";// 行号
				gymImage.clear();// 图片
				gymName.clear();// 名
				gymLabel.clear();
				gymAddress.clear();// 地址
				gymDistance.clear();// 距离
				gymId.clear();// id
				gymRowNum.clear();
				if (exerciseGymAdapter != null) {
					exerciseGymAdapter.getExerciseGymItem().clear();// 清理适配器
				}
				trainingName = trainingEdit.getText().toString();// 健身名
				getSportsTrainingInfo();
			}
		});
	}

	/**
	 * Creates every list that the handlers append to, and loads the shared placeholder bitmap.
	 */
	private void initList() {

		// 初始化集合
		imageNewsId = new ArrayList<String>();
		imageNewsUrl = new ArrayList<String>();
		imageUrl = new ArrayList<String>();

		sportsNewsId = new ArrayList<String>();
		sportsNewsImage = new ArrayList<String>();
		sportsNewsTitle = new ArrayList<String>();
		sportsNewsInfo = new ArrayList<String>();
		sportsNewsTime = new ArrayList<String>();
		sportsNewsHot = new ArrayList<String>();
		sportsNewsUrl = new ArrayList<String>();

		venuesImage = new ArrayList<String>();
		venuesName = new ArrayList<String>();
		venuesAddress = new ArrayList<String>();
		venuesDistance = new ArrayList<String>();
		venuesId = new ArrayList<String>();
		venuesRowNum = new ArrayList<String>();

		gymImage = new ArrayList<String>();
		gymName = new ArrayList<String>();
		gymLabel = new ArrayList<String>();
		gymAddress = new ArrayList<String>();
		gymDistance = new ArrayList<String>();
		gymId = new ArrayList<String>();
		gymRowNum = new ArrayList<String>();

		dataArea = new ArrayList<CharSequence>();// 存放训练区域
		areaId = new ArrayList<String>();// id
		dataFeatures = new ArrayList<CharSequence>();// 存放训练特色
		featuresId = new ArrayList<String>();// id

		// 加载默认图片
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.sports_default_image);
	}

	/**
	 * Shows an indeterminate dialog unless one is already showing, and keeps it in the shared
	 * field. The worker thread dismisses whichever dialog that field holds.
	 */
	private void showProgressDialog() {
		// While a dialog is showing, it is reused, so overlapping requests share one dialog and
		// the first worker to finish dismisses it.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
					"获取数据中", true); // 不确定进度
		}
	}

	/**
	 * 体育新闻广告请求服务器数据
	 */
	private void getImageNewsInfo() {
		// The carousel request runs first. Its handler then starts the news request.
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableImageNews);
		mThread.start();
	}

	/**
	 * 训练区域
	 */
	private void initArea() {
		// 设置Title
		exerciseArea.setPrompt("请选择区域:");

		// 将可选内容与ArrayAdapter连接起来
		adapterArea = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, dataArea);

		// 设置下拉列表的风格
		adapterArea
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapterArea 添加到spinner中
		exerciseArea.setAdapter(adapterArea);

	}

	/**
	 * 训练特色
	 */
	private void initFeatures() {
		// 设置Title
		exerciseFeatures.setPrompt("请选择特色:");

		// 将可选内容与ArrayAdapter连接起来
		adapterFeatures = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, dataFeatures);

		// 设置下拉列表的风格
		adapterFeatures
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapterFeatures添加到spinner中
		exerciseFeatures.setAdapter(adapterFeatures);

	}

	/**
	 * 体育新闻
	 */
	private void listSportsNewsView() {
		// Enables load-more, starts the first news request, registers this fragment for load-more
		// callbacks, and creates the handler that onLoadMore posts through.
		sportsNewsItems.setPullLoadEnable(true);// 设置是否允许上拉加载
		// 请求服务器数据
		getNews();
		sportsNewsItems.setNListViewListener(this);
		mListHandler = new Handler();
	}

	/**
	 * 体育场馆
	 */
	private void listSportsVenuesView() {
		// Called once, from the location callback. Later venue pages come through onLoadMore.
		sportVenuesItems.setPullLoadEnable(true);// 设置是否允许上拉加载
		// 请求服务器数据
		getSportsVenuesInfo();
		sportVenuesItems.setNListViewListener(this);
	}

	/**
	 * 健身馆
	 */
	private void listExerciseTrainingsView() {
		// Called after the features response arrives, which ends the area and feature chain.
		exerciseTrainings.setPullLoadEnable(true);// 设置是否允许上拉加载
		// 请求服务器数据
		getSportsTrainingInfo();
		exerciseTrainings.setNListViewListener(this);
	}

	/**
	 * 体育新闻服务器数据
	 */
	private void getNews() {
		// Each call starts a new thread on the shared runnableNews, reusing the same client and
		// POST with the current IdNews.
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableNews);
		mThread.start();// 启动一个线程

	}

	/**
	 * 体育场馆
	 */
	private void getSportsVenuesInfo() {
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableVenues);
		mThread.start();// 启动一个线程
	}

	/**
	 * 健身馆
	 */
	private void getSportsTrainingInfo() {
		// Used for the first page, load-more and every new search. The request reads trainingName,
		// AreaId, CourseId and rowNumTraining as they are at the moment it runs.
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableTraining);
		mThread.start();
	}

	/**
	 * 训练区域
	 */
	private void getArea() {
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableArea);
		mThread.start();// 启动一个线程
	}

	/**
	 * 训练特色
	 */
	private void getFeatures() {
		showProgressDialog();
		// 建立一个新的线程下载数据
		mThread = new Thread(runnableFeatures);
		mThread.start();// 启动一个线程
	}

	/**
	 * =========================================1.体育新闻 适配器
	 */
	private SportsNewsItemAdapter sportsNewsAdapter;

	/**
	 * Built only on the first news response, from the parallel lists filled just before.
	 */
	private void adapterSoprtsNews() {

		// 创建适配器对象
		sportsNewsAdapter = new SportsNewsItemAdapter(sportsNewsImage,
				sportsNewsTitle, sportsNewsInfo, sportsNewsTime, sportsNewsHot,
				getActivity());

		sportsNewsItems.setAdapter(sportsNewsAdapter);

	}

	/**
	 * =========================================2.体育馆 适配器
	 */
	private SportsVenuesItemAdapter sportsVenuesAdapter;

	/**
	 * Built only on the first venue response. Later pages are added to its item list directly.
	 */
	private void adapterSportsVenues() {

		// 创建适配器对象
		sportsVenuesAdapter = new SportsVenuesItemAdapter(venuesImage,
				venuesName, venuesAddress, venuesDistance, getActivity());

		sportVenuesItems.setAdapter(sportsVenuesAdapter);

	}

	/**
	 * =========================================3.健身房 适配器
	 */
	private ExerciseGymItemAdapter exerciseGymAdapter;

	/**
	 * Builds the gym adapter from the current parallel lists. The constructor copies them into the
	 * adapter's own list.
	 */
	private void adapterExerciseGym() {

		// 创建适配器对象
		exerciseGymAdapter = new ExerciseGymItemAdapter(gymImage, gymName,
				gymLabel, gymAddress, gymDistance, getActivity());

		exerciseTrainings.setAdapter(exerciseGymAdapter);

	}

	/**
	 * -----------顶部广告条
	 */
	private List<String> imageNewsId;// 图片Id
	private List<String> imageNewsUrl;// 图片url
	private List<String> imageUrl;// 图片地址

	/**
	 * Builds one carousel page and one dot for each ad image URL. It is called from the carousel
	 * handler after the lists are filled.
	 */
	private void initViewpager() {

		RadioButton dotButton;

		for (int i = 0; i < imageUrl.size(); i++) {

			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.estate_infor_ad, null);
			final ImageView image = (ImageView) itemView
					.findViewById(R.id.estate_info_ad_image);
			// The placeholder is shown until the loader replaces it with the downloaded image.
			image.setImageBitmap(bitmap);
			mImageLoader.DisplayImage(imageUrl.get(i), image, false);

			dotButton = new RadioButton(getActivity());
			// The dot id and tag both equal the page index i.
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(3, 3, 3, 3);
			dotButton.setButtonDrawable(R.drawable.sports_dot_bg);
			dotButton.setTag(i);
			dotGroupButton.addView(dotButton);
			// Runs on every iteration but always checks the dot with id 0, the first dot.
			dotGroupButton.check(0);
			viewListSportsNews.add(itemView);
		}
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// Pages are the View objects themselves, because instantiateItem returns the view
				// it adds.
				return view == object;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {

				((ViewPager) container)
						.removeView(viewListSportsNews.get(position));
			}

			@Override
			public Object instantiateItem(View container, final int position) {

				((ViewPager) container).addView(viewListSportsNews
						.get(position));

				// A tap on carousel page i forwards imageNewsUrl.get(i) through the same callback
				// used for news rows.
				viewListSportsNews.get(position).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sportsFragmentClickListener.sportsNewsClickListener(imageNewsUrl.get(position));
					}
				});

				return viewListSportsNews.get(position);
			}

			@Override
			public int getCount() {
				// imageUrl and viewListSportsNews grow together in the loop above, so the count
				// matches the number of built pages.
				return imageUrl.size();
			}

		});

		// 设置更改监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Keeps the dot row in step: selecting page i checks the RadioButton at child index i.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) dotGroupButton.getChildAt(position))
						.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	/**
	 * MSG_SUCCESS and MSG_FAILURE are the only values of Message.what sent by the workers.
	 */
	private static final int MSG_SUCCESS = 0; // 获取数据成功的标识

	private static final int MSG_FAILURE = 1; // 获取数据失败的标识

	@Override
	public void onLoadMore() {
		// Posted with no delay through mListHandler, so it runs after the current event. The
		// branch follows tabTag, the page visible at that moment.
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tabTag == 0) {
					getNews();
				} else if (tabTag == 1) {
					getSportsVenuesInfo();
				} else if (tabTag == 2) {
					getSportsTrainingInfo();
				}
				// Ends the load-more state as soon as the request starts. The venue and gym
				// handlers call onLoad again when their data arrives.
				onLoad();
			}
		}, 0);

	}

	/**
	 * 加载完成后停止加载更多
	 */
	private void onLoad() {
		// Only the list for the current tabTag is told to stop loading.
		if (tabTag == 0) {
			sportsNewsItems.stopLoadMore();
		} else if (tabTag == 1) {
			sportVenuesItems.stopLoadMore();
		} else if (tabTag == 2) {
			exerciseTrainings.stopLoadMore();
		}
	}

	/**
	 * 定位类
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// The first fix is stored and the client is stopped, so the one-second scan in
			// myLocation delivers one position per start.
			longitude = location.getLongitude();// 经度
			latitude = location.getLatitude();// 纬度
			mLocClient.stop();
			// 调用请求
			if (!flagVenues && !locatedVenues) {
				locatedVenues = true;
				listSportsVenuesView();
			}
			if (!flagExercise && !locatedExercise) {
				locatedExercise = true;
				getArea();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 开启定位
	private void myLocation() {
		// 创建定位客户端
		if (mLocClient != null) {
			// Stops an earlier client before replacing it, so an unfinished request from another
			// tab does not keep running.
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity());
		// A new client is created on each call, after any earlier one is stopped, and mLocClient
		// keeps the latest one.
		mLocClient.registerLocationListener(myListener);

		// 设置定位相关
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置百度经纬度坐标系格式
		// A span above zero gives repeated fixes. The callback stops the client after the first
		// one.
		option.setScanSpan(1000);// 设置定位模式，小于等于0代表单次定位，大于0代表多次定位
		mLocClient.setLocOption(option);
		mLocClient.start();// 开始定位
	}

	@Override
	public void onDestroy() {
		// 清除图片缓存
		mImageLoader.clearCacheFromMemoryCache();

		if (sportsNewsAdapter != null) {
			ImageLoader newsImageLoader = sportsNewsAdapter.getImageLoader();
			newsImageLoader.clearCacheFromMemoryCache();
		}
		if (sportsVenuesAdapter != null) {
			// The mImageLoader field is reused to hold each adapter's loader while its cache is
			// cleared.
			mImageLoader = sportsVenuesAdapter.getImageLoader();
			mImageLoader.clearCacheFromMemoryCache();
		}
		if (exerciseGymAdapter != null) {
			mImageLoader = exerciseGymAdapter.getImageLoader();
			mImageLoader.clearCacheFromMemoryCache();
		}

		// 清除List数据
		sportsNewsId = null;
		sportsNewsImage = null;
		sportsNewsTitle = null;
		sportsNewsUrl = null;
		sportsNewsInfo = null;
		sportsNewsTime = null;
		sportsNewsHot = null;

		venuesImage = null;
		venuesName = null;
		venuesAddress = null;
		venuesDistance = null;
		venuesId = null;
		venuesRowNum = null;

		gymImage = null;
		gymName = null;
		gymLabel = null;
		gymAddress = null;
		gymDistance = null;
		gymId = null;
		gymRowNum = null;

		imageNewsId = null;
		imageNewsUrl = null;
		imageUrl = null;

		System.gc();

		// 调用系统销毁方法
		super.onDestroy();
	}

	/**
	 * 健身馆Item适配器
	 * 
	 * 
	 */
	class ExerciseGymItemAdapter extends BaseAdapter {

		/**
		 * The adapter's own list, filled from the parallel lists in the constructor. Later pages
		 * are added to it directly, and new searches clear it.
		 */
		private List<ExerciseGymItem> exerciseGymItem = new ArrayList<ExerciseGymItem>();
		private LayoutInflater inflater;
		private ImageLoader mImageLoader;

		/**
		 * 获取适配器集合
		 * 
		 * @return exerciseGymItem
		 */
		public List<ExerciseGymItem> getExerciseGymItem() {
			return exerciseGymItem;
		}

		/**
		 * The row count comes from gymImage.size(), and each other list is read at the same index,
		 * so all five must be at least that long.
		 */
		public ExerciseGymItemAdapter(List<String> gymImage,
				List<String> gymName, List<String> gymLabel,
				List<String> gymAddress, List<String> gymDistance,
				Context context) {
			inflater = LayoutInflater.from(context);

			for (int i = 0; i < gymImage.size(); i++) {
				ExerciseGymItem picture = new ExerciseGymItem(gymImage.get(i),
						gymName.get(i), gymLabel.get(i), gymAddress.get(i),
						gymDistance.get(i));
				exerciseGymItem.add(picture);
			}
			// Each gym adapter has its own loader, which onDestroy clears separately.
			mImageLoader = new ImageLoader(context, 100);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list instead of throwing.
			return exerciseGymItem != null ? exerciseGymItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return exerciseGymItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolderExerciseGymItem viewHolder;
			// A new row is inflated and its children looked up once, then the holder is stored in
			// the tag. Recycled rows get their holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.exercise_gym_items,
						null);
				viewHolder = new ViewHolderExerciseGymItem();
				viewHolder.gymImage = (ImageView) convertView
						.findViewById(R.id.exercise_gym_items_image);
				viewHolder.gymName = (TextView) convertView
						.findViewById(R.id.exercise_gym_items_name);
				viewHolder.gymLabel = (LinearLayout) convertView.
						findViewById(R.id.exercise_gym_items_label);
				viewHolder.gymAddress = (TextView) convertView
						.findViewById(R.id.exercise_gym_items_address);
				viewHolder.gymDistance = (TextView) convertView
						.findViewById(R.id.exercise_gym_items_distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderExerciseGymItem) convertView.getTag();
			}
			// The placeholder is reset first so a recycled row does not show the previous gym's
			// image while the new one loads.
			viewHolder.gymImage.setImageBitmap(bitmap);
			mImageLoader.DisplayImage(exerciseGymItem.get(position)
					.getGymImage(), viewHolder.gymImage, false);
			viewHolder.gymName.setText(exerciseGymItem.get(position)
					.getGymName());
			
			// The label string is trimmed and split on commas. Example: "A,B,C" gives three parts,
			// of which dynamicAdd shows the first two.
			String[] mark = exerciseGymItem.get(position).getGymLabel().trim().split(",");
			dynamicAdd(viewHolder.gymLabel, mark);
				
			viewHolder.gymAddress.setText(exerciseGymItem.get(position)
					.getGymAddress());
			viewHolder.gymDistance.setText(exerciseGymItem.get(position)
					.getGymDistance());
			return convertView;
		}
		
		//标签
		public void dynamicAdd(LinearLayout linearLayout ,String[] mark) {
				// Clears the tags of a recycled row before adding this row's tags.
				linearLayout.removeAllViews();
				// Adds at most two tags: min(2, mark.length). An empty label splits to one empty
				// string, which still gives one empty tag.
				for (int i = 0; i < 2 & i < mark.length; i++) {
					TextView iv = new TextView(linearLayout.getContext());
					// Weight 1.0f makes the added tags share the row's spare width equally.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
					lp.setMargins(5, 0, 5, 0);
					iv.setLayoutParams(lp);
					iv.setText(mark[i]);
					iv.setTextColor(0xFFFF0000);
					iv.setBackgroundResource(R.drawable.shape_corner_exercise_gym_item_lable);
					iv.setPadding(8, 3, 8, 3);
					linearLayout.addView(iv);
				}
		}
	}
}
