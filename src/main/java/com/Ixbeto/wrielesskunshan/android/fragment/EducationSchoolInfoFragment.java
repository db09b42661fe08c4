/*
 * Shows one school's details and its teacher list as two ViewPager pages, switched by two header
 * tabs or by swiping. onCreateView builds both pages and starts a background POST for the school
 * detail. The teacher list is requested only the first time its page is shown, then extended page
 * by page through the list's pull-to-load callback. Each request runs on a Thread, stores its
 * parsed JSON in a field and posts a message to a main-thread Handler, which updates the views but
 * drops the message if the fragment has no activity. Teacher clicks go to the host activity with
 * the school name.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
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

/**
 * @function 教育页学校信息Fragment
 */
@SuppressLint("HandlerLeak")
public class EducationSchoolInfoFragment extends Fragment implements
		OnClickListener, NoHeaderListView.INListViewListener {
	// ViewPager里的两个页面
	private List<View> viewList = new ArrayList<View>();
	// 这两个页面
	private View schoolMessage;
	private View teacher;
	// 教师列表是否为第一次设置适配器
	private int tag = 0;
	// 学校信息返回的JSON结果
	private JSONObject result;
	// 网络通信请求成功与不成功的msg
	private static final int MSG_SUCCESS = 0;// 获得此消息代表请求成功
	private static final int MSG_FAILURE = 1;// 代表请求失败，提示网络错误
	// 子线程
	private Thread mThread;
	// 网络请求显示等待对话框
	private ProgressDialog progressDialog;
	// 获取到的信息
	private String name;
	private String description;
	private String imageUrl;
	/**
	 * Stays true until the first teacher request is started, from either the tab click or a swipe,
	 * so that path fetches the list only once; later pages come only from onLoadMore.
	 */
	private Boolean teacherFlag = true;
	// 地址栏
	private String url = "/School.aspx?flag=Detail";
	// 地址栏
    private String urlTeacher = "/Teacher.aspx?flag=list";


	// 请求参数
	private String teacherId = "0";
	/**
	 * Paging parameters sent with every teacher request. Id starts at 0 and is replaced by the Id
	 * of the last teacher received, Count asks for 5 rows, and Direction is 0 for the first
	 * request and 2 once onLoadMore has run. Example: if the first response ends with Id 37, the
	 * next request sends Id 37, Count 5, Direction 2.
	 */
	private String count = "5";
	private String direction = "0";

	/**
	 * Both worker threads read this when building their requests, so it has to be set through
	 * setSchoolId before the view is created.
	 */
	private String SchoolId;
	private JSONObject resultTeacher;
	private Thread mThreadTeacher;
	private ProgressDialog progressDialogTeacher;
	private JSONArray jsonArray;

	/**
	 * Parallel lists filled in the same order from each teacher record, so index i means the same
	 * teacher in all four; the item click relies on that for teacherIds. init creates them and
	 * onDestroy nulls them.
	 */
	private List<String> teacherName;
	private List<String> title;
	private List<String> teacherImageUrl;
	private List<String> teacherIds;

	// 上面按钮
	private TextView schoolMessageButton;
	private TextView teacherButton;

	// 各页面的对象
	// 学校页面
	private TextView schoolName;
	private TextView schoolInfo;
	private ImageView schoolPhoto;
	private ImageLoader mImageLoader;

	// viewpager
	private ViewPager schoolViewpager;
	// 教师Listview(可上拉加载)
	private NoHeaderListView teacherItems;
	// 教师listview适配器
	private TeacherItemAdapter adapter;
	// 上拉加载的handler
	private Handler mListHandler;

	// application
	private KSApplication ksApplication = new KSApplication();

	/**
	 * The host activity, taken in onAttach; it receives the clicked teacher's Id and the school
	 * name.
	 */
	private EducationSchoolInfoFragmentClickListener educationSchoolInfoFragmentClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement the interface;
		// because of the null check, a later attach keeps the first listener.
		if (educationSchoolInfoFragmentClickListener == null) {
			educationSchoolInfoFragmentClickListener = (EducationSchoolInfoFragmentClickListener) activity;
		}
	}

	public interface EducationSchoolInfoFragmentClickListener {
		public void educationSchoolInfoFragmentClickListener(String teacherId,
				String name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.education_school_info_fragment_layout, null);
		schoolMessageButton = (TextView) view
				.findViewById(R.id.school_info_fragment_layout_school_message);
		teacherButton = (TextView) view
				.findViewById(R.id.school_info_fragment_layout_teacher_items);
		schoolViewpager = (ViewPager) view
				.findViewById(R.id.school_info_fragment_layout_viewpager);

		// The two pages are inflated on their own and handed to the pager in viewpagerAdapter:
		// page 0 is the school, page 1 the teachers.
		schoolMessage = inflater.inflate(
				R.layout.school_info_fragment_layout_school_message_layout, null);
		schoolName = (TextView) schoolMessage
				.findViewById(R.id.education_school_name_tab);
		schoolInfo = (TextView) schoolMessage
				.findViewById(R.id.education_school_information_tab);
		schoolPhoto = (ImageView) schoolMessage
				.findViewById(R.id.image_education_school);

		teacher = inflater.inflate(
				R.layout.school_info_fragment_layout_teacher_items_layout, null);

		teacherItems = (NoHeaderListView) teacher
				.findViewById(R.id.education_school_teacher_Info_item);

		// Order matters: init creates the image loader and teacher lists before any result can
		// arrive. The school request starts at once, while the teacher request waits for its tab.
		viewpagerAdapter();
		init();
		geturlInfo();
		initListView();
		click();
		return view;
	}

	private void viewpagerAdapter() {
		viewList.add(schoolMessage);
		viewList.add(teacher);
		schoolViewpager.setAdapter(new MyPagerAdapter(viewList));
		schoolViewpager.setOnPageChangeListener(new MyPageListener());
	}

	@Override
	public void onClick(View v) {
		// Both tabs restyle the header the same way onPageSelected does. The teacher tab clears
		// teacherFlag before setCurrentItem(1), so if onPageSelected fires for that change it does
		// not start a second fetch.
		switch (v.getId()) {
		case R.id.school_info_fragment_layout_school_message:
			schoolViewpager.setCurrentItem(0);
			schoolMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			teacherButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			schoolMessageButton.setTextColor(0xFF53BDBD);
			teacherButton.setTextColor(0xFF767676);
			break;
		   case R.id.school_info_fragment_layout_teacher_items:
			if (teacherFlag) {
				geturlTeacherInfo();
				teacherFlag = false;
			}
			schoolViewpager.setCurrentItem(1);
			schoolMessageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			teacherButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			schoolMessageButton.setTextColor(0xFF767676);
			teacherButton.setTextColor(0xFF53BDBD);
			break;
		default:
			break;
		}
	}

	// 按钮点击
	private void click() {
		schoolMessageButton.setOnClickListener(this);
		teacherButton.setOnClickListener(this);
		teacherItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Ignores clicks before any teacher has loaded. The position indexes teacherIds
				// directly, and the school name from the detail request is passed along.
				if (teacherIds.size() > 0) {
					educationSchoolInfoFragmentClickListener
							.educationSchoolInfoFragmentClickListener(
									teacherIds.get(position), name);
				}
			}
		});
	}

	public void setSchoolId(String schoolId) {
		this.SchoolId = schoolId;
	}

	// viewpager滑动
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Swipes land here, so the one-time teacher fetch also starts when page 1 is reached
			// by swiping instead of by the tab.
			if (arg0 == 0) {
				schoolMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				teacherButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				schoolMessageButton.setTextColor(0xFF53BDBD);
				teacherButton.setTextColor(0xFF767676);
			} else if (arg0 == 1) {
				if (teacherFlag) {
					geturlTeacherInfo();
					teacherFlag = false;
				}
				schoolMessageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				teacherButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				schoolMessageButton.setTextColor(0xFF767676);
				teacherButton.setTextColor(0xFF53BDBD);
			}
		}

	}
    //初始化listview
	@SuppressWarnings("deprecation")
	private void initListView() {
		// Turns on the footer's pull-up loading, which calls onLoadMore on this fragment.
		teacherItems.setPullLoadEnable(true);
		teacherItems.setNListViewListener(this);
		mListHandler = new Handler();
	}
    //开启线程
	private void geturlInfo() {
		// The worker thread dismisses this dialog on both the success and the failure path.
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();

	}
	// 初始化各类变量
	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 500);
		teacherName = new ArrayList<String>();
		title = new ArrayList<String>();
		teacherImageUrl = new ArrayList<String>();
		teacherIds = new ArrayList<String>();
	}
   //适配器初始化
	private void adapter() {
		adapter = new TeacherItemAdapter(teacherName, title, teacherImageUrl,
				getActivity());
		teacherItems.setAdapter(adapter);
	}

	// 停止加载的后续工作
	private void onLoad() {
		// Called on every teacher result path except the first successful page, so the load-more
		// footer stops after each attempt.
		teacherItems.stopLoadMore();
	}

	private void geturlTeacherInfo() {
		progressDialogTeacher = ProgressDialog
				.show(getActivity(), "", "", true);
		// Each request gets a new Thread, but all of them run the same runnableTeacher instance,
		// which reuses one HttpClient and HttpPost.
		mThreadTeacher = new Thread(runnableTeacher);
		mThreadTeacher.start();
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Runs on the main thread through mListHandler. Direction becomes 2 before the fetch and
		// stays 2 for all later requests.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				direction = "2";
				geturlTeacherInfo();
			}
		}, 0);
	}
    //回收资源
	@Override
	public void onDestroy() {
		// Clears the fragment's own loader cache, then the adapter's loader cache if a teacher
		// adapter was ever created.
		mImageLoader.clearCacheFromMemoryCache();
		if (adapter != null) {
			mImageLoader = adapter.getImageLoader();
			mImageLoader.clearCacheFromMemoryCache();
		}
		result = null;
		mThread = null;
		resultTeacher = null;
		mThreadTeacher = null;
		jsonArray = null;
		teacherName = null;
		title = null;
		teacherImageUrl = null;
		teacherIds = null;
		System.gc();
		super.onDestroy();

	}
    
	/**
	 * @function handler
	 * @param 1.如果进入MSG_SUCCESS代表网络请求成功 2.进入MSG_FAILURE代表网络请求失败
	 * @category 网络请求成功与否提示，获取学院具体信息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has detached; with no activity there is
			// nothing to update, so they are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String result0 = null;
				// A null result means no response was ever parsed and gives a toast. A parsed
				// response whose Result is not Success shows nothing.
				if (result != null) {
					try {
						result0 = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result0)) {
						// If a field is missing, the exception is only logged and the views are
						// still set, using whatever name, description and imageUrl held before the
						// failure.
						try {
							name = result.getString("Name");
							description = result.getString("Description");
							JSONObject json = result.getJSONObject("Image");
							imageUrl = json.getString("Url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						schoolName.setText(name);
						schoolInfo.setText(description);
						mImageLoader.DisplayImage(imageUrl, schoolPhoto, false);
					}
				} else {
					Toast.makeText(getActivity().getApplication(),
							"获取失败，请稍后获取", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE: {
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();

			}
				break;
			}
		}
	};

	// 子线程
	Runnable runnable = new Runnable() {

		// Created once with the runnable, so every run posts to the same URL built from the
		// application base URL. The inner tag hides the fragment's tag field and only marks
		// whether this run failed.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// 每次请求重新计算是否失败
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("Id", SchoolId));
				// 设置参数和中文编码
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 连接超时10秒
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// Any failure, such as a timeout, a body that is not JSON or a JSON parse error,
				// goes to the catch block and yields MSG_FAILURE.
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// result is written here on the worker thread and read later by mHandler on the
				// main thread.
				result = new JSONObject(reuslt1);
			} catch (Exception e) {
				tag = 1;
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerTeacher = new Handler() {

		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String result0 = null;
			switch (msg.what) {
			case MSG_SUCCESS:
				// Same outcome checks as mHandler. Every path here ends in onLoad except the first
				// successful page, which builds the adapter instead.
				if (resultTeacher != null) {
					try {
						result0 = resultTeacher.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result0)) {
						try {
							jsonArray = resultTeacher
									.getJSONArray("TeacherInfo");
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each record is appended to the four parallel lists. teacherId
								// ends as the last record's Id, which anchors the next page
								// request.
								JSONObject temp = (JSONObject) jsonArray.get(i);
								teacherName.add(temp.getString("Name"));
								title.add(temp.getString("Title"));
								teacherImageUrl.add(temp
										.getString("SmallImage"));
								teacherIds.add(temp.getString("Id"));
								teacherId = temp.getString("Id");
								// Once the adapter exists (tag nonzero), each record is also
								// appended to the adapter's item list so notifyDataSetChanged
								// shows it.
								if (tag != 0 && jsonArray.length() > 0) {
									TeacherItem picture = new TeacherItem(
											temp.getString("Name"),
											temp.getString("Title"),
											temp.getString("SmallImage"));
									adapter.getPictures().add(picture);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
						// The first successful page, even an empty one, creates and sets the
						// adapter and raises tag to 1; later pages only refresh it.
						if (tag == 0) {
							adapter();
							tag++;
						} else {
							adapter.notifyDataSetChanged();
							onLoad();
						}
					} else {
						onLoad();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
					onLoad();
				}
				break;

			case MSG_FAILURE: {
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				onLoad();
			}
				break;
			}
		}
	};

	// 子线程
	Runnable runnableTeacher = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlTeacher);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			// 每次请求重新计算是否失败
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				// Id and Direction carry the paging state set by the previous response and by
				// onLoadMore; SchoolId limits the list to this school.
				nameValuePairs.add(new BasicNameValuePair("Id", teacherId));
				nameValuePairs.add(new BasicNameValuePair("SchoolId", SchoolId));
				nameValuePairs.add(new BasicNameValuePair("Count", count));
				nameValuePairs.add(new BasicNameValuePair("Direction",
						direction));
				// 设置参数和中文编码
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// 连接超时10秒
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				resultTeacher = new JSONObject(reuslt1);
			} catch (Exception e) {
				tag = 1;
				// The dialog is dismissed before the failure message is posted, so on the main
				// thread mHandlerTeacher only has to toast and stop the load-more footer.
				progressDialogTeacher.dismiss();
				mHandlerTeacher.obtainMessage(MSG_FAILURE).sendToTarget();
			}
			if (tag == 0) {
				progressDialogTeacher.dismiss();
				mHandlerTeacher.obtainMessage(MSG_SUCCESS, resultTeacher)
						.sendToTarget();
			}
		}
	};
}
