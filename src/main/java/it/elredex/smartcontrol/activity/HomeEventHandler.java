/*
 * Message handler that refreshes the home activity's trip list when an application event arrives;
 * it drops every message while SmartControlActivity.deviceConnection is null.
 */
package it.elredex.smartcontrol.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.elredex.smartcontrol.data.EventType;

class HomeEventHandler extends Handler {
    final HomeActivity activity;

    HomeEventHandler(HomeActivity activitySmartControl) {
        super();
        activity = activitySmartControl;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if (SmartControlActivity.deviceConnection != null) {
                    // A message without an "evento" entry yields a null status, and the resulting
                    // exception is only logged, like any other exception here.
                    EventType status = (EventType) message.getData().getSerializable("evento");
                    if (status.equals(EventType.NuovoEventoApplicativo)) {
                        activity.populateTripList();
                    }

            }
        } catch (Exception ex) {
            Log.e("HomeActivity", ex.getLocalizedMessage(), ex);
        }
    }
}
