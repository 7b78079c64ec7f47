/*
 * Cancels the dialog and clears owner.sostaPending, which CountdownTask and
 * DialogDismissClickListener check before switching screens.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

class ResetDialogFlagListener implements DialogInterface.OnClickListener {

  final SCEventHandler owner;

  ResetDialogFlagListener(SCEventHandler owner) {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
    owner.sostaPending = false;
  }

}
