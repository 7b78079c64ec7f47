package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

/**
 * Opens the refuelling screen for this station and fuel level, then closes the dialog and clears
 * the pending stop.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

  final SCEventHandler owner;
  private final Long eventType;
  private final Double amount;

  ConfirmDialogListener(SCEventHandler owner, Long eventType, Double amount) {
    this.owner = owner;
    this.eventType = eventType;
    this.amount = amount;
  }

  public void onClick(DialogInterface dialog, int id) {
    owner.openRefuelingActivity(null, eventType, amount);
    dialog.cancel();
    owner.sostaPending = false;
  }

}
