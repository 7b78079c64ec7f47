/*
 * Same flow as ShowRouteMapListener: close the dialog, finish the activity, then start
 * StoricoActivity when a Viaggio is present. The difference is that the Viaggio's end point is
 * sent as locationInizio and its start point as locationFine.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import it.elredex.smartcontrol.dao.Viaggio;

class ShowRouteMapSwappedListener implements DialogInterface.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Dialog dialog;
    private final Viaggio viaggio;
    private final Activity myActivity;

    ShowRouteMapSwappedListener(StoricoViaggiActivity activity, Dialog dialog, Viaggio viaggio, Activity myActivity) {
        this.activity = activity;
        this.dialog = dialog;
        this.viaggio = viaggio;
        this.myActivity = myActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null dialog is skipped, and only the activity is finished.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
        if( viaggio != null ){
            // Each Location gets provider "gps" and only latitude and longitude; no other fields
            // are filled in.
            Location myLocationInizio = new Location("gps");
            myLocationInizio.setLatitude(viaggio.getLatInizioViaggio());
            myLocationInizio.setLongitude(viaggio.getLongInizioViaggio());
            Location myLocationFine = new Location("gps");
            myLocationFine.setLatitude(viaggio.getLatFineViaggio());
            myLocationFine.setLongitude(viaggio.getLongFineViaggio());
            Intent intent = new Intent(myActivity,StoricoActivity.class);
            // The points are deliberately swapped here. For example, a Viaggio from A to B arrives
            // in StoricoActivity with locationInizio = B and locationFine = A.
            intent.putExtra("locationInizio", myLocationFine);
            intent.putExtra("locationFine", myLocationInizio);
            // Request code 0, the same as in ShowRouteMapListener.
            activity.startActivityForResult(intent, 0);
        }
    }
}
