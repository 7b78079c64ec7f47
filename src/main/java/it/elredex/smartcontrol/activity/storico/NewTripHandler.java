/*
 * Reacts to service messages on the thread of its Looper: it reads the "evento" extra and, for
 * NuovoViaggio only, asks StoricoViaggiActivity to reload its trips, using the activity's inUpdate
 * flag to skip overlapping calls.
 */
package it.elredex.smartcontrol.activity.storico;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.elredex.smartcontrol.data.EventType;

class NewTripHandler extends Handler {

	NewTripHandler(StoricoViaggiActivity activity) {
		this.storicoActivity = activity;
	}

	final StoricoViaggiActivity storicoActivity;
	
	@Override
	public void handleMessage(Message msg) {
		
		try {			
			Bundle b = msg.getData();
			EventType evento = (EventType)b.getSerializable("evento");
					
			if (evento.equals(EventType.NuovoViaggio))
			{
				// updateViaggi returns as soon as its worker thread starts, so inUpdate covers
				// only that synchronous part; overlapping loads are held back by the loading flag
				// inside updateViaggi.
				synchronized (this)
				{
					// Reentrancy guard: an update already running means this message is dropped
					// rather than queued; only NuovoViaggio events trigger a reload.
					if (!storicoActivity.inUpdate)
					{ 
						storicoActivity.inUpdate = true;
						storicoActivity.updateViaggi();
						storicoActivity.inUpdate = false;
					}
				}
				
			}
		} catch (Exception e) {
			// Any failure, including a missing or non-EventType "evento" extra, is logged and
			// swallowed so the handler keeps running.
			Log.e("StoricoViaggiActivity","si è verificato l'errore "+e.getMessage() , e);
		}					
		
	}
}
