package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import it.elredex.smartcontrol.activity.ActivityResourceIds;

/**
 * Tab-style click handler inside a detail dialog. It shows the third data table, hides the second,
 * and recolours the two buttons so the active one stands out.
 */
class ShowTableThreeListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Button dialogButton2;
    private final Button dialogButton1;
    private final Dialog dialog;

    ShowTableThreeListener(StoricoViaggiActivity activity, Button dialogButton2, Button dialogButton1, Dialog dialog) {
        this.activity = activity;
        this.dialogButton2 = dialogButton2;
        this.dialogButton1 = dialogButton1;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // dialogButton2 turns grey and dialogButton1 is set to -1, which is the Android colour int
        // for opaque white (0xFFFFFFFF). ShowTableTwoListener receives its buttons in the opposite
        // constructor order.
        dialogButton2.setTextColor(Color.GRAY);
        dialogButton1.setTextColor(-1);

        // The tables are looked up in the dialog's own view hierarchy, not the activity's.
        TableLayout tl = (TableLayout)dialog.findViewById(ActivityResourceIds.idDataDettaglioTable3);
        tl.setVisibility(View.VISIBLE);
        tl = (TableLayout)dialog.findViewById(ActivityResourceIds.idDataDettaglioTable2);
        // GONE, rather than INVISIBLE, removes table 2 from layout, so table 3 takes its space.
        tl.setVisibility(View.GONE);
    }
}
