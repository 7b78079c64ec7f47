/*
 * Button handler that marks every row of the activity's list view as checked.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final StoricoDTCsActivity activity;
    SelectAllClickListener(StoricoDTCsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // With no list view the click does nothing; the loop reads the count from the adapter on
        // each pass.
        if (activity.listView != null) {
            for (int i = 0; i < activity.listView.getAdapter().getCount(); i++) {
                activity.listView.setItemChecked(i, true);
            }
        }
    }
}
