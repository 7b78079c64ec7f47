/*
 * Button click handler that asks the home activity to run goToProfili when the button is pressed.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class ProfiliButtonListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(View v) {
		homeActivity.goToProfili();
	}

	ProfiliButtonListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
