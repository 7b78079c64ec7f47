package com.google.android.gms.maps.b.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.b.af;

public abstract interface y
        extends IInterface {

    /**
     * Returns the tile for the given x, y and zoom-level integers, or null when the delegate
     * supplies none.
     */
    public abstract af a(int paramInt1, int paramInt2, int paramInt3)
            throws RemoteException;

}
