// Stand-in for Maps v2 BitmapDescriptor under its obfuscated name (com.google.android.gms.maps.b.a):
// the drawable resource a marker icon comes from.
package com.google.android.gms.maps.b;

public final class a_2 {

	private final int resourceId;

	a_2(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
