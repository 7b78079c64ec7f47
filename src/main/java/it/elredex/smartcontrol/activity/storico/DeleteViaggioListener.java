/*
 * Positive-button handler of the delete confirmation. It removes the stored Viaggio's data through
 * the activity, closes this dialog and its parent dialog, then refreshes the table.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.content.DialogInterface;

import it.elredex.smartcontrol.dao.Viaggio;

class DeleteViaggioListener implements DialogInterface.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Viaggio viaggio;
    private final Dialog parent;

    DeleteViaggioListener(StoricoViaggiActivity activity, Viaggio viaggio, Dialog parent) {
        this.activity = activity;
        this.viaggio = viaggio;
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Deletion comes first, so updateViaggi at the end runs only after cancellaDatiViaggio has
        // returned.
        activity.cancellaDatiViaggio(viaggio);
        dialogInterface.cancel();
        dialogInterface.dismiss();
        // The parent Dialog passed to the constructor is closed as well, so no dialog remains over
        // the refreshed table.
        parent.cancel();
        parent.dismiss();
        // aggiorno quindi la tabella dei viaggi
        activity.updateViaggi();
    }
}
