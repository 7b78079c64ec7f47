// Stand-in for Maps v2 PolylineOptions under its obfuscated name (com.google.android.gms.maps.b.t):
// a(j) adds a point, a(float) sets the width, a(int) the colour, a(boolean) geodesic.
package com.google.android.gms.maps.b;

import java.util.ArrayList;
import java.util.List;

public final class t {

	private final List<j> points = new ArrayList<j>();

	private float width = 10F;

	private int color = 0xff000000;

	private boolean geodesic;

	public t a(j point) {
		points.add(point);
		return this;
	}

	public t a(float width) {
		this.width = width;
		return this;
	}

	public t a(int color) {
		this.color = color;
		return this;
	}

	public t a(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public List<j> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public boolean isGeodesic() {
		return geodesic;
	}
}
