/*
 * Shows a list of strings, one per row, by wrapping each in a SupermarketCar and setting it on the
 * row's single TextView. The constructor builds the list once. getView inflates a row only when
 * none is recycled and otherwise reuses the ViewHolderSupermarketCarList stored in the row's tag.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市购物车购物车列表适配器
 */
public class SupermarketCarListAdapter extends BaseAdapter {
	private List<SupermarketCar> supermarketCar = new ArrayList<SupermarketCar>();

	// 布局加载器
	private LayoutInflater inflater;

	/**
	 * 根据线路列表创建适配器
	 * 
	 * @param busLine
	 *            线路名称
	 * @param context
	 *            上下文
	 */
	public SupermarketCarListAdapter(List<String> busLine, Context context) {
		inflater = LayoutInflater.from(context);
		// One entry per input string, in input order; an empty list gives an adapter with zero
		// rows.
		for (int i = 0; i < busLine.size(); i++) {
			SupermarketCar picture = new SupermarketCar(busLine.get(i));
			supermarketCar.add(picture);
		}
	}

	@Override
	public int getCount() {
		return (supermarketCar != null) ? supermarketCar.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return supermarketCar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderSupermarketCarList viewHolder = null;
		// A new row is inflated and its TextView found once; recycled rows skip both by using the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.supermarket_bus_line_items,
					null);
			viewHolder = new ViewHolderSupermarketCarList();
			viewHolder.busLine = (TextView) convertView
					.findViewById(R.id.supermarket_bus_line_name);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderSupermarketCarList) convertView.getTag();
		}

		viewHolder.busLine.setText(supermarketCar.get(position).getBusLine());
		return convertView;
	}
}
