/*
 * Holds a row's title and time text views, plus an image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderHotTopicInfo
{
public TextView title;
public ImageView image;
public TextView time;
}
