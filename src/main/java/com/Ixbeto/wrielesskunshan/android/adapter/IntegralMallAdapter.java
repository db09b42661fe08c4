/*
 * Binds points-mall gifts to list rows and handles each row's exchange button. The constructor
 * builds IntegralMall objects from six parallel lists. It also creates an image loader, and reads
 * the user GUID once from the "userinfo" preferences. getView loads the gift image, fills the
 * texts and attaches a click listener. That listener passes the gift's detail URL plus the GUID to
 * the fragment's callback, or does nothing when no GUID was stored.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.fragment.UserCenterIntegralMallFragment;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城列表的适配器
 */
public class IntegralMallAdapter extends BaseAdapter {
	/**
	 * Preferences file holding the user information; used only in the constructor to read the
	 * GUID.
	 */
	private SharedPreferences sp = null;
	private List<IntegralMall> integralMall = new ArrayList<IntegralMall>();
	private LayoutInflater inflater;

	/**
	 * Callback supplied by the fragment; it receives the finished detail URL on a click.
	 */
	private UserCenterIntegralMallFragment.UserCenterIntegralMallFragmentClickListener userCenterIntegralMallFragmentClickListener;

	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Read once at construction, so a login or logout after the adapter is built is not seen until
	 * a new adapter is created.
	 */
	private String userGUID;

	public IntegralMallAdapter(List<String> giftImage, List<String> giftName,
			List<String> giftNumber, List<String> giftValue,
			List<String> giftIntegral, List<String> productDetailUrl,
			UserCenterIntegralMallFragment.UserCenterIntegralMallFragmentClickListener userCenterIntegralMallFragmentClickListener,
			Context context) {
		inflater = LayoutInflater.from(context);
		// giftImage sets the row count; the other five lists are read at the same index and must
		// be at least as long.
		for (int i = 0; i < giftImage.size(); i++) {
			IntegralMall picture = new IntegralMall(giftImage.get(i),
					giftName.get(i), giftNumber.get(i), giftValue.get(i),
					giftIntegral.get(i),productDetailUrl.get(i));
			integralMall.add(picture);
		}
		imageLoader = new ImageLoader(context, 100);
		this.context = context;
		sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Null when no "userGUID" key is stored, which disables the exchange click.
		userGUID = sp.getString("userGUID", null);
		this.userCenterIntegralMallFragmentClickListener= userCenterIntegralMallFragmentClickListener;
	}

	@Override
	public int getCount() {
		return (integralMall != null) ? integralMall.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return integralMall.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderIntegralMall viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.integral_mall_items, null);
			viewHolder = new ViewHolderIntegralMall();
			viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.integral_mall_items_image);
			viewHolder.giftName = (TextView) convertView.findViewById(R.id.integral_mall_items_name);
			viewHolder.giftNumber = (TextView) convertView.findViewById(R.id.integral_mall_items_number);
			viewHolder.giftValue = (TextView) convertView.findViewById(R.id.integral_mall_items_value);
			viewHolder.giftIntegral = (TextView) convertView.findViewById(R.id.integral_mall_items_integral);
			viewHolder.giftImmediatelyChange = (TextView) convertView.findViewById(R.id.integral_mall_items_immediately_change);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderIntegralMall) convertView.getTag();
		}
		// The loader is asked for the current row's image on every bind, including for recycled
		// views.
		imageLoader.DisplayImage(integralMall.get(position).getGiftImage(), viewHolder.giftImage, false);
		viewHolder.giftName.setText(integralMall.get(position).getGiftName());
		viewHolder.giftNumber.setText("限量"+ integralMall.get(position).getGiftNumber() + "份");
		viewHolder.giftValue.setText("价值："+ integralMall.get(position).getGiftValue());
		viewHolder.giftIntegral.setText(integralMall.get(position).getGiftIntegral() + "积分");
		// A new listener is set on every bind, so a recycled row's button always refers to the
		// position it now shows.
		viewHolder.giftImmediatelyChange
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 积分商场商品“立即兑换”的点击事件
						if (userGUID != null) {
							// Example: detail URL "detail?id=7" and GUID "abc" give
							// "detail?id=7&UserGUID=abc".
							userCenterIntegralMallFragmentClickListener.userCenterIntegralMallFragmentClickListener(integralMall.get(position).getProductDetailUrl()+"&UserGUID="+userGUID);
						}
					}
				});
		return convertView;
	}
}
