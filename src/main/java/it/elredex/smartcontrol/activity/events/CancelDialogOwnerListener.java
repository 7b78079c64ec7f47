/*
 * Cancels the dialog that raised the click; unlike ResetDialogFlagListener, it leaves the owner's
 * sostaPending flag untouched.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

class CancelDialogOwnerListener implements DialogInterface.OnClickListener {

  final SCEventHandler owner;

  CancelDialogOwnerListener(SCEventHandler owner) {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }

}
