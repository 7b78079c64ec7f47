/*
 * Dialog button handler that builds a license request email from the device identifier, hands it
 * to HomeActivity.sendEmail, then closes the dialog. Subject and body text come from labels, and
 * the device id fills the body template.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.text.MessageFormat;

class LicenseRequestListener implements DialogInterface.OnClickListener {
	
	final HomeActivity homeActivity;
	private final Activity activity;

	LicenseRequestListener(final HomeActivity homeActivity, final Activity activity) {
		super();
		this.homeActivity = homeActivity;
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {

			String descrizioneSegnalazione = "";
			Object[] params = null;
			String to = "support@developer.example";
			String subject = LabelUtility.getLabel("label_oggetto_richiesta_licenza_promo", homeActivity.getApplicationContext());

			// The device id becomes argument {0} of the body template, so it appears in the body
			// only where the label references {0}.
			String key = LicenseUtil.computeDeviceId(homeActivity.getApplicationContext());

			params = new Object[] { key };
			descrizioneSegnalazione = MessageFormat.format(LabelUtility.getLabel("label_descrizione_richiesta_licenza_promo", homeActivity.getApplicationContext()), params);
			String body = "" + descrizioneSegnalazione;

			HomeActivity.sendEmail(to, subject, body, null, null, homeActivity.getApplicationContext(), activity);

		} catch (Exception ex) {
			// Any failure while reading labels or sending is shown as a short toast, and the
			// dialog is still cancelled below.
			Toast.makeText(homeActivity.getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
		dialog.cancel();
	}

}
