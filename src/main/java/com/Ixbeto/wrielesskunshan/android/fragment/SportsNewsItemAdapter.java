/*
 * Turns five parallel string lists into SportsNewsItem objects and binds them to recycled list
 * rows. The constructor pairs the lists by index, creates one ImageLoader and decodes a default
 * bitmap once. Then getView fills each row: it sets the placeholder, asks the loader to display
 * the item's image on the same ImageView, sets the three texts and shows or clears the hot marker.
 * The view holder kept in each row's tag lets a reused row skip the child lookups.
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

class SportsNewsItemAdapter extends BaseAdapter {

    /**
     * Created at declaration and never replaced, so getCount's null branch cannot be reached.
     * getSportsNewsItem returns this same list, so changes made through it appear the next time
     * rows are bound.
     */
    private List<SportsNewsItem> sportsNewsItem = new ArrayList<SportsNewsItem>();
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private ImageSaveMemory imageSaveMemory;
    /**
     * Decoded once in the constructor and shared by every row as the placeholder.
     */
    private Bitmap bitmap;

    public List<SportsNewsItem> getSportsNewsItem() {
        return sportsNewsItem;
    }

    public SportsNewsItemAdapter(List<String> sportsNewsImage,
                                 List<String> sportNewsTitle,
                                 List<String> sportsNewsInfo, List<String> sportsNewsTime,
                                 List<String> sportsNewsHot, Context context) {

        inflater = LayoutInflater.from(context);

        // The loop count comes from the image list alone. Each other list needs at least as many
        // entries: with 3 images and 2 titles, get(2) on the titles throws
        // IndexOutOfBoundsException. Extra entries in the other lists are ignored.
        for (int i = 0; i < sportsNewsImage.size(); i++) {

            SportsNewsItem picture = new SportsNewsItem(sportsNewsImage.get(i),
                    sportNewsTitle.get(i), sportsNewsInfo.get(i),
                    sportsNewsTime.get(i), sportsNewsHot.get(i));
            sportsNewsItem.add(picture);
        }

        // Kept in a field so that getImageLoader returns the same loader every row uses.
        mImageLoader = new ImageLoader(context, 100);

        imageSaveMemory = new ImageSaveMemory();
        bitmap = imageSaveMemory.readBitMap(context,
                R.drawable.sports_default_image);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public int getCount() {
        return sportsNewsItem != null ? sportsNewsItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sportsNewsItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderSportsNews holderSportsNews = null;
        // A new row is inflated only when no recycled view is offered. Its child views are then
        // looked up once and cached in a holder stored as the view's tag.
        if (convertView == null) {
            // With a null parent, the layout parameters on the row layout's root are not applied.
            convertView = inflater.inflate(R.layout.sports_news_items, null);
            holderSportsNews = new ViewHolderSportsNews();
            holderSportsNews.sportsNewsImage = (ImageView) convertView
                    .findViewById(R.id.sports_news_items_image);
            holderSportsNews.sportsNewsTitle = (TextView) convertView
                    .findViewById(R.id.sports_news_items_title);
            holderSportsNews.sportsNewsinfo = (TextView) convertView
                    .findViewById(R.id.sports_news_items_info);
            holderSportsNews.sportsNewsTime = (TextView) convertView
                    .findViewById(R.id.sports_news_items_time);
            holderSportsNews.sportsNewsHot = (ImageView) convertView
                    .findViewById(R.id.sports_news_items_hot);
            convertView.setTag(holderSportsNews);
        } else {
            holderSportsNews = (ViewHolderSportsNews) convertView.getTag();
        }

        // The placeholder is set first so that a reused row drops the previous item's picture even
        // if the loader does not set a new image at once.
        holderSportsNews.sportsNewsImage.setImageBitmap(bitmap);
        mImageLoader.DisplayImage(
                sportsNewsItem.get(position).getSportsNewsImage(),
                holderSportsNews.sportsNewsImage, false);
        // Each call reads the item again by position, so the texts always match the list's current
        // contents.
        holderSportsNews.sportsNewsTitle.setText(sportsNewsItem.get(position)
                .getSportsNewsTitle());
        holderSportsNews.sportsNewsinfo.setText(sportsNewsItem.get(position)
                .getSportsNewsinfo());
        holderSportsNews.sportsNewsTime.setText(sportsNewsItem.get(position)
                .getSportsNewsTime());

        // Only exactly "0" clears the marker; any other value shows it in the layout's red, also
        // in a reused row.
        if (sportsNewsItem.get(position).getSportsNewsHot().equals("0")) {
            holderSportsNews.sportsNewsHot.setBackgroundResource(0);
        } else {
            holderSportsNews.sportsNewsHot.setBackgroundColor(0xFFE53935);
        }

        return convertView;
    }

}
