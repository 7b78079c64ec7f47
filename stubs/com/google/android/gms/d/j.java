// Stand-in for the Play services IObjectWrapper interface under its obfuscated name
// (com.google.android.gms.d.j). Empty: only the maps internals under com/google/android/gms/maps/b/a
// name it, and nothing calls them.
package com.google.android.gms.d;

import android.os.IInterface;

public interface j extends IInterface {
}
