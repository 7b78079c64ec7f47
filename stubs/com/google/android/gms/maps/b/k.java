// Stand-in for Maps v2 LatLngBounds under its obfuscated name (com.google.android.gms.maps.b.k).
// Empty: only the maps internals under com/google/android/gms/maps/b/a name it.
package com.google.android.gms.maps.b;

public final class k {
}
