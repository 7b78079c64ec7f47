package it.elredex.smartcontrol.activity.storico;

import android.view.View;

/**
 * Search button handler. It calls hideKeybord for etPartenza and etDestinazione, then asks the
 * activity to rebuild the Viaggio table through updateViaggi.
 */
class UpdateViaggiListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    UpdateViaggiListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeybord(activity.etPartenza);
        activity.hideKeybord(activity.etDestinazione);
        activity.updateViaggi();
    }
}
