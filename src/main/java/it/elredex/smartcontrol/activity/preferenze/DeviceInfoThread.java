/*
 * Runs DatabaseUtil.createBackupAuto on the application context off the thread that started it,
 * stores the result in the activity's deviceInfo, and then clears isLoading, which is the flag
 * LoadingWaitThread polls to know the work is done.
 */
package it.elredex.smartcontrol.activity.preferenze;

import it.elredex.smartcontrol.utility.DatabaseUtil;

class DeviceInfoThread extends Thread {
    final LoadingWaitThread waitThread;

    DeviceInfoThread(LoadingWaitThread waitThread) {
        super();
        this.waitThread = waitThread;
    }

    @Override
    public void run() {
        waitThread.starter
                .activity
                .deviceInfo = DatabaseUtil.createBackupAuto(
                waitThread.starter.activity.getApplicationContext()
        );
        waitThread.starter.activity.isLoading = false;
    }
}
