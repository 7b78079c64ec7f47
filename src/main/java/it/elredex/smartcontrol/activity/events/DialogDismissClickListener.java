/*
 * Handles the close button of the trip-event dialog: it dismisses the dialog, releases owner.lock,
 * clears owner.dialog and may then switch screens. With no stop pending and a real device
 * connection, type 1 seen in HomeActivity opens the live monitor through owner.showLiveMonitor,
 * and type 2 seen in LiveMonitorActivity returns to HomeActivity. It is the user-driven
 * counterpart of CountdownTask's timed close.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.data.ObdDataThread;

class DialogDismissClickListener implements View.OnClickListener {
  
  final SCEventHandler owner;
  private final Dialog dialog;
  private final EventoApplicativoViaggio evento;
  
  DialogDismissClickListener(SCEventHandler owner, Dialog dialog, EventoApplicativoViaggio evento) {
    this.owner = owner;
    this.dialog = dialog;
    this.evento = evento;
  }
  
  public void onClick(View view) {
    try {
      // Nothing runs, not even the unlock, when the dialog is null or no longer showing.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
        // If unlock throws, the catch below logs it and owner.dialog keeps its old value.
        owner.lock.unlock();
        owner.dialog = null;
        if (!owner.sostaPending && evento.getTipoEventoApplicativoFk() == 1
            && !(owner.activity.getClass() == LiveMonitorActivity.class
                || owner.activity.getClass() == RifornimentiActivity.class)) {
          ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
          // A simulated or absent device connection keeps the user on the home screen.
          if ((owner.activity instanceof HomeActivity) && 
              (deviceConnection!=null && !deviceConnection.isSimulation())) {
            owner.showLiveMonitor();
          }
        } else if (!owner.sostaPending && evento.getTipoEventoApplicativoFk() == 2
            && owner.activity.getClass() == LiveMonitorActivity.class) {
          Intent intent = new Intent(owner.activity,
              HomeActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          if (owner.activity instanceof LiveMonitorActivity 
              || owner.activity != null && owner.activity.getParent() instanceof LiveMonitorActivity) {
            ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
            // Only a real connection leaves the live monitor; in simulation the user stays on it.
            if (deviceConnection!=null && !deviceConnection.isSimulation())
            owner.activity.startActivity(intent);
          }
        }
      }
    } catch (Exception ex) {
      Log.d("SCEventHandler", "durante la chiusura della dialog si \u00e8 verificato l'errore:" + ex.getMessage());
    }
  }

}
