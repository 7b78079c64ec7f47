/*
 * Worker that restores the database, passing keepData, then clears the home activity's
 * pendingRefresh.
 */
package it.elredex.smartcontrol.activity;

import it.elredex.smartcontrol.utility.DatabaseUtil;

class RestoreDatabaseThread extends Thread {
	final RestoreWaitThread parentThread;
	public void run() {
		DatabaseUtil.restoreDatabase(parentThread.parentRunnable.homeActivity.getApplicationContext(), keepData);
		// Clearing the flag ends RestoreWaitThread's polling. An exception from the restore skips
		// this line.
		parentThread.parentRunnable.homeActivity.pendingRefresh = false;
	}

	RestoreDatabaseThread(RestoreWaitThread parentThread, boolean keepData) {
		super();
		this.parentThread = parentThread;
		this.keepData = keepData;
	}

	private final boolean keepData;
}
