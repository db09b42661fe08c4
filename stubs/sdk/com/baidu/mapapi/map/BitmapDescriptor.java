/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), written from the app's
 * calls. It is not the vendor's library: it names a drawable resource, loaded through the MapView's
 * context when the map draws it (the app creates it in field initialisers, with no context).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

	private final int resourceId;
	private Drawable drawable;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource this icon shows. */
	public int getResourceId() {
		return resourceId;
	}

	/** Frees the loaded image; a recycled icon is no longer drawn. */
	public void recycle() {
		recycled = true;
		drawable = null;
	}

	Drawable getDrawable(Context context) {
		if (recycled || context == null) {
			return null;
		}
		if (drawable == null) {
			drawable = context.getResources().getDrawable(resourceId);
		}
		return drawable;
	}
}
