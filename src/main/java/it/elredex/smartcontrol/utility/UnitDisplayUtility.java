/*
 * Forwards the context and number unchanged to SignatureUtil.showCurrentUnit; nothing else happens
 * here.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;

import it.elredex.sound.SignatureUtil;

/**
 * The integrity hook as the trip history calls it; the check is SignatureUtil's.
 */
public class UnitDisplayUtility {

	public static void showCurrentUnit(Context context, int n) {
		SignatureUtil.showCurrentUnit(context, n);
	}
}
