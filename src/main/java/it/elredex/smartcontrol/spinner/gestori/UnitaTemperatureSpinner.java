/*
 * Offers Celsius, Fahrenheit and Kelvin as fixed choices and preselects the given default.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;

import java.util.ArrayList;

public class UnitaTemperatureSpinner extends SpinnerGestore {

	private static final String TAG = "UnitaTemperatureSpinner";

	private ArrayList list;

	public UnitaTemperatureSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {
		list = new ArrayList();
		list.add("°C");

		list.add("°F");
		list.add("K");

		if (list.isEmpty()) {
			list.add((String) defaultValue);
		}

		ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(dataAdapter);
		// Selection follows the default's text: "°F" selects position 1, and getValue(1) returns
		// "°F".
		int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition((String) defaultValue);
		spinner.setSelection(position);

	}

}
