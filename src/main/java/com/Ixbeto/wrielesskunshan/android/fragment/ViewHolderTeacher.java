/*
 * Holds a row's teacher name and title text views, plus a photo image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderTeacher
{
	public TextView teacherName;
	public ImageView teacherPhoto;
	public TextView title;
	
}
