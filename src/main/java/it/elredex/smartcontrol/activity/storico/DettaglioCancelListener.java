/*
 * Click handler on a detail dialog. While that dialog is still showing, it asks the activity to
 * open the delete confirmation for the stored Viaggio and passes the dialog along with it.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import it.elredex.smartcontrol.dao.Viaggio;

class DettaglioCancelListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Dialog dialog;
    private final Viaggio myViaggio;

    DettaglioCancelListener(StoricoViaggiActivity activity, Dialog dialog, Viaggio myViaggio) {
        this.activity = activity;
        this.dialog = dialog;
        this.myViaggio = myViaggio;
    }

    @Override
    public void onClick(View view) {
        try{
            // The null and isShowing check means a click after the dialog has closed does nothing.
            if (dialog != null && dialog.isShowing()) {
                activity.apriConfermaCancellazioneDialog(myViaggio, dialog);
            }
        }catch (Exception ex){
            String TAG = "StoricoViaggiActivity";
            Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:"+ex.getMessage());
        }
    }
}
