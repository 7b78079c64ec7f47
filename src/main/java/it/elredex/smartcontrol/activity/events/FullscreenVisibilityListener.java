/*
 * Listener that reapplies the fullscreen, hidden-navigation layout flags to the stored view on
 * every system UI visibility change, whatever value is reported, so the bars are hidden again
 * after appearing.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;

class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final SmartControlTabActivity screen;
	private final View view;

	FullscreenVisibilityListener(final SmartControlTabActivity screen, final View view) {
		super();
		this.screen = screen;
		this.view = view;
	}

	@Override
	public void onSystemUiVisibilityChange(final int visibility) {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		this.view.setSystemUiVisibility(uiOptions);

	}
}
