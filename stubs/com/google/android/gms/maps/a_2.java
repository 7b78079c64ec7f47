// Stand-in for Maps v2 CameraUpdate under its obfuscated name (com.google.android.gms.maps.a):
// the target and, when given, the zoom a camera move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.j;

public final class a_2 {

	final j target;

	final Float zoom;

	a_2(j target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
