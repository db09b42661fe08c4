/*
 * Shows one school news item. onCreateView binds four views, builds the image loader, shows a
 * modal progress dialog and starts a background thread on the shared runnable. The runnable posts
 * the form fields Id, Count and Direction to the application base URL plus the school path, and
 * parses the response body into the result field. It then dismisses the dialog and posts
 * MSG_SUCCESS or MSG_FAILURE to mHandler, which fills the title, date, content and photo from
 * result. ID is read only when the thread runs, so setID should be called before onCreateView
 * starts the request.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//学校新闻详情
public class EducationSchoolNewsInfoFragment extends Fragment {

	private TextView title;// 新闻标题
	private TextView content;// 新闻内容
	private TextView date;// 新闻时间
	private ImageView photo;// 新闻配图
	private String ID;//新闻id
	/**
	 * count and direction go out as the Count and Direction form fields; nothing here changes them
	 * from "0".
	 */
	private String count="0";
	private String direction="0";
	
	/**
	 * Appended to ksApplication.getUrl() when the runnable's HttpPost is built.
	 */
	private String url = "/school.aspx?flag=School";
	private String titles;// 新闻标题
	private String contents;// 新闻内容
	private String dates;// 新闻时间
	private String imageUrl;//图片URL
	private JSONArray jsonArray;
	/**
	 * Written by the background thread and read later by mHandler; the handler reads this field
	 * rather than msg.obj, though both refer to the same object.
	 */
	private JSONObject result;
	private KSApplication ksApplication = new KSApplication();

	// 加载图片框架类
	private ImageLoader mImageLoader;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取数据成功
	private static final int MSG_FAILURE = 1;// 获取数据失败
	private ProgressDialog progressDialog;

	// 设置执行结果的handler类
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// The else branch toasts when a success message arrives with no parsed response;
				// getActivity() is checked because the fragment may be detached by the time the
				// message is handled.
				if (result != null) {
					try {
						// 根据result判断请求是否成功
						String results = result.getString("Result");
						// Any Result other than "Success" leaves the views unchanged and shows no
						// message; a missing key throws JSONException and skips the remaining view
						// updates.
						if (results.equals("Success")) {
							 titles=result.getString("Title");
							 contents=result.getString("Content");
							 dates=result.getString("PublishDate");
							 jsonArray = result.getJSONArray("Images");//判断图片数组的长度，也就是有无图片
							 // Only the first image is used; with an empty array imageUrl keeps
							 // its earlier value (null on the first load) and is still passed to
							 // DisplayImage.
							 if(jsonArray.length()!=0){
								 JSONObject temp=(JSONObject) jsonArray.get(0);
								 imageUrl=temp.getString("Url");//得到图片Url
							 }
							 title.setText(titles);//设置标题
							 date.setText("发布时间:["+dates+"]");//设置时间
							 content.setText(contents);//设置内容
							 mImageLoader.DisplayImage(imageUrl, photo, false);//加载图片
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity().getApplication(),
							"获取失败，请稍后查询", Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:
				if (getActivity() != null)
					Toast.makeText(getActivity().getApplication(), "查询失败",
							Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	// 创建一个以子线程执行,获取数据的线程
	Runnable runnable = new Runnable() {
		// tag is set to 1 only in the catch block, so the success message is sent only when no
		// exception occurred.
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		// These field initializers run when the fragment is constructed, so the base URL is read
		// then, not when the thread starts.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() //URL
				+ url);//组合URL
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(6);//转入请求参数
				params.add(new BasicNameValuePair("Id",ID));  //学校新闻ID
				params.add(new BasicNameValuePair("Count",count));
				params.add(new BasicNameValuePair("Direction",direction));
				// For ID "12" the body is Id=12&Count=0&Direction=0, URL-encoded in UTF-8.
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));//设置POST的请求参数值
				// 设置请求超时时间
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 10 * 1000);
				httpResponse = httpClient.execute(httppost);// 发送请求,返回值为服务器返回的信息
				//如果不是操作失败，这代表服务器已经返回了信息了
				String reuslt = EntityUtils.toString(httpResponse.getEntity());//返回的JSON字符串
				result = new JSONObject(reuslt);
				System.out.println(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();// 发送执行情况
				tag = 1;//判断是否执行成功
			}
			if (tag == 0) {//如果是操作成功
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();// 发送执行情况
			}
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_education_school_news_info,
				null);
		title = (TextView) view.findViewById(R.id.education_school_news_info_title);
		content = (TextView) view.findViewById(R.id.education_school_news_info_content);
		date = (TextView) view.findViewById(R.id.education_school_news_info_date);
		photo = (ImageView) view.findViewById(R.id.education_school_news_info_photo);
		// init must run before geturlInfo so mImageLoader exists when the handler displays the
		// photo.
		init();
		geturlInfo();
		return view;
	}
	
	public void setID(String id){
		ID=id;
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 400);// 设置图片加载框架类
	}

	/**
	 * 创建一个以子线程执行，获取数据
	 */
	private void geturlInfo() {
		// The dialog needs an attached activity; it stays up until the runnable dismisses it.
		progressDialog = ProgressDialog.show(getActivity(), "获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();

	}
}
