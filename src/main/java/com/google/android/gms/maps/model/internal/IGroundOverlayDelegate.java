/*
 * Declares the calls available on an object that can live behind a binder, so a caller holds only
 * this IInterface type and never the implementation. Most methods share the names a and b and are
 * told apart only by their parameter lists. The void methods take floats, a boolean, an
 * IObjectWrapper, a LatLng or a LatLngBounds, and the others return a String, LatLng,
 * LatLngBounds, float, boolean or int. Every call declares RemoteException, so each caller has to
 * catch or propagate it.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote delegate interface; each method may fail with RemoteException when the remote side is
 * gone.
 */
public abstract interface IGroundOverlayDelegate
        extends IInterface {

    public abstract void a()
            throws RemoteException;

    /**
     * a(float) and a(boolean) differ only by primitive type: an int argument such as a(1) widens
     * to float and binds to a(float), never to a(boolean).
     */
    public abstract void a(float paramFloat)
            throws RemoteException;

    public abstract void a(float paramFloat1, float paramFloat2)
            throws RemoteException;

    /**
     * The one-argument reference overloads of a (IObjectWrapper, LatLng, LatLngBounds,
     * IGroundOverlayDelegate) make a(null) a compile-time ambiguity, so a null argument needs a
     * cast to pick one.
     */
    public abstract void a(com.google.android.gms.dynamic.IObjectWrapper paramObjectWrapper)
            throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLng paramPosition)
            throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLngBounds paramBounds)
            throws RemoteException;

    public abstract void a(boolean paramBoolean)
            throws RemoteException;

    /**
     * Compares this delegate with another one across the binder, rather than relying on local
     * reference equality.
     */
    public abstract boolean a(IGroundOverlayDelegate paramIGroundOverlayDelegate)
            throws RemoteException;

    public abstract String b()
            throws RemoteException;

    public abstract void b(float paramFloat)
            throws RemoteException;

    public abstract com.google.android.gms.maps.model.LatLng c()
            throws RemoteException;

    public abstract void c(float paramFloat)
            throws RemoteException;

    public abstract float d()
            throws RemoteException;

    public abstract void d(float paramFloat)
            throws RemoteException;

    public abstract float e()
            throws RemoteException;

    public abstract com.google.android.gms.maps.model.LatLngBounds f()
            throws RemoteException;

    public abstract float g()
            throws RemoteException;

    public abstract float h()
            throws RemoteException;

    public abstract boolean i()
            throws RemoteException;

    public abstract float j()
            throws RemoteException;

    public abstract int k()
            throws RemoteException;

}
