// Stand-in for Maps v2 Marker (com.google.android.gms.maps.model): a marker placed on the map from
// its options; identity is the marker itself.
package com.google.android.gms.maps.model;

public final class Marker {

	private final BitmapDescriptor icon;

	private final LatLng position;

	public Marker(MarkerOptions options) {
		this.icon = options.getIcon();
		this.position = options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
