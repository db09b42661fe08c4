/*
 * Shows one entrance exam notice. onCreateView binds the title, date and content views and then
 * calls init, which shows a progress dialog and starts a thread on the shared runnable. The
 * runnable posts Id, Count and Direction to the exam path, stores the parsed reply in result and
 * signals mHandler with MSG_SUCCESS or MSG_FAILURE. The handler reads the EntranceExamInfo array
 * and writes Title, Content and PublishDate into the views. setID must be called before the thread
 * runs, because the request reads ID at that moment.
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
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;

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

//学生考试详情
public class EducationStudentsTestInfoFragment extends Fragment {

	private TextView title;// 标题
	private TextView content;// 内容
	private TextView date;// 发布时间
	private String ID;//信息id
	private String count="0";
	private String direction="0";
	
	/**
	 * Appended to ksApplication.getUrl() when the runnable is built at fragment construction.
	 */
	private String url = "/EntranceExam.aspx";
	private String titles;// 标题
	private String contents;// 内容
	private String dates;// 发布时间
	private JSONArray jsonArray;
	private JSONObject result;
	private KSApplication ksApplication = new KSApplication();

	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取数据成功
	private static final int MSG_FAILURE = 1;// 获取数据失败
	private ProgressDialog progressDialog;

	// 设置执行结果的handler类
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// results stays null if Result is missing, and "Success".equals(null) is false, so
				// nothing is shown and no toast appears.
				String results = null;
				if (result != null) {
					try {
						// 根据result判断请求是否成功
						results = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
						if ("Success".equals(results)) {
						try {
							jsonArray = result.getJSONArray("EntranceExamInfo");
							// Each pass overwrites the three strings, so with several entries only
							// the last is shown; with an empty array the views still update using
							// earlier values, e.g. a date of "发布时间:[null]" on the first load.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								titles=temp.getString("Title");
								contents=temp.getString("Content");
								dates=temp.getString("PublishDate");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						title.setText(titles);
						date.setText("发布时间:"+"["+dates+"]");
						content.setText(contents);
					} 

				} else if (getActivity() != null) {
					Toast.makeText(getActivity().getApplication(),
							"获取失败", Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_FAILURE:
				if (getActivity() != null)
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	// 创建一个以子线程执行,获取数据的线程
	Runnable runnable = new Runnable() {
		// Stays 0 unless the catch block runs, which decides whether MSG_SUCCESS is sent.
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() //URL
				+ url);//组合URL
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(6);//转入请求参数
				params.add(new BasicNameValuePair("Id",ID));  //信息ID
				params.add(new BasicNameValuePair("Count",count));
				params.add(new BasicNameValuePair("Direction",direction));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));//设置POST的请求参数值
				// 设置请求超时时间
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
				httpResponse = httpClient.execute(httppost);// 发送请求,返回值为服务器返回的信息
				
				String reuslt = EntityUtils.toString(httpResponse.getEntity());//返回的JSON字符串
				result = new JSONObject(reuslt);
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
		View view = inflater.inflate(R.layout.activity_education_students_test_info,
				null);
		title = (TextView) view.findViewById(R.id.education_students_test_title);
		date = (TextView) view.findViewById(R.id.education_students_test_info_date);
		content = (TextView) view.findViewById(R.id.education_students_test_info_content);
		// init starts the request right away and must follow the view lookups, because the handler
		// writes into those views.
		init();
		return view;
	}
	
	public void setID(String id){
		ID=id;
	}

	/**
	 * 创建一个以子线程执行，获取数据
	 */
	private void init() {
		// Needs an attached activity for the dialog, which stays up until the runnable dismisses
		// it.
		progressDialog = ProgressDialog.show(getActivity(), "获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
}
