/*
 * Downloads a geocoding JSON response from the constructor's URL through HttpSource.openStream and
 * maps the address components of the first result into a PlaceAddress. Each component's long_name
 * is copied into every field whose type tag appears in its types array. One component can
 * therefore fill several fields, and a later component of the same type overwrites an earlier one.
 * Connection failures surface as PositionException, while malformed or empty JSON gives null.
 */
package it.elredex.smartcontrol.geocode;

import android.util.Log;

import it.elredex.smartcontrol.measurement.PlaceAddress;
import it.elredex.smartcontrol.location.PositionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleGeocodeParser extends HttpSource {

	public GoogleGeocodeParser(String url) {
		super(url);
	}
	
    /**
     * Joins the lines with no separator between them. A read error is printed and the text read so
     * far is returned. The stream is closed in every case.
     */
    private static String readStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

	/**
	 * Scans the array until the first match. A null array gives false. The comparison uses equals,
	 * so only string elements can match.
	 */
	private boolean arrayContains(JSONArray jArr, String chiave) {

		boolean ret = false;
		try {
			if (jArr != null) {
				int i = 0;
				while (i < jArr.length() && !ret) {
					ret = jArr.get(i).equals(chiave);
					i++;
				}
			}
		} catch (JSONException e1) {
			Log.e("GoogleGeocodeParser", "Errore nella verifica della chiave",
					e1);
		}
		return ret;
	}

	public PlaceAddress parse() throws PositionException {
		JSONObject jsonObj = null;
		PlaceAddress ret = null;

		InputStream is = openStream();
		String jsonDataString = null;
		jsonDataString = readStream(is);
		try {
			// Create JSONObject from string
			jsonObj = new JSONObject(jsonDataString);

			// Without a "results" key, ret stays null and null is returned.
			if (jsonObj.has("results")) {
				ret = new PlaceAddress();

				JSONArray jArr = jsonObj.getJSONArray("results");

				// opt(1) returns null instead of throwing when the first result has only one
				// component.
				System.out.println(jArr.getJSONObject(0).getJSONArray(
						"address_components").opt(1));

				// Only the first result is used. An empty results array makes getJSONObject(0)
				// throw, and the catch below then returns null.
				JSONArray jArr2 = jArr.getJSONObject(0).getJSONArray(
						"address_components");

				for (int i = 0; i < jArr2.length(); i++) {

					JSONObject addrComp = jArr2.getJSONObject(i);
					String longName = addrComp.getString("long_name");
					JSONArray types = addrComp.getJSONArray("types");

					if (arrayContains(types, "route"))
						ret.setRoute(longName);
					if (arrayContains(types, "intersection"))
						ret.setIntersection(longName);
					if (arrayContains(types, "political"))
						ret.setPolitical(longName);
					if (arrayContains(types, "country"))
						ret.setCountry(longName);
					if (arrayContains(types, "administrative_area_level_1"))
						ret.setAdministrativeAreaLevel1(longName);
					if (arrayContains(types, "administrative_area_level_2"))
						ret.setAdministrativeAreaLevel2(longName);
					if (arrayContains(types, "administrative_area_level_3"))
						ret.setAdministrativeAreaLevel3(longName);
					if (arrayContains(types, "colloquial_area"))
						ret.setColloquialArea(longName);
					if (arrayContains(types, "locality"))
						ret.setLocality(longName);
					if (arrayContains(types, "sublocality"))
						ret.setSublocality(longName);
					if (arrayContains(types, "neighborhood"))
						ret.setNeighborhood(longName);
					if (arrayContains(types, "postal_code"))
						ret.setPostalCode(longName);
					if (arrayContains(types, "airport"))
						ret.setAirport(longName);
					if (arrayContains(types, "park"))
						ret.setPark(longName);
					if (arrayContains(types, "street_number"))
						ret.setStreetNumber(longName);
				}
			}
		} catch (JSONException e) {
			Log.e("GoogleGeocodeParser",
					"Impossibile effetturare il parsing geocode", e);
			// Any parse error discards the partly filled address and returns null.
			ret = null;
		}

		return ret;
	}

}
