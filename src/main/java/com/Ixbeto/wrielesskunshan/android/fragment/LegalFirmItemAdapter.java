/*
 * Backs a list view of law firms. The constructor zips four parallel string lists, index by index,
 * into LegalFirmItem objects. getView inflates legal_firm_items rows, caches their four TextViews
 * in a holder stored as the view's tag, and fills them from the item at that position, so recycled
 * rows skip the findViewById lookups.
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

class LegalFirmItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Initialised here and never reassigned, so getCount's null check always sees a list.
	 */
	private List<LegalFirmItem> legalFirmItem = new ArrayList<LegalFirmItem>();

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<LegalFirmItem> getLegalFirmItem() {
		return legalFirmItem;
	}

	public LegalFirmItemAdapter(List<String> lawFirmName,
			List<String> lawFirmDistance, List<String> lawFirmAddress,
			List<String> lawFirmPhoneNumber, Context context) {
		inflater = LayoutInflater.from(context);
		// The size of lawFirmName sets the row count. Each other list needs at least that many
		// entries or get(i) throws IndexOutOfBoundsException; extra entries are ignored.
		for (int i = 0; i < lawFirmName.size(); i++) {
			LegalFirmItem item = new LegalFirmItem(lawFirmName.get(i),
					lawFirmDistance.get(i), lawFirmAddress.get(i),
					lawFirmPhoneNumber.get(i));
			legalFirmItem.add(item);
		}
	}

	@Override
	public int getCount() {
		return legalFirmItem != null ? legalFirmItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return legalFirmItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderLegalFirm viewHolder;
		// A new row is inflated only when there is no recycled view; a recycled one already
		// carries the holder set by setTag below.
		if (convertView == null) {
			// Inflated with a null parent, so the layout's own root parameters are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.legal_firm_items, null);
			viewHolder = new ViewHolderLegalFirm();

			viewHolder.legalFirmName = (TextView) convertView
					.findViewById(R.id.legal_firm_items_name);
			viewHolder.legalFirmDistance = (TextView) convertView
					.findViewById(R.id.legal_firm_items_distance);
			viewHolder.legalFirmAddress = (TextView) convertView
					.findViewById(R.id.legal_firm_items_address);
			viewHolder.legalFirmPhoneNumber = (TextView) convertView
					.findViewById(R.id.legal_firm_items_phone_number);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderLegalFirm) convertView.getTag();
		}

		// Every field is rewritten on each call, so a recycled row never shows stale text from its
		// previous position.
		viewHolder.legalFirmName.setText(legalFirmItem.get(position)
				.getLegalFirmName());
		viewHolder.legalFirmDistance.setText(legalFirmItem.get(position)
				.getLegalFirmDistance());
		viewHolder.legalFirmAddress.setText(legalFirmItem.get(position)
				.getLegalFirmAddress());
		viewHolder.legalFirmPhoneNumber.setText(legalFirmItem.get(position)
				.getLegalFirmPhoneNumber());
		return convertView;
	}

}
