/*
 * Shows one hot topic, with its title and header image, above a paged list of its detail entries
 * that loads more on pull. The setters must run before the view is created: onCreateView reads
 * title and titleImageUrl, and the first request sends topicsId. Each load runs the shared
 * runnable on a new thread, which asks for 10 entries after lastId. The main-thread handler
 * appends each entry to parallel lists and moves lastId forward. It builds the adapter on the
 * first page and, on later pages, adds items to the adapter and refreshes it. A click passes the
 * row's detail URL to the host activity.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.HotTopicsItem;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHotTopicsInfoFragment extends Fragment implements NoHeaderListView.INListViewListener{
	/**
	 * Appended to KSApplication.getUrl() when the shared runnable builds its HttpPost.
	 */
	private String url = "/NewsHotTopics.aspx?interface=get_news_hot_topics_detail_info";
	/**
	 * Parallel lists filled in one loop; a click position indexes detailUrl.
	 */
	private List<String> titles;
	private List<String> times;
	private List<String> images;
	private List<String> itemsId;
	private List<String> detailUrl;
	
	private String topicsId;
	private String title;
	private String titleImageUrl;
	/**
	 * Null for the first request; after each page it holds the identify of that page's last entry,
	 * so the next request continues from there.
	 */
	private String lastId;
	
	private NoHeaderListView hotTopicsInfoItems;
	private ImageView titleImage;
	private TextView titleName;
	private ProgressDialog progressDialog;
	private Thread mThread;
	private HotTopicInfoItemAdapter adapter;
	
	private JSONObject jsonObject;
	private KSApplication ksApplication = new KSApplication();
	
	private HotTopicsInfoItemsClickListener hotTopicsInfoItemsClickListener;
	
	private ImageLoader mImageLoader;
	
	//listView
	private Handler mListHandler;
	/**
	 * True until the first successful page creates the adapter; later pages go through the
	 * adapter's own item list.
	 */
	private Boolean flag = true;
	
	private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(hotTopicsInfoItemsClickListener == null)
		{
			// The cast throws ClassCastException if the activity does not implement the interface.
			hotTopicsInfoItemsClickListener = (HotTopicsInfoItemsClickListener) activity;
		}
	}

	public interface HotTopicsInfoItemsClickListener
	{
		public void hotTopicsInfoItemsClickListener(String url);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_topic_info_fragment_layout,
                null); 
		
		titleImage = (ImageView)view.findViewById(R.id.hot_topic_info_title_image);
		titleName = (TextView)view.findViewById(R.id.hot_topic_info_title_title_name);
		hotTopicsInfoItems = (NoHeaderListView)view.findViewById(R.id.hot_topic_info_items);
		
		// init must come before setTitle, which uses mImageLoader, and initList before
		// initListView, which starts the first fetch.
		init();
		initList();
		
		setTitle();
		
		initListView();
		
		click();
		return view;
	}

	private void click()
	{
		hotTopicsInfoItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				hotTopicsInfoItemsClickListener.hotTopicsInfoItemsClickListener(detailUrl.get(position));
			}
			
		});
	}
	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 200);
	}

	public void setTitleImageUrl(String titleImageUrl) {
		this.titleImageUrl = titleImageUrl;
	}

	public void setTopicsId(String topicsId) {
		this.topicsId = topicsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void initList() {		
		titles = new ArrayList<String>();
		images = new ArrayList<String>();
		times = new ArrayList<String>();
		itemsId = new ArrayList<String>();
		detailUrl = new ArrayList<String>();
	}

	private void initListView() {
		// 设置滑动事件监听的类实现接口方法
		hotTopicsInfoItems.setPullLoadEnable(true);

		// The first fetch starts before the load-more listener and mListHandler exist.
		getInfo();

		hotTopicsInfoItems.setNListViewListener(this);
		mListHandler = new Handler();
	}

	private void onLoad() {
		hotTopicsInfoItems.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// A delay of 0 only queues the work; onLoad stops the footer right after the thread
		// starts, not when its data arrives.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getInfo();
				onLoad();
			}
		}, 0);
	}
	
	private void setTitle() {
		
		titleName.setText(title);
		mImageLoader.DisplayImage(titleImageUrl, titleImage, false);
	}

	private void adapter() {
		adapter = new HotTopicInfoItemAdapter(titles, times,
				images, getActivity());
		hotTopicsInfoItems.setAdapter(adapter);
	}

	private void getInfo() {
		// Each load opens a new blocking dialog that the worker dismisses.
		progressDialog = ProgressDialog.show(getActivity(),"数据获取中请等待...","获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	Runnable runnable = new Runnable() {
		// Created once with the fragment and reused by every load thread, so the base URL is read
		// at construction.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;
		@Override
		public void run() {
			// each load starts without the previous load's failure
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				// 为消息指明key、value
				nameValuePairs.add(new BasicNameValuePair("hot_topics_identify",
						topicsId));
				nameValuePairs
						.add(new BasicNameValuePair("require_count", "10"));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastId));

				// 设置http请求实体
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// 设置连接超时;
				httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// Stored in the field; the handler reads the field rather than msg.obj.
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				// Keeps the success message from being sent after a failure.
				tag = 1;
			}

			progressDialog.dismiss();
			if(tag == 0){
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// success
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						// A missing "result" or list key throws JSONException, which is caught
						// below, so the page adds nothing and shows no toast.
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("hotTopicsDetailInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								titles.add(temp.getString("title"));
								times.add(temp.getString("publishDate"));
								images.add(temp.getString("imageUrl"));
								itemsId.add(temp.getString("identify"));
								detailUrl.add(temp.getString("detailUrl"));
								// Overwritten on each pass, so a page of 10 entries leaves lastId
								// as the 10th entry's identify.
								lastId = temp.getString("identify");

								if(!flag && jsonArray.length() > 0){
									HotTopicsItem picture = new HotTopicsItem(
										temp.getString(
												"title"), temp.getString("publishDate"),temp.getString("imageUrl"));
									// The adapter was built from the first page's lists, so each
									// later entry is also pushed into its item list before the
									// refresh.
									adapter.getHotTopicInfoItem().add(picture);
								}
							}
							// The first successful page builds the adapter even if it is empty,
							// and clears flag.
							if(flag){
								adapter();
								flag = false;
							}
							else{
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// jsonObject is null only if no response has ever been parsed.
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				// Sent by the worker for any failure in the request or in JSON parsing.
				Toast.makeText(getActivity().getApplication(), "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
}
