/*
 * Handles the close button of explanation dialogs. When showOnce is set, it stores the per-key
 * flag that showExplanationDialog reads to skip later showings. It then clears
 * LabelUtility.explanationOpen and dismisses the dialog.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;

import it.elredex.sound.PreferenceUtil;

class ExplanationClickListener implements DialogInterface.OnClickListener {
    private final boolean showOnce;
    private final Context context;
    private final String chiave;

    ExplanationClickListener(boolean showOnce, Context context, String chiave) {
        this.showOnce = showOnce;
        this.context = context;
        this.chiave = chiave;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (showOnce) {
            PreferenceUtil.putBoolean(context, "spiegazioni_gia_visualizzate_" + chiave, true);
        }
        LabelUtility.explanationOpen = false;
        dialog.dismiss();
    }
}
