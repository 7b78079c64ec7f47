/*
 * Button click handler that asks the home activity to open its live monitor screen through
 * goToLiveMonitor.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class LiveMonitorClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(View v) {
		homeActivity.goToLiveMonitor();
	}

	LiveMonitorClickListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
