/*
 * Receives location callbacks from the Android LocationManager and writes them straight into the
 * package-visible lastLocation and enabled fields of the GpsPositionProvider it was built with,
 * which getLocation reads. A new fix or an enabled provider sets enabled. Out of service,
 * temporarily unavailable or disabled clears both the flag and the last fix, so getLocation
 * returns null until a new fix arrives.
 */
package it.elredex.smartcontrol.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

/**
 * Define a listener that responds to location updates
 * 
 *
 */
class GpsLocationListener implements LocationListener {
	final GpsPositionProvider gpsPositionProvider;
	
	GpsLocationListener(GpsPositionProvider gpsPositionProvider) {
		this.gpsPositionProvider = gpsPositionProvider;
	}

	@Override
	public void onLocationChanged(Location location) {
	    // Called when a new location is found by the location provider.
		gpsPositionProvider.lastLocation = location;
		gpsPositionProvider.enabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status==LocationProvider.OUT_OF_SERVICE ) {
			gpsPositionProvider.enabled = false;
			gpsPositionProvider.lastLocation = null;
    		Log.d("GPSPositionProvider", "onStatusChanged enabled=" + gpsPositionProvider.enabled);
		} else if (status==LocationProvider.TEMPORARILY_UNAVAILABLE ) {
			gpsPositionProvider.enabled = false;
			gpsPositionProvider.lastLocation = null;
    		Log.d("GPSPositionProvider", "onStatusChanged enabled=" + gpsPositionProvider.enabled);
		} else if (status==LocationProvider.AVAILABLE ) {
			// AVAILABLE restores the flag but not a fix, so getLocation keeps returning null until
			// the next onLocationChanged.
			gpsPositionProvider.enabled = true;
    		Log.d("GPSPositionProvider", "onStatusChanged enabled=" + gpsPositionProvider.enabled);
		}
	    }

	@Override
	public void onProviderEnabled(String provider) {
		gpsPositionProvider.enabled = true;
	}

	@Override
	public void onProviderDisabled(String provider) {
		gpsPositionProvider.lastLocation = null;
		gpsPositionProvider.enabled = false;
		Log.d("GPSPositionProvider", "onProviderDisabled enabled=" + gpsPositionProvider.enabled);
	}
}
