/*
 * Worker that builds a vertical layout of splashDelay text views. For each view it posts a
 * progress message to the splash screen, then signals the activity's handler that loading is
 * finished.
 */
package it.elredex.smartcontrol.activity;

import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

class TextViewLoaderThread extends Thread {

	TextViewLoaderThread(SmartControlActivity activity) {
		super();
		this.activity = activity;
	}

	final SmartControlActivity activity;

	public void run() {

		this.activity.layout = new LinearLayout(activity.activity);
		activity.layout.setLayoutParams(activity.fullLayoutParams);
		activity.layout.setOrientation(LinearLayout.VERTICAL);

		// i runs from 0 to splashDelay - 1, so the last arg1 posted is one below splashDelay. A
		// new Message is built each time because a message already posted cannot be sent again.
		for (int i = 0; i < SplashScreen.splashDelay; i++) {
			TextView textView = new TextView(activity.activity);
			textView.setLayoutParams(activity.wrapLayoutParams);
			textView.setText("Sono la TextView n° " + i);
			activity.layout.addView(textView);
			Message message = new Message();
			message.what = 1;
			message.arg1 = i;
			SplashScreen.postMessage(message);
		}
		// Message 0 makes SmartControlHandler open the home activity. This relies on handler
		// having been set on the splash path of onCreate.
		activity.handler.sendEmptyMessage(0);
	}
}
