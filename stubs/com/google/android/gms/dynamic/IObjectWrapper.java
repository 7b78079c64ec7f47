// Stand-in for the Play services IObjectWrapper interface (com.google.android.gms.dynamic). Empty:
// only the maps internals under com/google/android/gms/maps/model/internal name it, and nothing
// calls them.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
