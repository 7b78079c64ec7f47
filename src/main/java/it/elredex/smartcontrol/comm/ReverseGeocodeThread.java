/*
 * Looks up a short address for one coordinate pair on its own thread and hands it to a
 * TripManager. The constructor only stores its arguments. run() reverse-geocodes the point,
 * shortens the result and passes it to setTripAddress with the stored trip and save flag.
 */
package it.elredex.smartcontrol.comm;

import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.location.PositionException;
import it.elredex.smartcontrol.trip.TripManager;
import it.elredex.smartcontrol.utility.AddressUtil;

public class ReverseGeocodeThread extends Thread {
	
	
	
	Viaggio trip = null;
	ViaggioDao tripDao = null;
	boolean save =  false;
	double latitude = 0;
	double longitude = 0;
	TripManager listener;
	
	public ReverseGeocodeThread (double lat, double lon,Viaggio trip, ViaggioDao tripDao, boolean save,TripManager listener){
		
		this.trip = trip;
		this.tripDao = tripDao;
		this.save =  save;
		this.latitude = lat;
		this.longitude = lon;
		this.listener = listener;
		
	}
	
	
	    
	
	@Override
	public void run (){
		
		try {
			
			String addr = AddressUtil.reverseGeocode(latitude, longitude).toShortAddress();
			
			listener.setTripAddress(trip, addr, save);
			
		} catch (Exception e) {
			
			// Exceptions from the lookup or the listener are only printed. When the lookup throws,
			// setTripAddress is never called.
			e.printStackTrace();
		}
		
	}


}
