/*
 * Starts a DeviceInfoThread and then polls the activity's isLoading flag every 100 ms until that
 * thread clears it. It then posts a BackupDoneRunnable to the activity handler; when the handler
 * is null, nothing is posted and no completion step runs.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Activity;

class LoadingWaitThread extends Thread {
    final LoadingStarter starter;
    private final Activity activity;

    LoadingWaitThread(LoadingStarter starter, Activity activity) {
        super();
        this.starter = starter;
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceInfoThread deviceInfoThread = new DeviceInfoThread(this);
        deviceInfoThread.start();
        while (starter.activity.isLoading) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (starter.activity.handler != null) {
            starter.activity.handler.post(
                    new BackupDoneRunnable(this, activity)
            );
        }
    }
}
