/*
 * Posted by DtcRetryClickListener; on the UI thread it calls askClearDtcs on the listener's
 * activity.
 */
package it.elredex.smartcontrol.activity.dtc;

class DtcRetryRunnable implements Runnable {
    final DtcRetryClickListener owner;

    DtcRetryRunnable(DtcRetryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.askClearDtcs();
    }
}
