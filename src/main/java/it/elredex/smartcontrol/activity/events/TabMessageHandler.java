/*
 * Turns messages into actions on the tab activity: the EventType stored under the "evento" key
 * picks scrolling, head-up mode, page changes or the screen-on window flag. Types not listed are
 * ignored.
 */
package it.elredex.smartcontrol.activity.events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import it.elredex.smartcontrol.data.EventType;

class TabMessageHandler extends Handler {

  final SmartControlTabActivity tabActivity;

  TabMessageHandler(SmartControlTabActivity tabActivity) {
    this.tabActivity = tabActivity;
  }

  public void handleMessage(Message msg) {
    try {
      Bundle data = msg.getData();
      // A missing or non-EventType value throws here; the catch logs it, so the handler keeps
      // serving later messages.
      EventType evento = (EventType) data.getSerializable("evento");
      // ProssimaPagina and PrecedentePagina reuse the swipe methods right2left and left2right with
      // a null view, and SbloccaSchermo and BloccaSchermo add or clear FLAG_TURN_SCREEN_ON.
      if (evento.equals(EventType.ScorriInBasso))
        this.tabActivity.scrollaInBasso();
      else if (evento.equals(EventType.ScorriInAlto))
        this.tabActivity.scrollaInAlto();
      else if (evento.equals(EventType.HeadUpAttiva))
        this.tabActivity.headUp(true);
      else if (evento.equals(EventType.HeadUpDisattiva))
        this.tabActivity.headUp(false);
      else if (evento.equals(EventType.ProssimaPagina))
        this.tabActivity.right2left(null);
      else if (evento.equals(EventType.PrecedentePagina))
        this.tabActivity.left2right(null);
      else if (evento.equals(EventType.SbloccaSchermo))
        this.tabActivity.getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      else if (evento.equals(EventType.BloccaSchermo))
        this.tabActivity.getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    } catch (Exception ex) {
      Log.e("SCTabActivity",
          "handleMessage: si \u00e8 verificato l'errore " + ex.getMessage(), ex);
    }
  }

}
