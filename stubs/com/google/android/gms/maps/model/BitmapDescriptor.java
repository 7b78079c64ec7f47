// Stand-in for Maps v2 BitmapDescriptor (com.google.android.gms.maps.model): the drawable resource a
// marker icon comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * getResourceId has no counterpart in the real BitmapDescriptor, which keeps its image opaque.
	 */
	public int getResourceId() {
		return resourceId;
	}
}
