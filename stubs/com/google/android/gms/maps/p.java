// Stand-in for Maps v2 UiSettings (com.google.android.gms.maps): a(), b() and c() switch the
// zoom controls, the compass and the my-location button; the plain map shows none of them.
package com.google.android.gms.maps;

public final class p {

	private boolean zoomControls = true;

	private boolean compass = true;

	private boolean myLocationButton = true;

	public void a(boolean enabled) {
		zoomControls = enabled;
	}

	public void b(boolean enabled) {
		compass = enabled;
	}

	public void c(boolean enabled) {
		myLocationButton = enabled;
	}
}
