/*
 * Forwards getTile over an IBinder held since construction: it writes the interface token and x,
 * y, z into one parcel, sends transaction 1, and rebuilds a Tile or null from the reply parcel.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

class TileProviderDelegateProxy implements ITileProviderDelegate {

	/**
	 * Never reassigned after the constructor; asBinder hands back this same binder.
	 */
	private IBinder binder;

	/**
	 * TileProviderDelegateStub.asInterface creates this proxy when the binder gives no local
	 * ITileProviderDelegate.
	 */
	TileProviderDelegateProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public Tile getTile(int x, int y, int z) throws RemoteException {
		// Client proxy that marshals calls across the binder; the order of writes must match the
		// reads in TileProviderDelegateStub.onTransact.
		Tile localTile;
		Parcel localParcel1 = Parcel.obtain();
		Parcel localParcel2 = Parcel.obtain();
		try {
			localParcel1.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			localParcel1.writeInt(x);
			localParcel1.writeInt(y);
			localParcel1.writeInt(z);
			// Transaction code 1 is the only method; the int order x, y, z is the wire contract
			// with the stub.
			this.binder.transact(1, localParcel1, localParcel2, 0);
			// readException rethrows an exception that the remote side wrote, before any tile data
			// is read from the reply.
			localParcel2.readException();
			// A leading zero int means no tile followed, so null is returned instead of reading a
			// parcelable.
			if (0 != localParcel2.readInt())
				localTile = Tile.CREATOR.createFromParcel(localParcel2);
			else
				localTile = null;
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			localParcel2.recycle();
			localParcel1.recycle();
		}
		return localTile;
	}

	public IBinder asBinder() {
		return this.binder;
	}
}
