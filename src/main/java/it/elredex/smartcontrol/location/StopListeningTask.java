/*
 * Runnable posted by stopListening that detaches the listener registered by StartListeningTask,
 * then sets enabled to whether the GPS provider is still switched on.
 */
package it.elredex.smartcontrol.location;

import android.location.LocationManager;

class StopListeningTask implements Runnable {
	final GpsPositionProvider gpsPositionProvider;

		StopListeningTask(GpsPositionProvider gpsPositionProvider) {
			this.gpsPositionProvider = gpsPositionProvider;
		}
		
		@Override
		public void run() {
	        gpsPositionProvider.locationManager.removeUpdates(gpsPositionProvider.locationListener);
	        gpsPositionProvider.enabled = gpsPositionProvider.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
	}
