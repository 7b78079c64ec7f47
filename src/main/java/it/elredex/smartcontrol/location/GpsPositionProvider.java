package it.elredex.smartcontrol.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

/**
 * Fornitore di posizione basato sul GPS del dispositivo
 *
 */
public class GpsPositionProvider implements PositionProvider {

	String providerName = LocationManager.GPS_PROVIDER;

	LocationListener locationListener;
	LocationManager locationManager;
	boolean enabled ;
	Location lastLocation;
	
	/**
	 * lm is not kept; locationManager is set later by StartListeningTask.
	 */
	protected GpsPositionProvider(LocationManager lm) {
		Log.d("GPSPositionProvider", "GPSPositionProvider");
	}

	/**
	 * Restituisce la posizione corrente
	 */
	@Override
	public Location getLocation() {
		
		// Returns null while the provider is marked disabled, even if an older fix is still held.
		return enabled ? lastLocation : null; 
	}




    /**
     * Avvia la registrazione dell'applicazione per entrare in ricezione della posizione aggiornata.
     */
    @Override
    public void startListening(Handler handler, Context context) {
    	Log.d("GPSPositionProvider", "startListeningForUpdate");
   		this.context = context;
    	// Registration happens on the handler's thread, so enabled may still be false when this
    	// method returns.
    	handler.post( new StartListeningTask(this, context) );
    	Log.d("GPSPositionProvider", "startListeningForUpdate enabled=" + enabled);
    }

    /**
     * Termina l'attivita' di ricezione della posizione aggiornata.
     */
    @Override
    public void stopListening(Handler handler, Context context) {
    	Log.d("GPSPositionProvider", "stopListeningForUpdate locationManager=" + locationManager);
    	this.context = null;
    	// Without this check, stopping before StartListeningTask has run would pass a null manager
    	// to StopListeningTask.
    	if(locationManager != null){
            handler.post( new StopListeningTask(this) );
    	}
    	Log.d("GPSPositionProvider", "stopListeningForUpdate enabled=" + enabled);
    }

    private Context context = null;

    /**
     * indica se il servizio Gps risulta attualmente attivo.
     */
    @Override
    public boolean isEnabled() {
    	return enabled;
    }
    
}
