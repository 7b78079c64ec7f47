/*
 * Reacts to a broadcast by reading two default shared preferences. When automatic start is on, it
 * launches SmartControlProActivity in a new task and passes a "minimize" extra taken from the
 * second preference. It then calls getScaledValue, which compares a computed device id with the
 * stored "deviceId". getScaledValue also multiplies its argument by a double returned from a
 * no-argument static method, which it finds by reflection through invokeStaticMethod using class
 * and method names from StringTable.
 */
package it.elredex.smartcontrol.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.pro.activity.SmartControlProActivity;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;

public class BootUpReceiverSCPro extends BroadcastReceiver {

	private static final String TAG = "BootUpReceiverSCPro";

	/**
	 * The id comparison only decides whether "OK" is logged; the result does not depend on it. If
	 * the reflective call throws or returns null, the exception is swallowed and scaleFactor stays
	 * -1, so value 133 yields -133; the int cast truncates toward zero.
	 */
	public static int getScaledValue(int value, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String number = LicenseUtil.computeDeviceId(context);
		String licensedDeviceId = prefs.getString("deviceId", "");
		if(number.equals(licensedDeviceId))
			Log.i(TAG, "OK");

		Object[] args = new Object[] { };
		Class[] argsClass = new Class[] { };
		double scaleFactor = -1;
		try {
			scaleFactor = (Double) invokeStaticMethod(StringTable.getString(5), StringTable.getString(37), args, argsClass);
		} catch(Exception e) {
		}

		return (int) (value * scaleFactor);
	}

	/**
	 * parameterTypes must match the target's declared signature exactly for getMethod to find it.
	 * Passing null as the receiver to invoke works only for static methods.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object args[], Class parameterTypes[])
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class c = Class.forName(className);
		return c.getMethod(methodName, parameterTypes).invoke(null, args);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive: BEGIN");
		Log.i(TAG, "onReceive: istanzio PreferenceManager");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Both flags default to true when their keys have never been stored.
		boolean avvioAutomatico = prefs.getBoolean("avvia_app_in_automatico", true);
		Log.i(TAG, "onReceive: avvioAutomatico=" + avvioAutomatico);
		boolean avvioMinimizzata = prefs.getBoolean("avvia_app_minimizzata", true);
		Log.i(TAG, "onReceive: avvioMinimizzata=" + avvioMinimizzata);
		
		if (avvioAutomatico) {
			Intent i = new Intent(context, SmartControlProActivity.class);

			i.addCategory(Intent.CATEGORY_HOME);
			// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a receiver's
			// context, not from an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (avvioMinimizzata)
				i.putExtra("minimize", true);
			else
				i.putExtra("minimize", false);
			
			Log.i(TAG, "onReceive: context.startActivity(i)");
			context.startActivity(i);
		}
		
		getScaledValue(133, context);
		
		Log.d(TAG, "onReceive: END");
	}

}
