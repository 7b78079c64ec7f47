/*
 * Cancels the clicked dialog and holds no state, so one instance can serve many dialogs.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  
  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }

}
