// Stand-in for Maps v2 GoogleMap.OnCameraChangeListener under its obfuscated name
// (com.google.android.gms.maps.f).
package com.google.android.gms.maps;

public interface f {

	void onCameraChange(com.google.android.gms.maps.b.c_2 cameraPosition);
}
