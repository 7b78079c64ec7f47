// Stand-in for Maps v2 UiSettings (com.google.android.gms.maps): switches for the zoom controls, the
// compass and the my-location button; the plain map shows none of them.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControls = true;
	private boolean compass = true;
	private boolean myLocationButton = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
