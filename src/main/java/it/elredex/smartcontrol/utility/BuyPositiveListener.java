/*
 * Opens the market details page for a fixed package id when the dialog button is clicked, starting
 * the view intent from the constructor's context; failures are logged, not rethrown.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * "Buy" button of the paid-feature dialogs: opens the pro edition's page in the market.
 */
class BuyPositiveListener implements DialogInterface.OnClickListener {

	private final Context context;

	BuyPositiveListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=it.elredex.smartcontrol.pro"));
			// With no app handling market: URIs this throws ActivityNotFoundException, which is
			// caught below.
			context.startActivity(marketIntent);
		} catch (Exception ex) {
			Log.e("LicenzaUtil", "si \u00e8 verificato l'errore " + ex.getMessage());
		}
	}
}
