// Stand-in for Maps v2 MapsInitializer under its obfuscated name (com.google.android.gms.maps.l):
// there is nothing to initialise, so a(Context) only answers success.
package com.google.android.gms.maps;

import android.content.Context;

public final class l {

	private l() {
	}

	public static int a(Context context) {
		return 0;
	}
}
