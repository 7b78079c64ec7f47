// Stand-in for Maps v2 LatLngBounds (com.google.android.gms.maps.model). Empty: only the maps
// internals under com/google/android/gms/maps/model/internal name it.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
