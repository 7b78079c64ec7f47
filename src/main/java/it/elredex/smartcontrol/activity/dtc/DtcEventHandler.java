/*
 * Handler that reads the EventType stored under "evento" in each message's bundle. Only for
 * NuovoViaggio does it post a DtcEventRunnable to the UI thread, which calls startLoading; other
 * events are ignored.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.elredex.smartcontrol.data.EventType;

class DtcEventHandler extends Handler {
    final CheckDTCsActivity activity;

    DtcEventHandler(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message message) {
        EventType eventType;
        try {

            Bundle data = message.getData();
            // A missing key gives null and a NullPointerException on the next line, and a value of
            // another type fails the cast; the catch below logs both.
            eventType = (EventType) data.getSerializable("evento");
            if (eventType.equals(EventType.NuovoViaggio)) {
                // con un nuovo viaggio ricarichiamo i dati dei dtc
                activity.runOnUiThread(new DtcEventRunnable(this));
            }
        } catch (Exception e) {
            Log.e( "CheckDTCsActivity", "handleMessage: si \u00e8 verificato l'errore "+ e.getMessage(), e);
        }

    }
}
