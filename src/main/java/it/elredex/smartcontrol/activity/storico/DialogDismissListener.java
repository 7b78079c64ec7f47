package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

/**
 * Click handler for a view in a custom Dialog. It dismisses that dialog when the dialog exists and
 * is showing.
 */
class DialogDismissListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Dialog dialog;

    DialogDismissListener(StoricoViaggiActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try{
            // Checking null and isShowing first means a second click, or one after closing, does
            // nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception ex){
            String TAG = "StoricoViaggiActivity";
            Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:"+ex.getMessage());
        }
    }
}
