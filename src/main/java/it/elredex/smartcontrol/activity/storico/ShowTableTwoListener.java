package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import it.elredex.smartcontrol.activity.ActivityResourceIds;

/**
 * Tab-style click handler inside a detail dialog that is the mirror of ShowTableThreeListener. It
 * shows the second data table, hides the third, and swaps the button colours.
 */
class ShowTableTwoListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Button dialogButton1;
    private final Button dialogButton2;
    private final Dialog dialog;

    ShowTableTwoListener(StoricoViaggiActivity activity, Button dialogButton1, Button dialogButton2, Dialog dialog) {
        this.activity = activity;
        this.dialogButton1 = dialogButton1;
        this.dialogButton2 = dialogButton2;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // dialogButton1 turns grey and dialogButton2 is set to -1, the Android colour int for
        // opaque white (0xFFFFFFFF).
        dialogButton1.setTextColor(Color.GRAY);
        dialogButton2.setTextColor(-1);
        // Views are resolved through dialog.findViewById, because the tables live in the dialog's
        // layout.
        TableLayout tl = (TableLayout)dialog.findViewById(ActivityResourceIds.idDataDettaglioTable2);
        tl.setVisibility(View.VISIBLE);

        tl = (TableLayout)dialog.findViewById(ActivityResourceIds.idDataDettaglioTable3);
        // GONE removes table 3 from layout entirely, so only table 2 takes space.
        tl.setVisibility(View.GONE);
    }
}
