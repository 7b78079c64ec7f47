package com.google.android.gms.maps.b.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote delegate interface; each method may fail with RemoteException when the remote side is
 * gone.
 */
public abstract interface j
        extends IInterface {

    public abstract void a()
            throws RemoteException;

    public abstract void a(float paramFloat)
            throws RemoteException;

    public abstract void a(float paramFloat1, float paramFloat2)
            throws RemoteException;

    public abstract void a(com.google.android.gms.d.j paramObjectWrapper)
            throws RemoteException;

    public abstract void a(com.google.android.gms.maps.b.j paramPosition)
            throws RemoteException;

    public abstract void a(com.google.android.gms.maps.b.k paramBounds)
            throws RemoteException;

    public abstract void a(boolean paramBoolean)
            throws RemoteException;

    /**
     * Compares this delegate with another one across the binder, rather than relying on local
     * reference equality.
     */
    public abstract boolean a(j paramIGroundOverlayDelegate)
            throws RemoteException;

    public abstract String b()
            throws RemoteException;

    public abstract void b(float paramFloat)
            throws RemoteException;

    public abstract com.google.android.gms.maps.b.j c()
            throws RemoteException;

    public abstract void c(float paramFloat)
            throws RemoteException;

    public abstract float d()
            throws RemoteException;

    public abstract void d(float paramFloat)
            throws RemoteException;

    public abstract float e()
            throws RemoteException;

    public abstract com.google.android.gms.maps.b.k f()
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
