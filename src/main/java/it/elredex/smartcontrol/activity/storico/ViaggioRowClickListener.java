package it.elredex.smartcontrol.activity.storico;

import android.util.Log;
import android.view.View;
import android.widget.TableRow;

import it.elredex.smartcontrol.dao.Viaggio;

/**
 * Click handler for one table row. It logs the Viaggio id and the view tag, highlights the row
 * with BackGroundRowSelected, then opens the detail popup for that Viaggio and passes the row
 * along with it.
 */
class ViaggioRowClickListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Viaggio myViaggio;
    private final TableRow newTrFinal;

    ViaggioRowClickListener(StoricoViaggiActivity activity, Viaggio myViaggio, TableRow newTrFinal) {
        this.activity = activity;
        this.myViaggio = myViaggio;
        this.newTrFinal = newTrFinal;
    }

    @Override
    public void onClick(View view) {
        String TAG = "StoricoViaggiActivity";
        // The log tag matches the one used by the dialog listeners in this package.
        Log.d(TAG,"setOnClickListener: myViaggio.id = " + myViaggio.getId() + " tag = " + view.getTag());
        // The highlight is set before the popup opens. RowDeselectOnDismissListener is the code
        // here that paints a row back to BackGroundColorTable when a dialog is dismissed.
        newTrFinal.setBackgroundColor(activity.getResources().getColor(StoricoViaggiActivity.BackGroundRowSelected));
        if( myViaggio != null ) {
            activity.apriPopupDettaglioViaggio(myViaggio, newTrFinal);
        }
    }
}
