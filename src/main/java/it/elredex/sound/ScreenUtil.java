/*
 * Controls whether the screen stays on or turns off. keepScreenOn and allowScreenOff only toggle a
 * flag on one Activity's window. turnOffDisplay instead lowers the system-wide screen-off timeout
 * to one second and remembers the previous value in savedTimeout so restoreScreenTimeout can put
 * it back. Those two methods write system settings, which needs the permission to change them.
 * Each turnOffDisplay should be followed by restoreScreenTimeout, or the device keeps the
 * one-second timeout.
 */
package it.elredex.sound;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtil {
	
    /**
     * Null means no timeout is saved. The value is shared by all callers in the process and is
     * lost when the process ends.
     */
    static Long savedTimeout = null;

	 public static void keepScreenOn(final Activity context ) {
			if (context!=null) {
					Log.i("ScreenUtil","handleMessage: disattivo lo standby");
				    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}							
	 }

	 //ripristino il timeout di sistema
	 public static void restoreScreenTimeout(final Context context) {
		 Log.i("ScreenUtil","ripristinaLockScreenTimeout: stand="+savedTimeout);
		 if (savedTimeout!=null) {
			 // intValue narrows the saved long. If the setting was missing, the getLong default of
			 // -1 is written back as -1.
			 Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedTimeout.intValue());
			 savedTimeout=null;
		 }
	 }

	 //rimuovo il flag che teneva accesso lo schermo
	 public static void allowScreenOff(final Activity context) {
			if (context!=null) {
					Log.i("ScreenUtil","handleMessage: attivo lo standby");
				    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}							
	 }

    public static void turnOnDisplay(final Activity context) {
        Log.i("ScreenUtil","turnOnDisplay: attivo lo schermo");
        // These flags act only while this window is shown, and nothing here clears them.
        Window window = context.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void turnOffDisplay(final Activity context) {
        Log.i("ScreenUtil","turnOffDisplay: disattivo lo schermo");

        //salvo il timeout di sistema
        if (savedTimeout == null) {
            savedTimeout = Settings.System.getLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
            Log.i("ScreenUtil", "turnOffDisplay: stand=" + savedTimeout);
        }

        //setta timeout di sistema per lo standby,  misurato in millisecondi.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1000);
    }
}
