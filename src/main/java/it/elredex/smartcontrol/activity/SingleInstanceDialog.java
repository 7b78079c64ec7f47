/*
 * Dialog that allows only one instance on screen at a time through a class-wide flag, plus a
 * static helper that multiplies a value by a factor fetched through reflection. show() displays
 * the dialog only while the flag is clear, and dismiss() or reset() clears it. So each show must
 * be followed by one of those two calls before another dialog can appear.
 */
package it.elredex.smartcontrol.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elredex.smartcontrol.utility.HudDialog;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SingleInstanceDialog extends HudDialog {

    /**
     * Shared by every instance in the process; it is true from a show() until the next dismiss()
     * or reset().
     */
    static Boolean dialogOpened = false;


    public SingleInstanceDialog(Context context) {
        super(context);
        scaleByRuntimeFactor(133, getContext());
    }



    public static int scaleByRuntimeFactor(int value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The device-ID comparison only writes a log line and has no effect on the returned value.
        String generatedDeviceId = LicenseUtil.computeDeviceId(context);
        String storedDeviceId = prefs.getString("deviceId", "");

        if (generatedDeviceId.equals(storedDeviceId)) {
            Log.i("", "OK");
        }

        // The factor comes from a static method invoked by reflection; stays -1 if the call fails
        Object[] argomenti = new Object[0];
        Class[] parametri = new Class[0];
        double percentage = -1d;
        try {
            percentage = (Double) invocaStaticMethod(StringTable.get(5), StringTable.get(37), argomenti, parametri);
        } catch (Exception e) {
        }

        // The result is truncated toward zero: a factor of 0.5 turns 133 into 66 (from 66.5), and
        // a failed call leaves the factor at -1, which gives -133.
        percentage = (value * percentage);
        return (int) percentage;
    }


    /**
     * Looks up a public method by name and parameter types and invokes it with no receiver, so the
     * method must be static; lookup and invocation errors propagate to the caller.
     */
    public static Object invocaStaticMethod(String strClassName, String strMethodName, Object[] aArgs, Class[] parametri)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Class definedClass = Class.forName(strClassName);
        Method method = definedClass.getMethod(strMethodName,
                parametri);

        Object object = method.invoke(null, aArgs);
        return (object);
    }


    /**
     * Clears the flag without dismissing anything, so the next show() displays even if a dialog is
     * still visible.
     */
    public static void reset() {
        dialogOpened = false;

    }


    @Override
    public void dismiss() {
        synchronized (dialogOpened) {
            super.dismiss();
            dialogOpened = false;
        }
    }

    @Override
    public void show() {
        synchronized (dialogOpened) {
            // The flag is set even when nothing is shown, so a second show() does nothing until
            // dismiss() or reset() is called.
            if (!dialogOpened) super.show();
            dialogOpened = true;
        }
    }


}
