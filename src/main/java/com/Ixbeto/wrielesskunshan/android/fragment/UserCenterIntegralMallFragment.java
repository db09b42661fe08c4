/*
 * Shows the user's points screen: the avatar, the stored nickname, point totals and a list of mall
 * items with a footer. onCreateView binds the views and wires the description click. init() then
 * starts two HTTP helpers, one for the point text views and one for the item list. Last, the
 * avatar is loaded from external storage. Clicks reach the host activity as URL strings through
 * the nested interface, and onAttach takes that listener from the activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.SettingUserCenterIntegralMallHttp;
import com.Ixbeto.wrielesskunshan.android.http.UserIntegralDailyTasksHttp;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UserCenterIntegralMallFragment extends Fragment
{
	// 积分
	private ListView integralMallItems;
	// 积分说明
	private ImageView integralDiscription;
	private String nickname;
	private TextView userNickname;
	private TextView myPoints;
	// 今日已得积分
	private TextView todayPoints;
	private SettingUserCenterIntegralMallHttp centerIntegralMallHttp;
	/**
	 * Set from the host activity in onAttach and also handed to the mall HTTP helper, so every
	 * click reaches the same activity.
	 */
	private UserCenterIntegralMallFragmentClickListener userCenterIntegralMallFragmentClickListener;
	// 用户头像
	private ImageView userHeader;
	/**
	 * Built when the fragment is constructed. setUserHeaderImage reads the avatar file from this
	 * folder.
	 */
	private String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/my_kunshan/user_header/";
	private UserIntegralDailyTasksHttp userIntegralDailyTasksHttp;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The null check keeps the first listener across re-attachment. The cast throws
		// ClassCastException when the activity does not implement the interface, so every host
		// must implement it.
		if (userCenterIntegralMallFragmentClickListener == null)
		{
			userCenterIntegralMallFragmentClickListener = (UserCenterIntegralMallFragmentClickListener) activity;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_setting_user_center_integral_mall, null);
		integralDiscription = (ImageView) view.findViewById(R.id.user_center_name_can_not_modify_integral_description);
		userHeader = (ImageView) view.findViewById(R.id.user_header_iamge_integral_mall);
		userNickname = (TextView) view.findViewById(R.id.user_center_name_can_not_modify_integral_mall);
		myPoints = (TextView) view.findViewById(R.id.setting_user_center_my_points_integral_mall);
		todayPoints = (TextView) view.findViewById(R.id.setting_user_center_today_has_been_integral_integral_mall);
		integralMallItems = (ListView) view.findViewById(R.id.user_center_integral_mall_items);
		// The footer is added here, before init() passes this list to the HTTP helper.
		LinearLayout foot = (LinearLayout) inflater.inflate(
				R.layout.integral_mall_foot, null);
		integralMallItems.addFooterView(foot);
		// Each of these calls uses fields bound above, so all views must be looked up first.
		click();
		init();
		setUserHeaderImage();
		return view;
	}

	private void click()
	{
		integralDiscription.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Passes the description page URL to the host activity to open; the system
				// property ks.interface.url points its host at another server (the stand-in).
				userCenterIntegralMallFragmentClickListener
						.userCenterIntegralMallFragmentClickListener(System.getProperty("ks.interface.url", "http://interface.service.example") + "/Settings/user_score_illustration.html");
			}
		});
	}

	private void init()
	{
		// The nickname is null when none has been stored under "userinfo".
		nickname = getActivity().getSharedPreferences("userinfo", 0).getString("nickName", null);
		userNickname.setText(nickname);
		getUserIntegral();
		// The listener is passed on so that taps handled by the list helper can also be forwarded
		// to the host activity.
		centerIntegralMallHttp = new SettingUserCenterIntegralMallHttp(integralMallItems,
				userCenterIntegralMallFragmentClickListener, getActivity());
		centerIntegralMallHttp.getImteralMall();
	}

	private void getUserIntegral()
	{
		userIntegralDailyTasksHttp = new UserIntegralDailyTasksHttp(myPoints, todayPoints, getActivity());
		userIntegralDailyTasksHttp.getUserIntegral();
	}

	private void setUserHeaderImage()
	{
		WindowManager wm = getActivity().getWindowManager();
		// Makes the avatar a square one sixth of the display height. For example, a
		// 1920-pixel-high display gives a 320 by 320 view with a 40-pixel left margin.
		int h = wm.getDefaultDisplay().getHeight();
		userHeader.setImageBitmap(getImage(ALBUM_PATH + "my_kunshan_user_header.png"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h / 6, h / 6);
		lp.setMargins(40, 0, 0, 0);
		userHeader.setLayoutParams(lp);
	}

	/**
	 * Uses the saved avatar when the file exists. Falls back to the default drawable when it is
	 * absent, cannot be decoded or decoding runs out of memory.
	 */
	public Bitmap getImage(String path)
	{
		File file = new File(path);
		Bitmap bitmap;
		// When the file is missing, decoding is skipped and the default drawable is used.
		if (file.exists())
		{
			try
			{
				bitmap = decodeFile(file);
				// decodeFile returns null when reading fails or the file cannot be decoded, and
				// that case also falls through to the default.
				if (bitmap != null)
				{
					return bitmap;
				}
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(), R.drawable.settings_user_center_default_photo);
		return bitmap;
	}

	/**
	 * Decodes in two passes. The first reads only the image size, and the second decodes the
	 * pixels with a power-of-two sample size chosen from that size. Returns null if either stream
	 * throws an IOException.
	 */
	private Bitmap decodeFile(File f)
	{
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in1 = new FileInputStream(f);
			try
			{
				BitmapFactory.decodeStream(in1, null, o);
			} finally
			{
				in1.close();
			}
			// Halving stops as soon as either side would fall under 400. For example, 1600x1200
			// halves once to 800x600 with scale 2, because 600/2 is under 400. If either side is
			// below 800, scale stays 1.
			final int REQUIRED_SIZE = 400;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true)
			{
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
				{
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A new stream is opened because the bounds pass has already consumed the first one.
			FileInputStream in2 = new FileInputStream(f);
			try
			{
				bitmap = BitmapFactory.decodeStream(in2, null, o2);
			} finally
			{
				in2.close();
			}
		} catch (IOException e)
		{
		}
		return bitmap;
	}

	/**
	 * Implemented by the host activity. It receives URL strings from this fragment's clicks.
	 */
	public interface UserCenterIntegralMallFragmentClickListener
	{
		void userCenterIntegralMallFragmentClickListener(String url);
	}

}
