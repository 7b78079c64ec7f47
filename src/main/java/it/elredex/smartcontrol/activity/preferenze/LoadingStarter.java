/*
 * Posted to the activity handler by startDbCopy. It sets isLoading to true before it shows the
 * progress dialog and starts LoadingWaitThread, so the waiter finds loading already true at its
 * first check.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Activity;
import android.app.ProgressDialog;

import it.elredex.smartcontrol.utility.LabelUtility;

class LoadingStarter implements Runnable {
    final PreferenzeActivity activity;
    private final Activity waitActivity;

    LoadingStarter(PreferenzeActivity activity, Activity waitActivity) {
        this.activity = activity;
        this.waitActivity = waitActivity;
    }

    @Override
    public void run() {
        activity.isLoading = true;
        activity.progressDialog = ProgressDialog.show(activity, LabelUtility.getLabel("label_caricamento", activity.getApplicationContext()), "");
        new LoadingWaitThread(this, waitActivity).start();
    }
}
