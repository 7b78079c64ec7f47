// Stand-in for Maps v2 VisibleRegion under its obfuscated name (com.google.android.gms.maps.b.al):
// near-left corner in b, far-right corner in e.
package com.google.android.gms.maps.b;

public final class al {

	public final j b;

	public final j e;

	public al(j nearLeft, j farRight) {
		this.b = nearLeft;
		this.e = farRight;
	}
}
