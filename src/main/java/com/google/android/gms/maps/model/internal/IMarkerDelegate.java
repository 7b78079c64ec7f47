/*
 * Declares the calls available on a binder-backed object as an IInterface, so callers depend on
 * this type and not on the implementation. The methods reuse the names a and b many times and are
 * told apart only by parameter count and type: float, two floats, String, boolean, IObjectWrapper,
 * LatLng or another IMarkerDelegate. The remaining methods have no parameters and return String,
 * LatLng, boolean, int or float, or nothing. Every call declares RemoteException, so a caller must
 * catch or propagate it on each one.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote delegate interface whose many overloads differ only by parameter type, so the argument
 * type picks the call.
 */
public abstract interface IMarkerDelegate
        extends IInterface {

    public abstract void a()
            throws RemoteException;

    public abstract void a(float paramFloat)
            throws RemoteException;

    public abstract void a(float paramFloat1, float paramFloat2)
            throws RemoteException;

    /**
     * With a(IObjectWrapper), a(LatLng), a(String) and a(IMarkerDelegate) all taking one
     * reference, a(null) does not compile; a cast such as a((String) null) selects the overload.
     */
    public abstract void a(com.google.android.gms.dynamic.IObjectWrapper paramObjectWrapper)
            throws RemoteException;

    public abstract void a(com.google.android.gms.maps.model.LatLng paramPosition)
            throws RemoteException;

    public abstract void a(String paramString)
            throws RemoteException;

    public abstract void a(boolean paramBoolean)
            throws RemoteException;

    /**
     * Compares two delegates on the remote side; proxies for the same remote object are not
     * reference-equal locally.
     */
    public abstract boolean a(IMarkerDelegate paramIMarkerDelegate)
            throws RemoteException;

    public abstract String b()
            throws RemoteException;

    public abstract void b(float paramFloat)
            throws RemoteException;

    /**
     * b(float) and b(float, float) differ only by arity, so b(1f) and b(1f, 2f) reach different
     * methods.
     */
    public abstract void b(float paramFloat1, float paramFloat2)
            throws RemoteException;

    /**
     * b(String) is the only one-argument reference overload named b, so b(null) compiles and binds
     * here, unlike a(null).
     */
    public abstract void b(String paramString)
            throws RemoteException;

    public abstract void b(boolean paramBoolean)
            throws RemoteException;

    public abstract com.google.android.gms.maps.model.LatLng c()
            throws RemoteException;

    public abstract void c(boolean paramBoolean)
            throws RemoteException;

    public abstract String d()
            throws RemoteException;

    public abstract String e()
            throws RemoteException;

    public abstract boolean f()
            throws RemoteException;

    public abstract void g()
            throws RemoteException;

    public abstract void h()
            throws RemoteException;

    public abstract boolean i()
            throws RemoteException;

    public abstract boolean j()
            throws RemoteException;

    public abstract int k()
            throws RemoteException;

    public abstract boolean l()
            throws RemoteException;

    public abstract float m()
            throws RemoteException;

    public abstract float n()
            throws RemoteException;

}
