/*
 * Shows the signed-in user's profile screen: points, nickname, avatar, password change and logout.
 * onCreateView binds the views, then init and setEditText read the stored nickname from the
 * "userinfo" preferences, and getUserScore posts that nickname on a background thread whose JSON
 * reply reaches mHandler and fills the points labels. A confirmed nickname edit is Base64-encoded
 * and sent as a GET by runnableNickName, and mHandlerNickname then applies the reply. A photo from
 * the picker or camera comes back through onActivityResult, is decoded at reduced size, rounded,
 * shown and written to one fixed PNG under ALBUM_PATH, which setUserHeaderImage reads on the next
 * start. The worker threads and handlers share mJsonObject, progressDialog and the old and new
 * nickname fields.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.SelectPhotoActivity;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.Base64Coder;
import com.Ixbeto.wrielesskunshan.util.RoundImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置二级菜单页面的用户中心类
 *
 */

@SuppressLint("InflateParams")
public class UserCenterFragment extends Fragment{
	/**
	 * Tapping this logs out: both preference files are cleared, the avatar file is deleted and the
	 * host activity is finished.
	 */
	private LinearLayout cancellationAccount;//注销账号布局
	private LinearLayout changeNickname;//修改昵称布局
	private LinearLayout changePassword;//修改密码布局
	private TextView changePasswordText;//修改密码文字
	private EditText userNickname;//用户昵称
	private TextView myPoints;//我的积分		
	private TextView todayPoints;//今日已得积分	
	private ImageView userImage;//用户头像	
	/**
	 * Its label text, "修改" or "确定", is the only state that tells the nickname click handler
	 * whether to start editing or to submit.
	 */
	private TextView changeNicknameOrEnter;//修改或者确定显示文字
	private TextView userNicknameNotModify;//用户昵称不能被修改	
    /**
     * Taken from the host activity in onAttach; called only when the user did not log in with an
     * openid.
     */
    private UserCenterFragmentClickListener userCenterFragmentClickListener;//修改密码回调接口	
	/**
	 * Reassigned between the "userinfo" and "tencentUserInfo" files by several methods, so it
	 * holds whichever file was opened last.
	 */
	private SharedPreferences sp=null;//创建SharedPreferences类		
	/**
	 * Keeps the last picked bitmap; if a picker result has no "files" list, the previous value is
	 * shown again.
	 */
	private Bitmap upbitmap;//上传图片的BitMap	
	/**
	 * Set by takePicture before the camera starts and read back under request code 2, so the
	 * captured file can be found after the camera returns.
	 */
	private String filePath;//照相的文件路径	
	private Intent intent;//意图	
	private String nickname;//用户昵称	
	/**
	 * Holds the Base64 form of the edited nickname once the user confirms; runnableNickName sends
	 * it as the value parameter.
	 */
	private String newNickname;//新昵称	
	/**
	 * Plain text until the user confirms, then replaced by its Base64 form for the request;
	 * mHandlerNickname resets it to plain text after each reply.
	 */
	private String oldNickname;//旧昵称
	
	/**
	 * Each request overwrites this field, and the worker thread dismisses whichever dialog it
	 * holds at the time.
	 */
	private ProgressDialog progressDialog;//等待框加载
	private Thread mThread;//线程	
	private KSApplication ksApplication=new KSApplication(); //全局类
	
	/**
	 * Written by both worker threads and read by both handlers, so each handler sees the last
	 * reply stored before its message was sent.
	 */
	private JSONObject mJsonObject;//解析获取数据	
	/**
	 * The trailing "&" lets runnableNickName append its key and value parameters directly.
	 */
	private String urlNicknames="/User.aspx?interface=change_nick_name&";//修改昵称接口
	private String urlUserScore = "/User.aspx?interface=get_user_score";	//获取用户积分接口

	/**
	 * The folder for the single avatar file; storeInSD writes it, setUserHeaderImage reads it and
	 * deleteUserInfo removes it.
	 */
	private String ALBUM_PATH = Environment.getExternalStorageDirectory()+ "/my_kunshan/user_header/";//存放照片的文件夹
	
	/**
	 * Both handlers use these two message codes.
	 */
	private static final int MSG_SUCCESS = 0;//请求成功的标识
	private static final int MSG_FAILURE = 1;//请求失败的标识
	
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement UserCenterFragmentClickListener or this cast throws
		// ClassCastException; a listener already set is kept.
		super.onAttach(activity);
		if (userCenterFragmentClickListener==null) {
			userCenterFragmentClickListener=(UserCenterFragmentClickListener) activity;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view must be looked up before the calls below run, because they use these fields
		// directly.
		View view =inflater.inflate(R.layout.activity_setting_user_center, null);
        myPoints=(TextView) view.findViewById(R.id.setting_user_center_my_points);
        todayPoints=(TextView) view.findViewById(R.id.setting_user_center_today_has_been_integral);
        userImage=(ImageView) view.findViewById(R.id.user_header_iamge);
        
        userNicknameNotModify=(TextView) view.findViewById(R.id.user_center_name_can_not_modify);
        cancellationAccount=(LinearLayout)view.findViewById(R.id.setting_user_center_cancellation_of_account);	
        userNickname=(EditText) view.findViewById(R.id.setting_user_center_nickname_edit);
        changePassword=(LinearLayout) view.findViewById(R.id.setting_user_center_modify_password);
        changePasswordText=(TextView) view.findViewById(R.id.setting_user_center_modify_password_text);//修改密码文字
        changeNickname=(LinearLayout) view.findViewById(R.id.setting_user_center_modify_button);
        changeNicknameOrEnter=(TextView) view.findViewById(R.id.setting_user_center_modify_or_enter);
		init();
		// Starts the score request as soon as the view is built, with the nickname that init just
		// loaded.
		getUserScore();
	    setEditText();
	    setUserHeaderImage();
	    click();
		return view;
	}
	/**初始化数据 */
	private void init(){
		// Reads the nickname from "userinfo" first, then switches sp to "tencentUserInfo" to check
		// for an openid.
		sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE); 
		nickname=sp.getString("nickName",null);
		sp=getActivity().getSharedPreferences("tencentUserInfo", Context.MODE_PRIVATE); 	
		// A stored openid means a QQ login, so the password row loses its background and text;
		// changePassword also ignores taps in that case.
		if (sp.getString("openid",null)!= null) {
			changePassword.setBackgroundResource(0);
			changePasswordText.setText(null);
		}
	}
	
	/**初始化监听事件*/
	private void click(){
		//头像单击事件
		userImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
                iniBottomDialog();//弹出底部对话框
			}
		});
		
		//注销账号单击事件
		cancellationAccount.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				deleteUserInfo();
				Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_LONG).show();
			}
		});
		
		//修改密码单击事件
		changePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {			
		           changePassword();
			}
		});
		
		//昵称单击事件
		changeNickname.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The first tap turns on editing and changes the label to "确定"; the next tap
				// submits.
				if (changeNicknameOrEnter.getText().equals("修改")) {
					changeNicknameOrEnter.setText("确定");
					userNickname.setEnabled(true);
					CharSequence text = userNickname.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						// Moves the caret to the end of the current nickname so the user can
						// append or delete right away.
						Selection.setSelection(spanText, text.length());
					}
					userNickname.setFocusableInTouchMode(true);
					userNickname.requestFocus();
					//弹出键盘 <强制弹开>  
                    InputMethodManager inputManager = (InputMethodManager) userNickname.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);  
                    inputManager.showSoftInput(userNickname, 0);  
				}
				else {
					newNickname=userNickname.getText().toString();//新昵称
					// Both nicknames are encoded the same way; only the text before the first line
					// break in the encoder's output is kept, so no line break ends up in the URL.
					byte[] b = oldNickname.getBytes();
					oldNickname=Base64Coder.encodeLines(b);
					int location=oldNickname.indexOf("\n");
					oldNickname=oldNickname.substring(0, location);
					
					b = newNickname.getBytes();
			        newNickname=Base64Coder.encodeLines(b);//转成base64格式传递到服务器
			        location=newNickname.indexOf("\n");
			        newNickname=newNickname.substring(0, location);
					// Sends the request only after both encoded values are stored in the fields
					// that runnableNickName reads.
					changeNickname();//修改昵称
				}

			}
		});
	}
	/**
	 * 修改昵称
	 */
	private void changeNickname(){
		// The dialog stays up until runnableNickName dismisses it, on success or failure.
		progressDialog = ProgressDialog.show(getActivity(), "昵称修改中请等待...",
				"连接中", true);
		mThread = new Thread(runnableNickName);
		mThread.start();
	}
	/**弹出底部对话框*/
	private void iniBottomDialog(){
		final Dialog popDialog = new Dialog(getActivity(), R.style.bottom_dialog);
		popDialog.setContentView(R.layout.setting_user_center_bottom_dialog);
		LinearLayout takingPhotos=(LinearLayout)popDialog.findViewById(R.id.setting_user_cneter_bottom_dialog_taking_pictures);//拍照
		LinearLayout photoAlbum=(LinearLayout)popDialog.findViewById(R.id.setting_user_cneter_bottom_dialog_photo_album);//相册
		final LinearLayout cancel=(LinearLayout)popDialog.findViewById(R.id.setting_user_cneter_bottom_dialog_back);//取消	
		//设置弹出框大小
		popDialog.show();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）
		android.view.WindowManager.LayoutParams params =popDialog.getWindow().getAttributes();
		// Stretches the dialog to the full screen width and moves it down by the screen height
		// minus the window's height attribute, to sit at the bottom.
		params.width =width;	
		params.x = 0;//设置x坐标   
		params.y = height-params.height;//设置y坐标
		popDialog.getWindow().setAttributes(params);
		popDialog.setCanceledOnTouchOutside(true);
		
		takingPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice starts its activity first, then closes the sheet.
				takePicture();
				popDialog.dismiss();
			}
		});
		
		photoAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto();
				popDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				popDialog.dismiss();
			}
		});
	}
	
	/**拍照*/
	public void takePicture() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   // 判断存储卡是否可以用，可用进行存储
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //打开手机中的相机
			// The photo goes in the public Pictures folder and is named with the current time in
			// milliseconds, so each capture gets a new file.
			File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);   // 获取公共图片目录
			if(!outDir.exists()){
				outDir.mkdirs();
			}
			File outFile = new File(outDir,System.currentTimeMillis() + ".jpg");  //以当前时间为名称创建一个文件
			filePath = outFile.getAbsolutePath();
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));  //指定相机拍摄照片的存储位置
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);   //设置照片的质量
			// Request code 2 sends the result to the camera branch of onActivityResult.
			startActivityForResult(i, 2); // 开始拍照并有意图处理返回的结果
		} else {
			showToast("请检查手机是否有SD卡");
		}
	}
	
	/**选择图片*/
	private void selectPhoto() {
		Intent intent = new Intent(getActivity(),SelectPhotoActivity.class);//选择图片页面跳转	
		Bundle bundle = new Bundle();//封装数据
		// Request code 1 marks the result as coming from SelectPhotoActivity, which returns its
		// chosen paths in the "files" extra.
		bundle.putString("position", "1");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	/**使用startActivityForResult （intent， int）后，返回的结果通过此函数处理*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 returns from SelectPhotoActivity and only the first listed path is used; code 2
		// returns from the camera and reads the file at filePath. Both paths end in
		// setUserMyHeaderImage, which shows the picture and saves it.
		switch (requestCode) {
		case 1:
			if (data == null) {
				return;
			}
			List<String> listcontent = new ArrayList<String>();
			ArrayList<String> listfile = data.getExtras().getStringArrayList("files");
			if (listfile != null) {
				upbitmap = getImage(listfile.get(0));		
			}		
			setUserMyHeaderImage(upbitmap);
			break;
		case 2:
			// RESULT_OK is -1; any other code, including cancel, shows a failure toast and leaves
			// the avatar as it was.
			if (resultCode == getActivity().RESULT_OK) {   // 判断是否拍照成功，resultCode == -1 为成功，并显示照片
				Bitmap bm = getImage(filePath);
				setUserMyHeaderImage(bm);
			} else {
				showToast("拍摄图片失败");
			}
			break;
		}
	}
	//获取积分
	private void getUserScore(){
		// The dialog is dismissed by the runnable on both paths.
		progressDialog = ProgressDialog.show(getActivity(), "获取积分数据中...",
				"连接中", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**获取图片，文件不存在或解码失败时返回默认头像*/
	public Bitmap getImage(String picPath) {
		// Falls back to the default drawable when the file is missing, when decodeFile returns
		// null, or when decoding runs out of memory.
		Bitmap bitmapFile=null,bitmapFile1 = null;
		File f_photo = new File(picPath);
		if (f_photo.exists()) {	
			try {
				bitmapFile = decodeFile(f_photo);
				if (bitmapFile != null) {
					return bitmapFile;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		ImageSaveMemory imageSaveMemory=new ImageSaveMemory();
		bitmapFile1=imageSaveMemory.readBitMap(getActivity(), R.drawable.settings_user_center_default_photo);
		return bitmapFile1;
	}
	/** 在加载前写对图片的尺寸的长宽进行压缩 */
	private Bitmap decodeFile(File file) {
		Bitmap b = null;
		// The loop halves the size while both halves stay at least 400 pixels; for 1600x1200 it
		// halves once (to 800x600), stops because 300 < 400, and decodes with inSampleSize 2.
		int IMAGE_MAX_SIZE = 400;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height, so no pixel memory is allocated
			// before the scale is known.
			o.inJustDecodeBounds = true; //只解析图片的边沿，获得宽和高。为避免内存溢出做准备。
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, o); //实例化Bitmap，但并不获得相应的内存
			in.close();
			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;  //o.outWidth、o.outHeight 为原图的宽与高，Bitmap并未获得相应的内存
			while (true) {  //遍历，如果宽与高中有一个小于最小值(这边采用400*400)，则长将不再进行缩小操作。获得scale
				if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {  // scale却所需进行2次幂的次数
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// The stream used for the size pass has already been read and closed, so a new one is
			// opened for the real decode.
			FileInputStream in2 = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in2, null, o2);
			in2.close();
		} catch (IOException e) {}
		return b;
	}

	/**选择图片*/
	private void selectPhoto(int flag) {
		// Opens the system gallery picker; flag is passed on as the request code.
		intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, flag);
	}
	/**获取图片的绝对路径*/
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the file path from the first row of the media query for the given content URI.
		Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	/**计算采样率*/
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		// Results up to 8 are rounded up to a power of two, and larger results up to a multiple of
		// 8: 5 becomes 8 and 11 becomes 16.
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	/**
	 * 获取采样率
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// The lower bound shrinks the pixel count below maxNumOfPixels; the upper bound keeps the
		// shorter side at or above minSideLength. A value of -1 turns either limit off. For a
		// 4000x3000 image with a 1,000,000-pixel cap, ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w*h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w/ minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			// If the two bounds do not overlap, the pixel cap wins.
			return lowerBound; // return the larger one when there is no overlapping zone.
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;}
		else {
			return upperBound;
		}
	}
	
	/**修改密码*/
	private void changePassword(){
		sp=getActivity().getSharedPreferences("tencentUserInfo", Context.MODE_PRIVATE); 
		// Only accounts without a stored openid reach the password screen, which the host opens
		// through the callback.
		if (sp.getString("openid",null)== null) {//判断是否为QQ登录，若为QQ登录，不给修改密码
			userCenterFragmentClickListener.userCenterFragmentClickListener();	
		}
	}
	/**确认删除用户信息*/
	private void deleteUserInfo(){
		sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE); 
		// Each preference file is cleared only if its key is present.
		if (sp.getString("nickName",null)!= null) {//清除用户信息
			Editor editor =sp.edit();//获取编辑器
			editor.clear();
			editor.commit();//提交修改			
		}
		sp=getActivity().getSharedPreferences("tencentUserInfo", Context.MODE_PRIVATE); 
		if (sp.getString("openid",null)!= null) {//清除QQ登录信息
			Editor editor =sp.edit();//获取编辑器
			editor.clear();
			editor.commit();//提交修改
		}
		File f=new File(ALBUM_PATH+"my_kunshan_user_header.png");//删除头像文件
		f.delete();
		Intent intent=new Intent();		
		// The "注销" result lets the calling activity see that the user logged out before this
		// activity finishes.
		intent.putExtra("result","注销");
		getActivity().setResult(getActivity().RESULT_OK, intent);
		getActivity().finish();
	}
	
	/**设置用户呢称*/
	private void setEditText(){
		sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE); 
		// Without a stored nickname the field stays editable and oldNickname stays unset.
		if (sp.getString("nickName",null)!= null) {
			userNickname.setEnabled(false);
			userNickname.setText(sp.getString("nickName",null));
			userNicknameNotModify.setText(sp.getString("nickName",null));
			oldNickname=sp.getString("nickName",null);
		}				
	}
	
	/**将图片存入文件夹*/
	private void storeInSD(Bitmap bitmap1) {
		File file = new File(ALBUM_PATH);
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		File imageFile = new File(file, "my_kunshan_user_header.png");
		try {
			// If the file already exists, createNewFile leaves it alone, but FileOutputStream
			// truncates it, so the old avatar is replaced.
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap1.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**设置用户头像*/
	private void setUserHeaderImage(){	
		WindowManager  wm = getActivity().getWindowManager();       
	    // The avatar is a square one sixth of the screen height with a 40-pixel left margin; a
	    // 1920-pixel-tall screen gives 320x320.
	    int h = wm.getDefaultDisplay().getHeight();   
		// The saved file is already rounded by setUserMyHeaderImage, so it is shown as it is.
		userImage.setImageBitmap(getImage(ALBUM_PATH+"my_kunshan_user_header.png"));
		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(h/6, h/6);
		lp.setMargins(40, 0, 0, 0);
		userImage.setLayoutParams(lp);
	}
	
	/**设置用户头像*/
	private void setUserMyHeaderImage(Bitmap bitmap){
		WindowManager  wm = getActivity().getWindowManager();       
	    int h = wm.getDefaultDisplay().getHeight();   
		// The bitmap is rounded twice, once for display and once for the copy stored on disk.
		userImage.setImageBitmap(RoundImageUtil.toRoundMyBitmap(getActivity(),bitmap));
		LinearLayout.LayoutParams  lp=new LinearLayout.LayoutParams(h/6, h/6);
		lp.setMargins(40, 0, 0, 0);
		userImage.setLayoutParams(lp);		
		storeInSD(RoundImageUtil.toRoundMyBitmap(getActivity(),bitmap));	//存储图片	
	}
	
	/**获取图片名称*/
	private String getFileName() {  
        String saveDir = Environment.getExternalStorageDirectory() + "/my_kunshan/imagecache";  
        File dir = new File(saveDir);  
        if (!dir.exists()) {  
            dir.mkdir(); //创建文件夹  
        }  
        //用日期作为文件名，确保唯一性  
        Date date = new Date();  
        // The name has one-second resolution, so two calls within the same second return the same
        // path; mkdir creates only the last folder.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");  
        String fileName = saveDir + "/" + formatter.format(date) + ".PNG";  
        return fileName;  
    } 
	
	//Toast提示信息
	protected void showToast(String showText) {
		Toast.makeText(getActivity(), showText, Toast.LENGTH_SHORT).show();
	}
	/**线程*/
	Runnable runnable=new Runnable() {	
		
		// The client and POST request are built once, when the fragment is created, and reused by
		// every run.
		HttpClient httpClient;
		HttpPost httppost;			
		HttpResponse httpResponse=null;
		// Set to 1 on any failure, so the success message is sent only when the request and JSON
		// parsing both succeed.
		int tag=0;

		{
			httpClient = new DefaultHttpClient();
			httppost = new HttpPost(ksApplication.getUrl()+urlUserScore);	
		}

		@Override
		public void run() {
			tag=0;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>(1);
				// The server finds the user by the nickname loaded in init.
				params.add(new BasicNameValuePair("nickname", nickname));			
				
				httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));				
				// Connection timeout of 10000 ms.
				httpClient.getParams().setIntParameter(
		                HttpConnectionParams.CONNECTION_TIMEOUT, 10000);   	
                //使用HttpPost网络请求方式
				httpResponse = httpClient.execute(httppost);
				//获取返回数据               
				String reuslt=EntityUtils.toString(httpResponse.getEntity());   
                //解析返回数据
				mJsonObject=new JSONObject(reuslt);
				
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag=1;
			}
			
			if (tag==0) {
				progressDialog.dismiss();
		        //使用Handler更新UI界面
				mHandler.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}

		}
	};
	/**线程*/
	Runnable runnableNickName=new Runnable() {	
		
		HttpGet httpGet;
		HttpClient httpClient;
		HttpResponse httpResponse=null;
		
		int tag=0;

		@Override
		public void run() {
			tag=0;
			try {	
				// The URL is built on each run from the encoded nicknames that the click handler
				// stored just before starting the thread.
				httpGet = new HttpGet(ksApplication.getUrl()+urlNicknames+"key="+oldNickname+"&value="+newNickname);
				//发起请求，返回响应
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(
		                HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse =httpClient.execute(httpGet);
				//解析相应内容
				String reuslt=EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);  
                //解析返回数据
				mJsonObject=new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerNickname.obtainMessage(MSG_FAILURE).sendToTarget();
				tag=1;
			}
			
			if (tag==0) {
				progressDialog.dismiss();
		        //使用Handler更新UI界面
				mHandlerNickname.obtainMessage(MSG_SUCCESS, mJsonObject).sendToTarget();
			}

		}
	};
	
	/**使用Handler 更新UI线程*/
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {// 该方法运行在主线程中
			// 只有主线程才能更新UI,其他线程要修改UI都必须通过主线程
			switch (msg.what) {
			case MSG_SUCCESS:// 得到数据					
				try{
					// The reply must hold a true "result" and a "userScore" object with
					// "totalScore" and "todayScore"; a false result changes nothing on screen.
					if (mJsonObject.getBoolean("result")==true) {		
						JSONObject jsonObject=mJsonObject.getJSONObject("userScore");
						myPoints.setText(jsonObject.getString("totalScore"));
						todayPoints.setText(jsonObject.getString("todayScore"));
					}	
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:// 获取失败		
				// The fragment may already be detached when a late failure arrives, so the toast
				// needs a live activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			
			}
		}
	};
	/**使用Handler 更新UI线程*/
	private Handler mHandlerNickname = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 该方法运行在主线程中
			// 只有主线程才能更新UI,其他线程要修改UI都必须通过主线程
			switch (msg.what) {
			case MSG_SUCCESS:// 得到数据					
				try{
					// On success the field is locked again and the new nickname is saved; password
					// and userName are read first and written back with it.
					if (mJsonObject.getBoolean("result")==true) {		
						changeNicknameOrEnter.setText("修改");
						userNickname.setEnabled(false);
						userNicknameNotModify.setText(userNickname.getText().toString());
						sp=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						String password=sp.getString("password",null);
						String userName=sp.getString("userName",null);
						Editor editor =sp.edit();//获取编辑器
						editor.commit();//提交修改
						editor =sp.edit();//获取编辑器
						editor.putString("nickName", userNickname.getText().toString());
						editor.putString("password", password);
						editor.putString("userName", userName);
						editor.commit();//提交修改	
						Toast.makeText(getActivity().getApplication(), "修改成功", Toast.LENGTH_LONG)
						.show();
					}
					else {
						// Only the duplicate-name message produces a toast; other rejection
						// messages show nothing.
						if (mJsonObject.getString("message").equals("New nickname repeat")) {
							Toast.makeText(getActivity().getApplication(), "昵称已存在", Toast.LENGTH_LONG)
							.show();
						}	
					}					
				}catch (JSONException e) {
					Toast.makeText(getActivity().getApplication(), "修改失败", Toast.LENGTH_LONG)
					.show();
					e.printStackTrace();
				}
				break;
			case MSG_FAILURE:// 失败
				Toast.makeText(getActivity().getApplication(), "修改失败", Toast.LENGTH_LONG)
						.show();
				break;	
			}
			// Runs after every reply, so the next submit encodes the nickname now shown instead of
			// the encoded text from this request.
			oldNickname=userNicknameNotModify.getText().toString();//下次修改从当前昵称重新编码
		}
	};
	/**
	 * 定义一个回调接口给外部调用，由外部实现接口中的方法，在此类中调用
	 *
	 */
	public interface UserCenterFragmentClickListener{
		/**
		 * Called by changePassword when the user may change the password.
		 */
		public void userCenterFragmentClickListener();
	}
}
