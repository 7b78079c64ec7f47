/*
 * Offers three fixed unit sets for distance, speed and liquids, and preselects the given default.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;

import java.util.ArrayList;

public class UnitaDistanzaVelocitaLiquidiSpinner extends SpinnerGestore {

	private static final String TAG = "UnitaDistanzaVelocitaLiquidiSpinner";
	private ArrayList list;

	public UnitaDistanzaVelocitaLiquidiSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {
		list = new ArrayList();

		list.add("km, km/h, l");

		list.add("miles, mph, gal UK");

		list.add("miles, mph, gal US");

		if (list.isEmpty()) {
			list.add((String) defaultValue);
		}

		ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(dataAdapter);
		// The default must match an entry's text exactly: "miles, mph, gal US" selects position 2.
		int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition((String) defaultValue);
		spinner.setSelection(position);
	}

}
