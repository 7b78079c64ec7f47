// Stand-in for Maps v2 GoogleMap.OnMarkerClickListener under its obfuscated name
// (com.google.android.gms.maps.g).
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.n;

public interface g {

	boolean onMarkerClick(n marker);
}
