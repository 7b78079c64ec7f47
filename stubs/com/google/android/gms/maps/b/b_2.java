// Stand-in for Maps v2 BitmapDescriptorFactory under its obfuscated name
// (com.google.android.gms.maps.b.b): a(int) is fromResource.
package com.google.android.gms.maps.b;

public final class b_2 {

	private b_2() {
	}

	public static a_2 a(int resourceId) {
		return new a_2(resourceId);
	}
}
