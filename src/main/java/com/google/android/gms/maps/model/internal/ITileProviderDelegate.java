/*
 * Declares the single binder-backed call that gives back a Tile for three int coordinates; both
 * the proxy and the stub implement it.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public abstract interface ITileProviderDelegate
        extends IInterface {

    /**
     * Returns the tile for the given x, y and zoom-level integers, or null when the delegate
     * supplies none.
     */
    public abstract Tile getTile(int paramInt1, int paramInt2, int paramInt3)
            throws RemoteException;

}
