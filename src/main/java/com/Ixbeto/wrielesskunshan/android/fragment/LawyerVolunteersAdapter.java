/*
 * Backs a list view of lawyer volunteers. The constructor zips four parallel string lists into
 * LawyerVolunteers objects, and getView inflates or reuses a row, fills its text fields and passes
 * the image address to an ImageLoader. A placeholder bitmap is decoded once at construction and
 * set on a row before the loader is called for it. The same loader is also handed out through
 * getImageLoader.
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

class LawyerVolunteersAdapter extends BaseAdapter {
    private List<LawyerVolunteers> lawyerVolunteers = new ArrayList<LawyerVolunteers>();
    private LayoutInflater inflater;
    private ImageSaveMemory imageSaveMemory;
    private Bitmap bitmap;
    private ImageLoader mImageLoader;


    public List<LawyerVolunteers> getLawyerVolunteers() {
        return lawyerVolunteers;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }


    /**
     * The loop runs over lawyerImage's size and reads the other three lists at the same index, so
     * each must be at least that long; for example, three images with two names throws
     * IndexOutOfBoundsException at i = 2.
     */
    public LawyerVolunteersAdapter(List<String> lawyerImage, List<String> lawyerName, List<String> lawyerSpecialty, List<String> lawyerPhoneNumber, Context context) {
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < lawyerImage.size(); i++) {
            LawyerVolunteers picture = new LawyerVolunteers(lawyerImage.get(i), lawyerName.get(i), lawyerSpecialty.get(i), lawyerPhoneNumber.get(i));
            lawyerVolunteers.add(picture);
        }
        this.mImageLoader = new ImageLoader(context, 200);
        imageSaveMemory = new ImageSaveMemory();
        // 获取到加载过程中的资源图片
        bitmap = imageSaveMemory.readBitMap(context, R.drawable.law_default_image);
    }


    @Override
    public int getCount() {
        // Returns the number of entries built by the constructor, or 0 if the list is null.
        return lawyerVolunteers != null ? lawyerVolunteers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lawyerVolunteers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, since the adapter keeps no separate key per lawyer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLawyerVolunteers viewHolder = null;
        // A new row is inflated and its four views are looked up once, then cached in the tag; a
        // recycled row reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.legal_lawyer_volunteers_items, null);
            viewHolder = new ViewHolderLawyerVolunteers();
            viewHolder.lawyerImage = (ImageView) convertView.findViewById(R.id.legal_lawyer_volunteers_items_image);
            viewHolder.lawyerName = (TextView) convertView.findViewById(R.id.legal_lawyer_volunteers_items_name);
            viewHolder.lawyerSpecialty = (TextView) convertView.findViewById(R.id.sports_venues_facility_items_specialty);
            viewHolder.lawyerPhoneNumber = (TextView) convertView.findViewById(R.id.legal_lawyer_volunteers_items_phone_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderLawyerVolunteers) convertView.getTag();
        }
        viewHolder.lawyerName.setText(lawyerVolunteers.get(position).getLawyerName());
        // Setting the shared placeholder first replaces any picture left on a recycled row from an
        // earlier position, before DisplayImage is asked for this lawyer's image.
        viewHolder.lawyerImage.setImageBitmap(bitmap);
        mImageLoader.DisplayImage(lawyerVolunteers.get(position).getLawyerImage(), viewHolder.lawyerImage, false);
        // Specialty and phone number get fixed Chinese label prefixes, so a null value is shown as
        // the label followed by "null".
        viewHolder.lawyerSpecialty.setText("专长：" + lawyerVolunteers.get(position).getLawyerSpecialty());
        viewHolder.lawyerPhoneNumber.setText("电话：" + lawyerVolunteers.get(position).getLawyerPhoneNumber());
        return convertView;
    }

}
