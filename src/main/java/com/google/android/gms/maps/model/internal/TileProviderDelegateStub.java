/*
 * Receives getTile transactions on the binder side and hands them to the subclass's getTile.
 * asInterface turns an IBinder into an ITileProviderDelegate, and onTransact unpacks the token and
 * the three ints in the order TileProviderDelegateProxy writes them, then writes back
 * no-exception, a presence flag and the parcelled tile. A subclass only supplies getTile.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

/**
 * Abstract: the getTile behind the transaction comes from a subclass.
 */
public abstract class TileProviderDelegateStub extends Binder implements ITileProviderDelegate {

	/**
	 * Returns null for a null binder, the local object when the binder lives in this process, and
	 * otherwise a proxy.
	 */
	public static ITileProviderDelegate asInterface(IBinder paramIBinder) {
		ITileProviderDelegate localTileProviderDelegate;
		if (paramIBinder == null)
			localTileProviderDelegate = null;
		else {
			IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			// The instanceof check guards against a local interface registered under the same
			// descriptor but of another type.
			if ((localIInterface != null) && ((localIInterface instanceof ITileProviderDelegate)))
				localTileProviderDelegate = (ITileProviderDelegate) localIInterface;
			else
				localTileProviderDelegate = new TileProviderDelegateProxy(paramIBinder);
		}
		return localTileProviderDelegate;
	}

	@Override
	public IBinder asBinder() {
		// The stub is its own binder, so passing it through asBinder hands the receiving side this
		// object.
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result;
		switch (code) {
		default:
			// Codes other than 1 and the descriptor query go to Binder.onTransact, which decides
			// the result for them.
			result = super.onTransact(code, data, reply, flags);
			break;
		// interface descriptor query
		case 1598968902:
			// Answers the descriptor query with the same token that callers write first.
			reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			result = true;
			break;
		case 1:
			// Rejects a parcel whose interface token differs, so data from another interface is
			// never read as ints.
			data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
			// Java evaluates arguments left to right, so the three readInt calls take x, y and z
			// in the order the proxy wrote them.
			Tile localTile = getTile(data.readInt(), data.readInt(), data.readInt());
			reply.writeNoException();
			if (localTile != null) {
				// The 1/0 presence flag mirrors what the proxy reads before deciding whether to
				// unparcel a tile.
				reply.writeInt(1);
				// Flag 1 is the value of Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
				// tile as a return value.
				localTile.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			result = true;
		}
		return result;
	}
}
