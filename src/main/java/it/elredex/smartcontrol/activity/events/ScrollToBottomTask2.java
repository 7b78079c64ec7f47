/*
 * Runnable that scrolls the given ScrollView all the way down with fullScroll(FOCUS_DOWN); it
 * touches a view, so it must run on the UI thread.
 */
package it.elredex.smartcontrol.activity.events;

import android.widget.ScrollView;

class ScrollToBottomTask2 implements Runnable {

	final SmartControlTabActivity owner;
	private final ScrollView scrollView;

	ScrollToBottomTask2(SmartControlTabActivity smartControlTabActivity,
			ScrollView scrollView) {
		owner = smartControlTabActivity;
		this.scrollView = scrollView;
	}

	public void run() {
		this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
