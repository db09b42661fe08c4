/*
 * Shows a cinema's film schedule as a looping gallery of the films it plays, above a list of
 * showings for the chosen film and day. The host sets the cinema id, name, phone, address and
 * gallery film id before the view is created. onCreateView then fills the header and starts a
 * background POST for the film list; its handler loads the gallery lists and requests the schedule
 * of the first film. The schedule handler fills the four showing lists and builds a new list
 * adapter. Changing the day, or changing the gallery selection after a one-second pause, clears
 * those lists and fetches again; both request threads write the shared mJsonObject.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

/**
 * @className：MovieCinemaTheaterSeasonFragment影院排期
 */
public class MovieCinemaTheaterSeasonFragment extends Fragment implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	/**
	 * Rebuilt by adapter() after each schedule response, so it stays null until the first schedule
	 * has been parsed; the day buttons and the gallery handler clear its items through
	 * getFilmProjectItem().
	 */
	private FilmProjectItemAdapter adapter;
	private ListView theaterSeasonItems;
	private TextView cinemaName;
	private TextView cinemaPhoneNum;
	private TextView cinemaAddress;
	private TextView filmName;
	private TextView detailed;
	private Gallery gallery;
	private LinearLayout header;
	private LinearLayout cinemaInfoBtn;// 影院基本信息按钮
	private ProgressDialog progressDialog;
	/**
	 * projectTime, projectType, projectAddress and money are filled in parallel from each schedule
	 * entry, so index i across the four describes one showing.
	 */
	private List<String> projectTime;
	private List<String> projectType;
	private List<String> projectAddress;
	private List<String> money;
	/**
	 * movieID, movieImageUrl and movieName are parallel too; gallery() rotates all three together,
	 * so an index still pairs an id with its poster and name.
	 */
	private List<String> movieID;
	private List<String> movieImageUrl;
	private List<String> movieName;
	private String cinemaId;
	/**
	 * Compared with movieID entries in gallery(); the value "0" leaves the server order untouched.
	 */
	private String GalleryMovieId;// Gallery的电影ID
	/**
	 * The film whose schedule is requested and whose detail the comment link opens; it is set from
	 * the first loaded film, then from the gallery selection.
	 */
	private String movieId;// 电影ID
	/**
	 * Sent as search_date; init() sets it to now, and the day buttons switch it between now and
	 * the same time tomorrow.
	 */
	private String date;// 选择时间
	private String cName;// 影院的名字
	private String cPhoneNum;// 影院的手机号
	/**
	 * Sent as require_count with the film list request.
	 */
	private String moiveCount = "20";// 网络请求返回电影数量
	private String cAddress;// 影院的地址
	private Context context;
	/**
	 * Written by whichever request thread finished last and read by both success handlers, so the
	 * two requests share one result slot.
	 */
	private JSONObject mJsonObject;// 请求的返回值
	private LinearLayout today;// 今天
	private LinearLayout tomorrow;// 明天
	private TextView todayText;// 今天
	private TextView tomorrowText;// 明天
	/**
	 * Only supplies the server base URL, to which the two relative interface paths are appended.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String movieShowUrl = "/Movie.aspx?interface=get_cinema_movie_info_list";
	private String movieTheaterSeasonUrl = "/Movie.aspx?interface=get_cinema_movie_schedule_info";
	private ImageLoader mImageLoader;// 初始化图像加载类
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取数据的消息 成功
	private static final int MSG_FAILURE = 1;// 获取数据的消息 失败
	/**
	 * Months with 31 days, and below them the 30-day months, used by getTomorrowData to roll the
	 * day over.
	 */
	private String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
	private String months_little[] = { "4", "6", "9", "11" };
	private List<String> list_big = Arrays.asList(months_big);
	private List<String> list_little = Arrays.asList(months_little);
	private ImageFileSeasonAdapter imageAdapter;// 图片内容适配器
	/**
	 * Set true by the delayed gallery runnable and reset to false once its handler has acted.
	 */
	private Boolean galleryWhetherOpenFlag;// 延时后是否重新获取排期
	/**
	 * The first onItemSelected call comes from the gallery's own initial selection; this flag lets
	 * it pass without a second schedule request.
	 */
	private Boolean galleryFlag = false;// 启动软件第一次触发滑动事件

	// 定义一个接口或者抽象类
	public interface MovieCinemaTheaterSeasonFragmentClickListener {
		/**
		 * Called with the stored cinema fields when the info button is tapped.
		 */
		void cinemaMessageClickListener(String cinemaId, String cName,
				String cAddress, String cPhoneNum);

		/**
		 * Called with the current movieId when the comment text is tapped.
		 */
		void movieDetailedClickListener(String movieId);
	}

	// 声明接口
	private MovieCinemaTheaterSeasonFragmentClickListener movieCinemaTheaterSeasonFragmentClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 让Activity实现这个接口
		if (movieCinemaTheaterSeasonFragmentClickListener == null) {
			// The host activity must implement the listener interface, or this cast throws
			// ClassCastException; only the first attach assigns it.
			movieCinemaTheaterSeasonFragmentClickListener = (MovieCinemaTheaterSeasonFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_movie_cinema_theater_season, null);
		// The header holds the cinema info, the gallery and the day buttons; adding it as a list
		// header lets it scroll with the showings.
		header = (LinearLayout) inflater.inflate(
				R.layout.movie_cinema_threater_season_header, null);
		theaterSeasonItems = (ListView) view
				.findViewById(R.id.movie_theater_season_items);
		cinemaName = (TextView) header
				.findViewById(R.id.movie_cinema_season_cinema_name);
		cinemaPhoneNum = (TextView) header
				.findViewById(R.id.movie_cinema_season_cinema_phone_number);
		cinemaAddress = (TextView) header
				.findViewById(R.id.movie_cinema_season_cinema_address);
		gallery = (Gallery) header.findViewById(R.id.gallery);
		cinemaInfoBtn = (LinearLayout) header
				.findViewById(R.id.movie_cinema_season_cinema_info);
		filmName = (TextView) header
				.findViewById(R.id.cinema_threater_season_film_name);
		detailed = (TextView) header
				.findViewById(R.id.movie_season_cinema_user_comment);
		today = (LinearLayout) header
				.findViewById(R.id.movie_cinema_threater_season_date_today);
		tomorrow = (LinearLayout) header
				.findViewById(R.id.movie_cinema_threater_season_date_tomorrow);
		todayText = (TextView) header
				.findViewById(R.id.movie_cinema_threater_season_date_today_text);
		tomorrowText = (TextView) header
				.findViewById(R.id.movie_cinema_threater_season_date_tomorrow_text);
		theaterSeasonItems.addHeaderView(header);
		// Order matters here. The lists must exist before any response is appended, and init sets
		// date before the film-list response triggers the schedule request. The cinema setters
		// must also have run before this, so that init and the request see their values.
		initList();
		init();// 初始化
		getMovieShowList();// 请求电影在影院播放的数量的数据
		click();// 设置点击事件
		return view;
	}

	/**
	 * @Title: initList
	 * @Description: TODO 初始化列表
	 * 
	 * */
	private void initList() {
		projectTime = new ArrayList<String>();
		projectType = new ArrayList<String>();
		projectAddress = new ArrayList<String>();
		money = new ArrayList<String>();
		movieID = new ArrayList<String>();
		movieImageUrl = new ArrayList<String>();
		movieName = new ArrayList<String>();

	}

	/**
	 * @Title: gallery
	 * @Description: TODO 给Gallery加内容(其实也就是适配器),需要后台传回电影ID
	 * 
	 * */
	private void gallery() {
		// 如果不是点击进入的页面
		if (!GalleryMovieId.equals("0")) {
			// Rotates the three lists one step at a time, moving the head to the tail until the
			// wanted film is first. At most size steps run, so an id that is absent cycles the
			// lists back to their starting order. Example: ids A,B,C with C wanted become B,C,A,
			// then C,A,B.
			for (int i = 0; i < movieID.size(); i++) {
				if (GalleryMovieId.equals(movieID.get(0))) {
					break;
				}
				else{
					// 电影ID
					String id=movieID.get(0);
					//电影图片
					String url=movieImageUrl.get(0);
					//电影名字
					String name=movieName.get(0);
					//移除电影id列表集合第一个
					movieID.remove(0);
					//加在后面
					movieID.add(id);
					//移除电影图片列表集合的第一个
					movieImageUrl.remove(0);
					//加在后面
					movieImageUrl.add(url);
					//移除
					movieName.remove(0);
					//加在后面
					movieName.add(name);
				}
			}
		}
		// The adapter reads the lists by modulo, so it is attached after the rotation to make the
		// first position show the wanted film.
		imageAdapter = new ImageFileSeasonAdapter(getActivity());
		gallery.setAdapter(imageAdapter);
		// 绑定事件监听器
		gallery.setOnItemSelectedListener(this);// 选中
	}

	/**
	 * @Title: click
	 * @Description: TODO 点击事件
	 * 
	 * */
	private void click() {
		cinemaInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 影院相信信息
				movieCinemaTheaterSeasonFragmentClickListener
						.cinemaMessageClickListener(cinemaId, cName, cAddress,
								cPhoneNum);
			}
		});
		// 今天
		today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//清空列表，初始化
				projectTime.clear();
				projectType.clear();
				projectAddress.clear();
				money.clear();
				//清空适配器中的数据
				adapter.getFilmProjectItem().clear();
				// Highlights today and dims tomorrow by swapping background and text colours.
				today.setBackgroundColor(Color.parseColor("#2b8fcd"));
				todayText.setTextColor(Color.parseColor("#ffffff"));
				tomorrow.setBackgroundColor(Color.parseColor("#ffffff"));
				tomorrowText.setTextColor(Color.parseColor("#2b8fcd"));
				// Recomputed on each tap, so the request carries the time of the tap.
				date = uploadTodayDate();
				getTheaterSeasonList();
			}
		});
		// 明天
		tomorrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as the today button with the colours reversed; the lists are cleared
				// first because the schedule handler only appends.
				projectTime.clear();
				projectType.clear();
				projectAddress.clear();
				money.clear();
				adapter.getFilmProjectItem().clear();
				tomorrow.setBackgroundColor(Color.parseColor("#2b8fcd"));
				tomorrowText.setTextColor(Color.parseColor("#ffffff"));
				today.setBackgroundColor(Color.parseColor("#ffffff"));
				todayText.setTextColor(Color.parseColor("#2b8fcd"));
				date = uploadTomorrowDate();
				getTheaterSeasonList();
			}
		});
		//影院电话号码
		cinemaPhoneNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the number as currently shown in the header; ACTION_DIAL opens the dialer
				// without placing the call.
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+cinemaPhoneNum.getText().toString()));
				startActivity(intent);
			}
		});
		//用户评论
		detailed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movieCinemaTheaterSeasonFragmentClickListener.movieDetailedClickListener(movieId);
			}
		});
	}

	/**
	 * @Title: init
	 * @Description: TODO 初始化
	 * 
	 * */
	private void init() {
		// The loader is shared by every gallery cell in getView, and its memory cache is cleared
		// in onDestroy.
		mImageLoader = new ImageLoader(context, 300);
		cinemaName.setText(cName);
		cinemaPhoneNum.setText(cPhoneNum);
		cinemaAddress.setText(cAddress);
		//默认情况选择“今天”
		today.setBackgroundColor(Color.parseColor("#2b8fcd"));
		todayText.setTextColor(Color.parseColor("#ffffff"));
		// The labels show only month and day, while date holds the full timestamp sent to the
		// server.
		todayText.setText(getTodayData());
		tomorrow.setBackgroundColor(Color.parseColor("#ffffff"));
		tomorrowText.setTextColor(Color.parseColor("#2b8fcd"));
		tomorrowText.setText(getTomorrowData());
		date = uploadTodayDate();
	}

	/**
	 * @Title: setCinemaId
	 * @Description: TODO 影院的id
	 * 
	 * */
	public void setCinemaId(String cinemaId) {
		// Must be called before the view is created; it is sent as cinema_identify in both
		// requests.
		this.cinemaId = cinemaId;
	}

	/**
	 * @Title: setcName
	 * @Description: TODO 影院的名字
	 * 
	 * */
	public void setcName(String cName) {
		this.cName = cName;
	}

	/**
	 * @Title: setcPhoneNum
	 * @Description: TODO 影院的手机
	 * 
	 * */
	public void setcPhoneNum(String cPhoneNum) {
		this.cPhoneNum = cPhoneNum;
	}

	/**
	 * @Title: setcAddress
	 * @Description: TODO 影院的地址
	 * 
	 * */
	public void setcAddress(String cAddress) {
		this.cAddress = cAddress;
	}

	/**
	 * @Title: setGalleryMovieId
	 * @Description: TODO 设置电影Id用于控制Gallery的位置
	 * 
	 * */
	public void setGalleryMovieId(String galleryMovieId) {
		// Must be non-null by the time the film list arrives, since gallery() calls equals on it;
		// "0" keeps the server order.
		GalleryMovieId = galleryMovieId;
	}

	/**
	 * @Title: adapter
	 * @Description: TODO 适配器
	 * 
	 * */
	private void adapter() {
		// A new adapter is made on every schedule response over the same four lists and replaces
		// the previous one on the list view.
		adapter = new FilmProjectItemAdapter(projectTime, projectType,
				projectAddress, money, getActivity());
		theaterSeasonItems.setAdapter(adapter);
	}

	/**
	 * @Title: getMovieShowList
	 * @Description: TODO 获取电影在影院播放的列表
	 * 
	 * */
	private void getMovieShowList() {
		// An indeterminate dialog is shown on the calling UI thread, and the worker thread
		// dismisses it when the request ends.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		// mThread holds only the most recently started thread.
		mThread = new Thread(runnableMoive);// Thread
		mThread.start(); // 启动线程
	}

	Runnable runnableMoive = new Runnable() {

		// The client and request are built once with this runnable and reused on every run; the
		// URL is fixed when the fragment is constructed.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + movieShowUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {

			try {
				// 请求key-value
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				// Form-encodes the count and cinema id as UTF-8 POST fields.
				params.add(new BasicNameValuePair("require_count", moiveCount));
				params.add(new BasicNameValuePair("cinema_identify", cinemaId));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 请求超时
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				// 响应数据
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// Any network, body or JSON parse failure jumps to the catch, which posts
				// MSG_FAILURE and sets tag so that no success message follows.
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerMoive.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			progressDialog.dismiss();// 加载完消息框消失 错误无所谓

			// On success the parsed object travels as msg.obj, but the handler reads the
			// mJsonObject field instead.
			if (tag == 0) {
				// 发送处理结果
				mHandlerMoive.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerMoive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy the lists are null and the fragment may be detached, so a late
			// response is dropped here.
			if (getActivity() == null || movieID == null) {
				return;
			}
			String result2 = null;
			switch (msg.what) {
			case MSG_SUCCESS:// 获取数据成功
				if (mJsonObject != null) {
					try {
						result2 = mJsonObject.getString("result");
					} catch (JSONException e) {

						e.printStackTrace();
					}
					// A result other than the string "true", or a missing key that leaves result2
					// null, ends the case with no toast.
					if ("true".equals(result2)) {
						try {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("cinemaMovieInfoList");
							// Each entry contributes identify, previewImageUrl and name. A missing
							// key throws JSONException, which shows the parse-error toast and
							// skips the schedule request.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								movieID.add(temp.getString("identify"));
								movieImageUrl.add(temp
										.getString("previewImageUrl"));
								movieName.add(temp.getString("name"));
							}
							// gallery() may rotate the lists, so index 0 read next is the wanted
							// film rather than necessarily the server's first.
							gallery();
							if(movieID.size()>0){
								//影院在播放的第一个电影ID
								movieId = movieID.get(0);
								//拿电影名字
								filmName.setText(movieName.get(0));
							}
							//同时默认拿取影院在播放的第一个电影的排期
							getTheaterSeasonList();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:// 获取数据失败

				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Title: getTheaterSeasonList
	 * @Description: TODO 获取影院排期列表
	 * 
	 * */
	private void getTheaterSeasonList() {
		// Same dialog and thread pattern as getMovieShowList, but it runs runnableMoiveSeason.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableMoiveSeason);// Thread
		mThread.start(); // 启动线程
	}

	Runnable runnableMoiveSeason = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ movieTheaterSeasonUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// Reset on each run, so a failure in an earlier run does not suppress later success
			// messages.
			tag = 0;

			try {
				// 请求key-value
				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				// date, cinemaId and movieId are read when the thread runs, so a selection change
				// made before it starts is picked up.
				params.add(new BasicNameValuePair("search_date", date));
				params.add(new BasicNameValuePair("cinema_identify", cinemaId));
				params.add(new BasicNameValuePair("movie_identify", movieId));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 请求超时
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				// 响应数据
				httpResponse = httpClient.execute(httppost);

				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerMoiveSeason.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}

			progressDialog.dismiss();// 加载完消息框消失 错误无所谓

			if (tag == 0) {
				// 发送处理结果
				mHandlerMoiveSeason.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerMoiveSeason = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dropped after onDestroy, when projectTime becomes null.
			if (getActivity() == null || projectTime == null) {
				return;
			}
			String result2 = null;
			switch (msg.what) {
			case MSG_SUCCESS:// 获取数据成功
				if (mJsonObject != null) {
					try {
						result2 = mJsonObject.getString("result");
					} catch (JSONException e) {

						e.printStackTrace();
					}
					if ("true".equals(result2)) {
						try {
							JSONArray jsonArray = mJsonObject
									.getJSONArray("cinemaMovieScheduleList");
							// Each schedule entry adds time, type, location and price at the same
							// index of the four lists. A missing key stops the loop with the
							// parse-error toast, leaving the lists partly filled and no new
							// adapter set.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								projectTime.add(temp.getString("time"));
								projectType.add(temp.getString("type"));
								projectAddress.add(temp.getString("location"));
								money.add(temp.getString("price"));
							}
							adapter();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:// 获取数据失败

				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @ClassName: ImageFileSeasonAdapter
	 * @Description: TODO 内部类，定义适配器内容(Gallery里面放的是什么东西)
	 * 
	 * */
	public class ImageFileSeasonAdapter extends BaseAdapter {
		/**
		 * Resource id read from the first attribute of the Gallery styleable, defaulting to 0; it
		 * is applied as the background of unselected cells.
		 */
		int mGalleryItemBackground;
		private Context mContext;

		public ImageFileSeasonAdapter(Context c) {
			mContext = c;
			TypedArray attr = getActivity().obtainStyledAttributes(
					R.styleable.Gallery);
			mGalleryItemBackground = attr.getResourceId(0, 0);
		}

		@Override
		public int getCount() {
			// An effectively endless count, combined with position modulo list size in getView,
			// makes the gallery loop; with 5 films, position 12 shows poster 2.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 当前选中项
		private int selectItem;

		/**
		 * Redraws only on an actual change, so selecting the same position again does not rebuild
		 * every cell.
		 */
		public void setSelectItem(int selectItem) {
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				notifyDataSetChanged();
			}
		}

		// 选中项放大显示，其余缩小
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each cell starts with the default poster, which stays when no URLs have been loaded.
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.movie_default_image);
			// 设置图片显示
			if (movieImageUrl.size() > 0) {
				mImageLoader.DisplayImage(
						movieImageUrl
								.get(position % movieImageUrl.size()),
						imageView, false);// 显示本地或网络图片
			}
			// 图片全屏
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The selected cell takes the full film size and plays the scale animation, while the
			// others are two-thirds size. Example: a 1080x1920 screen gives 480x640 for the
			// selected cell and 320x426 for the rest.
			if (position == selectItem) {
				// 获取一个动画
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.my_scale_action);
				imageView
						.setLayoutParams(new Gallery.LayoutParams(
								getFilmWidth(), getFilmHeight()));
				imageView.startAnimation(animation);
			} else {
				imageView.setLayoutParams(new Gallery.LayoutParams(
						getFilmWidth() * 2 / 3, getFilmHeight() * 2 / 3));
				imageView.setBackgroundResource(mGalleryItemBackground);
			}
			return imageView;
		}

	}

	/**
	 * @Title: uploadTodayDate
	 * @Description: TODO 当前时间,格式yyyy-MM-dd hh:mm:ss
	 * 
	 * */
	private String uploadTodayDate() {
		// Formatted with the device's default locale and time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * @Title: uploadTomorrowDate
	 * @Description: TODO 明天的时间,格式yyyy-MM-dd hh:mm:ss
	 * 
	 * */
	private String uploadTomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		// Adding to DAY_OF_YEAR lets Calendar roll the month and year over, so Dec 31 gives Jan 1
		// of the next year.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String date = sDateFormat.format(calendar.getTime());
		return date;
	}

	/**
	 * @Title: getTodayData
	 * @Description: TODO 今天的时间
	 * 
	 * */
	private String getTodayData() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; March gives 3.
		String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
		String day = String.valueOf((calendar.get(Calendar.DAY_OF_MONTH)));
		String data = "今天" + month + "月" + day + "日";
		return data;
	}

	/**
	 * @Title: getTomorrowData
	 * @Description: TODO 明天的时间，复杂啊
	 * 
	 * */
	private String getTomorrowData() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Works out tomorrow's label by hand. Nov 30 becomes 12月1日, Jan 30 becomes 1月31日, Dec 31
		// becomes 1月1日 and February's last day 3月1日. Any other day just has one added.
		if (day == 30) {
			// 30日：大月的下一天为31日，小月的下一天为下月1日
			if (list_big.contains(String.valueOf(month))) {
				day = 31;
			}
			if (list_little.contains(String.valueOf(month))) {
				day = 1;
				// 12月的下一个月为1月
				if (month == 12) {
					year++;
					month = 1;
				} else {
					month++;
				}
			}
		} else if (day == 31) {
			day = 1;
			// 12月31的下一天为1月1日
			if (month == 12) {
				year++;
				month = 1;
			} else {
				month++;
			}
		} else if (day == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			// 2月的最后一天的下一天为3月1日
			day = 1;
			// Only February ends before day 30, so this branch covers its 28th or 29th, and no
			// year roll is needed.
			month++;
		} else {
			// Example: the 14th gives 15.
			day++;
		}
		// The year is worked out, but only the month and day appear in the label.
		String data = "明天" + month + "月" + day + "日";
		return data;
	}

	/**
	 * @Title: scheduleDismissOnScreenControls
	 * @Description: TODO 延时
	 * 
	 * */
	private void scheduleDismissOnScreenControls() {
		// Removing any pending run before posting means only the last selection in a burst fires.
		// Selecting films at 0.0 s and 0.6 s triggers one fetch, at 1.6 s.
		mHandlerGallery.removeCallbacks(runnableGallery);
		mHandlerGallery.postDelayed(runnableGallery, 1000);
	}

	// 延时结束后通知重新获取所选电影的排期
	Runnable runnableGallery = new Runnable() {

		@Override
		public void run() {
			galleryWhetherOpenFlag = true;
			mHandlerGallery.obtainMessage(MSG_SUCCESS, galleryWhetherOpenFlag)
					.sendToTarget();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerGallery = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null || projectTime == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				// Clears the showing lists before the new request, because the schedule handler
				// only appends.
				if (galleryWhetherOpenFlag) {
					//首先把数据之前存储的情况删除，发送新请求
					projectTime.clear();
					projectType.clear();
					projectAddress.clear();
					money.clear();
					adapter.getFilmProjectItem().clear();
					//发送请求
					getTheaterSeasonList();
				}
				galleryWhetherOpenFlag = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * @Title: getFilmHeight
	 * @Description: TODO 获取当前屏幕的宽和高去适配电影的UI
	 * 
	 * */
	private int getFilmHeight() {
		// 获取当前屏幕的宽和高去适配电影的UI
		WindowManager wm = getActivity().getWindowManager();
		int h = (int) wm.getDefaultDisplay().getHeight();
		// One third of the default display height in pixels; 1920 gives 640.
		int height = (int) (h / 3);
		return height;
	}

	private int getFilmWidth() {
		WindowManager wm = getActivity().getWindowManager();
		int w = (int) wm.getDefaultDisplay().getWidth();
		// Four ninths of the display width; 1080 gives 480.
		int width = (int) (w * 4 / 9);
		return width;
	}

	/**
	 * @Title: onItemSelected
	 * @Description: TODO 当Item被选中的时候
	 * 
	 * */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Marked before the flag check, so the enlarged cell follows every selection, including
		// the initial one.
		imageAdapter.setSelectItem(position);
		if (galleryFlag && movieID.size() > 0) {
			// The gallery position maps to a film by modulo, matching getView; with 3 films,
			// position 7 selects film 1.
			movieId = movieID.get(position%movieID.size());
			filmName.setText(movieName.get(position%movieID.size()));
			//这之间也要有适当的间隔
			scheduleDismissOnScreenControls();
		}
		galleryFlag = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public View makeView() {
		// Returns a black, full-size image view for a ViewSwitcher that uses this fragment as its
		// factory.
		ImageView view = new ImageView(getActivity());
		view.setBackgroundColor(Color.BLACK);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onDestroy() {
		// 清除内存缓存
		mImageLoader.clearCacheFromMemoryCache();
		// Nulling the lists is what makes the handlers' null checks discard responses that arrive
		// after destruction.
		mJsonObject = null;
		mThread = null;
		projectTime = null;
		projectType = null;
		projectAddress = null;
		money = null;
		movieID = null;
		movieImageUrl = null;
		movieName = null;
		// 请求垃圾回收
		System.gc();
		super.onDestroy();
	}
}
