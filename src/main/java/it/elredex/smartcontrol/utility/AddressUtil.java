/*
 * Turns a latitude/longitude pair into a PlaceAddress by building a geocoding request URL and
 * handing it to GoogleGeocodeParser, then copies that place's fields into an AddressComponents.
 * The two static methods share no state, and toAddressComponents also accepts the null that
 * reverseGeocode can return.
 */
package it.elredex.smartcontrol.utility;

import android.util.Log;

import it.elredex.smartcontrol.measurement.PlaceAddress;
import it.elredex.smartcontrol.dao.AddressComponents;
import it.elredex.smartcontrol.geocode.GoogleGeocodeParser;

import java.util.Locale;

public class AddressUtil 
{
	
	/**
	 * Blocks on the parser's request. Any exception inside is logged rather than thrown, and place
	 * then holds null unless parsing had already returned.
	 */
	public static PlaceAddress reverseGeocode(double latitude, double longitude)
	{
		// geocode in base alla latitudine e longitudine
		PlaceAddress place = null;
		try {
			// A coordinate of exactly 0 on either axis returns null without any request.
			if(latitude==0 || longitude == 0)
				return place;
			// For latitude 45.5, longitude 9.2 and language "it", the query becomes
			// latlng=45.5,9.2&sensor=true&language=it.
			StringBuffer callGeocode = new StringBuffer("http://maps.googleapis.com/maps/api/geocode/json?");
			callGeocode.append("latlng=");
			callGeocode.append(latitude);
			callGeocode.append(',');
			callGeocode.append(longitude);
			callGeocode.append("&sensor=true");
			// aggiungo la lingua corrente
			Locale locale = Locale.getDefault();
			if(locale != null)
			{
				Log.d("AddressUtil","getIndirizzo(Location location): language=" + locale.getLanguage());
				callGeocode.append("&language=" + locale.getLanguage());
			}
			// eseguo la chiamata al service
			place = new GoogleGeocodeParser(callGeocode.toString()).parse();
			
			// A null result from the parser is logged and returned as is.
			if(place != null)
				Log.d("AddressUtil","getIndirizzo(Location location) = " + place.toString());
			else
				Log.d("AddressUtil","getIndirizzo(Location location) = null");
		} catch (Exception e) {
			Log.e("AddressUtil","getIndirizzo: si è verificato l'errore " + e.getMessage());
		}		
		return place;
		
	}

	/**
	 * Always returns a new AddressComponents. A null place yields one with no setter called, and
	 * an exception part way through leaves only the fields copied so far.
	 */
	public static AddressComponents toAddressComponents(PlaceAddress place)
	{
		AddressComponents addressComponents = new AddressComponents();
		try {
			if(place != null)
			{
				addressComponents.setAdministrativeAreaLevel1(place.getAdministrativeAreaLevel1());
				addressComponents.setAdministrativeAreaLevel2(place.getAdministrativeAreaLevel2());
				addressComponents.setAdministrativeAreaLevel3(place.getAdministrativeAreaLevel3());
				addressComponents.setAirport(place.getAirport());
				addressComponents.setColloquialArea(place.getColloquialArea());
				addressComponents.setCountry(place.getCountry());
				addressComponents.setIntersection(place.getIntersection());
				addressComponents.setLocality(place.getLocality());
				addressComponents.setNeighborhood(place.getNeighborhood());
				addressComponents.setPark(place.getPark());
				addressComponents.setPolitical(place.getPolitical());
				addressComponents.setPostalCode(place.getPostalCode());
				addressComponents.setRoute(place.getRoute());
				addressComponents.setStreetNumber(place.getStreetNumber());
				addressComponents.setSublocality(place.getSublocality());
			} 
		} catch (Exception e) {
			Log.e("AddressUtil","indirizzoBeanToAddressComponents: si è verificato l'errore " + e.getMessage());
		}		
		return addressComponents;
	}
}
