// Stand-in for Maps v2 Projection under its obfuscated name (com.google.android.gms.maps.m): a()
// gives the visible region and a(j) the screen point of a position, for the camera and the size
// of the map view (web-mercator, 256 px tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.b.al;
import com.google.android.gms.maps.b.j;

public final class m {

	private final double centreX;

	private final double centreY;

	private final double worldSize;

	private final int width;

	private final int height;

	m(com.google.android.gms.maps.b.c_2 camera, int width, int height) {
		this.worldSize = 256 * Math.pow(2, camera.c);
		this.centreX = x(camera.b.c);
		this.centreY = y(camera.b.b);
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

	private j position(double px, double py) {
		double longitude = px / worldSize * 360 - 180;
		double n = Math.PI - 2 * Math.PI * py / worldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new j(latitude, longitude);
	}

	public al a() {
		return new al(position(centreX - width / 2.0, centreY + height / 2.0),
				position(centreX + width / 2.0, centreY - height / 2.0));
	}

	public Point a(j position) {
		return new Point((int) Math.round(x(position.c) - centreX + width / 2.0),
				(int) Math.round(y(position.b) - centreY + height / 2.0));
	}
}
