// Stand-in for the Maps v1 add-on's Overlay (com.google.android.maps): something drawn over a
// MapView; the base draws nothing.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
