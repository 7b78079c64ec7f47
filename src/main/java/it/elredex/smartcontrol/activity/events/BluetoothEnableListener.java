/*
 * Handles the accept button of a dialog: it saves true under the setting
 * "suoni_vivavoce_bluetooth" and then shows the confirmation explanation label on the activity
 * held by the owning SCEventHandler.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;
import android.util.Log;

import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class BluetoothEnableListener implements DialogInterface.OnClickListener {

  final SCEventHandler owner;

  BluetoothEnableListener(SCEventHandler owner) {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int id) {
    Log.d("SCEventHandler", "onResume: bluetooth abilitato");
    ImpostazioniUtil.setBooleanValue("suoni_vivavoce_bluetooth", true);
    LabelUtility.showExplanation(this.owner.activity,
        "label_conferma_abilitare_vivavoce_bluetooth");
  }

}
