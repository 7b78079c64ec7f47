/*
 * Supplies positions for simulation, building a fresh Location on every getLocation call from the
 * longitude and latitude readings of the current OBD device obtained through ObdDeviceManager. The
 * constructor registers a LocationManager test provider under the same name. Starting and stopping
 * listening do nothing, and isEnabled returns a flag that starts true and is never changed here.
 */
package it.elredex.smartcontrol.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.data.ObdDeviceManager;

import java.util.Date;

public class SimulatedPositionProvider implements PositionProvider  {

		  private static int instanceCount=0;
		  LocationManager locationManager;

		  private Location location = null;
		  
		  private boolean enabled = true;

		  protected SimulatedPositionProvider(LocationManager lm) {
			  /*
			   * registro questa sorgente simulata al LocationManager
			   * come test provider "SimulatePositionProvider"
			   */

		   this.locationManager = lm;

		   // Removes any earlier registration so the add below does not collide with one left by a
		   // previous instance; failures here, such as no existing provider, are ignored.
		   try {
			      lm.removeTestProvider("SimulatePositionProvider");
		   } catch (Throwable t) {
			   // swallow 
			   
		   }
		   lm.addTestProvider("SimulatePositionProvider", false, false, false, false, 
		                     false, false, false, 1, 
		                     1);


		  }

		  @Override
		  public Location getLocation() {

		    
		    // Each call replaces the stored location; if a reading is missing or invalid, that
		    // coordinate keeps the Location default of 0.
		    location = new Location("SimulatePositionProvider");
    		try {

	    		location.setAccuracy(1f);
	    		
	    		Date currDate = new Date();

	    		location.setAltitude(0.2d);
	    		
	    		/**
	    		 * Longitudine e latitudine vengono lette dai pid simulati (il confronto del valore con se stesso esclude NaN)
	    		 */
	    		Measurement longitudine = ObdDeviceManager.getDevice().getCurrentParameter(10066181);
	    		if ((longitudine!=null && longitudine.isValid()) && (longitudine.getValue()==longitudine.getValue())) {
	    			location.setLongitude(longitudine.getValue());
	    		}
	    		Measurement latitudine = ObdDeviceManager.getDevice().getCurrentParameter(10066182);
	    		if ((latitudine!=null && latitudine.isValid()) && (latitudine.getValue()==latitudine.getValue())) {
	    			location.setLatitude(latitudine.getValue());
	    		}
	    		location.setSpeed(0);
	    		location.setTime(currDate.getTime());

    		} catch (Exception e) {
    		    // On an exception the partly filled location is still returned, and only the error
    		    // is logged.
    		    Log.e("SimulatePositionProvider", "", e);
    		}

		    return location;
		  }


		  /**
		   * nessuna operazione: la posizione viene calcolata ad ogni richiesta
		   */
	    @Override
	    public void startListening(Handler handler, Context applicationContext) {
	    }

	    /**
	     * nessuna operazione: la posizione viene calcolata ad ogni richiesta
	     */
	    @Override
	    public void stopListening(Handler handler, Context context) {
	    }

	    @Override
	    public boolean isEnabled() {
	    	
	    	return enabled;
	    }
}
