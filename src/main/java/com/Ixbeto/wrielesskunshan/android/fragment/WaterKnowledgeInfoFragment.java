/*
 * Shows one water-knowledge article, with its title, date and content, read from local data
 * through StaticDataDao by the article id. The id is set with setWaterKnowledgeId before the view
 * is created or recovered from the state that onSaveInstanceState writes, and init then reads the
 * three fields and fills the TextViews.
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

public class WaterKnowledgeInfoFragment extends Fragment {
	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;
	private String title;
	private String time;
	private String content;
	/**
	 * Has no default value and is kept in the saved instance state. The creator must call
	 * setWaterKnowledgeId before the view is created.
	 */
	private String waterKnowledgeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(
				R.layout.activity_water_knowledge_info, null);
		mTitle = (TextView) view.findViewById(R.id.water_knowledge_info_title);
		mTime = (TextView) view.findViewById(R.id.water_knowledge_info_time);
		mContent = (TextView) view.findViewById(R.id.water_knowledge_info_content);
		// A value given through the setter takes priority; the saved state is read only when the
		// field is still null, for example after the system recreates the fragment.
		if (waterKnowledgeId == null && savedInstanceState != null) {
			waterKnowledgeId = savedInstanceState.getString("waterKnowledgeId");
		}
		init();
		return view;
	}

	/**
	 * Calls getValue three times, so the data source is queried once per field rather than once
	 * per article.
	 */
	private void init(){
		title = getValue(waterKnowledgeId, "Title");
		time = getValue(waterKnowledgeId, "Date");
		content = getValue(waterKnowledgeId, "Content");
		mTitle.setText(title);
		mTime.setText(time);
		mContent.setText(content);
	}
	/**
	 * 水知识id做为参数设置
	 * @param waterKnowledgeId
	 */
	public void setWaterKnowledgeId(String waterKnowledgeId) {
		this.waterKnowledgeId = waterKnowledgeId;
	}

	/**
	 * Saves the id under the same key that onCreateView reads back, so a recreated fragment shows
	 * the same article.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("waterKnowledgeId", waterKnowledgeId);
	}
	/**
	 * 根据水知识id和名称获取数据库数据
	 * 
	 * @param ID,key
	 * @return  result
	 */
	public String getValue(String ID, String key) {
		String result = null;
		String[] selectionArgs = { ID };
		// A new StaticDataDao is built on every call, with the id as the single selection
		// argument; the result is null when the map has no entry for key.
		StaticDataService service = new StaticDataDao(getActivity());
		Map<String, String> map = service.WaterKnowledgeInfoMap(selectionArgs);
		result = map.get(key);
		return result;
	}

}
