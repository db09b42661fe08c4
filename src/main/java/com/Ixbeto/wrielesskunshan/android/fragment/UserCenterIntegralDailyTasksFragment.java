/*
 * Shows the daily task list on the user centre. When the view is created it reads the stored
 * nickname and gives the list, the nickname and the host activity to IntegralDailyTasksHttp, which
 * is then told to fetch the tasks.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.IntegralDailyTasksHttp;

public class UserCenterIntegralDailyTasksFragment extends Fragment
{
	private ListView integralDailyTasksItems;
	private IntegralDailyTasksHttp integralDailyTasksHttp;
	private String nickName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_setting_user_center_integral_daily_tasks,null);
		integralDailyTasksItems = (ListView) view.findViewById(R.id.user_center_integral_daily_tasks_items);
		// The list view has to be found before init(), because init() passes it to the HTTP
		// helper.
		init();
		return view;
	}

	private void init()
	{
		// Reads the nickname from the private "userinfo" preferences. It is null when none has
		// been saved.
		nickName = getActivity().getSharedPreferences("userinfo", 0).getString("nickName", null);
		integralDailyTasksHttp = new IntegralDailyTasksHttp(integralDailyTasksItems,nickName,getActivity());
		integralDailyTasksHttp.getIntegralDailyTasks();
	}

}
