/*
 * Callback receiving an ImageView together with a Bitmap meant for it.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView img, final Bitmap bitmap);
}
