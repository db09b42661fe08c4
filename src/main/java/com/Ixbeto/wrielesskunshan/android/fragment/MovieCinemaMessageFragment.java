/*
 * Shows one cinema's details and its paged user reviews in a list whose header holds the name,
 * phone, address, an image pager and a review button. Callers set the name, phone, address and id
 * through the setters before the view is created, and onCreateView then fills the header and
 * starts the review request on a worker thread. Each runnable stores its parsed reply in the
 * shared mJsonObject and posts to a main-thread Handler, which appends reviews to parallel lists
 * or builds the image pages. The cinema detail request is chained after the first review reply,
 * and later pages come from the list's load-more callback.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

import java.util.ArrayList;
import java.util.List;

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
 * Implements the list's load-more listener, so reaching the end of the list requests the next page
 * of reviews.
 */
public class MovieCinemaMessageFragment extends Fragment implements NoHeaderListView.INListViewListener {

	private NoHeaderListView movieCinemaReplyItems;
	/**
	 * Image URLs from the detail reply, used three per pager page. Set to null in onDestroy so
	 * that late handler messages are dropped.
	 */
	private List<String> cinamePhoneList;
	// 环境图片分页数，每页三张
	private int tag;
	private LayoutInflater inflater;
	private ListViewViewPager viewpager;
	private Handler mListHandler;
	private ImageLoader mImageLoader;
	private String cinemaNameStr;
	private String cinemaPhoneNumStr;
	private String cinemaAddressStr;
	private String cinemaId;
	private TextView cinemaName;
	private TextView cinemaPhoneNum;
	private TextView cinemaAddress;
	private LinearLayout header;
	private Button cinemaComment;
	/**
	 * Shared by both worker threads and both handlers. Each handler reads this field rather than
	 * msg.obj, so it holds whichever reply was parsed last.
	 */
	private JSONObject mJsonObject;
	/**
	 * Sent as require_count with every review request.
	 */
	private String count = "10";
	/**
	 * Sent as last_identify. Starts at "0" and is replaced by the identify of the last review in
	 * each successful reply, so the next load-more request carries it.
	 */
	private String lastId = "0";
	private String cinameInfoUrl = "/Movie.aspx?interface=get_cinema_detail_info";
	private String cinemaCommentsUrl = "/Movie.aspx?interface=get_cinema_review_list";
	private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标识
	private static final int MSG_FAILURE = 1;// 获取目标数据失败的标识
	private ProgressDialog progressDialog;
	private Thread mThread;
	/**
	 * Supplies the base URL that each runnable puts in front of its endpoint path when the
	 * runnable is created.
	 */
	private KSApplication ksApplication = new KSApplication();
	private List<String> nickName;
	private List<String> replyInfo;
	private List<String> replyTime;
	private List<String> replyId;
	private CinemaReplyItemAdapter adapter;
	/**
	 * Pager pages built by initViewPager. While it is empty, the review handler treats the cinema
	 * info as not yet loaded and requests it.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * False until the first successful review reply creates the adapter. After that, new reviews
	 * also go straight into the adapter's own item list.
	 */
	private Boolean flag = false;

	/**
	 * Implemented by the host activity to receive the cinema id when the review button is pressed.
	 */
	public interface MovieCinemaMessageFragmentClickListener {
		public void movieCinemaMessageFragmentClickListener(String cinemaId);
	}

	private MovieCinemaMessageFragmentClickListener movieCinemaMessageFragmentClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (movieCinemaMessageFragmentClickListener == null) {
			// The host activity must implement the listener, or this cast throws
			// ClassCastException on attach.
			movieCinemaMessageFragmentClickListener = (MovieCinemaMessageFragmentClickListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_movie_cinema_message,
				null);
		movieCinemaReplyItems = (NoHeaderListView) view
				.findViewById(R.id.movie_cinema_reply_items);
		header = (LinearLayout) inflater.inflate(
				R.layout.movie_cinema_message_title, null);
		cinemaName = (TextView) header
				.findViewById(R.id.movie_cinema_message_cinema_name);
		cinemaPhoneNum = (TextView) header
				.findViewById(R.id.movie_cinema_message_phone_number);
		cinemaAddress = (TextView) header
				.findViewById(R.id.movie_cinema_message_address);
		viewpager = (ListViewViewPager) header
				.findViewById(R.id.movie_cinema_message_environment);
		cinemaComment = (Button) header
				.findViewById(R.id.movie_cinema_message_user_comment);
		movieCinemaReplyItems.addHeaderView(header);
		initList();
		click();
		// Must run after the setters, because it copies their values into the header only once;
		// setting them later does not update the text.
		init();
		// Starts the first review request, and its handler in turn triggers the cinema info
		// request.
		initListView();
		return view;
	}

	private void click() {
		cinemaPhoneNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever number the phone label currently shows. ACTION_DIAL opens the
				// dialer without placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + cinemaPhoneNum.getText().toString()));
				startActivity(intent);
			}
		});

		cinemaComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the id given to setCinemaId to the host activity.
				movieCinemaMessageFragmentClickListener
						.movieCinemaMessageFragmentClickListener(cinemaId);
			}
		});

	}

	private void init() {
		mListHandler = new Handler();
		cinemaName.setText(cinemaNameStr);
		cinemaPhoneNum.setText(cinemaPhoneNumStr);
		cinemaAddress.setText(cinemaAddressStr);
		mImageLoader = new ImageLoader(getActivity(), 200);
	}

	public void setCinemaNameStr(String cinemaNameStr) {
		this.cinemaNameStr = cinemaNameStr;
	}

	public void setCinemaPhoneNumStr(String cinemaPhoneNumStr) {
		this.cinemaPhoneNumStr = cinemaPhoneNumStr;
	}

	public void setCinemaAddressStr(String cinemaAddressStr) {
		this.cinemaAddressStr = cinemaAddressStr;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	private void initList() {
		cinamePhoneList = new ArrayList<String>();
		nickName = new ArrayList<String>();
		replyTime = new ArrayList<String>();
		replyInfo = new ArrayList<String>();
		replyId = new ArrayList<String>();
	}

	// 设置适配器
	private void adapter() {

		// Built from the nickname, time and content lists as they stand at the first successful
		// reply.
		adapter = new CinemaReplyItemAdapter(nickName, replyTime, replyInfo,
				getActivity());
		movieCinemaReplyItems.setAdapter(adapter);
	}

	// 获取影院的位置、电话等信息
	private void getCinemaInfo() {

		// 这里使用progressdialog进行等待响应
		progressDialog = ProgressDialog
				.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		// Each call starts a new thread that runs the same Runnable instance, so its HttpClient
		// and HttpPost are reused across requests.
		mThread = new Thread(runnableMoive);
		mThread.start();
	}
	
	//获取影院的评论
	private void getCinemaComments(){
		progressDialog = ProgressDialog
				.show(getActivity(), "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableCinemaComments);
		mThread.start();
	}

	Runnable runnableMoive = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + cinameInfoUrl);
		HttpResponse httpResponse = null;
		// Local failure flag, separate from the fragment's pager-count field of the same name;
		// reset at the start of each run.
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("cinema_identify",
						cinemaId));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// Sets a 10-second connection timeout on the same client's params on every run.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerMoive.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerMoive.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerMoive = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops replies that arrive after the fragment is detached or after onDestroy has set
			// the lists to null.
			if (getActivity() == null || cinamePhoneList == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				// Reads the shared field rather than msg.obj. A reply whose "result" is not "true"
				// is ignored without any message.
				if (mJsonObject != null) {
					try {
						if (mJsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = mJsonObject
									.getJSONObject("cinemaDetailInfo")
									.getJSONArray("shortcutImageUrlList");
							// Appends each shortcut image URL, then builds the pager pages from
							// the full list.
							for (int i = 0; i < jsonArray.length(); i++) {
								cinamePhoneList.add(jsonArray.get(i)
										.toString());
							}
							initViewPager();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 否则获取后台数据失败
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				// 获取失败
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	Runnable runnableCinemaComments = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ cinemaCommentsUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("cinema_identify",
						cinemaId));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", count));
				// The first page sends lastId "0"; later pages send the last review identify from
				// the previous reply.
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerCinemaComments.obtainMessage(MSG_FAILURE)
						.sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerCinemaComments.obtainMessage(MSG_SUCCESS, mJsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerCinemaComments = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null || nickName == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					// A missing key throws JSONException, which is printed and ends parsing of
					// this reply. Reviews added before the bad entry stay in the lists.
					if (mJsonObject.getString("result").equals("true")) {
						JSONArray jsonArray = mJsonObject
								.getJSONArray("cinemaReviewInfoList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = (JSONObject) jsonArray.get(i);
							nickName.add(temp.getString("nickName"));
							replyTime.add(temp.getString("time"));
							replyInfo.add(temp.getString("content"));
							replyId.add(temp.getString("identify"));
							// After the loop this holds the identify of the final review in the
							// reply; an empty array leaves it unchanged.
							lastId = temp.getString("identify");
							// Once the adapter exists, each review is also added to its item list
							// as a CinemaReplyItem. On the first reply the adapter is instead
							// built from the lists after the loop.
							if (flag && jsonArray.length()>0) {
								CinemaReplyItem picture = new CinemaReplyItem(
										temp.getString("nickName"),
										temp.getString("time"),
										temp.getString("content"));
								adapter.getCinemaReplyItem().add(picture);
							}
						}
						// The first success creates and sets the adapter; every later success only
						// refreshes it.
						if (!flag) {
							adapter();
							flag = true;
						}else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The cinema info request starts only after the comments reply is handled. Both
				// runnables write the shared mJsonObject, so chaining them keeps the two requests
				// from running at the same time. Later pages leave the loaded images as they are.
				if (viewList.isEmpty()) {
					getCinemaInfo();
				}
				break;
			case MSG_FAILURE:
				// Even a failed review request triggers the cinema info request while no image
				// pages exist.
				if (viewList.isEmpty()) {
					getCinemaInfo();
				}
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 初始化列表
	private void initListView() {
		// Enables the load-more footer so that onLoadMore gets called.
		movieCinemaReplyItems.setPullLoadEnable(true);
		getCinemaComments();
		movieCinemaReplyItems.setNListViewListener(this);
	}

	private void onLoad() {
		movieCinemaReplyItems.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Posts to the main thread with no delay. The next page request starts, and the load-more
		// indicator is stopped at once, before that reply comes back.
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getCinemaComments();
				onLoad();
			}
		}, 0);
	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		inflater = LayoutInflater.from(getActivity());
		// tag becomes the page count, the size divided by three and rounded up: 7 URLs give 7/3+1
		// = 3 pages, and 6 give 2. With no URLs, tag keeps its previous value.
		if (cinamePhoneList.size() != 0 && cinamePhoneList.size() % 3 == 0) {
			tag = cinamePhoneList.size() / 3;
		} else if (cinamePhoneList.size() != 0) {
			tag = cinamePhoneList.size() / 3 + 1;
		}
		for (int i = 0; i < tag; i++) {
			View itemView = inflater.inflate(
					R.layout.movie_dilm_details_still_items, null);
			ImageView image1 = (ImageView) itemView
					.findViewById(R.id.movie_dilm_details_still_image_1);
			ImageView image2 = (ImageView) itemView
					.findViewById(R.id.movie_dilm_details_still_image_2);
			ImageView image3 = (ImageView) itemView
					.findViewById(R.id.movie_dilm_details_still_image_3);
			// Every page before the last holds three images. The last page shows size % 3 images,
			// or three when that remainder is 0. With 7 URLs, page 2 uses only index 6 and clears
			// the backgrounds of the other two ImageViews.
			if ((i + 1) < tag) {
				setViewpagerImage(cinamePhoneList.get(i * 3 + 0), image1);
				setViewpagerImage(cinamePhoneList.get((i * 3 + 1)), image2);
				setViewpagerImage(cinamePhoneList.get((i * 3 + 2)), image3);
			} else if (cinamePhoneList.size() % 3 == 1) {
				setViewpagerImage(cinamePhoneList.get(i * 3 + 0), image1);
				image2.setBackgroundResource(0);
				image3.setBackgroundResource(0);
			} else if (cinamePhoneList.size() % 3 == 2) {
				setViewpagerImage(cinamePhoneList.get(i * 3 + 0), image1);
				setViewpagerImage(cinamePhoneList.get(i * 3 + 1), image2);
				image3.setBackgroundResource(0);
			} else {
				setViewpagerImage(cinamePhoneList.get(i * 3 + 0), image1);
				setViewpagerImage(cinamePhoneList.get(i * 3 + 1), image2);
				setViewpagerImage(cinamePhoneList.get(i * 3 + 2), image3);
			}
			// Pages are appended in order, so a pager position indexes its page in viewList
			// directly.
			viewList.add(itemView);
		}
		// Each position maps straight to a prebuilt view. instantiateItem adds the view to the
		// pager and returns it as its key, which isViewFromObject compares by identity.
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public int getCount() {
				// Uses the fragment's page count computed above, not the runnables' local flag.
				return tag;
			}
		});
	}

	private void setViewpagerImage(String url, ImageView image) {
		mImageLoader.DisplayImage(url, image, false);
	}

	@Override
	public void onDestroy() {
		mImageLoader.clearCacheFromMemoryCache();
		// Nulling the lists makes handler messages still in flight return at the guard instead of
		// appending to them.
		cinamePhoneList = null;
		nickName = null;
		replyTime = null;
		replyInfo = null;
		replyId = null;
		mJsonObject = null;
		System.gc();
		super.onDestroy();
	}
}
