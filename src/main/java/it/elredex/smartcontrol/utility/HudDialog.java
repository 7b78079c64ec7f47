/*
 * Reads the hud_on preference in onStart to flip the window's decor view with setScaleY(-1), and
 * again on every touch to mirror the touch's y coordinate before normal dispatch.
 */
package it.elredex.smartcontrol.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import it.elredex.sound.PreferenceUtil;

/**
 * A dialog that, while "hud_on" is set, is mirrored top to bottom like the live monitor, so it
 * reads right when reflected on the windshield; touches are flipped to match.
 */
public class HudDialog extends Dialog {

	public HudDialog(Context context) {
		super(context);
	}

	private boolean isHudOn() {
		return PreferenceUtil.getBoolean(getContext().getApplicationContext(), "hud_on");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isHudOn() && getWindow() != null) {
			getWindow().getDecorView().setScaleY(-1);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isHudOn() && getWindow() != null) {
			View decorView = getWindow().getDecorView();
			// Mirrors y within the decor view's height: on a 1000-pixel-high view, a touch at
			// y=100 is passed on at y=900.
			event.setLocation(event.getX(), decorView.getHeight() - event.getY());
		}
		return super.dispatchTouchEvent(event);
	}
}
