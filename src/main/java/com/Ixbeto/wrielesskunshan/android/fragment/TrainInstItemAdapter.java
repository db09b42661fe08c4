/*
 * Adapts three parallel lists of training institution names, addresses and photo URLs to list
 * rows. The constructor joins them by index into TrainInstItem objects and reads one default
 * bitmap. getView reuses row views through a ViewHolderEduTrainInst kept in the view tag, sets the
 * texts, puts the default bitmap in the photo view, and then asks the ImageLoader for the item's
 * photo.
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

class TrainInstItemAdapter extends BaseAdapter {
	private List<TrainInstItem> trainInstItem;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private ImageSaveMemory imageSaveMemory;
	private Bitmap bitmap;
	
	public TrainInstItemAdapter(List<String> name,List<String> address,
			List<String> photoUrl, Context context) {
		trainInstItem = new ArrayList<TrainInstItem>();
		inflater = LayoutInflater.from(context);
		
		// name sets the count. address and photoUrl need at least as many entries or get throws
		// IndexOutOfBoundsException, and any extra entries in them are ignored.
		for (int i = 0; i < name.size(); i++) {
			TrainInstItem picture = new TrainInstItem(
					name.get(i),address.get(i),photoUrl.get(i));
			trainInstItem.add(picture);
		}
		mImageLoader = new ImageLoader(context, 100);
		
		//初始状态下显示默认图片
		imageSaveMemory = new ImageSaveMemory();
	    // One bitmap is read here and shared as the placeholder by every row, rather than being
	    // decoded for each row.
	    bitmap = imageSaveMemory.readBitMap(context, R.drawable.default_school_news_shortcut);
	}

	/**
	 * Get pictures
	 * 
	 * @return pictures list
	 */
	public List<TrainInstItem> getTrainInstItem() {
		return trainInstItem;
	}

	@Override
	public int getCount() {
		return (trainInstItem != null) ? trainInstItem.size() : 0;
	}
	
	/**
	 * Get image loader
	 * 
	 * @return mImageLoader
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	@Override
	public Object getItem(int position) {
		return trainInstItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderEduTrainInst viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.education_training_institutions_itmes, null);

			viewHolder = new ViewHolderEduTrainInst();
			viewHolder.name = (TextView) convertView.findViewById(R.id.education_training_institutions_name);
			viewHolder.address=(TextView)convertView.findViewById(R.id.education_training_institutions_address);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.education_training_institutions_photo);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderEduTrainInst) convertView.getTag();
		}

		viewHolder.name.setText(trainInstItem.get(position).getName());
		viewHolder.address.setText(trainInstItem.get(position).getAddress());
		// Setting the default image before DisplayImage means a recycled row starts from the
		// placeholder instead of showing the previous item's photo.
		viewHolder.photo.setImageBitmap(bitmap);
		mImageLoader.DisplayImage(trainInstItem.get(position).getPhotoUrl(), viewHolder.photo, false);

		return convertView;

	}

}
