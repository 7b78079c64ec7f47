/*
 * Runnable posted by GpsPositionProvider.startListening, so the setup runs on the handler's
 * thread. It fetches the LocationManager from the context and attaches a new GpsLocationListener.
 * It then seeds enabled from whether the GPS provider is switched on.
 */
package it.elredex.smartcontrol.location;

import android.content.Context;
import android.location.LocationManager;

class StartListeningTask implements Runnable {

		private final Context context;
		final GpsPositionProvider gpsPositionProvider;
		StartListeningTask(GpsPositionProvider gpsPositionProvider, Context context) {
			this.gpsPositionProvider = gpsPositionProvider;
			this.context = context;
		}
		
		@Override
		public void run() {
	        
	      gpsPositionProvider.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	        
	        // Define a listener that responds to location updates
	      gpsPositionProvider.locationListener = new GpsLocationListener(gpsPositionProvider);

	        // Zero minimum time and distance ask for every fix the provider delivers.
	        gpsPositionProvider.locationManager.requestLocationUpdates(gpsPositionProvider.providerName, 0, 0, gpsPositionProvider.locationListener);
	        gpsPositionProvider.enabled = gpsPositionProvider.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		}

	}
