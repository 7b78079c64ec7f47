/*
 * Dialog button handler that dismisses the dialog and then closes the app through CloseAppUtility,
 * using the application context of the activity held by the given callback.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

import it.elredex.smartcontrol.utility.CloseAppUtility;

class DismissAndCloseListener implements DialogInterface.OnClickListener {
    final LicenseCallbackImpl callback;

    DismissAndCloseListener(LicenseCallbackImpl callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
        CloseAppUtility.chiudiApp(callback.activity.getApplicationContext());
    }
}
