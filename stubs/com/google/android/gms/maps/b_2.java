// Stand-in for Maps v2 CameraUpdateFactory under its obfuscated name (com.google.android.gms.maps.b):
// a(j) is newLatLng, a(j, float) newLatLngZoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.j;

public final class b_2 {

	private b_2() {
	}

	public static a_2 a(j target) {
		return new a_2(target, null);
	}

	public static a_2 a(j target, float zoom) {
		return new a_2(target, Float.valueOf(zoom));
	}
}
