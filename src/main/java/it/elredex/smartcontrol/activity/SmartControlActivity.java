/*
 * Launch activity with two startup paths. With the splash on, SmartControlHandler reacts to splash
 * messages to start the service and later open home. With it off, onCreate starts the service,
 * runs TtsSpeaker.init and opens the home activity directly. Both paths use request code 1, and
 * any returning result finishes this activity. Static fields share the service intent with the
 * handler and stopService.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.receiver.ScreenOffReceiver;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmartControlActivity extends BaseActivity {

	private static final String NOME_ACTIVITY = "SmartControlActivity";

	Activity activity;
	ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	ViewGroup.LayoutParams wrapLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	LinearLayout layout;
	Handler handler;

	/**
	 * Static, so the value holds for every instance in the process; true sends onCreate down the
	 * splash path.
	 */
	static boolean splashEnabled = true;
	
	static boolean initialized = true;

    /**
     * Assigned wherever the service is started (onCreate or SmartControlHandler) and read by
     * stopService. It stays null if neither started the service in this process.
     */
    public static Intent serviceIntent;

	public static ObdDataThread deviceConnection;

	/**
	 * Multiplies original by a factor fetched through reflection and truncates toward zero. The
	 * deviceId comparison only decides whether an info line is logged and never changes the
	 * result.
	 */
	public static int scaleByDeviceFactor(int original, Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceID = LicenseUtil.computeDeviceId(context);
		if (deviceID.equals(prefs.getString("deviceId",""))) {
			Log.i("SmartControlActivity","OK");			
		}
		double factor = -1;
		Object[] params = new Object[] {};
		Class[] classes = new Class[] {};
		// the factor is read from a static method looked up by reflection; on failure it stays -1
		try {
			// A null return fails on doubleValue, and a non-Double result fails the cast. Both are
			// caught like lookup errors.
			Double res = (Double) invokeStaticMethod(
					StringTable.get(5),
					StringTable.get(37),
					params, classes);
			factor = res.doubleValue();
		} catch (Exception xx) {
		}
		// With factor 1.5, 555 becomes 832 (832.5 truncated). After any failure, 555 becomes -555.
		return (int) (original * factor);
	}

	/**
	 * Finds a public method with exactly these parameter types and invokes it with a null
	 * receiver, so the target must be static. Anything the method throws arrives wrapped in
	 * InvocationTargetException.
	 */
	public static Object invokeStaticMethod(String fullyQualifiedClsName,
			String methodName, Object[] args, Class[] parameters)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {

		Class cls = Class.forName(fullyQualifiedClsName);
		Method meth = cls.getMethod(methodName, parameters);
		return meth.invoke(null, args);
	}

	/**
	 * The handler is handed to SplashScreen before the splash starts so it can report back.
	 * Request code 1 routes the result to onActivityResult.
	 */
	private void openSplash() {
		Intent intent = new Intent(this, SplashScreen.class);
		SplashScreen.setCallbackHandler(handler);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * A null context skips the stop. An exception is logged by its message, else by its localized
	 * message, and not logged at all when both are null.
	 */
	public static void stopService(Context appContext) {
		final String NOME_METODO = "stopService";
		Log.d(NOME_ACTIVITY, NOME_METODO + ": BEGIN");
		Log.d(NOME_ACTIVITY, NOME_METODO + ": context = " + appContext);
		Log.d(NOME_ACTIVITY, NOME_METODO + ": service = " + serviceIntent);
		if (appContext != null) {
			Context context = appContext;
			try {
				context.stopService(serviceIntent);
			} catch (Exception ex) {
				if (ex.getMessage() != null) {
					Log.e(NOME_ACTIVITY, ex.getMessage());
				} else if (ex.getLocalizedMessage() != null) {
					Log.e(NOME_ACTIVITY, ex
							.getLocalizedMessage());
				}
			}
		}
		Log.d(NOME_ACTIVITY, NOME_METODO + ": END");
	}

	/**
	 * The minimize extra is forwarded only when true; otherwise the home intent has no such extra.
	 */
	final void goToHome2() {
		Intent callIntent = new Intent(this, HomeActivity.class);
		boolean appMinimized = getIntent().getBooleanExtra(
				"minimize", false);
		if (appMinimized) {
			callIntent.putExtra("minimize", appMinimized);
		}
		SmartControlActivity.this.startActivityForResult(callIntent, 1);
	}

	final void startLoadingThread() {
		TextViewLoaderThread loaderThread = new TextViewLoaderThread(this);
		loaderThread.start();
	}

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    BroadcastReceiver screenReceiver = new ScreenOffReceiver();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final String NOME_METODO = "onCreate";

		Log.d(NOME_ACTIVITY, NOME_METODO + ": BEGIN");

		super.onCreate(savedInstanceState);
		
		scaleByDeviceFactor(555, this);

		setTitleActivity("label_caricamento", Drawable2.loading);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(false);

		activity = this;

		// The handler must exist before openSplash passes it on. On this path the service and
		// speech are started by the handler's message 1.
		if (SmartControlActivity.splashEnabled) {
			handler = new SmartControlHandler(this);
			openSplash();
		} else {
			// The started flag keeps a repeated onCreate from starting the service twice.
			if (!SmartControlService.started) {
				serviceIntent = new Intent(getApplicationContext(),
						SmartControlService.class);
				getApplicationContext()
						.startService(serviceIntent);
			}
			Log.d(NOME_ACTIVITY, NOME_METODO + ": SoundUtility.init()");
            TtsSpeaker.init();
			Log.d(NOME_ACTIVITY, NOME_METODO + ": goToHomeActivity");
			goToHome2();
		}
		
	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    registerReceiver(screenReceiver, filter);
	    		
		Log.d(NOME_ACTIVITY, NOME_METODO + ": END");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from either the splash or the home activity finishes this launcher activity
		// too.
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

}
