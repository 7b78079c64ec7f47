// Stand-in for Maps v2 LatLng under its obfuscated name (com.google.android.gms.maps.b.j):
// latitude in b, longitude in c.
package com.google.android.gms.maps.b;

public final class j {

	public final double b;

	public final double c;

	public j(double latitude, double longitude) {
		this.b = latitude;
		this.c = longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof j && ((j) o).b == b && ((j) o).c == c;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(b).hashCode() * 31 + Double.valueOf(c).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + b + "," + c + ")";
	}
}
