/*
 * Runs on a Timer thread while a trip-event dialog is open: each second it posts a label update
 * through the owning SCEventHandler, then it closes the dialog and may switch screens. With no
 * stop pending, type 1 seen in HomeActivity opens LiveMonitorActivity, and type 2 seen in
 * LiveMonitorActivity or its child returns to HomeActivity. The Timer is cancelled at the end.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask {

  int secondsLeft;
  private final Timer timer;
  private final Dialog dialog;
  private final EventoApplicativoViaggio evento;
  private final TextView counterView;
  final SCEventHandler owner;

  CountdownTask(SCEventHandler owner, int secondsLeft, Timer timer, Dialog dialog, EventoApplicativoViaggio evento, TextView counterView) {
    this.owner = owner;
    this.timer = timer;
    this.dialog = dialog;
    this.evento = evento;
    this.counterView = counterView;
    this.secondsLeft = secondsLeft;
  }

  public void run() {
    // Sleeps in one-second steps on the Timer thread; with secondsLeft 3 it posts updates for 3, 2
    // and 1 and finishes after about three seconds.
    while (secondsLeft > 0) {
      owner.post(new CountdownTextUpdater(this, counterView));
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      secondsLeft--;
    }
    try {
      // If the user already dismissed the dialog through DialogDismissClickListener, it is no
      // longer showing and no navigation happens here.
      if (dialog != null && dialog.isShowing()) {
        owner.closeDialog();
        if (!owner.sostaPending && evento.getTipoEventoApplicativoFk() == 1
            && !(owner.activity.getClass() == LiveMonitorActivity.class || owner.activity.getClass() == RifornimentiActivity.class)
            && (owner.activity instanceof HomeActivity)) {
          Intent intent = new Intent(owner.activity,
              LiveMonitorActivity.class);
          owner.activity.startActivity(intent);
        } else if (!owner.sostaPending && evento.getTipoEventoApplicativoFk() == 2
            && owner.activity.getClass() != HomeActivity.class) {
          Intent intent = new Intent(owner.activity,
              HomeActivity.class);
          // CLEAR_TOP brings back an existing HomeActivity instead of stacking a new one on top.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          if (owner.activity instanceof LiveMonitorActivity 
              || owner.activity != null && owner.activity.getParent() instanceof LiveMonitorActivity) 
              owner.activity.startActivity(intent);
        }
      }
    } catch (Exception ex) {
      Log.d("SCEventHandler", "durante la chiusura della dialog si \u00e8 verificato l'errore:" + ex.getMessage());
    } finally {
      timer.cancel();
    }
  }
}
