/*
 * Restores the screen timeout through ScreenUtil whenever the screen-off broadcast arrives; any
 * other action is only logged.
 */
package it.elredex.smartcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.elredex.sound.ScreenUtil;

public class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context arg0, Intent intent) {

        try {
            String currentLog="onReceive: ";
            String TAG="MyScreenOffReceiver";

            Log.d(TAG, currentLog+"intent.getAction()="+intent.getAction());

            // A null action makes equals throw, and the catch below only logs it.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                ScreenUtil.restoreScreenTimeout(arg0);
            }

        }catch (Exception e) {
            Log.e("MyScreenOffReceiver", "onReceive: si è verificato l'errore " +e.getMessage());
        }

    }
}
