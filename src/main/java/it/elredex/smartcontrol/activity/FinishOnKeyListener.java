/*
 * Dialog key handler that finishes the LicenseCheckActivity on every key event it receives and
 * returns true, marking the event as consumed.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class FinishOnKeyListener implements DialogInterface.OnKeyListener {
    final LicenseCheckActivity activity;

    FinishOnKeyListener(LicenseCheckActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialoginterface, final int i, final KeyEvent keyevent) {
        this.activity.finish();
        return true;
    }

}
