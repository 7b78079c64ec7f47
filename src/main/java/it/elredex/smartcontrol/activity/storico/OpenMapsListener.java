/*
 * Click handler that checks the feature keyed by idButtonAzione with LicenseUtil. If access is
 * granted, it builds a geo URI from the stored coordinates and label and starts an ACTION_VIEW
 * intent with it.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class OpenMapsListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    /**
     * Feature key checked by LicenseUtil.checkFeatureAccess. It is fixed per instance, so one
     * listener always checks the same feature.
     */
    private final int idButtonAzione;
    private final Activity myActivity;
    private final String descrizioneDistributore;
    private final Double myLatitudine;
    private final Double myLongitudine;

    OpenMapsListener(StoricoViaggiActivity activity, int idButtonAzione, Activity myActivity, String descrizioneDistributore, Double myLatitudine, Double myLongitudine) {
        this.activity = activity;
        this.idButtonAzione = idButtonAzione;
        this.myActivity = myActivity;
        this.descrizioneDistributore = descrizioneDistributore;
        this.myLatitudine = myLatitudine;
        this.myLongitudine = myLongitudine;
    }

    @Override
    public void onClick(View view) {
        if( LicenseUtil.checkFeatureAccess(idButtonAzione,myActivity) ) {
            String myLabel= descrizioneDistributore;
            // LabelUtility.buildGeoUri turns myLatitudine, myLongitudine and
            // descrizioneDistributore into the URI string parsed below.
            String uriBegin = LabelUtility.buildGeoUri(myLatitudine, myLongitudine, myLabel);
            // ACTION_VIEW with a data URI lets Android pick an app that handles that scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
            // The intent is started from StoricoViaggiActivity; myActivity is used only for the
            // license check.
            activity.startActivity(intent);
        }
    }
}
