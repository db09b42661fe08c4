/*
 * Adapter for a shop list built from three parallel lists of names, addresses and distances. Each
 * row is cached in a ViewHolderCarInfoBuycar kept in the row's tag, and all three texts are
 * rewritten whenever a row is shown.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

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
 * 周边4s店的设置
 * 
 */
class CarInfoBuycarItemAdapter extends BaseAdapter {

	// 定义一个存储汽车资讯类（周边汽车4s点）的列表
	private List<CarInfoBuycarItem> carInfoBuycarItem = new ArrayList<CarInfoBuycarItem>();
	// inflater
	private LayoutInflater inflater;

	/**
	 * Returns the adapter's own backing list, not a copy.
	 */
	public List<CarInfoBuycarItem> getCarInfoBuycarItem() {
		return carInfoBuycarItem;
	}

	// 构造方法，参数分别为，4s店的名字，地址和距离
	public CarInfoBuycarItemAdapter(List<String> shopName,
			List<String> shopAddress, List<String> shopDistance,
			Context context) {
		// 和指定的context相关联的LayoutInflater
		inflater = LayoutInflater.from(context);
		// The loop bound comes from shopName, so shopAddress and shopDistance need at least as
		// many entries, or get throws IndexOutOfBoundsException; any extra entries are ignored.
		for (int i = 0; i < shopName.size(); i++) {
			// 创建列表条目实例
			CarInfoBuycarItem picture = new CarInfoBuycarItem(shopName.get(i),
					shopAddress.get(i), shopDistance.get(i));
			// 添加数据到汽车资讯列表
			carInfoBuycarItem.add(picture);

		}

	}

	/**
	 * 获取长度
	 */
	public int getCount() {

		return carInfoBuycarItem != null ? carInfoBuycarItem.size() : 0;
	}

	/**
	 * 获取items
	 */
	public Object getItem(int position) {

		return carInfoBuycarItem.get(position);
	}

	/**
	 * 获取条目ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 定义内部类
		ViewHolderCarInfoBuycar viewHolder;
		// Inflates the row and looks up its three TextViews only when no recycled view is offered.
		if (convertView == null) {
			// 指定layout对象
			convertView = inflater.inflate(
					R.layout.car_info_buy_car_shop_items, null);
			// 对象初始化
			viewHolder = new ViewHolderCarInfoBuycar();
			// id和控件相关联
			viewHolder.shopName = (TextView) convertView
					.findViewById(R.id.car_info_buy_car_shop_name);
			viewHolder.shopAddress = (TextView) convertView
					.findViewById(R.id.car_info_buy_car_shop_address);
			viewHolder.shopDistance = (TextView) convertView
					.findViewById(R.id.car_info_buy_car_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderCarInfoBuycar) convertView.getTag();
		}
		// 汽车4s点的名字
		viewHolder.shopName.setText(carInfoBuycarItem.get(position)
				.getShopName());
		// 地址
		viewHolder.shopAddress.setText(carInfoBuycarItem.get(position)
				.getShopAddress());
		// Every field is set on each call, so a recycled row never keeps the previous row's text.
		viewHolder.shopDistance.setText(carInfoBuycarItem.get(position)
				.getShopDistance());
		return convertView;
	}
}
