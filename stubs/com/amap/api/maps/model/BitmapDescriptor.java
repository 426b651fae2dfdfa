/*
 * Stand-in for the AMap 3D map SDK: a marker icon.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	/**
	 * Only the bitmap is held here, with no getBitmap as in the SDK.
	 */
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
