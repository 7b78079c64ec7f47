/*
 * When a dialog button is clicked, stores true in preferences under
 * "spiegazioni_gia_visualizzate_" followed by the given key, marking that explanation as already
 * seen.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;

import it.elredex.sound.PreferenceUtil;

class ExplanationSeenListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String key;

	/**
	 * constructor
	 */
	ExplanationSeenListener(Context context, String key) {
		this.key = key;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String keyMarker = "spiegazioni_gia_visualizzate_" + key;
		PreferenceUtil.putBoolean(context, keyMarker, Boolean.valueOf(true));
	}
}
