/*
 * Shows a food listing screen: area, type and sort spinners, a keyword box, a paged shop list and
 * an auto-scrolling banner in the list header, each filled from server JSON. Loading runs as a
 * chain of worker threads and main-thread handlers: area list, then type list, then sort-type
 * list, then a location fix, then the first condition search, then the banner. Each handler
 * appends shops to the parallel lists shopName, price, mark, address, shopPhotoUrl and ID, and
 * either builds the list adapter (tag 0) or appends to it. Paging sends lastId as a cursor and
 * count as the page size. Any new filter or keyword resets the lists and the cursor. Taps go to
 * the host activity through FoodItemsClickListener.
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
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows, header and banner pages are inflated with a null parent, and the Handler fields are
 * anonymous inner classes; the annotation silences the lint warnings for both.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class FoodFragment extends Fragment implements
		NoHeaderListView.INListViewListener {
	// Callbacks the host activity must implement. onAttach casts the activity to this type, so a
	// host that does not implement it fails with ClassCastException on attach.
	// foodItemsClickListener gets a shop identify string and foodItemsWebClickListener gets a
	// banner detail URL.
	public interface FoodItemsClickListener {
		public void foodItemsClickListener(String shopID);

		public void foodItemsWebClickListener(String url);
	}

	// Message codes shared by every runnable/handler pair. A runnable sends MSG_FAILURE from its
	// catch block and MSG_SUCCESS with the parsed JSON otherwise.
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private FoodItemsClickListener foodItemsClickListener;
	private NoHeaderListView foodItems;
	private LinearLayout header;
	private EditText editByKeyword;
	private LinearLayout enterByKeyword;

	// Created in initListView on the main thread, so work that onLoadMore posts through it starts
	// on the UI thread.
	private Handler mListHandler;

	// Built by adapter() on the first successful page after each reset. It is null until then,
	// which is why the reset paths check it before clearing its items.
	private FoodItemAdapter adapter;
	private LayoutInflater inflater;
	// Parallel lists with one entry per shop in list order. Index i of each list describes the
	// same row, and ID supplies the identify string for a row tap. They grow with every page and
	// are cleared on each new search.
	private List<String> shopName;
	private List<String> price;
	private List<String> mark;
	private List<String> address;
	private List<String> shopPhotoUrl;
	private List<String> ID;
	// Parallel banner lists filled by mHandlerBanner; index i is banner page i. A foodType of "0"
	// makes that page open detailUrl, and any other value opens shopId.
	private List<String> imageUrl = null;
	private List<String> detailUrl = null;
	private List<String> shopId = null;
	private List<String> foodType = null;

	// Loads the banner page images in initViewPager; list rows use the adapter's own loader.
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);

	private String keyWord;
	private RadioGroup dotGroupButton;
	private ListViewViewPager viewPager;
	// 显示一个view集合
	private List<View> viewList = new ArrayList<View>();

	// Current filter values, sent as area_select, type_select and sort_type_select by both search
	// runnables. Each stays null until its spinner is changed after the initial selection.
	private String area;
	private String type;
	private String sortType;

	private Spinner areaList;
	private Spinner typeList;
	private Spinner sortTypeList;

	// Paths appended to ksApplication.getUrl(). The three spinner lists are fetched with GET, and
	// the search and banner endpoints with POST form bodies.
	private String urlArea = "/Food.aspx?interface=get_food_area_list";
	private String urlType = "/Food.aspx?interface=get_food_type_list";
	private String urlSortType = "/Food.aspx?interface=get_food_sort_type_list";
	private String urlConditionsSearching = "/Food.aspx?interface=get_food_list_by_condition";
	private String urlByKeyWord = "/Food.aspx?interface=query_food_list_by_keyword";
	private String urlBanner = "/Food.aspx?interface=get_food_banner_news_list";

	private KSApplication ksApplication = new KSApplication();
	// Set by MyLocationListenner. Both search runnables call toString on them, so a search before
	// the first location fix throws inside the try and ends as MSG_FAILURE.
	private Double latitude;
	private Double longitude;
	// Response slot shared by the keyword, banner, area, type and sort-type runnables. Their
	// handlers read this field rather than msg.obj, so each sees the response stored last.
	private JSONObject jsonObject;
	private Thread mThread;
	// Holds the most recent dialog from getArea or getFoodItemsByKeyword; the keyword and banner
	// runnables dismiss whichever one it refers to.
	private ProgressDialog progressDialog;

	// Page size sent as require_count, e.g. 10 shops per request.
	private String count = "10";
	// Paging cursor sent as sort_identify. "0" asks for the first page, and each parsed shop
	// overwrites it with its sortIdentify, so it ends as the last row's value.
	private String lastId = "0";
	// 0 means the next successful list response builds a new adapter from the parallel lists.
	// After that it is 1, and later pages are appended to the existing adapter. Every new search
	// resets it to 0.
	private int tag = 0;

	private ArrayAdapter<CharSequence> adapterArea = null;
	private ArrayAdapter<CharSequence> adapterType = null;
	private ArrayAdapter<CharSequence> adapterSortType = null;

	private List<CharSequence> dataArea = null;
	private List<CharSequence> dataType = null;
	private List<CharSequence> dataSortType = null;

	// Count onItemSelected calls per spinner. A count of 0 marks the selection a Spinner reports
	// when its adapter is first attached; that one is skipped so it does not start a search.
	private int tagSpinnerArea = 0;
	private int tagSpinnrtType = 0;
	private int tagSpinnerSortType = 0;

	LocationClient mLocClient;
	// Receives location fixes from mLocClient and starts the first condition search.
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;

	// Drives the banner auto-scroll; created in onStart and shut down in onStop.
	private ScheduledExecutorService scheduledExecutorService;

	// Banner page index. ScrollTask advances it on its executor thread, and handler applies it on
	// the main thread.
	private int currentItem = 0;

	// Each flag stays true until its request succeeds once, after which the loading chain skips
	// that step. flagType and flagSortType stop the type and sort-type fetches, flagListView stops
	// the location request that follows the sort types, and flagNews stops the banner fetch after
	// a list response.
	private Boolean flagType = true;
	private Boolean flagSortType = true;
	private Boolean flagListView = true;
	private Boolean flagNews = true;

	// Runs on the main thread for each ScrollTask tick and moves the banner to currentItem, since
	// ViewPager must be changed from the UI thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};

	// 自定义Fragment接口，此方法目的是将调用Fragment的类注册为响应接口的类
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps a listener already set on this instance; otherwise the host activity becomes the
		// listener.
		if (foodItemsClickListener == null) {
			foodItemsClickListener = (FoodItemsClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// With a null parent, inflate returns the layout's own root without attaching it to
		// container; the fragment manager adds the returned view itself.
		View view = inflater.inflate(R.layout.food_fragment_layout, null);

		foodItems = (NoHeaderListView) view.findViewById(R.id.food_items);

		// The banner pager and its dot group live in a list header, so they scroll with the rows
		// and take list position 0.
		header = (LinearLayout) inflater.inflate(R.layout.food_list_title, null);
		dotGroupButton = (RadioGroup) header.findViewById(R.id.dot_food_list);
		viewPager = (ListViewViewPager) header
				.findViewById(R.id.food_list_viewpager);
		editByKeyword = (EditText) view.findViewById(R.id.food_selcet_edit);
		enterByKeyword = (LinearLayout) view.findViewById(R.id.select_food);

		foodItems.addHeaderView(header);

		areaList = (Spinner) view.findViewById(R.id.food_area);
		typeList = (Spinner) view.findViewById(R.id.food_type);
		sortTypeList = (Spinner) view.findViewById(R.id.food_sort_type);

		// init must run before click and the loads, because the listeners and handlers write into
		// the lists it creates.
		init();
		click();

		// Starts the load chain: area list, then type, then sort type, then location, then the
		// first page and the banner. Each step is started by the previous step's handler.
		getArea();
		initListView();
		return view;
	}

	// Turns on pull-up loading and registers this fragment as the listener whose onLoadMore it
	// calls.
	private void initListView() {
		foodItems.setPullLoadEnable(true);
		foodItems.setNListViewListener(this);
		mListHandler = new Handler();
	}

	// Wires the row, spinner and keyword listeners. Each filter change and each keyword search
	// follows the same reset: lastId back to "0", tag to 0, every parallel list and the adapter's
	// item list emptied, then a fresh first-page request.
	private void click() {
		foodItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header added in onCreateView takes list position 0, so row positions are one
				// ahead of the ID list; position 1 maps to ID.get(0). A tap on the header opens
				// nothing.
				if (arg2 > 0) {
					foodItemsClickListener.foodItemsClickListener(ID.get(arg2 - 1));
				}
			}
		});
		areaList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The first callback is the spinner's initial selection after initArea sets the
				// adapter; it is counted but ignored.
				if (tagSpinnerArea != 0) {
					tag = 0;
					// Entry 0 carries the display prefix. "区域".length() is 2, so substring(2)
					// restores the plain area name; other entries are used unchanged.
					area = dataArea.get(arg2).toString().substring(arg2 == 0 ? "区域".length() : 0);
					lastId = "0";
					shopName.clear();
					price.clear();
					mark.clear();
					address.clear();
					shopPhotoUrl.clear();
					ID.clear();
					if (adapter != null) {
						// After the first page the adapter holds its own FoodItem copies, so they
						// must be cleared too, or old rows would stay on screen.
						adapter.getFoodItem().clear();
					}
					getFoodItemsByCondition();
				}
				tagSpinnerArea++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		typeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (tagSpinnrtType != 0) {
					type = dataType.get(arg2).toString().substring(arg2 == 0 ? "类型".length() : 0);
					lastId = "0";
					tag = 0;
					shopName.clear();
					price.clear();
					mark.clear();
					address.clear();
					shopPhotoUrl.clear();
					ID.clear();
					if (adapter != null) {
						adapter.getFoodItem().clear();
					}
					getFoodItemsByCondition();
				}
				tagSpinnrtType++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		sortTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (tagSpinnerSortType != 0) {
					// Sort-type entries carry no prefix, so the whole text is sent.
					sortType = dataSortType.get(arg2).toString();
					lastId = "0";
					tag = 0;
					shopName.clear();
					price.clear();
					mark.clear();
					address.clear();
					shopPhotoUrl.clear();
					ID.clear();
					if (adapter != null) {
						adapter.getFoodItem().clear();
					}
					getFoodItemsByCondition();
				}
				tagSpinnerSortType++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		enterByKeyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is rejected with an error on the field and sends
				// no request.
				if (checkAccount()) {
					keyWord = editByKeyword.getText().toString();
					lastId = "0";
					tag = 0;
					shopName.clear();
					price.clear();
					mark.clear();
					address.clear();
					shopPhotoUrl.clear();
					ID.clear();
					if (adapter != null) {
						adapter.getFoodItem().clear();
					}
					getFoodItemsByKeyword();
				}
			}
		});
	}

	// Starts Baidu location updates with GPS enabled and a 1000 ms scan span. MyLocationListenner
	// stops the client after the first fix.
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

	// Builds one pager page and one dot per banner image, then attaches the pager adapter and
	// keeps the checked dot in step with the shown page. It runs after mHandlerBanner has filled
	// imageUrl, detailUrl, foodType and shopId, which share indices with viewList.
	private void initViewPager() {
		for (int i = 0; i < imageUrl.size(); i++) {
			// 给滑动页面添加图片
			View itemView = inflater.inflate(
					R.layout.food_viewpager_image_layout, null);

			ImageView image = (ImageView) itemView
					.findViewById(R.id.food_viewpager_image_layout_image);

			mImageLoader.DisplayImage(imageUrl.get(i), image, false);

			RadioButton dotButton = new RadioButton(getActivity());
			// The dot's id equals its page index, so check(0) selects the first page's dot and
			// getChildAt(page) finds the dot for a page.
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(3, 3, 3, 3);
			dotButton.setButtonDrawable(R.drawable.car_information_dot_bg);
			dotButton.setTag(i);
			dotGroupButton.addView(dotButton);
			dotGroupButton.check(0);
			viewList.add(itemView);
		}
		// Pages are prebuilt in viewList. instantiateItem only adds the stored view, and
		// isViewFromObject compares identity because the view itself is the key object.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			// Removes the page from the pager but keeps it in viewList, so instantiateItem can add
			// it again.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(viewList.get(position));

				// The click listener is set when the page is added. It captures the page index
				// used to look up the banner's type, URL and shop id.
				viewList.get(position).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Type "0" sends the banner's detail URL to the web callback; any
								// other type opens the shop screen with its identify.
								if (foodType.get(position).toString()
										.equals("0")) {
									foodItemsClickListener
											.foodItemsWebClickListener(detailUrl
													.get(position));
								} else {
									foodItemsClickListener
											.foodItemsClickListener(shopId
													.get(position));
								}
							}
						});
				return viewList.get(position);
			}

			@Override
			public int getCount() {
				return imageUrl.size();
			}
		});
		// Checks the dot whose index matches the newly selected page, e.g. page 2 checks child 2.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) dotGroupButton.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	// Creates the lists that every handler appends to. It is called from onCreateView, so each new
	// view starts with empty lists.
	private void init() {
		shopName = new ArrayList<String>();
		price = new ArrayList<String>();
		mark = new ArrayList<String>();
		address = new ArrayList<String>();
		shopPhotoUrl = new ArrayList<String>();
		ID = new ArrayList<String>();
		imageUrl = new ArrayList<String>();

		dataArea = new ArrayList<CharSequence>();
		dataType = new ArrayList<CharSequence>();
		dataSortType = new ArrayList<CharSequence>();

		detailUrl = new ArrayList<String>();
		foodType = new ArrayList<String>();
		shopId = new ArrayList<String>();
	}

	// 获取条件搜索参数
	private void getFoodItemsByCondition() {
		// Clearing keyWord marks the list as condition-driven, which onLoadMore uses to choose the
		// next-page request.
		keyWord = null;
		mThread = new Thread(runnableConditionsSearching);
		mThread.start();
	}

	// Fetches the banner list; started by mHandlerConditionsSearching while flagNews is still
	// true.
	private void getBanner() {
		mThread = new Thread(runnableBanner);
		mThread.start();
	}

	// 获取关键字搜索参数
	private void getFoodItemsByKeyword() {
		// The dialog is dismissed by runnableByKeyWord when its request ends.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableByKeyWord);
		mThread.start();
	}

	// Opens the dialog held in progressDialog for the start of the load chain; in that chain, the
	// next dismiss comes from runnableBanner.
	private void getArea() {
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableArea);
		mThread.start();
	}

	private void getType() {
		mThread = new Thread(runnableType);
		mThread.start();
	}

	private void getSortType() {
		mThread = new Thread(runnableSortType);
		mThread.start();
	}

	// Binds dataArea to the area spinner. Setting the adapter makes the spinner report its initial
	// selection, which the listener in click skips.
	private void initArea() {
		areaList.setPrompt("请选择区域:");
		adapterArea = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, dataArea);
		adapterArea
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaList.setAdapter(adapterArea);
	}

	private void initType() {
		typeList.setPrompt("请选择类型:");
		adapterType = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, dataType);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeList.setAdapter(adapterType);
	}

	private void initSortType() {
		sortTypeList.setPrompt("请选择类型:");
		adapterSortType = new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_spinner_item, dataSortType);
		adapterSortType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortTypeList.setAdapter(adapterSortType);
	}

	// Copies the current parallel lists into a new adapter and attaches it, replacing any previous
	// one; used for the first page after each reset.
	private void adapter() {
		adapter = new FoodItemAdapter(shopName, price, mark, address,
				shopPhotoUrl, getActivity());
		foodItems.setAdapter(adapter);
	}

	// 停止上拉加载
	private void onLoad() {
		foodItems.stopLoadMore();
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// The delay is zero, but posting through mListHandler means the next request starts from
		// the main thread.
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// keyWord is set by a keyword search and cleared by a condition search, so paging
				// follows whichever search loaded the list.
				if (keyWord == null) {
					getFoodItemsByCondition();
				} else {
					getFoodItemsByKeyword();
				}

			}
		}, 0);

	}

	// List adapter over FoodItem rows. Its constructor copies the parallel lists once; later pages
	// reach it only through getFoodItem().add followed by notifyDataSetChanged.
	@SuppressWarnings("unused")
	class FoodItemAdapter extends BaseAdapter {

		private List<FoodItem> foodItem = new ArrayList<FoodItem>();
		private LayoutInflater inflater;
		private Bitmap bitmap;

		private ImageLoader mImageLoader;
		private ImageSaveMemory imageSaveMemory;

		public FoodItemAdapter(List<String> shopName, List<String> price,
				List<String> mark, List<String> address,
				List<String> photoUrl, Context context) {
			inflater = LayoutInflater.from(context);

			// Expects all five lists to have at least shopName.size() entries; the handlers append
			// to them together, one entry per shop.
			for (int i = 0; i < shopName.size(); i++) {
				FoodItem picture = new FoodItem(shopName.get(i),
						price.get(i), mark.get(i), address.get(i),
						photoUrl.get(i));
				foodItem.add(picture);
			}

			// Row photos use this loader, and the default image is decoded once here and reused
			// for every row.
			mImageLoader = new ImageLoader(context, 100);
			imageSaveMemory = new ImageSaveMemory();
			bitmap = imageSaveMemory.readBitMap(context,
					R.drawable.food_default_image);
		}

		public List<FoodItem> getFoodItem() {
			return foodItem;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return foodItem != null ? foodItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return foodItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderFood viewHolder;
			// View-holder reuse: a new row is inflated and its child views are cached in the tag,
			// while a recycled row reads them back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.food_items, null);
				viewHolder = new ViewHolderFood();
				viewHolder.shopName = (TextView) convertView
						.findViewById(R.id.food_items_shop_name);
				viewHolder.address = (TextView) convertView
						.findViewById(R.id.food_items_address);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.food_items_price);
				viewHolder.mark = (LinearLayout) convertView
						.findViewById(R.id.food_items_mark);
				viewHolder.shopPhoto = (ImageView) convertView
						.findViewById(R.id.food_items_shop_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderFood) convertView.getTag();
			}

			viewHolder.shopName.setText(foodItem.get(position).getShopName());
			viewHolder.address.setText("地址:"
					+ foodItem.get(position).getAddress());
			viewHolder.price.setText("人均/"
					+ foodItem.get(position).getPrice() + "元");
			// Marks are stored comma-joined by jsonArrayToString and split back here, e.g. "a,b"
			// gives two labels. An empty mark string splits into one empty element.
			String[] mark = foodItem.get(position).getMark().trim().split(",");
			dynamicAdd(viewHolder.mark, mark);

			// The default bitmap is set first, so a recycled row starts from it rather than from
			// the previous row's photo.
			viewHolder.shopPhoto.setImageBitmap(bitmap);
			mImageLoader.DisplayImage(foodItem.get(position).getImageUrl(),
					viewHolder.shopPhoto, false);
			return convertView;
		}

	}

	// Posts the condition-search form on a worker thread. The client and HttpPost are created once
	// with this runnable and reused by every run, with a new form entity each time; the result
	// goes to mHandlerConditionsSearching.
	Runnable runnableConditionsSearching = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlConditionsSearching);
		HttpResponse httpResponse = null;
		// Local to this runnable, not the fragment's paging tag. A value of 1 marks that the catch
		// block already sent MSG_FAILURE, so no success message follows.
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject response = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						8);
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude
						.toString()));
				// require_count and sort_identify together select the next page, e.g. count "10"
				// with lastId "0" asks for the first ten shops.
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				nameValuePairs.add(new BasicNameValuePair("sort_identify",
						lastId));
				nameValuePairs.add(new BasicNameValuePair("area_select", area));
				nameValuePairs.add(new BasicNameValuePair("type_select", type));
				nameValuePairs.add(new BasicNameValuePair("sort_type_select",
						sortType));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Connection timeout in milliseconds: 10000 is ten seconds.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				response = new JSONObject(reuslt1);

			} catch (Exception e) {
				// Any failure ends here, including a network error, a non-JSON body or null
				// coordinates.
				mHandlerConditionsSearching.obtainMessage(MSG_FAILURE)
						.sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				// Set after a successful response, so a later sort-type load does not start
				// location updates again.
				flagListView = false;
				mHandlerConditionsSearching.obtainMessage(MSG_SUCCESS,
						response).sendToTarget();
			}
		}
	};

	// Main-thread side of the condition search. It appends the page to the parallel lists, builds
	// or refreshes the adapter, then chains the banner fetch until one has succeeded, and returns
	// early when the fragment is detached.
	@SuppressLint("HandlerLeak")
	private Handler mHandlerConditionsSearching = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result2 = null;
				// Reads the response carried in msg.obj, not the shared jsonObject field.
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						result2 = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (result2.equals("true")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodInfoList");
							// Each shop is added to the parallel lists. On pages after the first
							// (tag not 0) it is also copied into the adapter's own list, which the
							// constructor filled only once.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								shopName.add(temp.getString("name"));
								price.add(temp.getString("averageConsume"));
								address.add(temp.getString("address"));
								mark.add(jsonArrayToString(temp
										.getJSONArray("tagList")));
								ID.add(temp.getString("identify"));
								shopPhotoUrl.add((temp
										.getString("shortcutImageUrl")));
								// Overwritten for each shop, so after the loop lastId is the last
								// shop's sortIdentify, e.g. shops with 31, 32 and 33 leave "33"
								// for the next request.
								lastId = temp.getString("sortIdentify");
								if (tag != 0) {
									if (jsonArray.length() > 0) {
										FoodItem picture = new FoodItem(
												temp.getString("name"),
												temp.getString("averageConsume"),
												jsonArrayToString(temp
														.getJSONArray("tagList")),
												temp.getString("address"),
												temp.getString("shortcutImageUrl"));
										adapter.getFoodItem().add(picture);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
						// Here tag is the fragment field. If it is 0, the adapter is built from
						// the full lists and the fragment moves to append mode; otherwise the new
						// rows were already added and the list is refreshed.
						if (tag == 0) {
							adapter();
							tag++;
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				// Stops the load-more footer whatever the outcome, including a "false" result.
				onLoad();
				// The banner is requested after every list response or failure until one banner
				// request succeeds.
				if (flagNews) {
					getBanner();
				}
				break;
			case MSG_FAILURE:
				onLoad();
				if (flagNews) {
					getBanner();
				}
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// Keyword-search worker that sends the condition form plus query_keyword. It stores the parsed
	// response in the shared jsonObject field and dismisses the keyword progress dialog on both
	// paths.
	Runnable runnableByKeyWord = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlByKeyWord);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						9);
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				nameValuePairs
						.add(new BasicNameValuePair("query_keyword", keyWord));
				nameValuePairs
						.add(new BasicNameValuePair("sort_identify", lastId));
				nameValuePairs.add(new BasicNameValuePair("area_select", area));
				nameValuePairs.add(new BasicNameValuePair("type_select", type));
				nameValuePairs.add(new BasicNameValuePair("sort_type_select",
						sortType));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerByKeyword.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerByKeyword.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	// Same parsing and paging as mHandlerConditionsSearching, but reads the shared jsonObject
	// field and does not chain the banner.
	@SuppressLint("HandlerLeak")
	private Handler mHandlerByKeyword = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result2 = null;
				if (jsonObject != null) {
					try {
						result2 = jsonObject.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (result2.equals("true")) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								shopName.add(temp.getString("name"));
								price.add(temp.getString("averageConsume"));
								address.add(temp.getString("address"));
								mark.add(jsonArrayToString(temp
										.getJSONArray("tagList")));
								ID.add(temp.getString("identify"));
								shopPhotoUrl.add((temp
										.getString("shortcutImageUrl")));
								lastId = temp.getString("sortIdentify");
								if (tag != 0) {
									if (jsonArray.length() > 0) {
										FoodItem picture = new FoodItem(
												temp.getString("name"),
												temp.getString("averageConsume"),
												jsonArrayToString(temp
														.getJSONArray("tagList")),
												temp.getString("address"),
												temp.getString("shortcutImageUrl"));
										adapter.getFoodItem().add(picture);
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
						if (tag == 0) {
							adapter();
							tag++;
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				onLoad();
				break;
			case MSG_FAILURE:
				onLoad();
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// Requests up to five banner entries (require_count "5") and hands them to mHandlerBanner.
	// flagNews is cleared only on success, so a failed banner request is tried again after the
	// next list response.
	Runnable runnableBanner = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlBanner);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;

			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("require_count", "5"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerBanner.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				flagNews = false;
				mHandlerBanner.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	// Appends each banner's image URL, detail URL, type and shop id at matching indices, then
	// builds the pager.
	@SuppressLint("HandlerLeak")
	private Handler mHandlerBanner = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodBannerNewsList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								imageUrl.add(temp.getString("imageUrl"));
								detailUrl.add(temp.getString("detailUrl"));
								foodType.add(temp.getString("type"));
								shopId.add(temp.getString("foodIdentify"));
							}
							initViewPager();
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

	// Area-list worker: a GET with a new client per run, decoded as UTF-8 into the shared
	// jsonObject.
	Runnable runnableArea = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + urlArea);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(
						httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				mHandlerArea.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				mHandlerArea.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};
	// Fills dataArea and binds the area spinner, then starts the type fetch on success or failure
	// while flagType is true.
	private Handler mHandlerArea = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodAreaList");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Only the first area gets the "区域" prefix, for display; choosing
								// it sends the area without the prefix as area_select.
								if (i == 0) {
									dataArea.add("区域"
											+ jsonArray.get(i).toString());
								} else {
									dataArea.add(jsonArray.get(i).toString());
								}
							}
							initArea();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				if (flagType) {
					getType();
				}

				break;
			case MSG_FAILURE:
				if (flagType) {
					getType();
				}
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	// Type-list worker; flagType is cleared once this request succeeds.
	Runnable runnableType = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() + urlType);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(
						httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				mHandlerType.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				flagType = false;
				mHandlerType.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};
	// Fills dataType and binds the type spinner, then continues the chain with the sort-type fetch
	// while flagSortType is true.
	private Handler mHandlerType = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodTypeList");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (i == 0) {
									// Only the first type gets the "类型" prefix, for display; it is
									// sent without the prefix as type_select.
									dataType.add("类型"
											+ jsonArray.get(i).toString());
								} else {
									dataType.add(jsonArray.get(i).toString());
								}
							}
							initType();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				if (flagSortType) {
					getSortType();
				}
				break;
			case MSG_FAILURE:
				if (flagSortType) {
					getSortType();
				}
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	// Sort-type worker; flagSortType is cleared once this request succeeds.
	Runnable runnableSortType = new Runnable() {
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl()
						+ urlSortType);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(
						httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				mHandlerSortType.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			if (tag == 0) {
				flagSortType = false;
				mHandlerSortType.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};
	private Handler mHandlerSortType = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("foodSortTypeList");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (i == 0) {
									dataSortType.add(jsonArray.get(i)
											.toString());
								} else {
									dataSortType.add(jsonArray.get(i)
											.toString());
								}
							}
							initSortType();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				// Last list step: the location request starts here, and its first fix starts the
				// first condition search. Once a condition search has succeeded, flagListView is
				// false and this step is skipped.
				if (flagListView) {
					myLocation();
				}
				break;
			case MSG_FAILURE:
				if (flagListView) {
					myLocation();
				}
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// Uses only the first fix: the client is stopped right after the coordinates are stored, and
	// the condition search is started from the listener.
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			mLocClient.stop();
			getFoodItemsByCondition();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 生成动态TextView
	 * 
	 * @param linearLayout
	 * @param mark
	 */
	public void dynamicAdd(LinearLayout linearLayout, String[] mark) {
		// Clears labels left from a recycled row, then adds at most three, e.g. five marks show
		// only the first three. The equal weights share the row width among them.
		linearLayout.removeAllViews();
		if (mark.length != 0) {
			for (int i = 0; i < mark.length; i++) {
				if (i < 3) {
					TextView iv = new TextView(linearLayout.getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					lp.setMargins(5, 5, 5, 5);
					iv.setLayoutParams(lp);
					iv.setText(mark[i]);
					iv.setTextColor(0xff666666);
					iv.setBackgroundResource(R.drawable.shape_corner_food_mark);
					iv.setPadding(3, 0, 3, 0);
					linearLayout.addView(iv);
				}
			}
		}
	}

	// JasonArray中是String解析
	private String jsonArrayToString(JSONArray jsonArray) {
		// Joins string elements with commas and no trailing comma: ["a","b","c"] gives "a,b,c",
		// and an empty array gives "". An element that cannot be read as a string is skipped after
		// its stack trace is printed.
		String str = "";
		for (int j = 0; j < jsonArray.length(); j++) {
			try {
				if (j == jsonArray.length() - 1) {
					str += jsonArray.getString(j);
				} else {
					str += jsonArray.getString(j) + ",";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	// 空白判断
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Returns false and flags the field when the trimmed text is empty, e.g. "   ". Otherwise
		// it returns true, and the caller uses the text untrimmed.
		boolean flag = true;
		if (editByKeyword.getText().toString().trim().isEmpty()) {
			editByKeyword.setError("内容不能为空");
			editByKeyword.requestFocus();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onStart() {
		// A new executor is made on each start, since the one shut down in onStop cannot be
		// reused. The first tick comes after 1 second, then one every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	// Runs on the executor thread and only advances currentItem and posts to handler, leaving the
	// pager change to the main thread.
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Cycles through indices 0 to 4; after 4 it wraps to 0.
				currentItem = (currentItem + 1) % 5;
				handler.obtainMessage().sendToTarget();
			}
		}

	}
}
