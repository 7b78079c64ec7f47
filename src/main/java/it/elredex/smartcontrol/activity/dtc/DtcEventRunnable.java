/*
 * Posted by DtcEventHandler; on the UI thread it calls startLoading on the handler's activity.
 */
package it.elredex.smartcontrol.activity.dtc;

class DtcEventRunnable implements Runnable {
    final DtcEventHandler handler;

    DtcEventRunnable(DtcEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.startLoading();
    }
}
