// Stand-in for Maps v2 MapsInitializer (com.google.android.gms.maps): there is nothing to
// initialise, so initialize only answers success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	/**
	 * Always answers 0, success, where the real call can return a Play services error code.
	 */
	public static int initialize(Context context) {
		return 0;
	}
}
