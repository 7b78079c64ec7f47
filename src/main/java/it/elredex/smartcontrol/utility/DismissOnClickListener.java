/*
 * On click, closes the dialog if it is non-null and still visible, and logs any exception at debug
 * level. LabelUtility binds it to the OK button of the driving-style legend.
 */
package it.elredex.smartcontrol.utility;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            Log.d("LabelUtility", "durante la chiusura della dialog si è verificato l'errore:" + ex.getMessage());
        }
    }
}
