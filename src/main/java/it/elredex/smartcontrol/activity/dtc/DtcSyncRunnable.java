/*
 * When run, this only hides the not-connected panel of the CheckDTCsActivity passed in.
 */
package it.elredex.smartcontrol.activity.dtc;

class DtcSyncRunnable implements Runnable {
    final CheckDTCsActivity activity;

    DtcSyncRunnable(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotConnectedPanel();
    }
}
