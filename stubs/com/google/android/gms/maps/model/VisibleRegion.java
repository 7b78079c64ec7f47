// Stand-in for Maps v2 VisibleRegion (com.google.android.gms.maps.model): its near-left and
// far-right corners.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLng nearLeft;

	public final LatLng farRight;

	/**
	 * Only two corners; the real VisibleRegion also has nearRight, farLeft and bounds.
	 */
	public VisibleRegion(LatLng nearLeft, LatLng farRight) {
		this.nearLeft = nearLeft;
		this.farRight = farRight;
	}
}
