/*
 * Drives the splash screen from messages: 0 finishes it, and 1 converts the step in arg1 into a
 * percentage of splashDelay.
 */
package it.elredex.smartcontrol.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SplashProgressHandler extends Handler {

	final SplashScreen splash;
	
	SplashProgressHandler(SplashScreen splashScreen) {
		super();
		this.splash = splashScreen;
	}
	
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0: {
				splash.finish();
				break;
			}
			case 1: {
				// With splashDelay 200 and arg1 45, 22.5 truncates to 22. The text changes only at
				// multiples of ten; arg1 60 shows 30%.
				double percentage = ((msg.arg1 / (double) SplashScreen.splashDelay) * 100);
				Integer perc = (int) percentage;
				splash.progressBar.setProgress(perc);
				if (perc % 10 == 0) {
					splash.percentageText.setText(perc.toString() + "%");
				}
				break;
			}

			default:
				break;
			}
		} catch (Exception ex) {
			Log.e("SplashScreen", ex.getLocalizedMessage(), ex);
		}
	}
}
