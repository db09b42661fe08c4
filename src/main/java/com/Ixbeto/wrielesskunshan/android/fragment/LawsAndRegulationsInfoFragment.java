/*
 * Shows one law or regulation looked up by id. setLawsId stores the id, and when the view is
 * created init fills the title, publish date and content views with values fetched through
 * getValue.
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

public class LawsAndRegulationsInfoFragment extends Fragment {
	// 定义ID变量，控件
	private String lawsId;
	private TextView title2;
	private TextView date;
	private TextView info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_laws_and_regulations_info, null);
		// 初始化控件
		title2 = (TextView) view
				.findViewById(R.id.laws_and_regulations_info_title_2);
		date = (TextView) view
				.findViewById(R.id.laws_and_regulations_info_date);
		info = (TextView) view
				.findViewById(R.id.laws_and_regulations_info_info);

		init();
		return view;
	}

	// 设置数据
	public void setLawsId(String lawsId) {
		// Must be called before the view is created, because init reads lawsId during
		// onCreateView.
		this.lawsId = lawsId;
	}

	// 初始化数据
	private void init() {
		title2.setText(getValue(lawsId, "Title"));
		date.setText(getValue(lawsId, "PublishDate"));
		info.setText(getValue(lawsId, "Content"));
	}

	// 根据数据库的关键字获取相应的值
	public String getValue(String ID, String key) {
		// Each call builds a new StaticDataDao and repeats the query for the same id, so init
		// performs three lookups; a key absent from the returned map gives null.
		String[] selectionArgs = { ID }; // 定义查询关键字
		StaticDataService service = new StaticDataDao(getActivity());
		Map<String, String> map = service.LawsAndRegulationsInfoMap(selectionArgs);
		String value = map.get(key);
		return value;
	}

}
