/*
 * On click, opens the promo license request dialog. The stored Context is cast to Activity, so a
 * non-Activity context throws ClassCastException.
 */
package it.elredex.smartcontrol.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class PromoLicenseListener implements DialogInterface.OnClickListener {
	private final Context context;

	/**
	 * constructor
	 */
	PromoLicenseListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		LicenseUtil.showPromoLicenseDialog((Activity) context);
	}
}
