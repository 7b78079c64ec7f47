/*
 * Dialog click handler that finishes the given LicenseCheckActivity whichever button was pressed,
 * ignoring both arguments.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final LicenseCheckActivity activity;

    FinishOnClickListener(LicenseCheckActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialoginterface, final int i) {
        this.activity.finish();
    }

}
