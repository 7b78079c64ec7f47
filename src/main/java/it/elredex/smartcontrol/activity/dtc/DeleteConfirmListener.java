/*
 * Confirm-button handler for deleting one stored DTC record. It deletes the row by key through the
 * DAO session, shows a titled success or failure message in the host activity, then has the list
 * activity reload its data.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.content.DialogInterface;

import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final Long dtcId;
    private final Activity hostActivity;
    final StoricoDTCsActivity activity;
    DeleteConfirmListener(StoricoDTCsActivity activity,Long positionToDelete, Activity selected) {
        this.activity = activity;
        // Despite the parameter name, this value is the primary key passed to deleteByKey.
        this.dtcId = positionToDelete;
        this.hostActivity = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        boolean ok = true;
        try {
            SmartControlService.getDaoSession().getDTCDao().deleteByKey(dtcId);
        } catch (Exception ex) {
            ok = false;
        }
        if (ok) {
            LabelUtility.showExplanationTitled(hostActivity, "label_spiegazione_cancella_errore_storico_eseguita", "label_title_operation_completed");
        } else {
            LabelUtility.showExplanationTitled(hostActivity, "label_spiegazione_cancella_errore_storico_fallita", "label_title_operation_completed");
        }
        // The reload runs after either outcome, so the list shows what is now in the database.
        activity.loadStoricoDtcs();
    }
}
