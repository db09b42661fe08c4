/*
 * Feeds a list view with sports-venue rows built from four parallel string lists, one
 * SportsVenuesItem per index. Rows are inflated once and then recycled through a view holder kept
 * in the view's tag. Every bind first shows a shared placeholder bitmap and then asks the image
 * loader to draw the venue image. The item list and the loader are exposed through getters, so
 * callers reach the same instances the adapter draws from.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

class SportsVenuesItemAdapter  extends BaseAdapter{
	
	private List<SportsVenuesItem> sportsVenuesItem=new  ArrayList<SportsVenuesItem>();
	
	/**
	 * Returns the backing list itself, so changes made through it appear after
	 * notifyDataSetChanged is called.
	 */
	public List<SportsVenuesItem> getSportsVenuesItem() {
		return sportsVenuesItem;
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;

	/**
	 * Index i of each list makes row i, and the loop runs to venuesImage.size(), so the other
	 * three lists must be at least that long. For example, three images with only two names throws
	 * IndexOutOfBoundsException at i = 2.
	 */
	public SportsVenuesItemAdapter(List<String> venuesImage, List<String> venuesName,
			List<String> venuesAddress,List<String> venuesDistance,	Context context) {
			inflater=LayoutInflater.from(context);
		for (int i = 0; i < venuesImage.size(); i++) {
			SportsVenuesItem picture = new SportsVenuesItem(venuesImage.get(i),
					venuesName.get(i),venuesAddress.get(i),venuesDistance.get(i));
			sportsVenuesItem.add(picture);
		}
		
		mImageLoader=new ImageLoader(context, 100);
		imageSaveMemory=new ImageSaveMemory();
		// The placeholder is decoded once here and shared by every row, rather than decoded on
		// each getView call.
		bitmap=imageSaveMemory.readBitMap(context, R.drawable.sports_default_image);
	}
	
	@Override
	public int getCount() {
		return sportsVenuesItem != null ? sportsVenuesItem.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return sportsVenuesItem.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSportsVenues holder = null;
		// A null convertView means no recycled row is available. The layout is then inflated and
		// its four child views are looked up once and cached in the holder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sports_venues_items, null);
			holder = new ViewHolderSportsVenues();
			holder.venuesIamge = ((ImageView) convertView.findViewById(R.id.sports_venues_items_image));	
			holder.venuesName = ((TextView) convertView.findViewById(R.id.sports_venues_items_name));
			holder.venuesAddress = ((TextView) convertView.findViewById(R.id.sports_venues_items_address));
			holder.venuesDistance = ((TextView) convertView.findViewById(R.id.sports_venues_items_distance));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderSportsVenues) convertView.getTag();
		}
		// Resetting to the placeholder first keeps a recycled row from showing the picture of its
		// previous position until the loader supplies the new one.
		holder.venuesIamge.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(sportsVenuesItem.get(position).getVenuesIamge(), holder.venuesIamge, false);
		holder.venuesName.setText(sportsVenuesItem.get(position).getVenuesName());
		holder.venuesAddress.setText(sportsVenuesItem.get(position).getVenuesAddress());
		holder.venuesDistance.setText(sportsVenuesItem.get(position).getVenuesDistance());
		return convertView;
	}

}
