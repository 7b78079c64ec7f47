/*
 * Runs the app's background core as a foreground service. It sets process-wide HTTPS defaults,
 * opens the SQLite database and DAO session, creates the OBD data thread stored in
 * SmartControlActivity.deviceConnection, and warms up text-to-speech. onStartCommand runs
 * initService only while the static started flag is false, and the static getDaoSession hands the
 * resulting session to other code. Other components attach handlers to the data thread and start
 * or stop position updates through this service. onDestroy undoes the setup: it stops the thread,
 * closes the database and clears the session, so the next start initializes everything again.
 */
package it.elredex.smartcontrol.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.SCDaoMaster;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.location.PositionProvider;
import it.elredex.smartcontrol.utility.NotificationHelper;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SmartControlService extends Service implements
		TextToSpeech.OnInitListener {

	/**
	 * Static state shared by every instance: initService fills it in, and onDestroy closes the
	 * database and clears the session.
	 */
	private static SCDaoMaster.OpenHelper openHelper;
	private static SQLiteDatabase database;

	private static SCDaoMaster daoMaster;
	private static DaoSession daoSession;
	/**
	 * Bound to the main looper, so whatever is posted to it runs on the UI thread; it stays null
	 * until initService runs, and the listening methods do nothing while it is null.
	 */
	private Handler handler;

	private static LocationManager locationManager;

	/**
	 * Set to TRUE by onStartCommand after the first init and back to FALSE by onDestroy, so a
	 * later start runs initService again.
	 */
	public static Boolean started = Boolean.FALSE;

	/**
	 * Does nothing when no data thread exists yet, so a handler registered before initService is
	 * not kept anywhere.
	 */
	public static void registerHandler(Handler handler) {
		if (SmartControlActivity.deviceConnection != null) {
			SmartControlActivity.deviceConnection.addHandler(handler);
		}
	}

	public static void unregisterHandler(Handler handler) {
		if (SmartControlActivity.deviceConnection != null) {
			SmartControlActivity.deviceConnection.removeHandler(handler);
		}
	}

	/**
	 * Polls every 50 ms, up to 20 counted tries (about one second), for initService to publish the
	 * session; if it is still null, the process ends, so a caller never gets null back.
	 */
	public static DaoSession getDaoSession() {

		long i = 1L;
		while (daoSession == null && i <= 20) {
			try {
				// An exception from sleep skips the increment below, so an interrupted wait does
				// not count as a try.
				Thread.sleep(50L);
				Log.d("SmartControlService",
						"getDaoSession: eseguita Thread.sleep(50) " + i);
				++i;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (daoSession == null) {
			Log
					.d("SmartControlService",
							"getDaoSession: daoSession == null chiudo l'applicazione!");
			System.exit(-1);
		}

		return daoSession;
	}

	/**
	 * Lets callers test for the session without the blocking wait or process exit of
	 * getDaoSession.
	 */
	public static boolean isDAOSessionNull() {
		return daoSession == null;
	}

	public static SCDaoMaster.OpenHelper getOpenHelper() {
		return openHelper;
	}

	/**
	 * Builds a lookup of ids from a string-table entry and sets LicenseUtil.proOverride when the
	 * computed device id is among them; duplicate ids collapse to one key, and nothing here ever
	 * resets the flag to false.
	 */
	private void checkPromoLicense() {

		Map idMap = new HashMap();

		// Comma separated ids of the devices with a promotional license
		String csv = StringTable.getEntry(10);
		String[] ids = csv.split(",");
		for (String id : ids) {
			idMap.put(id, Boolean.TRUE);
		}
		String actualID = LicenseUtil.computeDeviceId(SmartControlService.this);
		Log.d("SmartControlService", "LicenzaUtil.getId: " + actualID);
		if (idMap.containsKey(actualID)) {
			LicenseUtil.proOverride = true;
		}
		Log.d("SmartControlService", "licenzaPromozionale: "
				+ LicenseUtil.proOverride);

	}

	/**
	 * Installs process-wide HttpsURLConnection defaults; if either exception is thrown, it is only
	 * printed and the earlier defaults stay in place.
	 */
	private static void setupHttps() {
		try {

			// Use the platform's default trust managers
			SSLContext sc = SSLContext.getInstance("SSL");

			// Null key and trust managers make the context use the platform defaults.
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			// Restrict the accepted host names
			HostnameVerifier trustedHostsVerifier = new TrustedHostnameVerifier();

			HttpsURLConnection.setDefaultHostnameVerifier(trustedHostsVerifier);

		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (KeyManagementException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the whole setup while no device connection or no DAO session exists, so a repeated
	 * call after a successful init does nothing.
	 */
	protected synchronized void initService(Intent intent) {

		if (SmartControlActivity.deviceConnection == null || daoSession == null) {

			handler = new Handler(Looper.getMainLooper());

			setupHttps();

			String databaseName = "sc-db-pro";
			// The main package gets "sc-db"; any other package gets "sc-db-pro".
			boolean free = !LicenseUtil.isMainPackage(this);
			if (!free) {
				databaseName = "sc-db";
			}

			SCDaoMaster.setRes(getResources());

			openHelper = new SCDaoMaster.DevOpenHelper(this, databaseName, null);
			// This first open creates or upgrades the database through the helper before the lock
			// wait below.
			database = openHelper.getWritableDatabase();

			// Wait until no other thread holds the database lock
			while (database.isDbLockedByOtherThreads()) {
				try {
					Thread.sleep(100L);
				} catch (Exception ex) {
					Log.e("SmartControlService", ex.getMessage());
				}
			}

			if (database.isOpen() == false) {
			}

			// Reopen the database and switch it to write-ahead logging
			database.close();
			database = openHelper.getWritableDatabase();
			database.enableWriteAheadLogging();

			// Once the session is assigned, getDaoSession returns at once and initService's guard
			// stops repeating setup.
			daoMaster = new SCDaoMaster(database);
			daoSession = daoMaster.newSession();

			Log.d("SmartControlService",
					"initService: inizializzazione logger fatta !!");

			checkPromoLicense();

			Log
					.d("SmartControlService",
							"initService: inizializzazione logger fatta !!");

			// Handed to the data thread below; the listening methods fetch it again on each call.
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			Log
					.d("SmartControlService",
							"initService: SmartControlActivity.gestoreOBDII non avviato ..");

			// Assigning this, together with the session, is what makes later initService calls
			// skip setup, even when the thread is not started below. A kept connection is reused.
			if (SmartControlActivity.deviceConnection == null)
				SmartControlActivity.deviceConnection = new ObdDataThread(
						getApplicationContext(), locationManager, this);

			// True only for the free version with the pro version also installed; in that case the
			// thread is created but not started here, and onDestroy leaves it running.
			boolean schedulaManualmente = false;
			if (LicenseUtil.isFreeVersion(getApplicationContext())) {
				if (LicenseUtil.isProInstalled(getApplicationContext())) {
					schedulaManualmente = true;

				}
			}

			// Settings reload, thread start, intent hand-off and speech setup all happen only when
			// no backup exists. Otherwise they are skipped, yet the session and connection are
			// already set, so a later initService does not retry them.
			if (DatabaseUtil.backupExists(this) == false) {
				ImpostazioniUtil.reload();

				if (schedulaManualmente == false)
					SmartControlActivity.deviceConnection.start();

				SmartControlActivity.serviceIntent = intent;

				// Passes this service as the listener, so onInit runs once the speech engine is
				// ready.
				TtsSpeaker.warmUpWithListener(
						getApplicationContext(), this);

				Log.d("SmartControlService", "initService: SoundUtility.init()");
				TtsSpeaker.init();

				Log
						.d("SmartControlService",
								"initService: SmartControlActivity.gestoreOBDII avviato ..");
			}
		}
	}

	/**
	 * Passes the main-looper handler to the provider; a null provider or an uninitialized service
	 * makes this do nothing, and any exception is only logged.
	 */
	public void startListeningForUpdate(PositionProvider positionProvider) {

		Log.d("SmartControlService", "startListeningForUpdate: this.handler="
				+ handler + " positionProvider" + positionProvider);

		try {

			if (handler != null) {
				if (positionProvider != null) {
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

					positionProvider.startListening(handler,
							getApplicationContext());

				}

			}

		}

		catch (Exception ex) {
			Log
					.e("SmartControlService",
							"startListeningForUpdate: si è verificato l'errore "
									+ ex.getMessage());
		}

	}

	/**
	 * Mirrors startListeningForUpdate with the same handler, so the provider is stopped with the
	 * handler it was started with.
	 */
	public void stopListeningForUpdate(PositionProvider positionProvider) {

		Log.d("SmartControlService", "stopListeningForUpdate: this.handler="
				+ handler);

		try {

			if (handler != null) {
				if (positionProvider != null) {
					locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

					positionProvider.stopListening(handler,
							getApplicationContext());

				}

			}

		}

		catch (Exception ex) {
			Log
					.e("SmartControlService",
							"stopListeningForUpdate: si è verificato l'errore "
									+ ex.getMessage());
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d("SmartControlService", "onDestroy: BEGIN");

		// Cleared first so that the next onStartCommand runs initService again.
		synchronized (SmartControlService.started) {
			SmartControlService.started = Boolean.FALSE;
		}

		boolean stopDevice = true;

		// Same free-plus-pro test as in initService: in that case the data thread is left running
		// and stays in the static field.
		if (LicenseUtil.isFreeVersion(getApplicationContext())) {
			if (LicenseUtil.isProInstalled(getApplicationContext())) {
				stopDevice = false;

			}

		}

		Log.d("SmartControlService", "onDestroy: stoppaGestoreOBDII");

		if (SmartControlActivity.deviceConnection != null) {
			if (stopDevice) {
				try {

					ObdDeviceManager.reloadDevice();
					SmartControlActivity.deviceConnection.setRunning(false);

					Log.d("SmartControlService",
							"onDestroy: gestoreOBDII.setAttivo(false)");

					// Polls every 250 ms until the thread ends or is interrupted, reloading the
					// device on each pass.
					while (SmartControlActivity.deviceConnection.isAlive()
							&& SmartControlActivity.deviceConnection
									.isInterrupted() == false) {
						try {
							Log
									.d("SmartControlService",
											"onDestroy: sto aspettando che gestoreOBDII muoia");
							Thread.sleep(250L);
							ObdDeviceManager.reloadDevice();
						} catch (InterruptedException ex) {
							Log.e("SmartControlService", "onDestroy: "
									+ ex.getMessage(), ex);

						} catch (Throwable ex) {
							Log.e("SmartControlService", "onDestroy: "
									+ ex.getMessage(), ex);

						}
					}

					Log.d("SmartControlService",
							"onDestroy:  gestoreOBDII morto");

					// Clearing the field makes the next initService create a new thread.
					SmartControlActivity.deviceConnection = null;
					ObdDeviceManager.reloadDevice();

					Log.d("SmartControlService",
							"onDestroy:  OBDIIFactory destroy fatta ");

				} catch (Exception ex) {
					Log.e("SmartControlService", "onDestroy: opssssssssss .... "
							+ ex.getMessage(), ex);
				}
			}
		}

		NotificationHelper.cancelNotification(getApplicationContext());
		ImpostazioniUtil.release(getApplicationContext());

		TtsSpeaker.stopTts();

		stopSelf();

		Log.d("SmartControlService", "onDestroy: db.close()");
		database.close();
		// With the session null, getDaoSession waits again and initService redoes the full setup.
		daoSession = null;

		Log.d("SmartControlService", "onDestroy: daoSession=" + daoSession);
		Log.d("SmartControlService", "onDestroy: END");

	}

	@Override
	public void onInit(int status) {
		try {
			if (status == TextToSpeech.SUCCESS) {

				Locale loc = TtsSpeaker.getSpeechLocale();
				Log.d("TTS", "onInit: locale=" + loc);

				int result = TtsSpeaker.setTtsLanguage(loc);

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e("SmartControlService",
							"This Language is not supported locale=" + loc);

				}

				TtsSpeaker.getInstance().scheduleHandsFreeOff(this.getBaseContext());

			} else {
				Log.e("SmartControlService", "Initilization Failed!");
			}
		} catch (Exception ex) {
			Log.e("SmartControlService", "onInit: si è verificato l'errore "
					+ ex.getMessage());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("SmartControlService", "onStartCommand: BEGIN");

		Notification notif = NotificationHelper.createNotification(
				getApplicationContext(), 1,
				Drawable2.sc_ic_launcher_notify_bar,
				StringIds.app_name, HomeActivity.class);

		startForeground(1, notif);

		synchronized (started) {
			if (!started) {
				initService(intent);
			}

			started = Boolean.TRUE;
		}

		Log.d("SmartControlService", "onStartCommand: END");

		return START_NOT_STICKY;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		Log.d("SmartControlService", "unbindService: BEGIN");
		Log.d("SmartControlService", "unbindService: END");
	}

}
