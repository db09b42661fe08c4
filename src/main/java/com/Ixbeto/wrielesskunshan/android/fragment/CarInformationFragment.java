/*
 * Shows two swipeable tabs: a news list topped by an auto-scrolling image banner, and a list of
 * shops that can be searched by name. onCreateView builds the views and starts the banner request
 * on a worker thread. Its handler builds the banner and then starts the news request, so the two
 * startup loads always run in that order. Each request runnable stores its parsed reply in the
 * shared mJsonObject and messages a main-thread Handler, which appends records to parallel lists
 * and binds or refreshes an adapter. The shop list first loads only after the first location fix,
 * which is requested when the shop tab is first shown; later pages continue from cursor fields the
 * handlers keep updated.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView.INListViewListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attaching activity must implement CarShopItemsClickListener, because onAttach casts it and
 * every banner, news or shop tap is forwarded there rather than handled here.
 */
@SuppressLint("InflateParams")
public class CarInformationFragment extends Fragment implements INListViewListener,
		OnClickListener {
	/**
	 * Host callbacks: the Id of a tapped shop row, and the Url of a tapped banner page or news
	 * row.
	 */
	public interface CarShopItemsClickListener {
		void carShopItemsClickListener(String id);
		
		void carNewsClickListener(String url);
	}
	
	/**
	 * Set in onAttach only while still null, so the first activity attached stays the target.
	 */
	private CarShopItemsClickListener carShopItemsClickListener;
	
	private TextView carMessageButton, carShopButton;
	private ViewPager carViewpager;
	private View carMessage, carShop;
	private EditText buyCarSelct;
	private NoHeaderListView carInfoMessageItems, carInfoBuyCaritems;
	private CarInfoNewsAdapter adapter;
	private CarInfoBuycarItemAdapter adapterShop;
	private LinearLayout header, dotLinearLayout, selcet;
	private ListViewViewPager viewPager;
	/**
	 * viewListViewpager holds the two tab pages; viewList holds one inflated page per banner image
	 * and is refilled by init.
	 */
	private List<View> viewListViewpager = new ArrayList<View>(), viewList = new ArrayList<View>();
	/**
	 * Parallel lists: entries at the same index describe one record, so each handler appends to
	 * all of its lists together, and taps look up newsUrl, imageNewsUrl or shopId by row index.
	 */
	private List<String> newsName, newsTime, newsImageUrl, newsId, newsUrl,
			shopName, shopAddress, shopDistance, shopId, shopROWNUM,
			imageNewsName, imageNewsUrl, imageUrl, iamgeId;

	private ProgressDialog progressDialog;
	/**
	 * Shared by all three request runnables: written on a worker thread just before a message is
	 * sent, then read by whichever handler gets that message, which uses this field rather than
	 * msg.obj.
	 */
	private JSONObject mJsonObject;
	private Thread mThread;
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);
	/**
	 * Banner page index that ScrollTask advances and handler applies on the main thread.
	 */
	private int currentItem = 0;
	private String count = "5";
	/**
	 * Paging cursors: IdNews and IdShop take the Id of the last record parsed and ROWNUM its row
	 * number, so each load-more request continues after what is shown; both Ids start at "0".
	 * countNews and countShop are the page sizes sent.
	 */
	private String IdNews = "0", countNews = "10", IdShop = "0",
			countShop = "10", ROWNUM = "0";
	
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Paths appended to ksApplication.getUrl() when each request runnable is built.
	 */
	private String urlImageNews = "/car.aspx?flag=NewsAList";
	private String urlNews = "/car.aspx?flag=NewsBList";
	private String urlShop = "/car.aspx?flag=CarListBD";
	/**
	 * tagNews and tagShop stay 0 until their list has been bound once; a handler builds a new
	 * adapter while the tag is 0 and appends to the existing one after that.
	 */
	private int tagNews = 0;
	/**
	 * Current tab, 0 for news and 1 for shops; onLoadMore uses it to pick the request and onLoad
	 * to pick the list to stop.
	 */
	private int tabTag = 0;
	private int tagShop = 0;
	/**
	 * Becomes 2 after the first search; from then on every shop request, load-more included, also
	 * sends the search box text as Name.
	 */
	private int tagSelect = 1;

	private Handler mListHandler;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	/**
	 * Filled only by the location callback, so both stay null until the first fix arrives.
	 */
	private Double latitude, longitude;
	
	/**
	 * Index of the dot currently highlighted in the banner indicator.
	 */
	private int current = 0;
	
	/**
	 * True until the shop tab is first shown; clearing it keeps the location lookup to a single
	 * run.
	 */
	private Boolean tabFlag = true;

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (carShopItemsClickListener == null) {
			carShopItemsClickListener = (CarShopItemsClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the tab pager's adapter attaches the two pages later.
		View view = inflater.inflate(R.layout.car_information_fragment_layout,
				null);

		// 初始化组件
		carMessageButton = (TextView) view
				.findViewById(R.id.car_infromation_fragment_layout_car_message);
		carShopButton = (TextView) view
				.findViewById(R.id.car_infromation_fragment_layout_car_shop);
		carViewpager = (ViewPager) view
				.findViewById(R.id.car_infromation_fragment_layout_viewpager);
		carMessage = inflater.inflate(
				R.layout.car_infromation_fragment_layout_car_message_layout,
				null);
		header = (LinearLayout) inflater.inflate(
				R.layout.car_information_message_list_title, null);
		dotLinearLayout = (LinearLayout) header
				.findViewById(R.id.dot_car_infromation_news);
		viewPager = (ListViewViewPager) header
				.findViewById(R.id.car_infromation_news_viewpager);
		carInfoMessageItems = (NoHeaderListView) carMessage
				.findViewById(R.id.car_information_message_items);
		// Added before adapter() sets the list adapter; the header takes position 0 of the news
		// list, which the news item click listener allows for.
		carInfoMessageItems.addHeaderView(header);
		carShop = inflater.inflate(
				R.layout.car_infromation_fragment_layout_car_shop_layout, null);
		carInfoBuyCaritems = (NoHeaderListView) carShop
				.findViewById(R.id.car_information_buy_car_items);
		buyCarSelct = (EditText) carShop
				.findViewById(R.id.car_information_buy_car_edit);
		selcet = (LinearLayout) carShop
				.findViewById(R.id.car_information_buy_car_select);

		// Order matters: initList must create the lists before any handler appends to them, and
		// click needs viewPager and the lists found above.
		viewpagerAdapter();

		// 初始化组件end
		// 初始化list
		initList();
		// 设置list
		listView();
		// 监听
		click();

		// The banner request is the only load started here; mHandler starts the news request once
		// it returns.
		getImageNews();
		return view;
	}

	// viewpager适配器
	private void viewpagerAdapter() {
		// A new view's pages replace those of an earlier view, which still have that parent.
		viewListViewpager.clear();
		viewListViewpager.add(carMessage);
		viewListViewpager.add(carShop);
		// Page 0 is the news list and page 1 the shop list, the same numbers tabTag uses.
		carViewpager.setAdapter(new MyPagerAdapter(viewListViewpager));
		carViewpager.setOnPageChangeListener(new MyPageListener());
	}

	// 监听
	@Override
	public void onClick(View v) {
		// Both tab buttons land here. Changing the page also fires MyPageListener.onPageSelected,
		// which applies the same state; tabFlag lets only the first of the two start a location
		// request.
		switch (v.getId()) {
		case R.id.car_infromation_fragment_layout_car_message:
			tabTag = 0;
			carViewpager.setCurrentItem(0);
			carMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			carShopButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			carMessageButton.setTextColor(0xff53BDBD);
			carShopButton.setTextColor(0xff767676);
			break;
		case R.id.car_infromation_fragment_layout_car_shop:
			carViewpager.setCurrentItem(1);
			tabTag = 1;
			// The shop list gets its first page from the location callback, not from this tap.
			if(tabFlag){
				myLocation();
				tabFlag = false;
			}

			carMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			carShopButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			carMessageButton.setTextColor(0xff767676);
			carShopButton.setTextColor(0xff53BDBD);
			break;
		default:
			break;
		}
	}

	// 加载广告
	private void init() {
		// viewpager适配器
		viewList.clear();
		// One banner page per parsed image URL, each ImageView passed to mImageLoader together
		// with its URL.
		for (int i = 0; i < imageUrl.size(); i++) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.car_infor_ad, null);
			ImageView image = (ImageView) itemView
					.findViewById(R.id.car_info_ad_image);
			mImageLoader.DisplayImage(imageUrl.get(i), image, false);
			viewList.add(itemView);
		}
		
		//设置圆点
		 for(int i = 0; i < imageUrl.size(); i++){   
		        // The first dot starts highlighted, matching current = 0.
		        ImageView point = new ImageView(getActivity());   
		        if(i == 0){
		        	point.setBackgroundResource(R.drawable.level_page_indicator_selected_car); 
		        }else{
		        	point.setBackgroundResource(R.drawable.level_page_indicator_selected);   
		        }
		        dotLinearLayout.addView(point);   
		    } 

		// Pages come from viewList while the count comes from imageUrl; the two sizes match
		// because the loop above builds one page per imageUrl entry.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(viewList.get(position));
				viewList.get(position).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								carShopItemsClickListener
								.carNewsClickListener(imageNewsUrl
										.get(position));
							}
						});
				return viewList.get(position);
			}

			@Override
			public int getCount() {
				return imageUrl.size();
			}
		});
		
		// Moves the highlight from the dot at current to the dot of the newly shown page.
		viewPager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// 将选中状态从当前圆点移到第position个圆点
				View _view = dotLinearLayout.getChildAt(position);  
				View _currentview = dotLinearLayout.getChildAt(current);
				// Leaves the highlight where it is if either index has no dot.
				if(_currentview == null || _view == null)return;
	            ImageView pointView = (ImageView) _view;   
	            ImageView _pointView = (ImageView) _currentview;  			
	            _pointView.setBackgroundResource(R.drawable.level_page_indicator_selected);   
	            pointView.setBackgroundResource(R.drawable.level_page_indicator_selected_car);   
	            current = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Wires every listener; called from onCreateView after all views have been found.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void click() {
		carMessageButton.setOnClickListener(this);
		carShopButton.setOnClickListener(this);
		// While a finger is down or moving on the banner, the news list is asked not to intercept,
		// so horizontal swipes reach the banner; on lift it may intercept again. Returning false
		// lets the banner handle the touch as usual.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					carInfoMessageItems
							.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					carInfoMessageItems
							.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					carInfoMessageItems
							.requestDisallowInterceptTouchEvent(true);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// This code adds no header to the shop list, so arg2 is used directly as the shopId index.
		carInfoBuyCaritems.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				carShopItemsClickListener.carShopItemsClickListener(shopId
						.get(arg2));
			}
		});

		carInfoMessageItems.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list header added in onCreateView takes position 0, so list positions are
				// one ahead of the newsUrl indexes: tapping the first news row gives position 1,
				// which reads newsUrl.get(0). A tap on the header itself opens nothing.
				if (position > 0) {
					carShopItemsClickListener.carNewsClickListener(newsUrl
							.get(position - 1));
				}
			}
		});

		// A search restarts the shop list: lists cleared, ROWNUM back to "0", tagShop = 0 so the
		// handler binds a fresh adapter, and tagSelect = 2 so the search text is sent.
		selcet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blank input sends nothing; checkAccount shows the error on the box instead.
				if (checkAccount()) {
					tagShop = 0;
					shopName.clear();
					shopAddress.clear();
					shopDistance.clear();
					shopId.clear();
					shopROWNUM.clear();
					tagSelect = 2;
					ROWNUM = "0";
					getShopList();
				}
			}
		});
	}

	// 设置listview控件的属性
	private void listView() {
		// Both lists report load-more to this fragment's onLoadMore. mListHandler is created here
		// on the main thread, so the work onLoadMore posts runs there.
		carInfoMessageItems.setPullLoadEnable(true);
		carInfoMessageItems.setNListViewListener(this);
		carInfoBuyCaritems.setPullLoadEnable(true);
		carInfoBuyCaritems.setNListViewListener(this);
		mListHandler = new Handler();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	/**
	 * Moves currentItem through 0 to 4 in a loop, e.g. 4 becomes (4+1)%5 = 0, whatever the number
	 * of banner images, then sends a message to apply it.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem+1)%5;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	// 初始化数组
	private void initList() {
		newsName = new ArrayList<String>();
		newsTime = new ArrayList<String>();
		newsImageUrl = new ArrayList<String>();
		newsId = new ArrayList<String>();
		newsUrl = new ArrayList<String>();
		shopName = new ArrayList<String>();
		shopAddress = new ArrayList<String>();
		shopDistance = new ArrayList<String>();
		shopId = new ArrayList<String>();
		shopROWNUM = new ArrayList<String>();
		imageNewsName = new ArrayList<String>();
		imageNewsUrl = new ArrayList<String>();
		imageUrl = new ArrayList<String>();
		iamgeId = new ArrayList<String>();
	}

	/**
	 * Shows a modal progress dialog and runs the banner request on a new thread; the runnable
	 * dismisses the dialog whether it succeeds or fails.
	 */
	private void getImageNews() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		Runnable r = runnable;
		mThread = new Thread(r);
		// 执行线程传递数据
		mThread.start();
	}

	/**
	 * Same pattern for the next news page; mThread is replaced, so it refers only to the latest
	 * request thread.
	 */
	private void getNews() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		Runnable r = runnableNews;
		mThread = new Thread(r);
		// 执行线程传递数据
		mThread.start();
	}

	/**
	 * Same pattern for the next shop page, or the first one after a location fix or a search.
	 */
	private void getShopList() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		Runnable r = runnableShopList;
		mThread = new Thread(r);
		// 执行线程传递数据
		mThread.start();
	}

	/**
	 * Runs only for the first news response; later pages are added through the adapter's item list
	 * instead.
	 */
	private void adapter() {
		adapter = new CarInfoNewsAdapter(newsName, newsTime, newsImageUrl,
				getActivity());
		// 适配器
		carInfoMessageItems.setAdapter(adapter);
	}

	private void adapterShop() {
		adapterShop = new CarInfoBuycarItemAdapter(shopName, shopAddress,
				shopDistance, getActivity());
		// 适配器
		carInfoBuyCaritems.setAdapter(adapterShop);
	}

	/**
	 * The posted task starts the request and then calls onLoad at once, so the list leaves its
	 * loading state before the page arrives; the rows appear later, when the handler adds them.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多数据
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tabTag == 0) {
					// 加载更多消息数据
					getNews();
				} else if (tabTag == 1) {
					// 加载更多购车信息数据
					getShopList();
				}
				onLoad();
			}
		}, 0);
	}

	// 处理数据
	@SuppressLint("HandlerLeak")
	private Handler mHandlerNews = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject.getJSONArray("CarNewsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								newsName.add(temp.getString("Title"));
								newsTime.add(temp.getString("AddDateTime"));
								newsImageUrl.add(temp.getString("TitleImage"));
								newsId.add(temp.getString("Id"));
								newsUrl.add(temp.getString("Url"));
								IdNews = temp.getString("Id");
								// Once the adapter exists, each record is also added to its item
								// list; on the first page adapter() builds the rows from the lists
								// instead.
								if (tagNews != 0 && jsonArray.length() > 0) {
									CarInfoNewsItem picture = new CarInfoNewsItem(temp.getString("Title"),temp.getString("AddDateTime"), temp.getString("TitleImage"));
									adapter.getCarInfoNewsItem().add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even when Result is not Success or parsing threw, so the first reply
					// always binds an adapter, possibly empty.
					if (tagNews == 0) {
						adapter();
						tagNews++;
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerShop = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject.getJSONArray("CarInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								shopName.add(temp.getString("Name"));
								shopAddress.add(temp.getString("Address"));
								shopDistance.add(temp.getString("Distance"));
								shopId.add(temp.getString("Id"));
								shopROWNUM.add(temp.getString("ROWNUM"));
								IdShop = temp.getString("Id");
								ROWNUM = temp.getString("ROWNUM");
								if (tagShop != 0 && jsonArray.length() > 0) {
									CarInfoBuycarItem picture = new CarInfoBuycarItem(temp.getString("Name"),temp.getString("Address"),temp.getString("Distance"));
									adapterShop.getCarInfoBuycarItem().add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (tagShop == 0) {
						adapterShop();
						tagShop++;
					} else {
						adapterShop.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ends the loading state of whichever list belongs to the current tab.
	 */
	private void onLoad() {
		if (tabTag == 0) {
			carInfoMessageItems.stopLoadMore();
		} else if (tabTag == 1) {
			carInfoBuyCaritems.stopLoadMore();
		}

	}

	/**
	 * Banner reply handler: fills the four image lists, builds the banner with init, then starts
	 * the news request whether or not the banner loaded.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("Result").equals("Success")) {
							JSONArray jsonArray = mJsonObject.getJSONArray("CarNewsInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								imageNewsName.add(temp.getString("Title"));
								imageNewsUrl.add(temp.getString("Url"));
								imageUrl.add(temp.getString("TitleImage"));
								iamgeId.add(temp.getString("Id"));
							}
							init();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
				}
				// The news request follows the banner on every path, including a null reply.
				getNews();
				break;
			case MSG_FAILURE:
				getNews();
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 获取图片新闻
	Runnable runnable = new Runnable() {
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlImageNews);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			// Reset each run; the catch sets it to 1 so the success message goes out only when the
			// try block completes.
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("Count", count));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				// Ten-second limit on opening the connection.
				httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);// 这句话有可能执行超过10s

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any exception here, including a body that is not valid JSON, goes to the catch
				// and produces MSG_FAILURE instead.
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};

	// 获取新闻资讯
	Runnable runnableNews = new Runnable() {
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlNews);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("Id", IdNews));
				nameValuePairs.add(new BasicNameValuePair("Count", countNews));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);// 这句话有可能执行超过10s

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerNews.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerNews.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	// 获取购车信息列表
	Runnable runnableShopList = new Runnable() {
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlShop);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", IdShop));
				nameValuePairs.add(new BasicNameValuePair("count", countShop));
				// Location_X carries longitude and Location_Y latitude; before the first fix both
				// are null, so toString throws and the run ends as MSG_FAILURE.
				nameValuePairs.add(new BasicNameValuePair("Location_X",longitude.toString()));
				nameValuePairs.add(new BasicNameValuePair("Location_Y",latitude.toString()));
				// The EditText is read on this worker thread when the request runs, so the text
				// sent is whatever the box holds at that moment.
				if (tagSelect == 2) {
					nameValuePairs.add(new BasicNameValuePair("Name",buyCarSelct.getText().toString()));
				}
				nameValuePairs.add(new BasicNameValuePair("RowNum", ROWNUM));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				httpResponse = httpClient.execute(httppost);// 这句话有可能执行超过10s

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerShop.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerShop.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * Takes the first fix, stops the client so no further updates arrive, and starts the shop
	 * request, which gives the shop list its first page.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			mLocClient.stop();
			getShopList();
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 页面切换监听，同步标签状态
	class MyPageListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Mirrors onClick, so swiping and tapping leave tabTag, the location request and the
			// tab styling in the same state.
			if (position == 0) {
				tabTag = 0;
				carMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				carShopButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				carMessageButton.setTextColor(0xff53BDBD);
				carShopButton.setTextColor(0xff767676);
			} else if (position == 1) {
				tabTag = 1;
				if(tabFlag){
					myLocation();
					tabFlag = false;
				}

				carMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				carShopButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				carMessageButton.setTextColor(0xff767676);
				carShopButton.setTextColor(0xff53BDBD);
			}
		}
	}

	/**
	 * True only when the search box holds non-blank text; otherwise it puts an error on the box
	 * and focuses it.
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean valid = true;
		String shopSelect = buyCarSelct.getText().toString();
		if (shopSelect.trim().isEmpty()) {
			buyCarSelct.setError("条件不能为空");
			buyCarSelct.requestFocus();
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Created in onStart and shut down in onStop, so the banner scrolls only while the fragment is
	 * started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();  
		// First advance after five seconds, then one every five seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Starts a location client with GPS on, bd09ll coordinates and a 1000 ms request interval;
	 * myListener stops it after the first result.
	 */
	private void myLocation() {
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
}
