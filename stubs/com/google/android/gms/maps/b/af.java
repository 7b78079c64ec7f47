// Stand-in for Maps v2 Tile under its obfuscated name (com.google.android.gms.maps.b.af). Carries
// no data: only the tile-provider binder files under com/google/android/gms/maps/b/a use it, and
// nothing calls them.
package com.google.android.gms.maps.b;

import android.os.Parcel;

public final class af {

	public static final class a {
		public static af a(Parcel parcel) {
			return new af();
		}
	}

	public void writeToParcel(Parcel parcel, int flags) {
	}
}
