/*
 * Offers the two OBD connection types, Bluetooth and Wifi, and gives static checks that tell a
 * choice either by position or by its text.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;

import java.util.ArrayList;

public class TipoDispositivoObdSpinner extends SpinnerGestore {

	private static final String TAG = "TipoDispositivoObdSpinner";

	public final static String DISPOSITIVO_BLUETOOTH = "Bluetooth";
	public final static String DISPOSITIVO_WIFI = "Wifi (infrastructure mode)";

	/**
	 * These positions match the order in which updateSpinner adds the entries: Bluetooth first at
	 * 0, Wifi second at 1.
	 */
	private static final int DISPOSITIVO_BLUETOOTH_POSITION = 0;
	private static final int DISPOSITIVO_WIFI_POSITION = 1;

	private ArrayList list;

	public TipoDispositivoObdSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	public static boolean isDispositivoBluetooth(int position) {

		return position == DISPOSITIVO_BLUETOOTH_POSITION;
	}

	/**
	 * The comparison needs the exact text, and a null device gives false.
	 */
	public static boolean isDispositivoBluetooth(String device) {

		return DISPOSITIVO_BLUETOOTH.equals(device);
	}

	public static boolean isDispositivoWifi(int position) {
		return position == DISPOSITIVO_WIFI_POSITION;

	}

	public static boolean isDispositivoWifi(String device) {

		return DISPOSITIVO_WIFI.equals(device);

	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {
		list = new ArrayList();

		list.add(DISPOSITIVO_BLUETOOTH);
		list.add(DISPOSITIVO_WIFI);

		if (list.isEmpty()) {
			list.add((String) defaultValue);
		}
		ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(dataAdapter);
		// A default of "Wifi (infrastructure mode)" selects position 1, which
		// isDispositivoWifi(int) accepts.
		int position = ((ArrayAdapter<String>) spinner.getAdapter())
				.getPosition((String) defaultValue);
		spinner.setSelection(position);

	}

}
