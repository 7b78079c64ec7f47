/*
 * Posted by DtcActionClickListener; on the UI thread it calls startLoading through the listener's
 * activity.
 */
package it.elredex.smartcontrol.activity.dtc;

class DtcActionRunnable implements Runnable {
    final DtcActionClickListener owner;

    DtcActionRunnable(DtcActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.startLoading();
    }
}
