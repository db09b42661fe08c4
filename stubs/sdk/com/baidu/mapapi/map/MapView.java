/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), written from the app's calls.
 * It is not the vendor's library and loads no map tiles: a plain View that layouts can inflate,
 * holding a BaiduMap. It draws a plain background, the map's markers with their icons placed
 * around the centre the app set, and a line with that centre and zoom. The lifecycle calls the
 * app forwards (onResume, onPause, onDestroy) have nothing to start or free here.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With wrap_content the map takes a modest square of the space it is offered.
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (200 * density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.rgb(0xE8, 0xEF, 0xDF));
		List<Marker> markers = new ArrayList<Marker>(map.getMarkers());
		LatLng center = map.getCenter();
		if (center == null && !markers.isEmpty()) {
			center = markers.get(0).getPosition();
		}
		if (center != null) {
			// Pixels per degree of longitude at this zoom (256-pixel tiles, zoom 0 = whole world);
			// a degree of latitude is longer by 1/cos(latitude) on a Mercator map.
			double perLng = 256 * Math.pow(2, map.getZoom()) / 360 * density;
			double perLat = perLng / Math.max(0.01, Math.cos(Math.toRadians(center.latitude)));
			Collections.sort(markers, new Comparator<Marker>() {
				@Override
				public int compare(Marker a, Marker b) {
					return a.getZIndex() < b.getZIndex() ? -1 : (a.getZIndex() == b.getZIndex() ? 0 : 1);
				}
			});
			for (Marker marker : markers) {
				float x = (float) (w / 2.0 + (marker.getPosition().longitude - center.longitude) * perLng);
				float y = (float) (h / 2.0 - (marker.getPosition().latitude - center.latitude) * perLat);
				drawMarker(canvas, marker, x, y, density);
			}
		}
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(12 * density);
		String caption = center == null ? "地图" : String.format(Locale.US, "地图 中心 %.5f, %.5f 缩放 %.0f",
				center.latitude, center.longitude, map.getZoom());
		canvas.drawText(caption, 6 * density, h - 6 * density, paint);
	}

	private void drawMarker(Canvas canvas, Marker marker, float x, float y, float density) {
		Drawable icon = marker.getIcon() == null ? null : marker.getIcon().getDrawable(getContext());
		if (icon == null) {
			paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
			canvas.drawCircle(x, y, 6 * density, paint);
			return;
		}
		int iw = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
		int ih = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
		// The icon stands on the point: its bottom centre is the marker's position.
		icon.setBounds((int) (x - iw / 2f), (int) (y - ih), (int) (x + iw / 2f), (int) y);
		icon.draw(canvas);
	}
}
