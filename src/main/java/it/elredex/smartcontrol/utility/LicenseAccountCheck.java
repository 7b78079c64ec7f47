/*
 * A Runnable that takes the first Google account name from AccountManager and passes it to
 * LicenseUtil.checkLicenseOnline; if the result is false, it removes the deviceId key from the
 * default shared preferences.
 */
package it.elredex.smartcontrol.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Background licence check against the licence server with the device's Google account. When
 * the server does not confirm the licence, the cached device id is dropped, so the next start goes
 * through the licence check again.
 */
class LicenseAccountCheck implements Runnable {

	private final Context context;

	LicenseAccountCheck(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			// Only the first account is used; when there is none, an empty string is passed.
			String email = accounts.length > 0 ? accounts[0].name : "";
			boolean valid = LicenseUtil.checkLicenseOnline(context, email, email);
			Log.d("LicenzaUtil", "LicenseAccountCheck: valid=" + valid);
			if (!valid) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// commit writes synchronously; if any earlier step throws, the catch only logs,
				// and deviceId is kept.
				prefs.edit().remove("deviceId").commit();
			}
		} catch (Exception ex) {
			Log.e("LicenzaUtil", "LicenseAccountCheck: si \u00e8 verificato l'errore " + ex.getMessage());
		}
	}
}
