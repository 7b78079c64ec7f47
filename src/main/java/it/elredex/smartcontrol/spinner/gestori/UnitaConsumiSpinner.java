/*
 * Lists fuel-consumption units, adding US and UK ones according to the measurement system from
 * UnitConverter, and preselects the given default.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.utility.MeasurementSystem;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.ArrayList;

public class UnitaConsumiSpinner extends SpinnerGestore {

	private static final String TAG = "UnitaConsumiSpinner";
	private ArrayList list;

	public UnitaConsumiSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {
		list = new ArrayList();
		list.add("km/l");

		list.add("l/100km");

		// Which units appear depends on the system. US adds the two US units, UK adds the two UK
		// units, and the international system adds all four, giving six entries. Any other system
		// keeps only the two metric ones. Positions therefore shift: "mpg UK" sits at 2 under UK
		// but at 4 under international.
		if (MeasurementSystem.sistemaImperialeUS.equals(UnitConverter
				.getMeasurementSystem())
				|| MeasurementSystem.sistemaInternazionale.equals(UnitConverter
						.getMeasurementSystem())) {
			list.add("mpg US");
			list.add("gp100 US");
		}

		if (MeasurementSystem.sistemaImperialeUK.equals(UnitConverter
				.getMeasurementSystem())
				|| MeasurementSystem.sistemaInternazionale.equals(UnitConverter
						.getMeasurementSystem())) {
			list.add("mpg UK");
			list.add("gp100 UK");
		}

		if (list.isEmpty()) {
			list.add((String) defaultValue);
		}

		ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(dataAdapter);
		int position = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition((String) defaultValue);
		spinner.setSelection(position);
	}
}
