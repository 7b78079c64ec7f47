// Stand-in for Maps v2 CameraPosition under its obfuscated name (com.google.android.gms.maps.b.c):
// target in b, zoom in c.
package com.google.android.gms.maps.b;

public final class c_2 {

	public final j b;

	public final float c;

	public c_2(j target, float zoom) {
		this.b = target;
		this.c = zoom;
	}
}
