/*
 * Turns six parallel string lists describing licence violation records into IcenseInformationItem
 * rows and shows each in a list row. The constructor pairs the lists by index. getCount, getItem
 * and getItemId expose that list by position. getView inflates or recycles a row, caches its six
 * text views in a ViewHolderIcenseInformation tag and copies each field of the item into them.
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

class IcenseInformationItemAdapter extends BaseAdapter {
	private List<IcenseInformationItem> icenseInformationItem = new ArrayList<IcenseInformationItem>();
	private LayoutInflater inflater;

	public IcenseInformationItemAdapter(List<String> certificateNum,
			List<String> licenseIssuingGgencies, List<String> plateNum,
			List<String> illegalDate, List<String> forfeit, List<String> score,
			Context context) {
		inflater = LayoutInflater.from(context);

		// certificateNum sets the row count; every other list must be at least that long or get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < certificateNum.size(); i++) {
			// The adapter takes illegalDate fourth but the item expects it second, so the
			// arguments are reordered here: row i becomes (certificateNum[i], illegalDate[i],
			// licenseIssuingGgencies[i], plateNum[i], forfeit[i], score[i]).
			IcenseInformationItem picture = new IcenseInformationItem(
					certificateNum.get(i), illegalDate.get(i),
					licenseIssuingGgencies.get(i), plateNum.get(i), forfeit.get(i),
					score.get(i));
			icenseInformationItem.add(picture);
		}
	}

	// 继承方法
	@Override
	public int getCount() {
		return icenseInformationItem != null ? icenseInformationItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return icenseInformationItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only names the same record while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderIcenseInformation viewHolder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// by setTag avoids repeating the six lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.icense_information_items,
					null);
			viewHolder = new ViewHolderIcenseInformation();
			viewHolder.certificateNum = (TextView) convertView
					.findViewById(R.id.icense_information_items_certificate_num);
			viewHolder.illegalDate = (TextView) convertView
					.findViewById(R.id.icense_information_items_illegal_date);
			viewHolder.licenseIssuingGgencies = (TextView) convertView
					.findViewById(R.id.icense_information_items_license_issuing_gencies);
			viewHolder.plateNum = (TextView) convertView
					.findViewById(R.id.icense_information_items_plate_num);
			viewHolder.forfeit = (TextView) convertView
					.findViewById(R.id.icense_information_items_forfeit);
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.icense_information_items_scroce);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderIcenseInformation) convertView.getTag();
		}
		viewHolder.certificateNum.setText(icenseInformationItem.get(position)
				.getCertificateNum());
		viewHolder.illegalDate.setText(icenseInformationItem.get(position)
				.getIllegalDate());
		viewHolder.licenseIssuingGgencies.setText(icenseInformationItem.get(
				position).getLicenseIssuingGgencies());
		viewHolder.plateNum.setText(icenseInformationItem.get(position)
				.getPlateNum());
		viewHolder.forfeit.setText(icenseInformationItem.get(position)
				.getForfeit());
		viewHolder.score.setText(icenseInformationItem.get(position).getScore());
		return convertView;
	}

}
