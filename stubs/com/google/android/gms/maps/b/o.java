// Stand-in for Maps v2 MarkerOptions under its obfuscated name (com.google.android.gms.maps.b.o):
// a(a) sets the icon, a(j) the position.
package com.google.android.gms.maps.b;

public final class o {

	private a_2 icon;

	private j position;

	public o a(a_2 icon) {
		this.icon = icon;
		return this;
	}

	public o a(j position) {
		this.position = position;
		return this;
	}

	public a_2 getIcon() {
		return icon;
	}

	public j getPosition() {
		return position;
	}
}
