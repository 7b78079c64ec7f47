/*
 * Click handler for the licence request. It takes the subject label, formats the description label
 * with the computed device id as the first MessageFormat argument, passes both to
 * LicenseUtil.sendEmail with no attachment argument, and then closes the dialog.
 */
package it.elredex.smartcontrol.utility;

import android.app.Activity;
import android.content.DialogInterface;

import java.text.MessageFormat;

/**
 * Yes button of the promotional licence dialog: e-mails the request with this device's id.
 */
class PromoLicenseRequestListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	PromoLicenseRequestListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String subject = LabelUtility.getLabel("label_oggetto_richiesta_licenza_promo", activity);
		String body = MessageFormat.format(LabelUtility.getLabel("label_descrizione_richiesta_licenza_promo", activity),
				LicenseUtil.computeDeviceId(activity));
		LicenseUtil.sendEmail("support@developer.example", subject, body, null, activity);
		dialog.cancel();
	}
}
