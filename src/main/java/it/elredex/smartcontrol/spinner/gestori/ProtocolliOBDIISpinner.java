/*
 * Lists the values of Elm327ServiceImpl's getDtcMap in ascending key order and preselects the
 * given default text.
 */
package it.elredex.smartcontrol.spinner.gestori;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import it.elredex.elm327.Elm327ServiceImpl;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProtocolliOBDIISpinner extends SpinnerGestore {

	private static final String TAG = "ProtocolliOBDIISpinner";
	private ArrayList list;

	public ProtocolliOBDIISpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	@Override
	public String getValue(int pos) {
		return (String) list.get(pos);
	}

	@Override
	public void updateSpinner(Object defaultValue) {
		list = new ArrayList();
		Map<Integer, String> tmp = new Elm327ServiceImpl().getDtcMap();

		Set<Integer> set = tmp.keySet();

		List<Integer> keyList = new ArrayList<Integer>();
		for (Integer i : set) {
			keyList.add(i);

		}
		// Sorting makes position follow the numeric keys: for keys 3, 1 and 2, positions 0, 1 and
		// 2 show the values of 1, 2 and 3, and getValue returns the same values.
		Collections.sort(keyList);

		for (Integer n : keyList) {
			String value = tmp.get(n);

			list.add(value);
		}

		// An empty map leaves the default text as the only entry.
		if (list.isEmpty()) {
			list.add((String) defaultValue);
		}
		ArrayAdapter dataAdapter = new TypefaceArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(dataAdapter);
		int position = ((ArrayAdapter<String>) spinner.getAdapter())
				.getPosition((String) defaultValue);
		spinner.setSelection(position);
	}

}
