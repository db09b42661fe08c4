/*
 * readBitMap opens a raw resource stream and decodes it with memory-saving options. The stream is
 * always closed, even when decoding throws. readDrawable wraps that same bitmap for use as a
 * background.
 */
package com.Ixbeto.wrielesskunshan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 以省内存的方式读取图片资源：RGB_565、可回收，直接从原始资源流解码。
 */
public class ImageSaveMemory {

	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes
		// 20,000 bytes instead of 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// These two options let older Android versions drop the pixel data under memory pressure
		// and decode it again from the kept input when it is needed.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 同readBitMap，包成Drawable，用作背景。
	 */
	public Drawable readDrawable(Context context, int resId) {
		// Passing the resources gives the drawable the screen density, so it is not scaled as if
		// it were a default-density bitmap.
		return new BitmapDrawable(context.getResources(), readBitMap(context, resId));
	}
}
