// Stand-in for Maps v2 Projection (com.google.android.gms.maps): the visible region and the screen
// point of a position, for the camera and the size of the map view (web-mercator, 256 px tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final double centreX;

	private final double centreY;

	private final double worldSize;

	private final int width;

	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		// The world is 256 * 2^zoom view pixels wide, while the real map counts 256
		// density-independent pixels, so above mdpi the stub's region comes out wider.
		this.worldSize = 256 * Math.pow(2, camera.zoom);
		this.centreX = x(camera.target.longitude);
		this.centreY = y(camera.target.latitude);
		this.width = width;
		this.height = height;
	}

	private double x(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	private LatLng position(double px, double py) {
		double longitude = px / worldSize * 360 - 180;
		double n = Math.PI - 2 * Math.PI * py / worldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(position(centreX - width / 2.0, centreY + height / 2.0),
				position(centreX + width / 2.0, centreY - height / 2.0));
	}

	public Point toScreenLocation(LatLng position) {
		return new Point((int) Math.round(x(position.longitude) - centreX + width / 2.0),
				(int) Math.round(y(position.latitude) - centreY + height / 2.0));
	}
}
