/*
 * Shows one teacher's details. The caller supplies the teacher id and school name through the
 * setters before the view is created: the school name is shown directly, and the rest is fetched.
 * onCreateView binds five views, then init creates the image loader and shows the school, and
 * geturlInfo shows a progress dialog and starts a thread on the runnable. The runnable posts only
 * Id to the teacher detail path, stores the parsed reply in result and signals mHandler. The
 * handler copies Name, Sex, Introduction and Image from the first TeacherInfo entry into the
 * views.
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

//教师信息详情页
public class EducationTeacherInfoFragment extends Fragment{
	
	private TextView teacherName;//教师姓名
	private TextView teacherGender;//教师性别
	private TextView teacherSchool;//教师学校
	private TextView teacherInfo;//教师的个人信息
	private ImageView teacherPhoto;//教师头像
	
	private String teacherNames;// 教师姓名
	private String teacherGenders;// 教师性别
	private String teacherInfos;// 教师简介
	private String teacherPhotoUrl;// 教师图片
	
	private String ID;//教师ID
	/**
	 * Not fetched from the server; it comes only from setSchoolName and is written to
	 * teacherSchool in init.
	 */
	private String schoolName;//学校
	
	private String url="/Teacher.aspx?flag=Detail";
	private JSONArray jsonArray;
	/**
	 * Filled on the background thread and read by mHandler after the message arrives.
	 */
	private JSONObject result;
	private KSApplication app=new KSApplication();
	
	//加载图片框架类
	private ImageLoader mImageLoader;
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 获取数据成功
	private static final int MSG_FAILURE = 1;// 获取数据失败
	private ProgressDialog progressDialog;

	// 设置执行结果的handler类
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// This early return covers both message types, so the toasts below need no separate
			// attachment check.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				String results = null;
				if (result != null) {
					try {
						// 根据result判断请求是否成功
						results = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// results stays null when Result is missing, so no view is updated and no
					// toast is shown.
					if ("Success".equals(results)) {
						try{
							jsonArray=result.getJSONArray("TeacherInfo");
							// Only the first teacher is used; an empty array makes get(0) throw
							// JSONException, and the views below then show earlier values, e.g.
							// "姓名:null" on the first load.
							JSONObject temp=(JSONObject) jsonArray.get(0);
							teacherNames=temp.getString("Name");
							teacherGenders=temp.getString("Sex");
							teacherInfos=temp.getString("Introduction");
							teacherPhotoUrl=temp.getString("Image");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// These run even after a parse error, using whatever fields were read
						// before it.
						teacherName.setText("姓名:"+teacherNames);
						teacherGender.setText("性别:"+teacherGenders);
						teacherInfo.setText(teacherInfos);
						mImageLoader.DisplayImage(teacherPhotoUrl, teacherPhoto, false);
					} 

				} else {
					Toast.makeText(getActivity().getApplication(),
							"获取失败，请稍后获取", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	// 创建一个以子线程执行,获取数据的线程
	Runnable runnable = new Runnable() {
		int tag = 0;
		HttpClient httpClient = new DefaultHttpClient();
		// Built when the fragment is constructed, so the base URL is read at that time.
		HttpPost httppost = new HttpPost(app.getUrl() + url);
		HttpResponse httpResponse = null;
		
		@Override
		public void run() {
			// Reset on every run, so running the runnable again after a failure can still end in
			// MSG_SUCCESS.
			tag = 0;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(6);
				// Only Id is sent; this request has no Count or Direction fields.
				params.add(new BasicNameValuePair("Id", ID));
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// 设置POST的请求参数值
				// 设置请求超时时间
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
				// Only a 10 000 ms connect timeout is set; no read timeout is configured here.
				httpResponse = httpClient.execute(httppost);// 发送请求

				String reuslt = EntityUtils.toString(httpResponse.getEntity());// 返回的JSON字符串
				result = new JSONObject(reuslt);
				System.out.println(result);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();// 发送执行情况
				tag = 1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_SUCCESS, result).sendToTarget();// 发送执行情况
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_education_teacher_info, null);
		teacherName=(TextView) view.findViewById(R.id.education_teacher_info_name);
		teacherPhoto=(ImageView) view.findViewById(R.id.education_teacher_info_photo);
		teacherInfo=(TextView) view.findViewById(R.id.education_teacher_info);
		teacherGender=(TextView) view.findViewById(R.id.education_teacher_info_gender);
		teacherSchool=(TextView) view.findViewById(R.id.education_teacher_info_school);
		// init must follow the view lookups because it writes to teacherSchool, and must precede
		// geturlInfo so mImageLoader exists when the handler shows the photo.
		init();
		geturlInfo();
		return view;
	}
	
	private void init(){
		mImageLoader=new ImageLoader(getActivity(), 250);
		teacherSchool.setText(schoolName);
	}
	
	public void setID(String id){
		ID=id;
	}
	
	public void setSchoolName(String name){
		schoolName=name;
	}
	
	private void geturlInfo(){
		// Needs an attached activity; the dialog stays up until the runnable dismisses it on
		// either path.
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

}
