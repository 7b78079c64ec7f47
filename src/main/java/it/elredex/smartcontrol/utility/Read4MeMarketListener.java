/*
 * On click, opens the store page of the read4me package through a market: URI. If no activity
 * handles that URI, startActivity throws and the error is only logged.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class Read4MeMarketListener implements DialogInterface.OnClickListener {

	private final Context context;

	/**
	 * constructor
	 */
	Read4MeMarketListener(Context context) {
		this.context = context;

	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			final Intent surveyIntent = new Intent(Intent.ACTION_VIEW);
			surveyIntent.setData(Uri.parse("market://details?id=it.elredex.read4me"));
			context.startActivity(surveyIntent);
		} catch (Exception ex) {
			Log.e("LicenzaUtil", "si \u00e8 verificato l'errore " + ex.getMessage());
		}
	}
}
