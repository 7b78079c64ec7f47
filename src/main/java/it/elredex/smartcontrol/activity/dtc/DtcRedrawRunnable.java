/*
 * Runnable whose only effect is to hide the not-connected panel of the given CheckDTCsActivity.
 */
package it.elredex.smartcontrol.activity.dtc;

class DtcRedrawRunnable implements Runnable {
    final CheckDTCsActivity activity;

    DtcRedrawRunnable(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideNotConnectedPanel();
    }

}
