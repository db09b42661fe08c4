/*
 * Fetches a user's daily task list with a background POST keyed by nickname and shows it in the
 * given ListView. getIntegralDailyTasks shows a progress dialog and starts runnable, which stores
 * the parsed reply in jsonObject and posts a message to mHandler. On success the handler copies
 * four fields of each task into parallel lists and attaches a new adapter built from them.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.IntegralDailyTasksAdapter;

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
 * 获取积分日常任务类
 *
 */
public class IntegralDailyTasksHttp {
	
	private Context context;
	private ListView listView;
	private String nickName;//昵称
	private KSApplication ksApplication = new KSApplication();
	private String url = "/User.aspx?interface=get_user_daily_task_list";
	private JSONObject jsonObject;
	private Thread mThread;
	private ProgressDialog progressDialog;
	private IntegralDailyTasksAdapter integralDailyTasksAdapter;
	private List<String> taskName;//任务名
	private List<String> actionScore;
	private List<String> obtainScore;
	private List<String> maxScore;//最大积分
	private static final int MSG_SUCCESS = 0;//获取成功的标识
	private static final int MSG_FAILURE = 1;//获取失败的标识
	
	public IntegralDailyTasksHttp(){
	}
	
	/**
	 * Creates the four lists, which the no-argument constructor leaves null.
	 */
	public IntegralDailyTasksHttp(ListView listView,String nickName,Context context){
		this.listView = listView;
		this.nickName = nickName;
		this.context = context;
		initList();
	}
	
	private void initList(){
		taskName = new ArrayList<String>();
		actionScore = new ArrayList<String>();
		obtainScore= new ArrayList<String>();
		maxScore = new ArrayList<String>();
	}
	
	public void getIntegralDailyTasks(){
		progressDialog = ProgressDialog.show(context, "获取数据中请稍后", "获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}
	
	 /**
	  * The client and request are built once with the object and reused on every run.
	  */
	 Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()+url);
		HttpResponse httpResponse = null;
		int tag = 0;//成功
		@Override
		public void run() {	
			try {
					// The nickname is the only form field and is sent UTF-8 encoded.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
					nameValuePairs.add(new BasicNameValuePair("nickname",nickName));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
					httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10000);
					httpResponse = httpClient.execute(httppost);
					String reuslt = EntityUtils.toString(httpResponse.getEntity());
					jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();	
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;//失败
			}		
			// Runs after the try whether or not it failed, so the dialog closes in both cases.
			progressDialog.dismiss();	
			if(tag ==0){
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();
			}
		}
	};
	
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS://返回成功是执行
				try {
					// A false or missing "result" shows neither list nor toast; the JSONException
					// from a missing key is only printed.
					if(jsonObject.getBoolean("result")){
						JSONArray jsonArray = jsonObject.getJSONArray("userDailyTaskInfoList");
						// Each task appends to all four lists, so index i refers to the same task
						// in each; for two tasks every list gains two entries, and index 1 holds
						// the second task throughout.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject temp = jsonArray.getJSONObject(i);
							// A task missing any of these keys throws mid-loop, so the adapter is
							// never set and earlier entries stay in the lists.
							taskName.add(temp.getString("taskName"));
							actionScore.add(temp.getString("actionScore"));
							obtainScore.add(temp.getString("obtainScore"));
							maxScore.add(temp.getString("maxScore"));
						}
						adapter();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE://获取失败
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A new adapter is created from the four lists, passed in the order the adapter's constructor
	 * expects.
	 */
	private void adapter(){
		 integralDailyTasksAdapter = new IntegralDailyTasksAdapter(taskName, actionScore, obtainScore, maxScore, context);
		listView.setAdapter(integralDailyTasksAdapter);
	}
	

}
