// Stand-in for Maps v2 Marker under its obfuscated name (com.google.android.gms.maps.b.n): a marker
// placed on the map from its options; identity is the marker itself.
package com.google.android.gms.maps.b;

public final class n {

	private final a_2 icon;

	private final j position;

	public n(o options) {
		this.icon = options.getIcon();
		this.position = options.getPosition();
	}

	public a_2 getIcon() {
		return icon;
	}

	public j getPosition() {
		return position;
	}
}
