/*
 * Runnable holding a screen and a ScrollView; run calls fullScroll with FOCUS_UP, which also moves
 * focus to a view near the top.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the view to the top.
 */
class FocusTopScrollRunnable implements Runnable {
	final SmartControlTabActivity screen;
	private final ScrollView scrollView;

	FocusTopScrollRunnable(final SmartControlTabActivity screen,
			final ScrollView scrollView) {
		super();
		this.screen = screen;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		this.scrollView.fullScroll(View.FOCUS_UP);
	}
}
