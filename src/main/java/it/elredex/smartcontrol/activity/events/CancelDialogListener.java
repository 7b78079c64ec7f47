/*
 * Button listener whose click cancels the dialog that raised it, which also fires that dialog's
 * cancel listener if one is set.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

  final SmartControlTabActivity tabActivity;

  CancelDialogListener(SmartControlTabActivity tabActivity) {
    this.tabActivity = tabActivity;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }

}
