/*
 * Startup message handler for SmartControlActivity. Message 0 opens home and reports status 0 to
 * the splash. Message 1 starts the service if needed, launches the loader thread and runs
 * TtsSpeaker.init. Message 2 finishes the activity. Other codes are ignored, and exceptions are
 * logged.
 */
package it.elredex.smartcontrol.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.TtsSpeaker;

class SmartControlHandler extends Handler {

	SmartControlHandler(SmartControlActivity activity) {
		super();
		this.activity = activity;
	}

	final SmartControlActivity activity;

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0: {
				activity.goToHome2();
				SplashScreen.sendStatus(0);
				break;
			}

			case 1: {
				if (!SmartControlService.started) {
					// The intent goes into the shared static field so stopService can later stop
					// this same service.
					SmartControlActivity.serviceIntent = new Intent(
							activity.getApplicationContext(), SmartControlService.class);
					Log.d("SmartControlActivity","START_LOAD: service="+SmartControlActivity.serviceIntent);
					activity.getApplicationContext().startService(SmartControlActivity.serviceIntent);
				}
				activity.startLoadingThread();
                TtsSpeaker.init();
				break;
			}
			case 2: {
				activity.finish();
				break;
			}
			default:
				break;

			}
		} catch (Exception ex) {
			String err = "si è verificato l'errore " + ex.getMessage();
			Log.e("SmartControlActivity", err, ex);
		}
	}
}
