/*
 * Long-press handler for a list row that passes the row position and the host activity to the
 * activity's delete confirmation.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final Activity hostActivity;
    final StoricoDTCsActivity activity;
    ItemLongClickListener(StoricoDTCsActivity activity, Activity hostActivity) {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        activity.confirmDeleteDtc(hostActivity, i);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
}
