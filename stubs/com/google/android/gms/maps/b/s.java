// Stand-in for Maps v2 Polyline under its obfuscated name (com.google.android.gms.maps.b.s): a line
// placed on the map, with the points, width and colour its options had then.
package com.google.android.gms.maps.b;

import java.util.ArrayList;
import java.util.List;

public final class s {

	private final List<j> points;

	private final float width;

	private final int color;

	public s(t options) {
		this.points = new ArrayList<j>(options.getPoints());
		this.width = options.getWidth();
		this.color = options.getColor();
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
}
