// Stand-in for Maps v2 Tile (com.google.android.gms.maps.model). Carries no data: only the
// tile-provider binder files under com/google/android/gms/maps/model/internal use it, and nothing
// calls them.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Tile implements Parcelable {

	public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
		@Override
		public Tile createFromParcel(Parcel parcel) {
			return new Tile();
		}

		@Override
		public Tile[] newArray(int size) {
			return new Tile[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
