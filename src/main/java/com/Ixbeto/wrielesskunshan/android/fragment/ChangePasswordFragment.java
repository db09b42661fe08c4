/*
 * Lets a signed-in user change the account password: onCreateView binds the form, init loads the
 * saved nickname and password hash from the "userinfo" preferences, and setUserHeaderImage shows a
 * stored header image or a bundled default. Tapping the confirm layout runs checkAccount, and if
 * it passes, changePassword hashes the new password, shows a progress dialog and starts a worker
 * thread running runnable. The worker posts the form to the server, parses the reply into
 * jsonObject and sends MSG_SUCCESS or MSG_FAILURE to mHandler. mHandler runs on the UI thread,
 * saves the new hash and shows a toast. nickName, password, newPassword and jsonObject are fields
 * read by both threads.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
	private ImageView userHeader;// 用户头像
	private TextView userNickname;// 用户昵称
	private EditText oldPasswordEdit;//旧密码
	private EditText newPasswordEdit;//新密码
	private EditText enterNewPasswordEdit;//确认新密码
	private LinearLayout enterPassword;//修改密码完成
	private String nickName;
	/**
	 * Hash of the current password as kept in preferences, in the form produced by encryptionMd5;
	 * stays null when no nickname is saved.
	 */
	private String password;
	private SharedPreferences sp = null;
	/**
	 * Path and query appended to ksApplication.getUrl() when runnable builds its HttpPost.
	 */
	private String url = "/User.aspx?interface=change_password";
	private KSApplication ksApplication = new KSApplication();
	/**
	 * Directory on external storage where the file my_kunshan_user_header.png is looked for.
	 */
	private String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/my_kunshan/user_header/";
	/**
	 * Parsed server reply, written by the worker thread and read by mHandler when it handles
	 * MSG_SUCCESS.
	 */
	private JSONObject jsonObject;
	/**
	 * Hashed new password, set in changePassword before the thread starts and copied into password
	 * only after the server reports success.
	 */
	private String newPassword;
	// 进度条
	private ProgressDialog progressDialog;
	// 声明Thread对象
	private Thread mThread;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_seeting_change_password,null);
		
		userHeader = (ImageView) view.findViewById(R.id.change_password_user_header_iamge);
		userNickname = (TextView) view.findViewById(R.id.change_password_user_nickname);
		oldPasswordEdit = (EditText) view.findViewById(R.id.setting_user_center_change_password_old_password);
		newPasswordEdit = (EditText) view.findViewById(R.id.setting_user_center_change_password_new_password);
		enterNewPasswordEdit = (EditText) view.findViewById(R.id.setting_user_center_enter_new_password);
		enterPassword = (LinearLayout) view.findViewById(R.id.setting_user_center_change_password);
		
		// init reads the preferences and writes to userNickname, so the views above must already
		// be bound.
		init();
		setUserHeaderImage();
		click();
		
		return view;
	}
	
	/**
	 * 初始化操作
	 */
	private void init(){
		sp = this.getActivity().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		//SharedPreferences中保存有昵称时，加载保存的昵称和密码
		if (sp.getString("nickName", null) != null) {
			// These fields are filled only when a nickname is saved; otherwise nickName and
			// password stay null, and checkAccount's old-password comparison against null cannot
			// match.
			userNickname.setText(sp.getString("nickName", null));
			nickName = sp.getString("nickName", null);
			password = sp.getString("password", null);
			userNickname.setText(nickName);
		}
	}
	
	/**
	 * 点击监听事件
	 */
	private void click(){
		// The request is started only when every check in checkAccount passes.
		enterPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkAccount()) {
					changePassword();
				}
				
			}
		});
	}
	
	/**
	 * 查看是否有保存的用户头像，如果有，直接加载到相应位置
	 */
	private void setUserHeaderImage() {
		WindowManager wm = this.getActivity().getWindowManager();
		// Display height in pixels; the header is drawn as a square a quarter of this size with 30
		// pixel margins, e.g. a height of 1920 gives 480 by 480.
		int h = wm.getDefaultDisplay().getHeight();
		// A readable saved image is used; a missing file or an out-of-memory decode falls back to
		// the bundled default photo.
		if (getImage(ALBUM_PATH + "my_kunshan_user_header.png") != null) {
			userHeader.setImageBitmap(getImage(ALBUM_PATH
					+ "my_kunshan_user_header.png"));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					h / 4, h / 4);
			lp.setMargins(30, 30, 30, 30);
			userHeader.setLayoutParams(lp);
		} else {
			ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
			userHeader.setImageBitmap(imageSaveMemory.readBitMap(
					this.getActivity(),
					R.drawable.settings_user_center_default_photo));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					h / 4, h / 4);
			lp.setMargins(30, 30, 30, 30);
			userHeader.setLayoutParams(lp);
		}
	}
	
	/*
	 * 将图片按照某个固定尺寸(400*400)进行缩放压缩，防止OOM
	 */
	public Bitmap getImage(String srcPath) {
		File file = new File(srcPath);
		if (file.exists()) {
			try {
				Bitmap bm = decodeFile(file);
				return bm;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes with the largest
	 * power-of-two sample size that keeps both sides at least 400 pixels, or 1 for smaller images.
	 * Any IOException returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
			// memory is allocated.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			try {
				BitmapFactory.decodeStream(in, null, o);
			} finally {
				in.close();
			}

			int IMAGE_MAX_SIZE = 400; // 最大尺寸
			int widthTmp = o.outWidth;
			int heightTmp = o.outHeight;
			// Example: 1600 by 1200 halves once to 800 by 600 with scale 2; halving again would
			// give a height of 300, below 400, so the loop stops with scale 2.
			int scale = 1;
			// 宽高减半后仍不小于最大尺寸时，采样率翻倍
			while (widthTmp / 2 >= IMAGE_MAX_SIZE && heightTmp / 2 >= IMAGE_MAX_SIZE) {
				widthTmp /= 2;
				heightTmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A second stream is opened because the first was read and closed by the bounds pass.
			FileInputStream in2 = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(in2, null, o2);
			} finally {
				in2.close();
			}

		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * 修改密码，执行线程工作
	 */
	private void changePassword() {
		// The new password is hashed with the same scheme as the stored one before it is sent and
		// later saved.
		newPassword = newPasswordEdit.getText().toString();
		newPassword = encryptionMd5(newPassword);
		// 参数一:上下文对象 参数二:标题 参数三:提示信息 参数四:是否是不确定的进度条
		progressDialog = ProgressDialog.show(getActivity(), "密码修改中请等待...",
				"连接中", true);
		// 创建子线程进行post传输
		mThread = new Thread(runnable);
		// 启动线程
		mThread.start();
	}

	/**
	 * Builds the 32-character hex MD5 of the input. It then overwrites 14 fixed positions with the
	 * characters at the same positions in the MD5 of a constant key string. The key never changes,
	 * so the same input always gives the same string, which lets checkAccount compare it with the
	 * stored value.
	 */
	private String encryptionMd5(String password) {
		String result = Md5(password);
		String key = Md5("YOUR_ENC_KEY");

		// 准备替换
		int j = 0;
		// 所要替换的位置
		int[] replaceArray = { 0, 1, 2, 3, 12, 13, 14, 15, 18, 19, 24, 25, 28, 29 };
		char[] string = result.toCharArray();
		char[] stringReplace = key.toCharArray();
		// Example: positions 0 to 3 of the result take the key digest's characters 0 to 3, while
		// position 4 keeps the password digest's own character.
		for (int i = 0; i < replaceArray.length; i++) {
			j = replaceArray[i];

			string[j] = stringReplace[j];
		}
		String result1 = new String(string);
		return result1;
	}

	/**
	 * 进行MD5加密
	 * @param sourceStr 等待加密的字符串
	 * @return
	 */
	public String Md5(String sourceStr) {
		String resultStr = "";
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(sourceStr.getBytes());
			byte b[] = mDigest.digest();
			StringBuffer buf = new StringBuffer("");
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Example: byte -1 becomes 255 and prints as ff, and byte 10 prints as 0a after
				// the padding zero, so a 16-byte digest gives 32 characters.
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			resultStr = buf.toString();// 32位的加密
		} catch (NoSuchAlgorithmException e) {

		}
		return resultStr;

	}
	
	/**
	 * 验证输入的信息
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// 检验旧密码
		if (oldPasswordEdit.getText().toString().trim().isEmpty()) {
			// Fields are checked in order, and the first failure marks and focuses its field; a
			// blank or whitespace-only old password fails here.
			oldPasswordEdit.setError("请输入旧密码");
			oldPasswordEdit.requestFocus();
			return false;
		} else if (!encryptionMd5(oldPasswordEdit.getText().toString()).equals(password)) {
			// The untrimmed old input is hashed and compared with the saved hash, so surrounding
			// spaces make this check fail.
			oldPasswordEdit.setError("输入旧密码错误");
			oldPasswordEdit.requestFocus();
			return false;
		} else if (newPasswordEdit.getText().toString().trim().isEmpty()) {
			newPasswordEdit.setError("请输入新密码");
			newPasswordEdit.requestFocus();
			return false;
		} else if (!enterNewPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
			// The confirmation must equal the new password exactly, with no trimming on either
			// side.
			enterNewPasswordEdit.setError("两次输入密码不同");
			enterNewPasswordEdit.requestFocus();
			return false;
		} else {
			return true;
		}

	}
	
	/**
	 * 定义一个运行在子线程中的对象
	 */
	Runnable runnable = new Runnable() {
		// These request objects are created once with the fragment and reused by every run of this
		// Runnable.
		HttpClient httpClient = new DefaultHttpClient();
		// The target URL is fixed when the fragment is constructed, from ksApplication.getUrl()
		// plus url.
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0; //0为访问网络成功 1为未成功

		public void run() {
			// tag is reset so that a failure on an earlier run does not block the success message
			// on this one.
			tag = 0;
			try {
				// 创建一个存放字符串信息的List
				List<NameValuePair> params = new ArrayList<NameValuePair>(5);
				// 将数据存入List
				params.add(new BasicNameValuePair("nickname", nickName)); // 昵称
				// Both passwords are sent in hashed form: the stored hash as the original and the
				// freshly hashed new value.
				params.add(new BasicNameValuePair("origin_password", password));//原密码
				params.add(new BasicNameValuePair("new_password", newPassword));//新密码
				// 设置post数据的实体参数
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				// 设置连接超时10s
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				// 执行http请求
				httpResponse = httpClient.execute(httppost);
					// A reply that is not a JSON object throws JSONException, which the catch
					// below turns into MSG_FAILURE.
					String reuslt1 = EntityUtils.toString(httpResponse.getEntity()); //得到服务器响应内容
					// 将String保存到Json对象中
					jsonObject = new JSONObject(reuslt1);
				 
			} catch (Exception e) {				
				// 关闭进度条
				progressDialog.dismiss();
				// Any exception sends the failure message, and tag = 1 stops the success message
				// from also being sent.
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Reached on both paths, so the dialog is dismissed whether or not the request
			// succeeded.
			progressDialog.dismiss();
			if(tag == 0){ //执行成功
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject)
				.sendToTarget();
			} 
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// 该方法运行在UI线程当中 可以更新UI
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment is detached; with no activity there is
			// nothing to show a toast in.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SUCCESS: // 修改成功			
				try {
					// Only a true result updates the cached and saved hash; false shows no
					// message, and a missing result key throws into the failure toast.
					if (jsonObject.getBoolean("result")) {
						password = newPassword;
						// Saving the hash makes the new password the one checked against on later
						// visits to this screen.
						sp.edit().putString("password", password).commit();
						Toast.makeText(getActivity().getApplication(), "修改密码成功", Toast.LENGTH_LONG)
								.show();
						
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity().getApplication(), "修改失败", Toast.LENGTH_LONG)
					.show();
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE: // 修改不成功
				Toast.makeText(getActivity().getApplication(), "修改失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	// 标志信息 访问成功的标志为0
	private static final int MSG_SUCCESS = 0;
	// 标志信息 访问失败的标志为1
	private static final int MSG_FAILURE = 1;
}
