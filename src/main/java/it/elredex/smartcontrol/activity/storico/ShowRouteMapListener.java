/*
 * Dialog button handler that closes the given dialog and finishes the current activity. Then, if a
 * Viaggio is present, it starts StoricoActivity with that Viaggio's start and end points as
 * Location extras. ShowRouteMapSwappedListener follows the same steps with the two points
 * exchanged.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import it.elredex.smartcontrol.dao.Viaggio;

class ShowRouteMapListener implements DialogInterface.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Dialog dialog;
    private final Viaggio viaggio;
    private final Activity myActivity;

    ShowRouteMapListener(StoricoViaggiActivity activity, Dialog dialog, Viaggio viaggio, Activity myActivity) {
        this.activity = activity;
        this.dialog = dialog;
        this.viaggio = viaggio;
        this.myActivity = myActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // dialog may be null; in that case only the activity is finished.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
        // With a null Viaggio the activity is still finished, but no new screen is started.
        if( viaggio != null ){
            // Both points use the provider name "gps" and carry only latitude and longitude; no
            // time, accuracy or altitude is set.
            Location myLocationInizio = new Location("gps");
            myLocationInizio.setLatitude(viaggio.getLatInizioViaggio());
            myLocationInizio.setLongitude(viaggio.getLongInizioViaggio());
            Location myLocationFine = new Location("gps");
            myLocationFine.setLatitude(viaggio.getLatFineViaggio());
            myLocationFine.setLongitude(viaggio.getLongFineViaggio());
            Intent intent = new Intent(myActivity,StoricoActivity.class);
            // Location is Parcelable, so it can be put in the intent directly. The start point
            // goes under locationInizio and the end point under locationFine.
            intent.putExtra("locationInizio", myLocationInizio);
            intent.putExtra("locationFine", myLocationFine);
            // The request code is 0.
            activity.startActivityForResult(intent, 0);
        }
    }
}
