/*
 * Shows one movie's details in a header above a list of its reviews, with more reviews loaded as
 * the user pages down. onCreateView binds the header views, then starts a background POST for the
 * movie info; mHandlerMoive fills the header and stills pager on the main thread and then chains
 * into the first review request. runnableReview and mHandlerReview append each batch of reviews,
 * using the last review id as a cursor, and onLoadMore repeats that request. Both background
 * runnables write the shared mJsonObject, which their handlers then read, and the host activity
 * must implement MovieFilmDetailsFragmentClickListener.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieFilmDetailsFragment extends Fragment implements NoHeaderListView.INListViewListener{
	
	private ProgressDialog progressDialog;
	/**
	 * Used only for getUrl(), the base address that the two relative interface paths below are
	 * appended to.
	 */
	private KSApplication ksApplication = new KSApplication();
	private String movieInfoUrl = "/Movie.aspx?interface=get_movie_detail_info";  //电影信息
	private String movieReviewUrl = "/Movie.aspx?interface=get_movie_review_info";  //电影评论信息
	private String moiveId; // 电影ID
	private Context context;
	private String shortMovieUrl; // 电影片段
	
	
	private Thread mThread;
	private JSONObject mJsonObject;
	
	private MovieFilmDetailsFragmentClickListener movieFilmDetailsFragmentClickListener;
	
	private ImageLoader mImageLoader;
	private LayoutInflater inflater;
	private TextView filmDirector; // 导演	
	private TextView filmStarring; // 主演
	private TextView filmType;  // 类型
	private TextView filmArea; // 地区
	private TextView filmDuration; // 时长
	private TextView filmReleaseTime; // 上映时间
	private TextView filmInfo; // 上映信息
	private TextView detailedButton; // 详细
	private ImageView filmBackground; // 电影海报
	private ListViewViewPager viewPager;
	private ImageView playFilm; // 播放按钮
	/**
	 * Number of pages in the stills pager, computed in initViewPager and returned by its getCount.
	 */
	private int tag;
	private List<View> viewList = new ArrayList<View>();;
	private List<String> listStill;
	
	/**
	 * Toggle state for the introduction text: 1 means collapsed to three lines, 2 means expanded.
	 */
	private int detailedTag = 1;
	private Handler mListHandler;
	
	private Button movieDetailCinemaBtn; // 进入电影院账次按钮
	private Button movieDetailReviewBtn; // 进入电影评论按钮

	private NoHeaderListView filmReplyItems; // 映评项
	private FilmReplyItemAdapter adapter;
	
	/**
	 * Sent as require_count on every review request, so each page asks for this many reviews.
	 */
	private String count = "10"; // 每次请求多少条评论
	/**
	 * Cursor for paging: set to the identify of the last review received and sent back as
	 * last_identify; it is null on the first request.
	 */
	private String lastId; // 上一个ID
	private List<String> nickName;
	private List<String> revieTime;
	private List<String> revieInfo;
	private List<String> revieId;
	
	/**
	 * False until the first review batch has created the adapter; after that, new rows are added
	 * to the existing adapter instead.
	 */
	private Boolean flag = false;
	private LinearLayout header;
    
	private static final int MSG_SUCCESS = 0;// 获取数据成功的标识
	private static final int MSG_FAILURE = 1;// 获取数据失败的标识

	
	/**
	 * Implemented by the host activity, which receives the movie id when one of the two header
	 * buttons is tapped.
	 */
	public interface MovieFilmDetailsFragmentClickListener {
		void movieDetailCinemaClickLisener(String id);
		void movieDetailReviewClickLisener(String id);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement the interface; an
		// already set listener is kept.
		if(movieFilmDetailsFragmentClickListener == null) {
			movieFilmDetailsFragmentClickListener = (MovieFilmDetailsFragmentClickListener)activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_movie_film_details, null);
		header = (LinearLayout) inflater.inflate(R.layout.movie_film_details_list_title,null);
		
		filmBackground = (ImageView) header.findViewById(R.id.movie_film_detail_playmovie);  // 电影海报
		viewPager = (ListViewViewPager) header.findViewById(R.id.movie_film_detail_release_viewpager); // 电影照片
		playFilm = (ImageView) header.findViewById(R.id.movie_film_detail_playbutton); // 播放按钮
		filmDirector = (TextView) header.findViewById(R.id.movie_film_detail_director); //导演
		filmStarring = (TextView) header.findViewById(R.id.movie_film_detail_starring);  //主演
		filmType = (TextView) header.findViewById(R.id.movie_film_detail_type); //类型
		filmArea = (TextView) header.findViewById(R.id.movie_film_detail_area); // 地区
		filmDuration = (TextView) header.findViewById(R.id.movie_film_detail_duration);  //时长
		filmReleaseTime = (TextView) header.findViewById(R.id.movie_film_detail_release_time_moive); // 上映时间
		filmInfo = (TextView) header.findViewById(R.id.movie_film_detail_release_info); //上映信息
		detailedButton = (TextView) header.findViewById(R.id.movie_film_detail_release_detailed_button); // 详细按钮
		movieDetailCinemaBtn = (Button) header.findViewById(R.id.movie_film_details_theater_season);
		movieDetailReviewBtn = (Button) header.findViewById(R.id.movie_film_details_review);
		filmReplyItems = (NoHeaderListView) view.findViewById(R.id.movie_film_reply_items);

		// The header scrolls with the review rows; the adapter itself is only attached after the
		// first review batch arrives.
		filmReplyItems.addHeaderView(header);
		

		// The order matters: the lists and the image loader must exist before getMoiveInfo starts,
		// because its handler writes into listStill and uses mImageLoader, and the click listeners
		// need the views bound above.
		initList();
		init();
		click();
		initListView();
		getMoiveInfo();

		
		return view; 
	}
	
	private void init() {
		mListHandler = new Handler();
		// The loader is built from the context field; the 250 is passed through as it stands.
		mImageLoader = new ImageLoader(context, 250);
	}
	
	/**
	 * Must be called before the view is created, since getMoiveInfo sends this id as
	 * movie_identify.
	 */
	public void setMoiveId(String moiveId) {
		this.moiveId = moiveId;
	}
	
	private void initList() {
		listStill = new ArrayList<String>();  // 剧照
		nickName = new ArrayList<String>(); // 昵称
		revieTime = new ArrayList<String>(); // 时间
		revieInfo = new ArrayList<String>(); // 评论内容
		revieId = new ArrayList<String>(); // ID各评论的
	}
	
	private void click() {
		playFilm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping does nothing until the info response has supplied a non-empty preview
				// video URL.
				if(shortMovieUrl != null && !shortMovieUrl.equals("")) {
					playFilm(shortMovieUrl);
				}
			}
		});
		
		detailedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding lets the introduction use up to 20 lines and relabels the button;
				// collapsing returns to three lines with an end ellipsis.
				// TruncateAt.valueOf("END") is the same as TruncateAt.END.
				if(detailedTag == 1) {
					filmInfo.setMaxLines(20);
					detailedButton.setEllipsize(null) ;
					detailedButton.setSingleLine(false);
					detailedButton.setText("<<收起"); 
					detailedTag = 2;
				}else if(detailedTag == 2) {
					filmInfo.setMaxLines(3);
					filmInfo.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					detailedButton.setText("详细>>");
					detailedTag = 1;
				}
				
			}
		});
		movieDetailReviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movieFilmDetailsFragmentClickListener.movieDetailReviewClickLisener(moiveId);
			}
		});
		
		movieDetailCinemaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movieFilmDetailsFragmentClickListener.movieDetailCinemaClickLisener(moiveId);
			}
		});
	}
	
	/**
	 * Shows a modal, indeterminate progress dialog, which the runnable dismisses from its worker
	 * thread once the request ends.
	 */
	private void getMoiveInfo() {
		progressDialog = ProgressDialog.show(getActivity(),
				"获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableMoive);
		mThread.start();
	}
	
	/**
	 * The HttpPost is built when the fragment is constructed; field initializers run in
	 * declaration order, so ksApplication and movieInfoUrl are already set. The local tag shadows
	 * the pager field and stops a success message after a failure.
	 */
	Runnable runnableMoive = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + movieInfoUrl);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("movie_identify", moiveId));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				// Ten second connection timeout; a timeout surfaces as an exception and takes the
				// failure path.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
				
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// The whole body must parse as a JSON object; anything else throws JSONException,
				// which is caught below as a failure.
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerMoive.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			
			progressDialog.dismiss();
			
			if(tag == 0) {
				mHandlerMoive.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
	 * runs there rather than on the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerMoive = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy nulls listStill, so a response that arrives after destruction or detach is
			// dropped here.
			if (listStill == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				if (mJsonObject != null) {
					try {
						// Fields are read only when result is the string "true"; any other value
						// leaves the header empty but still goes on to load reviews.
						if (mJsonObject.getString("result").equals("true")) {
							JSONObject jsonObject = mJsonObject.getJSONObject("movieDetailInfo");
							filmBackground.setImageResource(R.drawable.movie_default_image); // 默认
							mImageLoader.DisplayImage(jsonObject.getString("previewImageUrl"), filmBackground, false);
							filmDirector.setText(jsonObject.getString("director"));
							filmStarring.setText(jsonObject.getString("mainActors"));
							filmType.setText(jsonObject.getString("type"));
							filmArea.setText(jsonObject.getString("area"));
							filmDuration.setText(jsonObject.getString("timeLength"));
							filmReleaseTime.setText(jsonObject.getString("publishTime"));
							shortMovieUrl = jsonObject.getString("previewVideoUrl");
							// An empty preview URL clears the play icon, and the click handler
							// then ignores taps.
							if(shortMovieUrl.equals("")) {
								playFilm.setImageResource(0);
							}else
								{
									playFilm.setImageResource(R.drawable.movie_play_btn);
								}
							filmInfo.setText(jsonObject.getString("introduction"));
							filmInfo.setMaxLines(3);
						    filmInfo.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						    detailedButton.setText("详细>>");
							// Each element's shortcutImageUrl is gathered into listStill, which
							// initViewPager then splits into pages of three.
							JSONArray jsonArray = jsonObject.getJSONArray("movieImageUrlList");
							for(int i = 0; i < jsonArray.length(); i++) {
								listStill.add((jsonArray.getJSONObject(i)).getString("shortcutImageUrl"));
							}
							// 添加图片
							initViewPager();
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
				}
				// Reviews load after the info response, whether or not it parsed; the failure case
				// below does the same.
				getMovieReview();
				break;
			case MSG_FAILURE:
				getMovieReview();
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private void getMovieReview() {
		progressDialog = ProgressDialog.show(getActivity(),
				"获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnableReview);
		mThread.start();
	}
	
	/**
	 * This single instance is reused by every load-more thread, so its HttpPost carries over
	 * between runs; tag is reset at the start of each run.
	 */
	Runnable runnableReview = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + movieReviewUrl);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			// Without this reset, one failed run would stop success messages on every later
			// load-more run.
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("movie_identify", moiveId));
				nameValuePairs.add(new BasicNameValuePair("require_count", count));
				// lastId makes the server return the page following the reviews already shown.
				nameValuePairs.add(new BasicNameValuePair("last_identify", lastId));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
				
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				mJsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerReview.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			
			progressDialog.dismiss();
			
			if(tag == 0) {
				mHandlerReview.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerReview = new Handler() {
		public void handleMessage(Message msg) {
			// nickName is nulled in onDestroy, so late responses after destruction are ignored.
			if (nickName == null || getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				try {
					if (mJsonObject.getString("result").equals("true")) {
						JSONArray jsonArray = mJsonObject.getJSONArray("movieReviewInfoList");
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = (JSONObject)jsonArray.get(i);
							nickName.add(temp.getString("nickName"));
							revieTime.add(temp.getString("time"));
							revieInfo.add(temp.getString("content"));
							revieId.add(temp.getString("identify"));
							// Overwritten on each element, so after the loop lastId holds the
							// identify of the last review in this batch.
							lastId = temp.getString("identify");
							
							// On later batches each review also goes straight into the adapter's
							// own item list, which is what the list shows after
							// notifyDataSetChanged.
							if(flag && jsonArray.length() > 0) {
								FilmReplyItem picture = new FilmReplyItem(temp.getString("nickName"), temp.getString("time"), temp.getString("content"));
								adapter.getFilmReplyItem().add(picture);
							}
						}
						// The first batch creates the adapter from the parallel lists; later
						// batches only refresh it.
						if(!flag) {
							adapter();
							flag = true;
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private void adapter() {
		adapter = new FilmReplyItemAdapter(nickName, revieTime, revieInfo, getActivity());
		filmReplyItems.setAdapter(adapter);
	}
	
	private void initListView() {
		filmReplyItems.setPullLoadEnable(true);
		filmReplyItems.setNListViewListener(this);
	}
	
	/**
	 * Hides the load-more footer of the list.
	 */
	private void onLoad() {
		filmReplyItems.stopLoadMore();
	}
	
	@Override
	public void onLoadMore() {
		// Posting with zero delay runs the fetch on the next pass of the handler's looper; the
		// footer is stopped right after the request starts, not when its response arrives.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMovieReview();
				onLoad();				
			}
		}, 0);
	}
	
	private void playFilm(String url) { 
	    // The MIME type comes from the URL's extension, for example "mp4" maps to "video/mp4"; if
	    // the extension is unknown the type is null and the intent carries only the URI.
	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    Intent mediaIntent = new Intent(Intent.ACTION_VIEW); 
	    mediaIntent.setDataAndType(Uri.parse(url), mimeType); 
	    // startActivity throws ActivityNotFoundException if no installed app handles the intent.
	    startActivity(mediaIntent); 
	}
	
	private void initViewPager() {
		inflater = LayoutInflater.from(getActivity());

		// Pages hold three stills each, rounded up: 7 stills give 7 / 3 + 1 = 3 pages and 6 stills
		// give 2. With no stills tag is not changed here and keeps its prior value.
		if (listStill.size() != 0 && listStill.size() % 3 == 0) {
			tag = listStill.size() / 3;
		} else if(listStill.size() != 0){
			tag = listStill.size() / 3 + 1;
		}

		for (int i = 0; i < tag; i++) {
			View itemView = inflater.inflate(R.layout.movie_dilm_details_still_items, null);

			ImageView image1 = (ImageView) itemView.findViewById(R.id.movie_dilm_details_still_image_1);
			ImageView image2 = (ImageView) itemView.findViewById(R.id.movie_dilm_details_still_image_2);
			ImageView image3 = (ImageView) itemView.findViewById(R.id.movie_dilm_details_still_image_3);
			// Every page before the last is full; on the last page size % 3 decides how many slots
			// get an image, so 7 stills put only index 6 on page three and clear the other two
			// slots.
			if ((i + 1) < tag) {
				setViewpagerImage(listStill.get(i * 3 + 0), image1);
				setViewpagerImage(listStill.get(i * 3 + 1), image2);
				setViewpagerImage(listStill.get(i * 3 + 2), image3);
			} else {
				if(listStill.size() % 3 == 1) {
					setViewpagerImage(listStill.get(i * 3 + 0), image1);
					image2.setBackgroundResource(0);
					image3.setBackgroundResource(0);
				}
				else if(listStill.size() % 3 == 2) {
					setViewpagerImage(listStill.get(i * 3 + 0), image1);
					setViewpagerImage(listStill.get(i * 3 + 1), image2);
					image3.setBackgroundResource(0);
				}else{
					setViewpagerImage(listStill.get(i * 3 + 0), image1);
					setViewpagerImage(listStill.get(i * 3 + 1), image2);
					setViewpagerImage(listStill.get(i * 3 + 2), image3);
				}
			}
			viewList.add(itemView);
		}

		// The pages are built in advance; instantiateItem adds the stored view and returns it as
		// its own key, which is why isViewFromObject compares by identity.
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
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public int getCount() {
				return tag;
			}

		});
	}

	private void setViewpagerImage(String url, ImageView image) {
		mImageLoader.DisplayImage(url, image, false);
	}
	
	@Override
	public void onDestroy() {
		// Nulling these lists is what makes both handlers drop messages that arrive after
		// destruction; System.gc only requests a collection.
		mImageLoader.clearCacheFromMemoryCache();
		mJsonObject = null;
		mThread = null;
		viewPager.removeAllViews();
		listStill = null;
		
		nickName = null;
		revieTime = null;
		revieInfo = null;
		revieId = null;
		System.gc();
		super.onDestroy();
	}
}
