/*
 * Fills a spinner with the bonded Bluetooth devices, shown by name or by address when a device has
 * no name, and preselects the given default.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;

import java.util.ArrayList;
import java.util.Set;

public class BTSpinnerGestore extends SpinnerGestore {

	private static final String TAG = "BTSpinnerGestore";
	/**
	 * Holds the shown texts in adapter order; getValue reads it by position, so updateSpinner must
	 * run first.
	 */
	private ArrayList list;

	public BTSpinnerGestore(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {

		// Without a Bluetooth adapter, both the spinner and the list are left untouched.
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			Set<BluetoothDevice> devicesSet = bluetoothAdapter
					.getBondedDevices();
			Log.d(TAG, "devices number " + devicesSet.size());

			list = new ArrayList();

			for (BluetoothDevice dev : devicesSet) {
				try {
					if (dev != null) {
						String name = dev.getName();
						// A device with no name falls back to its address, and a device with
						// neither is skipped; an exception from one device is logged, and the loop
						// goes on with the rest.
						if (name == null) {
							name = dev.getAddress();
						}
						if (name != null) {
							Log.d(TAG, "bluetooth device: " + name);

							list.add(name);
						}
					}
				}

				catch (Exception ex) {
					Log.e(TAG,
							"updateSpinner: si è verificato l'errore "
									+ ex.getMessage(), ex);
				}

			}

			// With no bonded devices, the default text becomes the only entry.
			if (list.isEmpty()) {
				list.add((String) defaultValue);
			}

			ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
					android.R.layout.simple_spinner_dropdown_item, list);
			spinner.setAdapter(dataAdapter);
			// Selects the entry whose text equals defaultValue exactly.
			int position = ((ArrayAdapter<String>) spinner.getAdapter())
					.getPosition((String) defaultValue);
			spinner.setSelection(position);
		}
	}

}
