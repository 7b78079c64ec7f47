package it.elredex.smartcontrol.activity.storico;

import android.content.DialogInterface;
import android.widget.TableRow;

/**
 * Dismiss listener that paints the stored table row back to
 * StoricoViaggiActivity.BackGroundColorTable when its dialog closes. This undoes the
 * BackGroundRowSelected colour that ViaggioRowClickListener applies on click.
 */
class RowDeselectOnDismissListener implements DialogInterface.OnDismissListener {
    final StoricoViaggiActivity activity;
    private final TableRow myTr;

    RowDeselectOnDismissListener(StoricoViaggiActivity activity, TableRow myTr) {
        this.activity = activity;
        this.myTr = myTr;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        myTr.setBackgroundColor(activity.getResources().getColor(StoricoViaggiActivity.BackGroundColorTable));
    }
}
