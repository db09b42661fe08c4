/*
 * Shows the title, date and content of one electricity knowledge entry, looked up in the local
 * StaticDataDao by an ID. The host sets the ID through setKnowledgeId before the view is created.
 * It is saved in onSaveInstanceState and read back in onCreateView when the fragment is recreated
 * without it.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.StaticDataDao;
import com.Ixbeto.wrielesskunshan.android.service.StaticDataService;

import java.util.Map;

/**
 * 点击用电知识中的item跳转到Fragment(<code>ElectricityKnowledgeInfoFragment</code>)
 * 
 */
public class ElectricityKnowledgeInfoFragment extends Fragment {

	private String knowledgeId;// 从主Activity传过来的值
	private String title;//  标题
	private String time;//  发表时间
	private String content;//  内容

	private TextView mTitle, mTime, mContent;//  控件

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_electricity_power_of_common_sense_info, null);
		mTitle = (TextView) view
				.findViewById(R.id.electricity_power_sense_info_title);
		mTime = (TextView) view
				.findViewById(R.id.electricity_power_sense_info_time);
		mContent = (TextView) view
				.findViewById(R.id.electricity_power_sense_info_content);
		// Saved state is used only when setKnowledgeId has not supplied an ID.
		if (knowledgeId == null && savedInstanceState != null) {
			knowledgeId = savedInstanceState.getString("knowledgeId");
		}
		title = getValue(knowledgeId, "Title");
		time = getValue(knowledgeId, "Date");
		content = getValue(knowledgeId, "Content");

		mTitle.setText(title);
		mTime.setText(time);
		mContent.setText(content);

		return view;
	}

	/**
	 * 获取用电知识的StaticDataDao数据
	 */
	public String getValue(String ID, String key) {
		String [] selectionArgs = { ID };
		StaticDataService service = new StaticDataDao(getActivity());
		Map<String, String> map = service.electricityInfoMap(selectionArgs);
		String value = map.get(key);
		return value;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the ID across recreation so onCreateView can look the entry up again.
		outState.putString("knowledgeId", knowledgeId);
	}

	/**
	 * 设置点击知识条目的ID以便下面取得详细内容
	 */
	public void setKnowledgeId(String knowledgeId) {
		// Must be called before onCreateView, because that is where the ID is read.
		this.knowledgeId = knowledgeId;
	}
}
