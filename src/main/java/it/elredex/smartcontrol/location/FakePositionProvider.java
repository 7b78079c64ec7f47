/*
 * Implements PositionProvider on top of an Android test location provider. The constructor
 * registers and enables that provider, and every getLocation call asks LocationManager for its
 * last known location, so there is no listening state to start or stop.
 */
package it.elredex.smartcontrol.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

/**
 * Fornitore di posizioni fittizie: registra il test provider "FakePositionProvider" e restituisce
 * l'ultima posizione che gli e' stata impostata. Se le posizioni fittizie non sono consentite la
 * registrazione solleva un'eccezione.
 */
public class FakePositionProvider implements PositionProvider {

	public static final String PROVIDER_NAME = "FakePositionProvider";

	LocationManager locationManager;

	protected FakePositionProvider(LocationManager lm) {
		this.locationManager = lm;
		try {
			// A provider with this name may remain from an earlier instance; removing it first,
			// and ignoring any failure, lets addTestProvider below register it again.
			lm.removeTestProvider(PROVIDER_NAME);
		} catch (Throwable t) {
		}
		// Arguments: no network, satellite or cell required, no monetary cost, supports altitude,
		// speed and bearing, low power and fine accuracy.
		lm.addTestProvider(PROVIDER_NAME, false, false, false, false, true, true, true, 1, 1);
		lm.setTestProviderEnabled(PROVIDER_NAME, true);
	}

	@Override
	public Location getLocation() {
		return locationManager.getLastKnownLocation(PROVIDER_NAME);
	}

	/**
	 * nessuna operazione: la posizione viene letta ad ogni richiesta
	 */
	@Override
	public void startListening(Handler handler, Context applicationContext) {
	}

	/**
	 * nessuna operazione: la posizione viene letta ad ogni richiesta
	 */
	@Override
	public void stopListening(Handler handler, Context context) {
	}

	@Override
	public boolean isEnabled() {
		// False until some location has been set on the test provider, since getLastKnownLocation
		// returns null before that.
		return getLocation() != null;
	}
}
