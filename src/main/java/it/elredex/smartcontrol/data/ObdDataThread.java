/*
 * Runs the main OBD acquisition loop. Each turn of run() calls readData, which connects to the
 * adapter when the link is down, finds the car profile that starts or continues a trip, and reads
 * the scheduled parameters into currentSnapshot. Every stored value passes through updateSnapshot,
 * which keeps the previous value, the shared per-pid statistics and history, and queues records on
 * saveQueue for the DataSaveWorker. Each parameter handled also puts a Date on calculationQueue to
 * wake the CalculationThread, and static run* methods let other classes in the package reach the
 * virtual-value, DPF, temperature and fuel checks. UI handlers get throttled events through
 * dispatchEvent, and the loop ends by closing the trip, stopping the workers with sentinel values
 * and disconnecting the device.
 */
package it.elredex.smartcontrol.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.greenrobot.greendao.query.WhereCondition;

import it.elredex.sound.BluetoothHelper;
import it.elredex.sound.LogUtil;
import it.elredex.sound.NumberUtil;
import it.elredex.sound.PackageUtil;
import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringTable;
import it.elredex.exception.ChainedException;
import it.elredex.model.Measurement;
import it.elredex.pid.filter.PlayServicesVersions;
import it.elredex.obd.ObdDataSource;
import it.elredex.elm327.ProtocolState;
import it.elredex.smartcontrol.activity.Raw;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ParametriDaLeggereStore;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.comm.BluetoothProfileManager;
import it.elredex.smartcontrol.comm.CommandSender;
import it.elredex.smartcontrol.comm.ParameterReceiver;
import it.elredex.smartcontrol.trip.TripManager;
import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.ConfigurazioneMisuraDao;
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.MisuraPrestazioneDao;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.ProfiloUtenteDao;
import it.elredex.smartcontrol.dao.RifornimentiDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.dao.entity.ConfigurazioneMisuraBase;
import it.elredex.smartcontrol.dao.entity.ViaggioBase;
import it.elredex.smartcontrol.location.FakePositionProvider;
import it.elredex.smartcontrol.location.PositionFactory;
import it.elredex.smartcontrol.location.PositionProvider;
import it.elredex.smartcontrol.location.SimulatedPositionProvider;
import it.elredex.smartcontrol.measurement.MonitoredParam;
import it.elredex.smartcontrol.measurement.PerformanceTracker;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.KinematicsUtil;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.NotificationHelper;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ObdDataThread extends Thread {

	/**
	 * Timestamps used by dispatchEvent to throttle the two most frequent events. Being static,
	 * they are shared by every instance; initCarConnection resets only the parameter one.
	 */
	private static Date lastNewParamEventTime;
	private static Date lastNewPositionEventTime;
	private static final String CLASS_NAME = StringTable.get(25); //$NON-NLS-1$
	private static int signatureMode = SignatureUtil.signatureAccepted ? 1 : 2;
	public static int defaultMultiplier = 3;
	static final String TAG = ObdDataThread.CLASS_NAME;
	public static double scaleFactor = 1.0d;
	// numero di valori storici registrati per un dato pid
	public static int historySize = 50;
	/**
	 * Per-pid list of recent values, truncated to int and appended at most once every 500 ms by
	 * updateSnapshot. Like the other static maps below, it is public, shared by all instances, and
	 * cleared on each new connection and at trip end.
	 */
	public static Map<Integer, List<Integer>> history = new HashMap<Integer, List<Integer>>();
	// contiene l'ultima volta che un pid è stato aggiornato nella mappa degli
	// storici
	public static Map<Integer, Date> historyLastUpdate = new HashMap<Integer, Date>();
	// contiene il minimo per ogni parametro monitorato
	public static Map<Integer, Double> minValues = new HashMap<Integer, Double>();
	// contiene il valore massimo per ogni parametro monitorato
	public static Map<Integer, Double> maxValues = new HashMap<Integer, Double>();
	// contiene il valore cumulato per ogni parametro monitorato
	public static Map<Integer, Double> sumValues = new HashMap<Integer, Double>();
	// mappa che contiene per ogni pid il numero di valori letti
	public static Map<Integer, Integer> countValues = new HashMap<Integer, Integer>();

	/**
	 * Parameters that readData walks on each pass. initMonitoredParams rebuilds the list under the
	 * lock. Each entry carries a pid, a countdown read with getCounter and the reload value read
	 * with getInterval.
	 */
	private List<MonitoredParam> monitoredParams;
	Viaggio viaggioCorrente;
	/**
	 * Created once, on the first reading pass that completes, and fed through calculationQueue;
	 * run() stops it at shutdown.
	 */
	private Thread calculationThread;
	private ProfiloUtente profiloUtente;
	/**
	 * Keyed by measurement configuration id. loadPerformanceTrackers rebuilds it from the
	 * database, so any measurement in progress is dropped on reload.
	 */
	private Map<Long, PerformanceTracker> performanceTrackers;
	/**
	 * Used only in readMode 2: commandSender receives pid requests, and parameterReceiver is built
	 * around it. Both are stopped and replaced on every reconnection.
	 */
	private CommandSender commandSender;
	private ParameterReceiver parameterReceiver;
	/**
	 * Timers for checkEngineTemperature. coldMonitorStart opens a 10 s grace period,
	 * coldStressStart times the 4 s of heavy use, and engineWarmNotified is set once the hot event
	 * has been raised, so it fires once per connection.
	 */
	private Date coldStressStart;
	private Date coldMonitorStart;
	private Date engineWarmNotified;
	private Date refuelCheckStart;
	/**
	 * Start of the current 5 s wait in checkStops; package-visible so code in the package can read
	 * or reset it.
	 */
	Date stopCheckStart;
	/**
	 * Limits checkDpfRegeneration to one evaluation every 2 s.
	 */
	private Date dpfLastCheck;
	// inizio e fine della rigenerazione del DPF
	private Date dpfStart;
	private Date dpfEnd;
	/**
	 * Profile odometer readings taken when a regeneration starts and when it ends; each is null
	 * when the profile had no odometer.
	 */
	private Double dpfStartOdometer;
	private Double dpfEndOdometer;
	private Date readCountStart;
	// inizio e fine dell'attesa prima di un nuovo tentativo di connessione
	public Date retryStart = null;
	public Date retryEnd = null;
	/**
	 * Trip kilometres at the last fuel estimate in computeVirtualPids. The next estimate subtracts
	 * the fuel for the distance driven since then.
	 */
	private double lastFuelCalcKm = 0.0d;
	/**
	 * Cleared by setRunning(false) to end the loop in run(). Volatile so that a write from another
	 * thread is seen by the loop.
	 */
	private volatile boolean running = true;
	/**
	 * When true, run() skips readData but keeps looping and sleeping. getVin sets it around its
	 * wait.
	 */
	private volatile boolean paused = false;
	// se impostata a true vuol dire che l'applicazione è in simulazione
	private volatile boolean simulation = false;
	private boolean lockEnabled = true;
	/**
	 * True while the adapter link is treated as usable. readData clears it on I/O errors, on a
	 * failed engine check and on an engine-off timeout, and computeVirtualPids clears it when the
	 * runtime goes backwards on a start-and-stop car. The pass then ends in closeObdConnection.
	 */
	boolean obdActive = false;
	/**
	 * Registered UI handlers. The list is created as a synchronized list on first registration, so
	 * null means no handler was ever added and dispatchEvent sends nothing.
	 */
	private List<Handler> handlers = null;
	private ProfiloAuto profiloAuto = null;
	/**
	 * Device session seen on the previous pass. A change against ObdDeviceManager.getSessionId()
	 * ends the current trip before anything is read.
	 */
	private int sessionId = -1;
	private String vin = null;
	/**
	 * Wall-clock ms of the previous and current instantaneous consumption calculations. readData
	 * copies current into last at the start of each reading pass, and updateInstantConsumption
	 * takes deltaT from their difference.
	 */
	private long lastConsumptionTime = 0L;
	private long currentConsumptionTime = 0L;
	/**
	 * Litres left in the tank, computed by updateAutonomy from capacity and level and published as
	 * a virtual value on every computeVirtualPids call.
	 */
	private double litriRimanenti = 0.0d;
	/**
	 * Read-rate window kept by updateSnapshot for real pids. readsInWindow counts reads since
	 * windowStart, and once the window passes 1 s, readsPerSecond is recomputed and the window
	 * restarts.
	 */
	private long readsInWindow = 0L;
	private long totalReads = 0L;
	private Date firstReadTime = null;
	private Date windowStart = null;
	private double readsPerSecond = 0.0d;
	private final boolean dataLoggingEnabled = true;
	private boolean notifyEachParameter = false;
	/**
	 * First moment readData saw the engine as off. An off state lasting more than 5 s drops the
	 * link.
	 */
	private Date engineOffSince = null;
	private double averageConsumption = 0.0d;
	boolean dpfRegenerationDone = false;
	private Date lastRunTimeSample = null;
	/**
	 * Time of the last zero-speed check in computeVirtualPids; null while the vehicle moves.
	 */
	private Date stoppedSince = null;
	/**
	 * Offset in ms that aligns the engine runtime reading with the trip clock. It is fixed by the
	 * first runtime sample after initCarConnection clears it.
	 */
	private Long runTimeOffset = null;
	private Date lastRunTimeCheck = null;
	private Double lastRunTimeEngine = null;
	/**
	 * Seconds with the engine off, derived from the runtime pid. computeVirtualPids never lets it
	 * decrease, and a non-finite value is reset to 0.
	 */
	private double stoppedSeconds = 0.0d;
	/**
	 * Each reading pass puts the loop Date here once per monitored parameter to wake the
	 * calculation thread. At shutdown, run() puts Date(0) and waits for the queue to drain.
	 */
	final BlockingQueue calculationQueue = new LinkedBlockingQueue();
	/**
	 * Counts connection attempts that ended in a state other than the two success states. The
	 * problem event fires only when the count reaches exactly 10.
	 */
	private int failedConnectionCount = 0;
	private int reconnectCount = 0;
	/**
	 * Last run of resetGpsMeasurements and of resetObdMeasurements. A reset is skipped if the
	 * previous one ran less than 1 s earlier.
	 */
	private Date lastGpsReset = new Date();
	private Date lastObdReset = new Date();
	private Date lastConsumptionCalc = null;
	/**
	 * Time of the last performance update sent for each configuration id; notifyPerformanceUpdate
	 * uses it to allow at most one update every 250 ms.
	 */
	private Map<Long, Date> lastPerformanceUpdate = new HashMap<Long, Date>();
	private Integer protocolNumber = null;
	private ProtocolState protocolState = ProtocolState.elmNonRilevato;
	private String elmVersion = null;
	private SmartControlService service;
	private double uid;
	/**
	 * 1 reads each parameter synchronously inside the loop; 2 hands requests to commandSender. The
	 * constructor chooses it from the fast_read setting.
	 */
	private int readMode;
	// snapshot corrente dei parametri effettivamente letti
	private Map<Integer, Measurement> currentSnapshot;
	// snapshot precedente dei parametri effettivamente letti
	private Map<Integer, Measurement> previousSnapshot;
	/**
	 * Read counts per supported pid since readCountStart, used by the read-rate getters. It is a
	 * Hashtable, so each single access is synchronized.
	 */
	private Map<Integer, Long> readCounts;
	private ProfiloUtenteDao profiloUtenteDao;
	private ConfigurazioneMisuraDao configurazioneMisuraDao;
	private MisuraPrestazioneDao misuraPrestazioneDao;
	private ProfiloAutoDao profiloAutoDao;
	private ViaggioDao viaggioDao;
	private RifornimentiDao rifornimentiDao;
	private LocationManager locationManager;
	public PositionProvider positionProvider;
	/**
	 * Work for the DataSaveWorker: one-element lists of PidRegistrato, ProfiloAuto objects to
	 * persist, and Boolean.FALSE as the stop value sent by run().
	 */
	private BlockingQueue saveQueue;
	private DataSaveWorker dataSaveWorker;
	/**
	 * Work for the DatabaseCompressionWorker: the trip at its start and at its end, and
	 * Boolean.FALSE to stop it.
	 */
	private BlockingQueue compressionQueue;
	private DatabaseCompressionWorker compressionWorker;
	TripManager tripManager;
	private BluetoothProfileManager bluetoothProfileManager;
	private Context context;
	/**
	 * Guards monitoredParams between initMonitoredParams and the reading loop. It is null only
	 * when the no-argument constructor was used, and then lockParams and unlockParams do nothing.
	 */
	private Lock lock;

	/**
	 * Leaves every field at its default: no snapshots, DAOs, queues, trip manager or lock.
	 * setPriority lowers this thread, while Process.setThreadPriority lowers the thread that runs
	 * the constructor.
	 */
	public ObdDataThread() {
		setPriority(1);
		android.os.Process.setThreadPriority(19);
	}

	/**
	 * Wires the thread to the DAO session, a position provider, the save and compression workers,
	 * the trip manager and the Bluetooth profile manager. Both workers start here, before run(),
	 * and only when the database is not busy. When they do not start, their fields stay null and
	 * run() skips stopping them.
	 */
	public ObdDataThread(Context context, LocationManager locationmanager, SmartControlService smartcontrolservice) {
		boolean simulationGPS = false;
		service = smartcontrolservice;
		// numero casuale per distinguere nei log più istanze del thread
		uid = Math.random() * 1000.0;
		Log.d(TAG, CLASS_NAME + ": BEGIN uid=" + uid); //$NON-NLS-1$
		// Read mode 1 unless the fast_read setting is true. A null setting keeps mode 1.
		readMode = 1;
		Boolean fastRead = ImpostazioniUtil.getBooleanValue("fast_read");
		if (fastRead != null && fastRead) {
			readMode = 2;
		}
		Log.d(TAG, CLASS_NAME + ": readMode=" + readMode); //$NON-NLS-1$
		currentSnapshot = new HashMap<Integer, Measurement>();
		previousSnapshot = new HashMap<Integer, Measurement>();
		readCounts = new Hashtable<Integer, Long>();
		profiloUtenteDao = SmartControlService.getDaoSession().getProfiloUtenteDao();
		configurazioneMisuraDao = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
		misuraPrestazioneDao = SmartControlService.getDaoSession().getMisuraPrestazioneDao();
		profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
		viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
		rifornimentiDao = SmartControlService.getDaoSession().getRifornimentiDao();
		locationManager = locationmanager;
		if (ObdDeviceManager.isOffline()) {
			simulationGPS = true;
		}
		Log.d(TAG, CLASS_NAME + ": simulationGPS=" + simulationGPS); //$NON-NLS-1$

		// Provider type 2 when the device is offline, 3 when the fake_gps_attivo setting is on, 1
		// otherwise. A null setting throws while being unboxed and lands in the catch, as does any
		// failure in the factory. The field then stays null and the UI is told that fake positions
		// are not active.
		try {
			if (simulationGPS) {
				positionProvider = PositionFactory.create(locationmanager, 2);
			} else if (ImpostazioniUtil.getBooleanValue("fake_gps_attivo")) {
				positionProvider = PositionFactory.create(locationmanager, 3);
			} else {
				positionProvider = PositionFactory.create(locationmanager, 1);
			}
		} catch (Exception ex) {
			Log.e("errore creazione position provider", ex.getMessage());
			notifyEvent(EventType.PosizioniFittizieNonAttive);
		}

		Log.d(TAG, CLASS_NAME + ": positionProvider=" + positionProvider); //$NON-NLS-1$
		saveQueue = new LinkedBlockingQueue();

		// thread che si occupa di salvare in DB i dati
		if (!DatabaseUtil.isDatabaseBusy(context)) {
			dataSaveWorker = new DataSaveWorker(saveQueue);
			dataSaveWorker.start();
		}

		compressionQueue = new LinkedBlockingQueue();

		if (!DatabaseUtil.isDatabaseBusy(context)) {
			compressionWorker = new DatabaseCompressionWorker(compressionQueue, LicenseUtil.isFreeVersion(context));
			compressionWorker.start();
		}

		// The trip manager shares saveQueue with the save worker and reads positions from the
		// provider chosen above.
		tripManager = new TripManager(saveQueue, true, positionProvider, context);
		bluetoothProfileManager = new BluetoothProfileManager(context);
		this.context = context;
		ObdDeviceManager.initialize();

		if (lock == null) {
			lock = new ReentrantLock();
		}
		Log.d(TAG, CLASS_NAME + ": END"); //$NON-NLS-1$
	}

	/**
	 * Clears the read-rate window when the connection closes, so the next connection measures its
	 * rate from zero. readCounts is cleared elsewhere.
	 */
	private void resetReadStats() {
		readsInWindow = 0L;
		totalReads = 0L;
		firstReadTime = null;
		windowStart = null;
		readsPerSecond = 0.0d;
	}

	/**
	 * Locking is skipped when no lock exists or locking is disabled. Each lockParams call is
	 * paired with an unlockParams in a finally block, so the lock is released even when reading
	 * fails.
	 */
	private void lockParams() {
		if (lock != null && lockEnabled)
			lock.lock();
	}

	private void unlockParams() {
		if (lock != null && lockEnabled)
			lock.unlock();
	}

	/**
	 * Resets all per-connection state: both snapshots, read counts, the shared statistics maps,
	 * the engine, DPF, runtime and stop timers, and the trip manager's current trip. It then
	 * rebuilds the monitored list in Consumi mode and reloads the performance trackers. readData
	 * calls it right after a successful engine check, before any value of the new connection is
	 * stored.
	 */
	private void initCarConnection() {
		Log.d(TAG, "inizializzaCollegamentoAuto: BEGIN"); //$NON-NLS-1$
		currentSnapshot.clear();
		readCounts.clear();
		readCountStart = new Date();
		previousSnapshot.clear();
		history.clear();
		historyLastUpdate.clear();
		minValues.clear();
		maxValues.clear();
		sumValues.clear();
		countValues.clear();
		coldStressStart = null;
		coldMonitorStart = null;
		engineWarmNotified = null;
		dpfLastCheck = null;
		dpfStart = null;
		dpfEnd = null;
		dpfStartOdometer = null;
		dpfEndOdometer = null;
		dpfRegenerationDone = false;
		lastRunTimeSample = null;
		stoppedSince = null;
		runTimeOffset = null;
		lastRunTimeCheck = null;
		lastRunTimeEngine = null;
		stoppedSeconds = 0.0d;
		firstReadTime = null;
		engineOffSince = null;
		windowStart = null;
		refuelCheckStart = null;
		stopCheckStart = null;
		lastNewParamEventTime = null;
		tripManager.clearCurrentTrip();

		// registro i pid da leggere
		initDefaultMonitoredParams();
		loadPerformanceTrackers();
	}

	/**
	 * Creates one fresh tracker for each stored measurement configuration and replaces the
	 * previous map, so armed or running measurements restart from their initial state.
	 */
	private void loadPerformanceTrackers() {
		performanceTrackers = new HashMap<Long, PerformanceTracker>();

		for (ConfigurazioneMisura configurazioneMisura : (List<ConfigurazioneMisura>) configurazioneMisuraDao.queryBuilder().list()) {
			PerformanceTracker performanceTracker = new PerformanceTracker(configurazioneMisura);
			performanceTrackers.put(configurazioneMisura.getId(), performanceTracker);
		}
	}

	/**
	 * Resets and disarms every GPS speed or distance tracker and pushes one update event per
	 * tracker, at most once per second. A tracker whose configuration has no measurement type is
	 * skipped. readData calls it whenever there is no GPS fix while Bluetooth is on.
	 */
	private synchronized void resetGpsMeasurements() {
		if (new Date().getTime() - lastGpsReset.getTime() > 1000L) {
			Log.d(TAG, "resetMisurazioneGPS");
			lastGpsReset = new Date();
			if (performanceTrackers != null) {
				for (PerformanceTracker performanceTracker : performanceTrackers.values()) {
					if (performanceTracker.getConfiguration().getTipologiaMisura() != null
							&& (performanceTracker.getConfiguration().getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaGPS)
							|| performanceTracker.getConfiguration().getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaGPS))) {
						performanceTracker.reset();
						performanceTracker.setReady(false);
						Bundle _bundle = new Bundle();
						_bundle.putLong("idConfigurazioneMisura", performanceTracker.getConfiguration().getId());
						dispatchEvent(EventType.AggiornamentoMisurazionePrestazioni, _bundle);
					}
				}
			}
		}
	}

	/**
	 * Same as resetGpsMeasurements, for OBD speed and distance trackers. readData calls it before
	 * each connection attempt, so a measurement never spans a reconnection.
	 */
	private synchronized void resetObdMeasurements() {
		if (new Date().getTime() - lastObdReset.getTime() > 1000L) {
			Log.d(TAG, "resetMisurazioneOBD");
			lastObdReset = new Date();
			if (performanceTrackers != null) {
				for (PerformanceTracker performanceTracker : performanceTrackers.values()) {
					if (performanceTracker.getConfiguration().getTipologiaMisura() != null
							&& (performanceTracker.getConfiguration().getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaOBD)
							|| performanceTracker.getConfiguration().getTipologiaMisura().equals(ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaOBD))) {
						performanceTracker.reset();
						performanceTracker.setReady(false);
						Bundle _bundle = new Bundle();
						_bundle.putLong("idConfigurazioneMisura", performanceTracker.getConfiguration().getId());
						dispatchEvent(EventType.AggiornamentoMisurazionePrestazioni, _bundle);
					}
				}
			}
		}
	}

	/**
	 * One pass of the acquisition loop. It checks the GPS fix and the device session first. If the
	 * link is down and a transport is usable, it runs a connection attempt that ends with an
	 * engine check. With a live link and a car profile, it walks monitoredParams under the lock,
	 * reads each parameter whose countdown reaches zero, then derives power and torque, checks for
	 * engine off and updates trip figures and events. Whenever the pass ends with the link down,
	 * closeObdConnection ends the trip and waits out the retry timeout.
	 */
	private void readData() throws ChainedException {
		try {
			Location location = null;
			try {
				// A failure here is treated the same as having no location.
				location = positionProvider.getLocation();
			} catch (Exception ex) {
			}
			// Without a fix, GPS performance measurements are reset, but only while the Bluetooth
			// adapter exists and is on.
			if (location == null || !positionProvider.isEnabled()) {
				BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
				if (defaultAdapter != null && defaultAdapter.isEnabled()) {
					resetGpsMeasurements();
				}
			}
			// se è cambiata la sessione del dispositivo chiudo il viaggio corrente
			if (sessionId != ObdDeviceManager.getSessionId()) {
				BluetoothHelper.setEnabled(false, context);
				if (tripManager.isTripInProgress()) {
					NotificationHelper.showTripEndedNotification(context);
				}
				endCurrentTrip();
			}
			sessionId = ObdDeviceManager.getSessionId();
			ObdDataSource obddatasource = ObdDeviceManager.getDevice();
			Date date = new Date();
			BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
			// A connection attempt runs when the link is not active, unless the adapter is not a
			// WiFi one and Bluetooth is missing or off. In that case, the reading block below is
			// skipped too, and the pass ends in closeObdConnection.
			if (!(obdActive || ImpostazioniUtil.isNotWifiObd()
					&& (defaultAdapter == null || !defaultAdapter.isEnabled()))) {
				Log.d(TAG, "readData: provo a collegarmi all'ELM");
				// In readMode 2, the old sender and receiver threads are stopped before
				// reconnecting. running is cleared, a request for pid 0 is queued on the sender,
				// and each thread is polled every 100 ms until it has died. An interrupt is only
				// logged, and the wait goes on.
				if (readMode == 2) {
					Log.d(TAG, "readData: readMode == NOT_SERIAL_READ_MODE");
					if (commandSender != null) {
						commandSender.setRunning(false);
						commandSender.requestParameter(Integer.valueOf(0));
						while (commandSender.isAlive()) {
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e1) {
								Log.d(TAG, "readData:  invio comandi aspettando che abbia terminato si è verificato l'errore" + e1.getMessage());
							}
						}
					}
					if (parameterReceiver != null) {
						parameterReceiver.setRunning(false);
						while (parameterReceiver.isAlive()) {
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e1) {
								Log.d(TAG, "readData:  ricezione comandi aspettando che abbia terminato si è verificato l'errore" + e1.getMessage());
							}
						}
					}
				}
				try {
					resetObdMeasurements();
					notifyEvent(EventType.IFOBDTentivoConnessione);
					// With automatic protocol selection off, the protocol number comes from the
					// name saved in protocollo_obdii_impostato, looked up in the data source's
					// getFreezeFrame map. If that gives nothing, it falls back to the last
					// protocol saved under PROTOCOLLO_OBDII_KEY, or 0 if none was saved. With the
					// setting on or missing, protocol stays null.
					Boolean protocolloObdAuto = ImpostazioniUtil.getBooleanValue("protocollo_obd_auto");
					Log.d(TAG, "readData: protocolloObdAuto=" + protocolloObdAuto);
					SharedPreferences sharedpreferences = context.getSharedPreferences("SmartControlPref", 0);
					Integer protocol = null;
					if (protocolloObdAuto != null && !protocolloObdAuto) {
						String protocolName = ImpostazioniUtil.getValue("protocollo_obdii_impostato");
						if (protocolName != null) {
							protocol = (Integer) obddatasource.getFreezeFrame().get(protocolName);
							if (protocol != null) {
								Log.d(TAG, "readData: protocollo impostato manualmente protocol=" + protocol);
							} else {
								protocol = null;
							}
						} else {
							protocol = null;
						}
						if (protocol == null) {
							protocol = sharedpreferences.getInt("PROTOCOLLO_OBDII_KEY", 0);
							Log.d(TAG, "readData: ultimo protocollo utilizzato protocol=" + protocol);
						}
					}

					// The availability check gets the chosen protocol number, or null for
					// automatic selection. Its result becomes the link state for the rest of the
					// attempt.
					obdActive = obddatasource.isInterfaceAvailable(protocol);
					Log.d(TAG, "readData: ifOBDAttiva=" + obdActive);
					if (obdActive) {
						notifyEvent(EventType.ConnessioneOBDIIAvviata);
					}
					Boolean multiEcu = obddatasource.isMultiEcu();
					if (multiEcu != null) {
						Log.d(TAG, "readData: multiECU=" + multiEcu);
						// The multi-ECU analytics event is sent once per installation, guarded by
						// the multi_ecu_segnalata preference, and only when the link is active or
						// the car reports several ECUs.
						if (!PreferenceUtil.getBoolean(context, "multi_ecu_segnalata") && (obdActive || multiEcu)) {
							String labelMulti = multiEcu.booleanValue() ? "SI" : "NO";
							((SmartControlApplication) context.getApplicationContext()).sendEvent("gestore_obdii", "multi_ecu", labelMulti + " MULTI ECU", Long.valueOf(1L));
							PreferenceUtil.putBoolean(context, "multi_ecu_segnalata", Boolean.valueOf(true));
						}
					}
					if (obdActive) {
						// verifico che il motore sia acceso leggendo i giri
						int attempts = 0;
						double rpm = 0.0;
						// Up to 15 attempts. A reading counts only if it is valid and was taken
						// within the last 5 s. A zero value outside simulation blinks the LED five
						// times at 400 ms each and retries, so a car with the engine off costs
						// about 15 × 2 s = 30 s before giving up.
						while (attempts < 15) {
							Measurement measurement = obddatasource.getCurrentParameter(Integer.valueOf(12));
							if (measurement != null && measurement.isValid() && measurement.getStartDate() != null
									&& new Date().getTime() - measurement.getStartDate().getTime() <= 5000L) {
								rpm = measurement.getValue();
							}
							if (rpm == 0.0 && !simulation) {
								obdActive = false;
								attempts++;
								for (int i1 = 0; i1 < 5; i1++) {
									notifyEvent(EventType.ConnessioneOBDIIAvviata);
									Thread.sleep(400L);
									notifyEvent(EventType.SpengiLed);
								}
								continue;
							}
							// With the engine running, the protocol in use is saved and the
							// setting is switched to manual with that protocol's name from
							// getDtcMap, so the next attempt passes it directly instead of
							// searching.
							obdActive = true;
							Integer usedProtocol = obddatasource.getProtocol();
							if (usedProtocol != null && usedProtocol.intValue() >= 0) {
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putInt("PROTOCOLLO_OBDII_KEY", usedProtocol);
								editor.commit();
								ImpostazioniUtil.setBooleanValue("protocollo_obd_auto", Boolean.valueOf(false));
								ImpostazioniUtil.setStringValue("protocollo_obdii_impostato", (String) obddatasource.getDtcMap().get(usedProtocol));
							}
							break;
						}
						// Every attempt read zero. The source state is set to
						// initialized-with-engine-off and the matching event is sent. obdActive
						// stays false, so the pass ends in closeObdConnection.
						if (!obdActive) {
							obddatasource.setState(ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento);
							notifyEvent(EventType.ConnessioneOBDIIAvviataMotoreSpento);
						}
					} else {
						// The adapter was not reachable, so the device is disconnected at once.
						notifyEvent(EventType.IFOBDNonAttiva);
						ObdDeviceManager.disconnect();
					}

					// The state, the getVin() value stored as elmVersion and the protocol number
					// are cached here for the public getters, whatever the outcome of the attempt.
					if (obddatasource != null) {
						ProtocolState protocolstate = obddatasource.getState();
						String version = obddatasource.getVin();
						protocolState = protocolstate;
						elmVersion = version;
						protocolNumber = obddatasource.getProtocol();

						// Analytics are sent for each detected adapter; the protocol number is
						// appended to the label except on full success. Any state other than the
						// two success states counts as a failed attempt.
						if (protocolstate != null && version != null && !ProtocolState.elmNonRilevato.equals(protocolstate)) {
							String protocolStateLabel = protocolstate.toString();
							Integer elp = obddatasource.getProtocol();
							if (elp != null && !protocolstate.equals(ProtocolState.inizializzazioneTerminataConSuccesso)) {
								protocolStateLabel = protocolStateLabel + " " + elp.toString();
							}

							((SmartControlApplication) context.getApplicationContext()).sendEvent("collegamenti_elm_rilevati", version, protocolStateLabel, Long.valueOf(1L));
							((SmartControlApplication) context.getApplicationContext()).sendEvent("collegamenti_elm_rilevati", "riepilogo_connessioni", protocolStateLabel, Long.valueOf(1L));

							if (!ProtocolState.inizializzazioneTerminataConSuccesso.equals(protocolstate)
									&& !ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento.equals(protocolstate)) {
								failedConnectionCount++;
								Log.d(TAG, "readData: rilevato conessione fallita ... contatoreTentativiFalliti=" + failedConnectionCount);
								// The equality test fires the event once, at the tenth failure.
								// Later failures stay silent until resetFailedConnections sets the
								// counter back to 0.
								if (failedConnectionCount == 10) {
									notifyEvent(EventType.ProblemaDiConnessioneRilevato);
								}
							}
						}
					}
					if (obdActive) {
						// On the first successful connection per installation, the device name,
						// the protocol description and a first-connection event go to analytics,
						// guarded by prima_connessione_segnalata.
						if (!PreferenceUtil.getBoolean(context, "prima_connessione_segnalata")) {
							if (obddatasource != null) {
								String deviceName = obddatasource.getDeviceName();
								if (deviceName != null) {
									((SmartControlApplication) context.getApplicationContext()).sendEvent("gestore_obdii", "nome_device_bt", deviceName, Long.valueOf(1L));
								}
								Integer protocolId = obddatasource.getProtocol();
								if (protocolId != null) {
									Map desc = obddatasource.getDtcMap();
									if (desc != null && desc.containsKey(protocolId)) {
										String protocolDescription = (String) desc.get(protocolId);
										if (protocolDescription != null && !protocolDescription.isEmpty()) {
											((SmartControlApplication) context.getApplicationContext()).sendEvent("gestore_obdii", "nome_protocollo", protocolDescription, Long.valueOf(1L));
										}
									}
								}
							}
							((SmartControlApplication) context.getApplicationContext()).sendEvent("gestore_obdii", "gestione_viaggi", "Prima connessione", Long.valueOf(1L));
							PreferenceUtil.putBoolean(context, "prima_connessione_segnalata", Boolean.valueOf(true));
						}
						// The connected device name is saved in bt_name_device, and automatic
						// device naming is switched off.
						String deviceName = obddatasource.getDeviceName();
						if (deviceName != null) {
							ImpostazioniUtil.setBooleanValue("bt_name_device_auto", Boolean.valueOf(false));
							ImpostazioniUtil.setStringValue("bt_name_device", deviceName);
						}
						// Resets all per-connection state for the new link. It already reloads the
						// trackers, so the next call loads them a second time.
						initCarConnection();
						loadPerformanceTrackers();
						Log.d(TAG, "Riproduco suono avvio motore ");
						if (ImpostazioniUtil.getBooleanValue("riproduci_suono_motore")) {
							TtsSpeaker.warmUpWithStream(context, Raw.start_engine);
						}
						Log.d(TAG, "Riproduco suono avvio motore: fatto ");

						// In readMode 2, new sender and receiver threads are started for this
						// connection; the receiver is built on the sender.
						if (readMode == 2 && obdActive) {
							LogUtil.logDebug(TAG, "readData: riattivo  gestoreInvioComandi e getGestoreRicezioneParametri");
							commandSender = new CommandSender();
							commandSender.start();
							parameterReceiver = new ParameterReceiver(commandSender);
							parameterReceiver.start();
						}
					}
				} catch (InterruptedException interruptedexception) {
					Log.d(TAG, "readData: InterruptedException");
				}
			}
			// Reading phase. detectProfiloAuto runs on every pass, so a trip can start or switch
			// profile while connected. Nothing is read until a profile has been found.
			if (obdActive) {
				notifyEvent(EventType.IFOBDIdle);
				obdActive = true;
				detectProfiloAuto();
				if (profiloAuto != null) {
					// The previous calculation time becomes the base for the next deltaT in
					// updateInstantConsumption.
					lastConsumptionTime = currentConsumptionTime;
					// The lock is held for the whole parameter loop and released in the finally
					// block below, so initMonitoredParams cannot replace the list in the middle of
					// an iteration.
					lockParams();
					try {
						for (MonitoredParam monitoredparam : monitoredParams) {
							try {
								int pid = monitoredparam.getPid();
								// ogni parametro viene letto solo quando il suo contatore arriva a zero
								int counter = monitoredparam.getCounter() - 1;
								// Countdown example: a parameter with interval 3 goes 3 → 2 → 1 →
								// 0, is read on the pass that reaches 0 and restarts at 3, so it
								// is read every third pass. An interval of 1 reads it on every
								// pass.
								if (counter == 0) {
									counter = monitoredparam.getInterval();
									if (pid == 10066194) {
										// tensione della batteria
										Measurement voltage = obddatasource.getFormula(pid);
										// The voltage uses a raw AT RV command and the object from
										// getFormula. For example, the reply "12.6V\r>" becomes
										// "12.6" once V, > and the line breaks are removed, and
										// 12.6 is stored. An empty or null reply leaves the
										// previous value.
										obddatasource.writeCommand("AT RV"); //$NON-NLS-1$
										// A single reply is read; one that cannot be parsed is
										// logged below.
										String response = obddatasource.read();
										if (response != null && !response.isEmpty()) {
											String str = response.toUpperCase();
											try {
												str = str.replace("V", ""); //$NON-NLS-1$ //$NON-NLS-2$
												str = str.replace(">", ""); //$NON-NLS-1$ //$NON-NLS-2$
												str = str.replace("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
												str = str.replace("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
												voltage.setValue(new BigDecimal(str).doubleValue());
												voltage.setStartDate(new Date());
												voltage.setEndDate(date);
												updateSnapshot(voltage, true);
											} catch (Exception exception2) {
												LogUtil.logErrorWithException(TAG,
														"Si è verificato un errore durante la conversione della tensione della batteria: valoreRitorno="
																+ str, exception2); //$NON-NLS-1$
											}
										}
									} else if (pid == 5) {
										// Only a valid reading reaches the trip manager and the
										// snapshot. An invalid one leaves the previous stored
										// value in place.
										Measurement _measurement = obddatasource.getCurrentParameter(Integer.valueOf(pid));
										if (_measurement.isValid()) {
											_measurement.setEndDate(date);
											tripManager.addCoolantTemperatureSample(_measurement.getValue());
											updateSnapshot(_measurement, true);
										}
									} else if (pid == 47) {
										// The value stored is whatever
										// tripManager.addConsumptionSample returns for the raw
										// reading, marked as calculated. Every such read also
										// writes the value into the profile's remaining-fuel
										// percentage and queues the profile for saving.
										Measurement _measurement = obddatasource.getCurrentParameter(Integer.valueOf(pid));
										if (_measurement.isValid()) {
											_measurement.setValue(tripManager.addConsumptionSample(_measurement.getValue()));
											_measurement.setStartDate(new Date());
											_measurement.setEndDate(date);
											_measurement.setCalculated(true);
											updateSnapshot(_measurement, true);
											if (profiloAuto != null) {
												profiloAuto.setCarburanteResiduoSerbatoioPerc(_measurement.getValue());
												saveProfile(profiloAuto);
											}
										}
									} else if (pid != 10066177) {
										// Pid 99 is read only while it is absent from the
										// snapshot, so the first good value is kept for the whole
										// connection. A zero reading is replaced by 320, or by the
										// trip profile's coppiaMassima when a trip with a profile
										// exists.
										if (pid == 99) {
											if (getParameter(Integer.valueOf(pid)) == null) {
												Measurement _measurement = obddatasource.getCurrentParameter(Integer.valueOf(pid));
												if (_measurement.getValue() == 0.0) {
													double deflt = 320.0;
													if (getViaggio() != null) {
														ProfiloAuto pa = getViaggio().getProfiloAuto();
														if (pa != null) {
															deflt = pa.getCoppiaMassima();
														}
													}
													_measurement.setValue(deflt);
												}
												_measurement.setStartDate(new Date());
												_measurement.setEndDate(date);
												updateSnapshot(_measurement);
											}
										} else if (pid == 10066183) {
											// The position pids are filled from the location
											// fetched at the start of the pass. Without a fix,
											// altitude, latitude and longitude keep their last
											// value.
											if (location != null) {
												Measurement _measurement = obddatasource.getFormula(10066183);
												_measurement.setStartDate(new Date());
												_measurement.setEndDate(date);
												_measurement.setValue(location.getAltitude());
												updateSnapshot(_measurement);
											}
										} else if (pid == 10066182) {
											if (location != null) {
												Measurement _measurement = obddatasource.getFormula(10066182);
												_measurement.setStartDate(new Date());
												_measurement.setEndDate(date);
												_measurement.setValue(location.getLatitude());
												updateSnapshot(_measurement);
											}
										} else if (pid == 10066181) {
											if (location != null) {
												Measurement _measurement = obddatasource.getFormula(10066181);
												_measurement.setStartDate(new Date());
												_measurement.setEndDate(date);
												_measurement.setValue(location.getLongitude());
												updateSnapshot(_measurement);
											}
										} else if (pid == 10066184) {
											if (location != null) {
												notifyEvent(EventType.IFOBDAttiva);
												Measurement _measurement = obddatasource.getFormula(10066184);
												_measurement.setStartDate(new Date());
												_measurement.setEndDate(date);
												_measurement.setValue(location.getSpeed());
												updateSnapshot(_measurement);
											} else {
												// With no fix, the GPS speed entry is removed, so
												// updateGpsDistance sees no current speed and counts
												// it as 0.
												currentSnapshot.remove(Integer.valueOf(10066184));
											}
										} else {
											notifyEvent(EventType.IFOBDAttiva);
											// Extended pids are read over CAN. A reply without a
											// description is dropped. The previous snapshot entry
											// is fetched before updateSnapshot replaces it,
											// because the gear logic below compares the two.
											if (obddatasource.getFormula(pid).isExtended()) {
												Measurement previous = getParameter(Integer.valueOf(pid));
												Measurement canMeasurement = obddatasource.getParameterViaCan(Integer.valueOf(pid));
												if (canMeasurement.getDescription() != null) {
													canMeasurement.setStartDate(new Date());
													canMeasurement.setEndDate(date);
													updateSnapshot(canMeasurement);
													if (canMeasurement.getCode().intValue() == 10066199) {
														// ricavo la marcia dal confronto con la lettura precedente
														String _canRawPre = null;
														if (previous != null) {
															_canRawPre = previous.getDescription();
														}
														String _canRaw = canMeasurement.getDescription();
														// The gear comes from the character at index 14 of
														// the raw reply. A change to '2' gives 1, a change
														// to '4' gives 2, and anything else, including no
														// change, gives 0. Both replies must be longer than
														// 15 characters, or nothing is stored.
														if (_canRaw != null && _canRawPre != null && _canRaw.length() > 15
																&& _canRawPre.length() > 15) {
															String indMarcia = _canRaw.substring(14, 15);
															String indMarciaPre = _canRawPre.substring(14, 15);
															double marciaAtt = 0.0;
															if (!indMarcia.equals(indMarciaPre) && "2".equals(indMarcia)) {
																marciaAtt = 1.0;
															}
															if (!indMarcia.equals(indMarciaPre) && "4".equals(indMarcia)) {
																marciaAtt = 2.0;
															}
															Measurement gear = getExpectedParameter(Integer.valueOf(10066224));
															gear.setValue(marciaAtt);
															gear.setStartDate(new Date());
															gear.setEndDate(date);
															updateSnapshot(gear, false);
														}
													}
													if (canMeasurement.getCode().intValue() == 10066200) {
														String _canRaw = canMeasurement.getDescription();
														// Characters 6–7 of the raw reply are read as a hex
														// byte and divided by 1.44 taken as a float (about
														// 1.44000005). For example, "64" is 100, which gives
														// about 69.44. That value passes through
														// tripManager.addConsumptionSample, and the result
														// is stored as pid 10066212, marked as calculated.
														if (_canRaw.length() > 8) {
															double velocita = Integer.parseInt(_canRaw.substring(6, 8), 16) / (double) 1.44f;
															double km = tripManager.addConsumptionSample(velocita);
															Measurement obj_km = getExpectedParameter(Integer.valueOf(10066212));
															obj_km.setValue(km);
															obj_km.setStartDate(new Date());
															obj_km.setEndDate(date);
															obj_km.setCalculated(true);
															updateSnapshot(obj_km, false);
														}
													}
													if (notifyEachParameter) {
														notifyEvent(EventType.NuovoParametroDisponibile);
													}
												}
											} else {
												// readMode 1 reads synchronously and stores the
												// value now. readMode 2 only queues the pid on
												// commandSender, so this pass stores nothing for it.
												if (readMode == 1) {
													Measurement _measurement = obddatasource.getCurrentParameter(Integer.valueOf(pid));
													if (_measurement != null) {
														_measurement.setEndDate(date);
														updateSnapshot(_measurement);
													}
												} else if (readMode == 2) {
													commandSender.requestParameter(Integer.valueOf(pid));
												}
												notifyEvent(EventType.IFOBDIdle);
												if (notifyEachParameter) {
													notifyEvent(EventType.NuovoParametroDisponibile);
												}
											}
										}
									}
									// The position pids raise the new-position event even when
									// there was no location; dispatchEvent limits it to one every
									// 150 ms.
									if (pid == 10066183 || pid == 10066181 || pid == 10066182 || pid == 10066184) {
										notifyEvent(EventType.NuovaPosizioneDisponibile);
									}
								}
								monitoredparam.setCounter(counter);
								try {
									// One Date is queued for each monitored parameter, read or
									// not, so the calculation thread is woken many times per pass.
									calculationQueue.put(date);
								} catch (Exception ex) {
									Log.d(TAG, "readData: risveglio il thread di calcolo in backgroud si è verificato l'errore " + ex.getMessage());
								}
							} catch (ChainedException chainedexception1) {
								// Walks down the chain of nested ChainedExceptions to the
								// innermost one. If that one wraps an IOException, the link is
								// marked down and this pass will close the connection.
								ChainedException exception = chainedexception1;
								while (exception.getInnerException() != null
										&& exception.getInnerException() instanceof ChainedException) {
									exception = (ChainedException) exception.getInnerException();
								}
								// un errore di I/O interrompe la logica di calcolo sui parametri
								if (exception != null && exception.getInnerException() instanceof IOException) {
									obdActive = false;
								}
								Log.d(TAG, "readData: durante un'iterazione sui parametri da leggere si è verificato l'errore "
										+ chainedexception1.getMessage());
								// il parametro viene invalidato per non essere considerato
								if (monitoredparam != null) {
									// getParameter returns the snapshot's own object, so setting
									// NaN changes the stored value directly. updateSnapshot is
									// then called with recording off.
									Measurement _measurement = getParameter(Integer.valueOf(monitoredparam.getPid()));
									if (_measurement != null) {
										_measurement.setValue(Double.NaN);
										updateSnapshot(_measurement, false);
									}
								}
							} catch (Exception ex) {
								Log.d(TAG, "readData: durante un'iterazione sui parametri da leggere si è verificato l'errore "
										+ ex.getMessage());
							}
						}

						// calcolo di potenza e coppia
						double rpm = Double.NaN;
						Measurement rpmMeasurement = getParameter(Integer.valueOf(12));
						if (rpmMeasurement != null && rpmMeasurement.isValid()) {
							rpm = rpmMeasurement.getValue();
						}
						Double torque;
						Double power;
						if (profiloAuto != null) {
							Double pesoComplessivo = profiloAuto.getPesoComplessivo();
							double displacement = profiloAuto.getCilindrata().intValue();
							if (pesoComplessivo != null) {
								power = KinematicsUtil.calculatePowerCV(rpm, profiloAuto);
								torque = power != null ? KinematicsUtil.calculateTorque(rpm, power) : null;
							} else {
								Measurement maf = getParameter(Integer.valueOf(16));
								if (maf != null) {
									torque = KinematicsUtil.torqueFromMaf(rpm, maf.getValue(), displacement, profiloAuto);
									power = KinematicsUtil.torqueToHp(rpm, torque.doubleValue());
								} else {
									torque = null;
									power = null;
								}
							}
						} else {
							torque = null;
							power = null;
						}
						// Only finite values are published. The maximum is kept in its own pid,
						// together with the rpm at which it was reached, and a missing or invalid
						// maximum is started from the current value. Once a valid maximum exists,
						// the trip event manager is given it on every pass, not only when it
						// rises.
						if (NumberUtil.isFiniteNumber(power)) {
							Measurement powerMeasurement = getParameter(Integer.valueOf(10066216));
							if (powerMeasurement == null) {
								powerMeasurement = getExpectedParameter(Integer.valueOf(10066216));
							}
							powerMeasurement.setStartDate(new Date());
							powerMeasurement.setEndDate(date);
							powerMeasurement.setValue(power.doubleValue());
							updateSnapshot(powerMeasurement, true);
							Measurement maxPower = getParameter(Integer.valueOf(10066217));
							if (maxPower != null && maxPower.isValid()) {
								if (power > maxPower.getValue()) {
									maxPower.setValue(power.doubleValue());
									maxPower.setStartDate(new Date());
									maxPower.setEndDate(date);
									updateSnapshot(maxPower, false);
									Measurement maxPowerRpm = getExpectedParameter(Integer.valueOf(10066225));
									maxPowerRpm.setValue(rpm);
									updateSnapshot(maxPowerRpm, false);
								}
								new TripEventManager(context).notifyMaxPower(getViaggio(), maxPower.getValue(), rpm);
							} else {
								Measurement newMaxPower = getExpectedParameter(Integer.valueOf(10066217));
								newMaxPower.setValue(power.doubleValue());
								newMaxPower.setStartDate(new Date());
								newMaxPower.setEndDate(date);
								updateSnapshot(newMaxPower, false);
								Measurement maxPowerRpm = getExpectedParameter(Integer.valueOf(10066225));
								maxPowerRpm.setValue(rpm);
								updateSnapshot(maxPowerRpm, false);
							}
						}
						// The same maximum tracking for torque, with its own maximum pid and rpm
						// pid.
						if (NumberUtil.isFiniteNumber(torque)) {
							Measurement torqueMeasurement = getParameter(Integer.valueOf(10066214));
							if (torqueMeasurement == null) {
								torqueMeasurement = getExpectedParameter(Integer.valueOf(10066214));
							}
							torqueMeasurement.setStartDate(new Date());
							torqueMeasurement.setEndDate(date);
							torqueMeasurement.setValue(torque.doubleValue());
							updateSnapshot(torqueMeasurement, true);
							Measurement maxTorque = getParameter(Integer.valueOf(10066215));
							if (maxTorque != null && maxTorque.isValid()) {
								if (torque > maxTorque.getValue()) {
									maxTorque.setValue(torque.doubleValue());
									maxTorque.setStartDate(new Date());
									maxTorque.setEndDate(date);
									updateSnapshot(maxTorque, false);
									Measurement maxTorqueRpm = getExpectedParameter(Integer.valueOf(10066226));
									maxTorqueRpm.setValue(rpm);
									updateSnapshot(maxTorqueRpm, false);
								}
								new TripEventManager(context).notifyMaxTorque(getViaggio(), maxTorque.getValue(), rpm);
							} else {
								Measurement newMaxTorque = getExpectedParameter(Integer.valueOf(10066215));
								newMaxTorque.setValue(torque.doubleValue());
								newMaxTorque.setStartDate(new Date());
								newMaxTorque.setEndDate(date);
								updateSnapshot(newMaxTorque, false);
								Measurement maxTorqueRpm = getExpectedParameter(Integer.valueOf(10066226));
								maxTorqueRpm.setValue(rpm);
								updateSnapshot(maxTorqueRpm, false);
							}
						}
					} catch (Exception exception2) {
						Log.e(TAG, "readData: error " + exception2.getMessage());
					} finally {
						// se è richiesto interrompo l'acquisizione a motore spento
						Boolean interrompi = ImpostazioniUtil.getBooleanValue("interrompi_viaggio_con_motore_spento");
						if (interrompi != null && interrompi && !simulation) {
							Measurement sTag = getParameter(Integer.valueOf(12));
							if (sTag != null && profiloAuto != null) {
								// Without start-and-stop, rpm that stays zero, NaN or invalid for
								// more than 5 s marks the link down. getParameter already turns
								// rpm older than 4 s into NaN, so a silent ECU also counts as
								// engine off. The check needs an rpm entry and a profile, and
								// never applies in simulation.
								if (!profiloAuto.getStartAndStop()) {
									// senza start and stop considero il regime del motore
									double rpm = 0.0;
									if (sTag != null && sTag.isValid()) {
										rpm = sTag.getValue();
									}
									if (rpm != 0.0 && !Double.isNaN(rpm)) {
										engineOffSince = null;
									} else {
										if (engineOffSince == null) {
											engineOffSince = new Date();
										}
										if (new Date().getTime() - engineOffSince.getTime() > 5000L) {
											obdActive = false;
										}
									}
								} else {
									// con lo start and stop considero la velocità del veicolo
									Measurement sTagV = getParameter(Integer.valueOf(13));
									// With start-and-stop, a speed that is missing, invalid or
									// disabled for more than 5 s marks the link down. Any usable
									// speed, including zero, resets the timer.
									if ((sTagV != null && sTagV.isValid() && !sTagV.isDisabled()
											? Double.valueOf(sTagV.getValue()) : null) == null) {
										if (engineOffSince == null) {
											engineOffSince = new Date();
										}
										if (new Date().getTime() - engineOffSince.getTime() > 5000L) {
											obdActive = false;
										}
									} else {
										engineOffSince = null;
									}
								}
							}
						}
						unlockParams();
					}

					// After the loop, trip data, consumption buckets, OBD distance and GPS
					// distance are updated, in that order, from the snapshot just filled.
					tripManager.updateTripData();
					updateConsumption();
					updateDistance(date);
					updateGpsDistance();
					// The calculation thread is created once per instance, on the first pass that
					// gets this far, and calculationQueue wakes it.
					if (calculationThread == null) {
						calculationThread = new CalculationThread(this);
						calculationThread.start();
					}
					// When events are not sent per parameter, one new-parameter event is sent per
					// pass, subject to the 50 ms throttle.
					if (!notifyEachParameter) {
						notifyEvent(EventType.NuovoParametroDisponibile);
					}
					notifyEvent(EventType.IFOBDIdle);
				}
			}
			try {
				// The overall read rate is published on every pass, connected or not, as a virtual
				// value that is not recorded.
				Measurement pidsRead = getExpectedParameter(Integer.valueOf(10066213));
				pidsRead.setValue(getTotalReadsPerSecond());
				updateSnapshot(pidsRead, false);
			} catch (Exception exception5) {
				Log.e(TAG, "readData: si è verificato un errore nel recupero del parametro previsto pids letti: " + exception5.getMessage());
			}
		} catch (ChainedException chainedexception) {
			Log.d(TAG, "readData: error " + chainedexception.getMessage());
			obdActive = false;
		} catch (Exception exception3) {
			Log.d(TAG, "readData: error " + exception3.getMessage());
		}

		// A pass that ends with the link down closes the connection, ends the trip and blocks for
		// the retry timeout before run() calls readData again.
		if (!obdActive) {
			try {
				closeObdConnection();
			} catch (Exception exception4) {
				Log.d(TAG, "readData: durante il metodo chiudiConnessione si è verificato l'errire " + exception4.getMessage());
			}
		}
	}

	/**
	 * Disconnects the device when the transport is usable, keeping its protocol state across the
	 * disconnect, and ends the trip in the same case. It clears the read rate and the car profile.
	 * While the thread is still running, it then waits timeout_tentativo_connessione seconds (5 if
	 * unset), sending an idle event every 200 ms. retryStart and retryEnd expose that window, and
	 * retryEnd keeps its value after the wait.
	 */
	private void closeObdConnection() {
		Log.d(TAG, "chiudiConnessioneOBDII: BEGIN");
		ProtocolState state = ObdDeviceManager.getDevice().getState();
		BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		// With a non-WiFi adapter and Bluetooth missing or off, the device is neither disconnected
		// nor is the trip ended here.
		if (!ImpostazioniUtil.isNotWifiObd() || defaultAdapter != null && defaultAdapter.isEnabled()) {
			ObdDeviceManager.disconnect();
		}
		// The state read before the disconnect is restored, so the getters still report how the
		// last attempt ended.
		ObdDeviceManager.getDevice().setState(state);
		if (!ImpostazioniUtil.isNotWifiObd() || defaultAdapter != null && defaultAdapter.isEnabled()) {
			BluetoothHelper.setEnabled(false, context);
			if (tripManager.isTripInProgress()) {
				NotificationHelper.showTripEndedNotification(context);
			}
			endCurrentTrip();
		}
		resetReadStats();
		profiloAuto = null;
		Log.d(TAG, "chiudiConnessioneOBDII: attivo=" + running);
		if (running) {
			Integer timeout = ImpostazioniUtil.getIntValue("timeout_tentativo_connessione");
			if (timeout == null) {
				timeout = 5;
			}
			Log.d(TAG, "chiudiConnessioneOBDII: timeoutInSecondi=" + timeout);
			// Example: 5 s becomes 5000 ms, which gives about 25 idle events before the next
			// attempt.
			long timeoutMillis = timeout.intValue() * 1000;
			retryStart = new Date();
			long end = timeoutMillis + retryStart.getTime();
			retryEnd = new Date(end);
			while (new Date().getTime() <= end) {
				notifyEvent(EventType.IFOBDIdle);
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e1) {
					Log.d(TAG, "readData: error " + e1.getMessage());
				}
			}
		}
		retryStart = null;
		obdActive = false;
		Log.d(TAG, "chiudiConnessioneOBDII: END");
	}

	/**
	 * The first call only starts the 5 s clock and launches nothing. Errors are logged and
	 * ignored.
	 */
	final void checkStops() {
		try {
			if (stopCheckStart == null) {
				stopCheckStart = new Date();
			}
			// Once every 5 s a call starts a new ReadDataThread, and stopCheckStart
			// restarts the wait.
			if (new Date().getTime() - stopCheckStart.getTime() > 5000L) {
				stopCheckStart = new Date();
				new ReadDataThread(this).start();
			}
		} catch (Exception ex) {
			Log.d(TAG, "controllaSoste: si è verificato l'errore " + ex.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Advances every performance tracker with the latest speed. OBD trackers use the speed pid and
	 * the OBD distance; GPS trackers use the GPS speed converted to km/h and the GPS distance.
	 * Speed trackers measure acceleration from valoreIniziale up to valoreFinale, or braking down
	 * from valoreIniziale to valoreFinale. Distance trackers run from a standstill until
	 * valoreFinale is passed. Finished results are saved and reported, and each tracker keeps this
	 * call's distance and speed measurement for the next call.
	 */
	final void updatePerformanceMeasurements() {
		for (PerformanceTracker performanceTracker : performanceTrackers.values()) {
			ConfigurazioneMisura cfg = performanceTracker.getConfiguration();
			Bundle _bundle = new Bundle();
			_bundle.putLong("idConfigurazioneMisura", cfg.getId());
			if (cfg != null && cfg.isMisurazioneVelocita()) {
				Double actSpeed = null;
				Measurement pidV;
				if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaOBD) {
					pidV = getParameter(Integer.valueOf(13));
					if (pidV != null && pidV.isValid()) {
						actSpeed = pidV.getValue();
					}
				} else if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaGPS) {
					pidV = getParameter(Integer.valueOf(10066184));
					if (pidV != null && pidV.isValid()) {
						actSpeed = UnitConverter.toKmh(pidV.getValue());
					}
				} else {
					pidV = null;
				}
				double actDistance = 0.0;
				if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaOBD) {
					actDistance = tripManager.getTotalMeter().getDistance();
					performanceTracker.processSample(actSpeed);
				} else if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneVelocitaGPS) {
					actDistance = tripManager.getTotalMeter().getGpsDistance();
					performanceTracker.processSample(actSpeed);
				}
				// Acceleration. A speed at or below the start value arms the tracker. Once armed,
				// the first speed above it starts timing, provided a previous sample exists, and
				// reaching the end speed finishes the run. Falling back to the start value while
				// running resets without arming. Example: 0 to 100 arms at 0, starts at the first
				// reading above 0 and finishes at the first reading of 100 or more.
				if (cfg.isAccelerazione()) {
					// accelerazione
					if (actSpeed != null) {
						if (!performanceTracker.isRunning()) {
							if (actSpeed <= cfg.getValoreIniziale()) {
								resetTracker(performanceTracker, true);
								notifyPerformanceUpdate(_bundle);
							} else if (performanceTracker.isReady() && actSpeed < cfg.getValoreFinale()) {
								if (performanceTracker.getPreviousMeasurement() != null) {
									// The start uses the previous call's distance, so the run
									// begins at the last sample before the threshold was crossed.
									performanceTracker.start();
									if (performanceTracker.getPreviousDistance() != null) {
										performanceTracker.setStartSpeed(performanceTracker.getPreviousDistance());
									} else {
										performanceTracker.setStartSpeed(Double.valueOf(actDistance));
									}
									performanceTracker.processSample(actSpeed);
									notifyPerformanceUpdate(_bundle);
								}
							} else {
								notifyPerformanceUpdate(_bundle);
							}
						} else {
							if (actSpeed >= cfg.getValoreFinale()) {
								MisuraPrestazione tempP = performanceTracker.finishMeasurement(actDistance, actSpeed.doubleValue(), profiloUtente, tripManager.getCurrentTrip());
								persistPrestazione(performanceTracker, tempP);
								_bundle.putSerializable("misuraPrestazioni", tempP);
								int save;
								// The new result is compared with the first entry in the tracker's
								// list. With a best of 10.0 s, 13.0 s is notified but 13.5 s is
								// not, since the limit is 1.33 (as a float) times the best. The
								// result is saved either way.
								if (performanceTracker != null && performanceTracker.getMeasurements() != null && performanceTracker.getMeasurements().size() > 0) {
									MisuraPrestazione best = (MisuraPrestazione) performanceTracker.getMeasurements().get(0);
									double bestValue;
									double newValue;
									if (best.getConfigurazioneMisura().isMisurazioneDistanza()) {
										bestValue = best.getDistanzaPercorsa();
										newValue = tempP.getDistanzaPercorsa();
									} else {
										bestValue = best.getTempoImpiegato();
										newValue = tempP.getTempoImpiegato();
									}
									// notifico solo le prestazioni non troppo peggiori della migliore
									if (newValue > bestValue * (double) 1.33f) {
										save = 0;
									} else {
										save = 1;
									}
								} else {
									save = 1;
								}
								if (save != 0) {
									notifyPrestazione(performanceTracker, tempP);
								}
							} else if (actSpeed > cfg.getValoreIniziale()) {
								performanceTracker.setCurrentSpeed(Double.valueOf(actDistance));
								performanceTracker.processSample(actSpeed);
							} else {
								resetTracker(performanceTracker, false);
							}
							notifyPerformanceUpdate(_bundle);
						}
					}
				} else if (actSpeed != null) {
					// frenata
					if (!performanceTracker.isRunning()) {
						if (actSpeed >= cfg.getValoreIniziale()) {
							resetTracker(performanceTracker, true);
							notifyPerformanceUpdate(_bundle);
						} else if (performanceTracker.isReady() && actSpeed > cfg.getValoreFinale()) {
							if (performanceTracker.getPreviousMeasurement() != null) {
								performanceTracker.start();
								if (performanceTracker.getPreviousDistance() != null) {
									performanceTracker.setStartSpeed(performanceTracker.getPreviousDistance());
								} else {
									performanceTracker.setStartSpeed(Double.valueOf(actDistance));
								}
								performanceTracker.processSample(actSpeed);
								notifyPerformanceUpdate(_bundle);
							}
						} else {
							notifyPerformanceUpdate(_bundle);
						}
					} else {
						if (actSpeed <= cfg.getValoreFinale()) {
							MisuraPrestazione tempP = performanceTracker.finishMeasurement(actDistance, actSpeed.doubleValue(), profiloUtente, tripManager.getCurrentTrip());
							persistPrestazione(performanceTracker, tempP);
							notifyPrestazione(performanceTracker, tempP);
							_bundle.putSerializable("misuraPrestazioni", tempP);
						} else if (actSpeed < cfg.getValoreIniziale()) {
							performanceTracker.setCurrentSpeed(Double.valueOf(actDistance));
							performanceTracker.processSample(actSpeed);
						} else {
							resetTracker(performanceTracker, false);
						}
						notifyPerformanceUpdate(_bundle);
					}
				}
				// These are stored even when the speed was missing, so the next start uses this
				// call's distance.
				performanceTracker.setPreviousDistance(Double.valueOf(actDistance));
				performanceTracker.setPreviousMeasurement(pidV);
			} else if (cfg != null && cfg.isMisurazioneDistanza()) {
				Double actSpeed = null;
				Measurement pidV;
				if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaOBD) {
					pidV = getParameter(Integer.valueOf(13));
					if (pidV != null && pidV.isValid()) {
						actSpeed = pidV.getValue();
					}
				} else if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaGPS) {
					pidV = getParameter(Integer.valueOf(10066184));
					if (pidV != null && pidV.isValid()) {
						actSpeed = UnitConverter.toKmh(pidV.getValue());
					}
				} else {
					pidV = null;
				}
				double actDistance = 0.0;
				if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaOBD) {
					actDistance = tripManager.getTotalMeter().getDistance();
					performanceTracker.processSample(actSpeed);
				} else if (cfg.getTipologiaMisura() == ConfigurazioneMisuraBase.TipologiaMisure.MisurazioneDistanzaGPS) {
					actDistance = tripManager.getTotalMeter().getGpsDistance();
					performanceTracker.processSample(actSpeed);
				}
				// Distance runs. A stop arms the tracker, any movement while armed starts it, and
				// the run finishes once the tracker's distance times 1000 exceeds valoreFinale;
				// with valoreFinale 400, that means a distance above 0.4. Stopping before then
				// resets the tracker.
				if (actSpeed != null) {
					if (!performanceTracker.isRunning()) {
						if (actSpeed <= 0.0) {
							resetTracker(performanceTracker, true);
							notifyPerformanceUpdate(_bundle);
						} else if (performanceTracker.isReady()) {
							if (performanceTracker.getPreviousMeasurement() != null) {
								performanceTracker.start();
								if (performanceTracker.getPreviousDistance() != null) {
									performanceTracker.setStartSpeed(performanceTracker.getPreviousDistance());
								} else {
									performanceTracker.setStartSpeed(Double.valueOf(actDistance));
								}
								performanceTracker.processSample(actSpeed);
								notifyPerformanceUpdate(_bundle);
							}
						} else {
							notifyPerformanceUpdate(_bundle);
						}
					} else {
						if (performanceTracker.getDistance() * 1000.0 > cfg.getValoreFinale()) {
							MisuraPrestazione tempP = performanceTracker.finishMeasurement(actDistance, actSpeed.doubleValue(), profiloUtente, tripManager.getCurrentTrip());
							persistPrestazione(performanceTracker, tempP);
							notifyPrestazione(performanceTracker, tempP);
							_bundle.putSerializable("misuraPrestazioni", tempP);
						} else if (actSpeed > 0.0) {
							performanceTracker.setCurrentSpeed(Double.valueOf(actDistance));
							performanceTracker.processSample(actSpeed);
						} else {
							resetTracker(performanceTracker, false);
						}
						notifyPerformanceUpdate(_bundle);
					}
				}
				performanceTracker.setPreviousDistance(Double.valueOf(actDistance));
				performanceTracker.setPreviousMeasurement(pidV);
			}
		}
	}

	/**
	 * Range estimate. Remaining litres are tank capacity × level / 100. Range is litres × the
	 * profile's aggregated average consumption, divided by the unit factor when one exists, or
	 * litres × the expected consumption on GPS-only trips. Example: 50 l at 40 % is 20 l, and with
	 * 15 the range is 300. It returns NaN without a trip, a tank capacity or a valid level. A NaN
	 * in the litres step keeps the previous litres.
	 */
	private Double updateAutonomy() {
		Double autonomia = Double.NaN;
		if (getViaggio() != null && profiloAuto.getCapacitaSerbatoio() != null) {
			Measurement fuelLevel = currentSnapshot.get(47);
			// Without a valid level reading, the profile's saved percentage is put into the
			// snapshot directly, bypassing updateSnapshot, so no statistics or record are made for
			// it.
			if ((fuelLevel == null || !fuelLevel.isValid()) && getViaggio() != null && getViaggio().getProfiloAuto() != null
					&& getViaggio().getProfiloAuto().getCarburanteResiduoSerbatoioPerc() != null) {
				try {
					fuelLevel = getExpectedParameter(Integer.valueOf(47));
					fuelLevel.setValue(getViaggio().getProfiloAuto().getCarburanteResiduoSerbatoioPerc().doubleValue());
					Log.d(TAG, "aggiornaAutonomia(): non ho trovato il livello nella mappa dei parametri lo imposto con quello del profilo corrente "
							+ getViaggio().getProfiloAuto().getCarburanteResiduoSerbatoioPerc() + " %");
					currentSnapshot.put(47, fuelLevel);
				} catch (Exception e1) {
					Log.e(TAG, "aggiornaAutonomia: si è verificato un errore nel tentativo di trovare il livello nella mappa dei parametri lo imposto con quello del profilo corrente: "
							+ e1.getMessage());
				}
			}
			if (fuelLevel != null && fuelLevel.isValid()) {
				double perc = fuelLevel.getValue();
				double capacita = 0.0;
				if (profiloAuto != null) {
					capacita = profiloAuto.getCapacitaSerbatoio();
				}
				Log.d(TAG, "aggiornaAutonomia(): profiloAutoCorrente.getNomeProfilo()=" + profiloAuto.getNomeProfilo());
				double consumoMedio = new it.elredex.smartcontrol.bo.TripManager().getAggregatedTrip(profiloAuto).getConsumoMedioCalcolato();
				Double factor = UnitConverter.getConsumptionFactor();
				if (factor != null) {
					consumoMedio /= factor;
				}
				if (getViaggio().getSoloGPS() != null && getViaggio().getSoloGPS() && getViaggio().getProfiloAuto().getConsumoMedioAtteso() != null) {
					consumoMedio = getViaggio().getProfiloAuto().getConsumoMedioAtteso();
				}
				double litri = capacita * perc / 100.0;
				if (litri == litri) {
					litriRimanenti = litri;
				}
				if (consumoMedio == consumoMedio) {
					autonomia = litriRimanenti * consumoMedio;
				}
			}
			Log.d(TAG, "aggiornaAutonomia(): litriRimanenti=" + litriRimanenti);
		}
		return autonomia;
	}

	/**
	 * Adds the current instantaneous consumption, together with pid 4 as load when valid, to the
	 * trip's total meter and to one speed bucket: below 60 urban, below 100 extra-urban, otherwise
	 * highway. A missing or invalid speed counts as 0, so it goes to urban. NaN consumption is
	 * skipped. Returns the total meter's average.
	 */
	private double updateConsumption() {
		Measurement consumption = currentSnapshot.get(10066177);
		if (consumption != null && consumption.isValid()) {
			Double load = null;
			Measurement loadMeasurement = getParameter(Integer.valueOf(4));
			if (loadMeasurement != null && loadMeasurement.isValid()) {
				load = loadMeasurement.getValue();
			}
			double value = consumption.getValue();
			if (value == value) {
				tripManager.getTotalMeter().addSample(value, load);
				double speed = 0.0;
				Measurement speedMeasurement = getParameter(Integer.valueOf(13));
				if (speedMeasurement != null && speedMeasurement.isValid()) {
					speed = speedMeasurement.getValue();
				}
				if (speed < 60.0) {
					tripManager.getUrbanMeter().addSample(value, load);
				} else if (speed < 100.0) {
					tripManager.getExtraurbanMeter().addSample(value, load);
				} else {
					tripManager.getHighwayMeter().addSample(value, load);
				}
			}
		}
		return tripManager.getTotalMeter().getAverage();
	}

	// stima del MAF a partire da giri, pressione e temperatura dell'aria aspirata
	private double estimateMaf(ObdDataSource obddatasource) {
		// The value is 0.41 × (2 × rpm × MAP / IAT in kelvin) / 60 × displacement / 1000 × 28.97 /
		// 8.314. Example: 2000 rpm, MAP 100, 20 °C (293.15 K) and 1600 cc give about 52.0. Without
		// a valid IAT the result is 0. It is also stored as the MAF pid.
		double zero = 0.0;
		Measurement maf = obddatasource.getFormula(16);
		Measurement rpmMeasurement = getParameter(Integer.valueOf(12));
		double rpm = rpmMeasurement != null && rpmMeasurement.isValid() ? rpmMeasurement.getValue() : 0.0;
		Measurement mapMeasurement = getParameter(Integer.valueOf(11));
		double map = mapMeasurement != null && mapMeasurement.isValid() ? mapMeasurement.getValue() : 0.0;
		Measurement iatMeasurement = getParameter(Integer.valueOf(15));
		double iat;
		if (iatMeasurement != null && iatMeasurement.isValid()) {
			iat = iatMeasurement.getValue() + 273.15;
		} else {
			iat = 0.0;
		}
		double value = 41.0 / 100.0 * ((iat != 0.0 ? 2.0 * (rpm * map / iat) : zero) / 60.0)
				* (profiloAuto.getCilindrata().intValue() / 1000.0) * 28.97 / 8.314;
		if (maf != null) {
			maf.setValue(value);
			updateSnapshot(maf);
		}
		return value;
	}

	private Measurement getConsumptionMeasurement(double speed, double maf, double deltaT, Double load) {
		return computeConsumptionMeasurement(speed, maf, deltaT, load);
	}

	/**
	 * Sends a performance update for a configuration at most once every 250 ms. The first call for
	 * an id only starts its clock, so that first update is not sent.
	 */
	private void notifyPerformanceUpdate(Bundle bundle) {
		Long idConfigurazioneMisura = bundle.getLong("idConfigurazioneMisura");
		if (idConfigurazioneMisura != null) {
			Date tempCheck = lastPerformanceUpdate.get(idConfigurazioneMisura);
			if (tempCheck == null) {
				tempCheck = new Date();
				lastPerformanceUpdate.put(idConfigurazioneMisura, tempCheck);
			}
			if (new Date().getTime() - tempCheck.getTime() > 250L) {
				Date tempCheckNew = new Date();
				lastPerformanceUpdate.put(idConfigurazioneMisura, tempCheckNew);
				dispatchEvent(EventType.AggiornamentoMisurazionePrestazioni, bundle);
			}
		}
	}

	/**
	 * Runs at most once every 100 ms; the first call always runs. deltaT is the seconds since
	 * lastConsumptionTime, which readData sets at the start of each pass. Speed and MAF default to
	 * 0 when missing, and an unsupported MAF is replaced by estimateMaf. The fourth argument
	 * carries the IAT value when it is valid, or null.
	 */
	private void updateInstantConsumption(ObdDataSource obddatasource, Date date) throws ChainedException {
		try {
			double zero = 0.0;
			if ((lastConsumptionCalc != null ? new Date().getTime() - lastConsumptionCalc.getTime() : 100L) >= 100L) {
				lastConsumptionCalc = new Date();
				currentConsumptionTime = new Date().getTime();
				double deltaT = ((double) currentConsumptionTime - lastConsumptionTime) / 1000.0;
				Measurement speedMeasurement = getParameter(Integer.valueOf(13));
				double speed = speedMeasurement != null && speedMeasurement.isValid() ? speedMeasurement.getValue() : 0.0;
				Measurement mafMeasurement = getParameter(Integer.valueOf(16));
				double mafRead = mafMeasurement != null ? mafMeasurement.getValue() : zero;
				// se il MAF non è supportato lo stimo
				double maf = !obddatasource.getPidSupport(16).booleanValue() ? estimateMaf(obddatasource) : mafRead;
				Measurement iatMeasurement = getParameter(Integer.valueOf(15));
				Measurement fuelConsIstPid = getConsumptionMeasurement(speed, maf, deltaT,
						iatMeasurement != null && iatMeasurement.isValid() ? Double.valueOf(iatMeasurement.getValue()) : null);
				fuelConsIstPid.setStartDate(new Date());
				fuelConsIstPid.setEndDate(date);
				updateSnapshot(fuelConsIstPid);
			}
		} catch (Exception exception) {
			Log.d(TAG, "calcolaConsumoIstantaneo: si è verificato l'errore " + exception.getMessage());
		}
	}

	/**
	 * Clears the tracker and sets whether it is armed for a new run.
	 */
	private void resetTracker(PerformanceTracker tracker, boolean flag) {
		tracker.reset();
		tracker.setReady(flag);
	}

	/**
	 * An interval of Integer.MAX_VALUE is left out of the list, so that parameter is never
	 * scheduled.
	 */
	private void addMonitoredParam(MonitoredParam monitoredparam) {
		if (monitoredparam.getInterval() != Integer.MAX_VALUE) {
			monitoredParams.add(monitoredparam);
		}
	}

	/**
	 * Copies the trip profile's odometer as the DPF start reading. A null trip or profile throws,
	 * and checkDpfRegeneration's catch handles it.
	 */
	private void captureDpfStartOdometer(Viaggio viaggio) {
		if (viaggio.getProfiloAuto().getOdometro() != null) {
			dpfStartOdometer = viaggio.getProfiloAuto().getOdometro();
		} else {
			dpfStartOdometer = null;
		}
	}

	/**
	 * Package-level entry point that forwards to the private DPF check.
	 */
	static void runDpfCheck(ObdDataThread thread, ObdDataSource obddatasource) {
		thread.checkDpfRegeneration(obddatasource);
	}

	/**
	 * Package-level entry point that forwards to the private virtual-value computation with the
	 * loop date.
	 */
	static void runVirtualPids(ObdDataThread thread, Date date) {
		thread.computeVirtualPids(date);
	}

	/**
	 * Broadcasts the command string as the intent's EXTRA_TEXT. The trip start paths send
	 * INIZIO_VIAGGIO and endCurrentTrip sends FINE_VIAGGIO.
	 */
	private void sendCommandBroadcast(String command) {
		Log.d(TAG, "invocaSmartControl: comando=" + command); //$NON-NLS-1$
		Intent _intent = new Intent("it.elredex.smartcontrol.EventCommand");
		_intent.putExtra(Intent.EXTRA_TEXT, command);
		context.sendBroadcast(_intent);
	}

	/**
	 * Derives values that no single read provides, and only while a trip exists: instantaneous
	 * consumption, engine-off and stopped times from the runtime and speed pids, trip distances
	 * and average consumption, range at most once a minute, remaining litres, and, for cars
	 * without a fuel-level pid, an estimated fuel percentage and an odometer copy. The runtime and
	 * speed sections have their own catch, so their failures do not skip the rest. Everything from
	 * the distances onward shares the outer catch.
	 */
	private void computeVirtualPids(Date date) {
		try {
			if (getViaggio() != null) {
				ObdDataSource obddatasource = ObdDeviceManager.getDevice();
				try {
					updateInstantConsumption(obddatasource, date);
				} catch (ChainedException _e) {
					Log.e(TAG, "calcolaPidVirtuali: si è verificato un errore nel calcolo del consumo istantaneo: " + _e.getMessage());
				}

				// tempi di start and stop e di veicolo fermo
				if (getMonitoredPids().containsKey(31)) {
					try {
						Measurement mTagEngine = getParameter(Integer.valueOf(31));
						if (mTagEngine != null && mTagEngine.isValid()) {
							// The first valid runtime sample only sets the reference time and
							// value; work starts once a sample is more than 1 s newer than the
							// reference.
							if (lastRunTimeCheck == null) {
								lastRunTimeCheck = mTagEngine.getStartDate();
								lastRunTimeEngine = mTagEngine.getValue();
							}
							if (mTagEngine.getStartDate().getTime() - lastRunTimeCheck.getTime() > 1000L) {
								lastRunTimeCheck = mTagEngine.getStartDate();
								double runTimeEngine = mTagEngine.getValue();
								// Runtime seconds become ms. On the first sample, runTimeOffset is
								// set to runtime ms minus the trip's elapsed ms, and later samples
								// subtract it. deltaSec is the trip time at the sample minus that
								// runtime, which is the time since the first sample during which
								// the engine did not run. Example: 120 s later with runtime up by
								// 90 s gives 30 s.
								double delta = mTagEngine.getValue() * 1000.0;
								if (runTimeOffset == null) {
									runTimeOffset = (long) (delta - (new Date().getTime() - getViaggio().getTsInizioViaggio().getTime()));
								} else {
									delta -= (double) runTimeOffset;
								}
								if (lastRunTimeSample == null || mTagEngine.getStartDate().after(lastRunTimeSample)) {
									double deltaSec = (long) ((mTagEngine.getStartDate().getTime() - getViaggio().getTsInizioViaggio().getTime() - delta)
											/ 1000.0);
									lastRunTimeSample = mTagEngine.getStartDate();
									// il tempo di fermo non deve mai diminuire
									double stopped = (long) (deltaSec < stoppedSeconds ? stoppedSeconds : deltaSec);
									Measurement tSFermo = getExpectedParameter(Integer.valueOf(10066227)).copy();
									if (tSFermo != null) {
										tSFermo.setStartDate(new Date());
										tSFermo.setEndDate(date);
										tSFermo.setValue(stopped);
										updateSnapshot(tSFermo, true);
										double startAndStopAttivo = 0.0;
										Measurement mTagStartAndStop = getParameter(Integer.valueOf(10066230));
										if (mTagStartAndStop != null && mTagStartAndStop.isValid()) {
											startAndStopAttivo = mTagStartAndStop.getValue();
										}
										Log.d(TAG, "calcolaPidVirtuali: runTimeEngine=" + (long) runTimeEngine
												+ " ultimoRunTimeEngineLetto=" + (long) lastRunTimeEngine.doubleValue());
										// se il tempo di motore acceso aumenta lo start and stop non è attivo
										if ((long) runTimeEngine > (long) lastRunTimeEngine.doubleValue()) {
											startAndStopAttivo = 0.0;
										} else if ((long) runTimeEngine == (long) lastRunTimeEngine.doubleValue()) {
											startAndStopAttivo = 1.0;
										}
										Log.d(TAG, "calcolaPidVirtuali start and stop attivo=" + startAndStopAttivo);
										Measurement mTag2 = getExpectedParameter(Integer.valueOf(10066230));
										if (mTag2 != null) {
											Measurement startAndStop = mTag2.copy();
											startAndStop.setStartDate(new Date());
											startAndStop.setEndDate(date);
											startAndStop.setValue(startAndStopAttivo);
											updateSnapshot(startAndStop, false);
										}
									}
									stoppedSeconds = stopped;
									// A runtime that goes backwards on a profile with
									// start-and-stop marks the link down.
									if (runTimeEngine < lastRunTimeEngine) {
										Viaggio viaggioTemp = getViaggio();
										if (viaggioTemp != null) {
											Boolean startAndStopV = viaggioTemp.getProfiloAuto().getStartAndStop();
											if (startAndStopV != null && startAndStopV) {
												obdActive = false;
											}
										}
									}
								}
								// Engine-off share: stoppedSeconds divided by the value of pid
								// 10066228, × 100. For example, 60 s over 300 s gives 20 %. It is
								// skipped while that value is not positive.
								try {
									Measurement measurementTempoViaggio = getParameter(Integer.valueOf(10066228));
									if (measurementTempoViaggio != null) {
										double deltaSecVia = measurementTempoViaggio.getValue();
										if (!NumberUtil.isFiniteNumber(Double.valueOf(deltaSecVia))) {
											deltaSecVia = 0.0;
										}
										if (!NumberUtil.isFiniteNumber(Double.valueOf(stoppedSeconds))) {
											stoppedSeconds = 0.0;
										}
										if (deltaSecVia > 0.0 && NumberUtil.isFiniteNumber(Double.valueOf(stoppedSeconds))) {
											Measurement mTemp = getExpectedParameter(Integer.valueOf(10066229));
											if (mTemp != null) {
												mTemp.setValue(stoppedSeconds / deltaSecVia * 100.0);
												updateSnapshot(mTemp, true);
											}
										}
									}
								} catch (Exception _ex) {
									Log.e(TAG, "calcolaPidVirtuali: si è verificato un errore nel calcolo del TEMPO_VEICOLO_FERMO_CALCOLATO: " + _ex.getMessage());
								}
								lastRunTimeEngine = mTagEngine.getValue();
							}
						}
					} catch (Exception _e) {
						Log.e(TAG, "calcolaPidVirtuali: si è verificato un errore nel calcolo dei tempi di start and stop e veicolo fermo: " + _e.getMessage());
					}
				}

				// tempo di veicolo fermo
				if (getMonitoredPids().containsKey(13)) {
					try {
						Measurement speedMeasurement = getParameter(Integer.valueOf(13));
						if (speedMeasurement != null && speedMeasurement.isValid()) {
							double speed = speedMeasurement.getValue();
							Measurement measurementTempoFermo = getParameter(Integer.valueOf(10066228));
							if (measurementTempoFermo == null) {
								measurementTempoFermo = getExpectedParameter(Integer.valueOf(10066228));
							}
							if (measurementTempoFermo != null) {
								// At zero speed, each call adds the time since the previous call
								// to the stored total, starting from the second zero reading.
								// Calls at 0, 0.5 and 1.2 s add 0.5 and then 0.7. A non-finite
								// total is treated as 0 before adding, and any speed above zero
								// stops the clock.
								if (speed == 0.0) {
									if (stoppedSince == null) {
										stoppedSince = new Date();
									} else {
										long elapsed = new Date().getTime() - stoppedSince.getTime();
										double _value = measurementTempoFermo.getValue();
										double total = (!NumberUtil.isFiniteNumber(Double.valueOf(_value)) ? 0.0 : _value)
												+ elapsed / 1000.0;
										if (NumberUtil.isFiniteNumber(Double.valueOf(total))) {
											measurementTempoFermo.setStartDate(new Date());
											measurementTempoFermo.setEndDate(date);
											measurementTempoFermo.setValue(total);
											updateSnapshot(measurementTempoFermo, true);
										}
										stoppedSince = new Date();
									}
								} else {
									stoppedSince = null;
								}
							}
						}
					} catch (Exception _e) {
						Log.e(TAG, "calcolaPidVirtuali: si è verificato un errore nel calcolo del consumo istantaneo: " + _e.getMessage());
					}
				}

				// Trip distance, GPS distance and average consumption are published on every call
				// without recording. On GPS-only trips the average is the profile's expected
				// consumption instead of the meter's.
				int gpsOnly = getViaggio().getSoloGPS() != null && getViaggio().getSoloGPS().booleanValue() ? 1 : 0;
				Measurement m_d = obddatasource.getFormula(10066178);
				m_d.setStartDate(new Date());
				m_d.setEndDate(date);
				m_d.setValue(tripManager.getTotalMeter().getDistance());
				updateSnapshot(m_d, false);
				Measurement m_d_gps = obddatasource.getFormula(10066193);
				m_d_gps.setStartDate(new Date());
				m_d_gps.setEndDate(date);
				m_d_gps.setValue(tripManager.getTotalMeter().getGpsDistance());
				updateSnapshot(m_d_gps, false);
				Measurement m_c = obddatasource.getFormula(10066179);
				m_c.setStartDate(new Date());
				m_c.setEndDate(date);
				if (gpsOnly != 0) {
					m_c.setValue(getViaggio().getProfiloAuto().getConsumoMedioAtteso().doubleValue());
				} else {
					m_c.setValue(tripManager.getTotalMeter().getAverage());
				}
				updateSnapshot(m_c, false);

				// l'autonomia viene aggiornata ogni 60 secondi
				Measurement _m_a = getParameter(Integer.valueOf(10066180));
				long delta = 60000L;
				// With no range value or no start date, delta stays at 60000, so the range is
				// computed at once.
				if (_m_a != null && _m_a.getStartDate() != null) {
					Date autonomiaDate = _m_a.getStartDate();
					delta = new Date().getTime() - autonomiaDate.getTime();
				}
				if (delta >= 60000L) {
					Double autonomia = updateAutonomy();
					if (autonomia != null && autonomia.doubleValue() == autonomia.doubleValue()) {
						Measurement m_a = obddatasource.getFormula(10066180);
						m_a.setStartDate(new Date());
						m_a.setEndDate(date);
						m_a.setValue(autonomia.doubleValue());
						updateSnapshot(m_a, false);
					}
				}
				// Remaining litres are published on every call, using the last value
				// updateAutonomy produced, or 0 before the first.
				Measurement m_c_r = obddatasource.getFormula(10066192);
				m_c_r.setStartDate(new Date());
				m_c_r.setEndDate(date);
				m_c_r.setValue(litriRimanenti);
				updateSnapshot(m_c_r, false);
				Measurement measurementRpm = getParameter(Integer.valueOf(12));
				if (measurementRpm != null && measurementRpm.isValid()) {
					measurementRpm.getValue();
				}
				if (!obddatasource.getPidSupport(10066214)) {
					Measurement mCLitri = getParameter(Integer.valueOf(4));
					if (mCLitri != null && mCLitri.isValid()) {
						Double.valueOf(mCLitri.getValue());
					}
				}

				// se la vettura non supporta il livello di carburante lo stimo
				if (!obddatasource.getPidSupport(47)) {
					if ((Measurement) currentSnapshot.get(10066192) != null && getViaggio() != null
							&& getViaggio().getKmPercorsiTotali() != null && profiloAuto != null) {
						double consumoCalcolato = getViaggio().getConsumoMedioCalcolato();
						double consumo_medio = getViaggio().getSoloGPS() != null && getViaggio().getSoloGPS().booleanValue()
								&& getViaggio().getProfiloAuto().getConsumoMedioAtteso() != null
								? getViaggio().getProfiloAuto().getConsumoMedioAtteso().doubleValue() : consumoCalcolato;
						Viaggio _temp = getViaggio();
						if ((_temp != null && _temp.getProfiloAuto() != null
								&& _temp.getProfiloAuto().getCarburanteResiduoSerbatoioPerc() != null
								? getViaggio().getProfiloAuto().getCarburanteResiduoSerbatoioPerc().doubleValue() : 0.0) > 0.0) {
							// soglia di rumore di 200m tra un calcolo e l'altro
							Measurement mCarbVirtuale = getParameter(Integer.valueOf(10066212));
							// Once a virtual fuel value exists, it is copied to the profile on
							// each call. Otherwise, litres used = km since the last estimate /
							// average consumption, times the profile's fuel factor if any.
							// Example: a 50 l tank at 40 % holds 20 l; 1 km at 15 with no factor
							// uses 0.0667 l, giving (20 − 0.0667) / 50 × 100 ≈ 39.87 %.
							if (getViaggio().getKmPercorsiTotali() - lastFuelCalcKm > 0.2 || mCarbVirtuale != null) {
								double percRes;
								if (mCarbVirtuale != null && mCarbVirtuale.isValid()) {
									percRes = mCarbVirtuale.getValue();
								} else {
									double fattoreDiConversione = (getViaggio().getKmPercorsiTotali() - lastFuelCalcKm) / consumo_medio;
									Double factor = UnitConverter.getFuelFactor(profiloAuto);
									double litriConsumati = factor != null ? fattoreDiConversione * factor.doubleValue() : fattoreDiConversione;
									lastFuelCalcKm = getViaggio().getKmPercorsiTotali();
									percRes = (profiloAuto.getCarburanteResiduoSerbatoioPerc() / 100.0 * profiloAuto.getCapacitaSerbatoio() - litriConsumati)
											/ profiloAuto.getCapacitaSerbatoio() * 100.0;
								}
								if (profiloAuto != null) {
									profiloAuto.setCarburanteResiduoSerbatoioPerc(percRes);
									saveProfile(profiloAuto);
								}
							}
						}
					}
					// Without a fuel-level pid, the profile's percentage is published as pid 47,
					// and a valid calculated odometer is saved to the profile.
					Measurement m_c_res_perc = obddatasource.getFormula(47);
					if (getViaggio() != null) {
						double r_c_v = getViaggio().getProfiloAuto().getCarburanteResiduoSerbatoioPerc();
						m_c_res_perc.setStartDate(new Date());
						m_c_res_perc.setEndDate(date);
						m_c_res_perc.setValue(r_c_v);
						updateSnapshot(m_c_res_perc, false);
					}
					Measurement odometer2 = getParameter(Integer.valueOf(10066211));
					if (odometer2 != null && odometer2.isValid() && profiloAuto != null) {
						profiloAuto.setOdometro(odometer2.getValue());
						saveProfile(profiloAuto);
					}
				}
			}
		} catch (Exception exception2) {
			Log.d(TAG, "calcolaPidVirtuali: si è verificato l'errore " + exception2.getMessage());
		}
	}

	/**
	 * Adds GPS distance by the trapezoid rule between the previous and current GPS speed samples,
	 * each converted to km/h: (Δv / 2 + v₀) × Δt / 3600. Example: 50 then 70 km/h two seconds
	 * apart adds (10 + 50) × 2 / 3600 ≈ 0.033 km. A missing previous sample makes Δt 0, so nothing
	 * is added. It returns the OBD total distance, not the GPS one.
	 */
	private double updateGpsDistance() {
		long tempi = 0L;
		double speedPre;
		long tempiPre;
		if (previousSnapshot != null && previousSnapshot.get(10066184) != null) {
			Measurement measurement_1 = previousSnapshot.get(10066184);
			speedPre = UnitConverter.toKmh(measurement_1.getValue());
			if (measurement_1.getStartDate() != null) {
				tempiPre = measurement_1.getStartDate().getTime();
			} else {
				tempiPre = 0L;
			}
		} else {
			tempiPre = 0L;
			speedPre = 0.0;
		}
		double speed;
		if (currentSnapshot != null && currentSnapshot.get(10066184) != null) {
			Measurement measurement_2 = currentSnapshot.get(10066184);
			speed = UnitConverter.toKmh(measurement_2.getValue());
			if (measurement_2.getStartDate() != null) {
				tempi = measurement_2.getStartDate().getTime();
				if (tempiPre == 0L) {
					tempiPre = tempi;
				}
			}
		} else {
			speed = 0.0;
		}
		double deltaSpeed = speed - speedPre;
		double deltaT = (tempi - tempiPre) / 1000.0;
		if (deltaT != 0.0) {
			tripManager.getTotalMeter().addGpsDistance((deltaSpeed / 2.0 + speedPre) * deltaT / 3600.0);
		}
		return tripManager.getTotalMeter().getDistance();
	}

	/**
	 * Chooses the car profile for this pass: the fake profile when offline; otherwise by VIN, then
	 * through the connected Bluetooth profile; finally, while connected and not simulated, the
	 * active profile. When none is found outside simulation, a new-car event carries the VIN. The
	 * result goes through setProfiloAuto, and a profile-connected event is sent on every pass that
	 * has a profile.
	 */
	private void detectProfiloAuto() {
		ProfiloAuto auto = null;
		ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
		if (ObdDeviceManager.isOffline()) {
			auto = profiloAutoBO.getFakeProfiloAuto();
		} else {
			// The whole condition comes down to a VIN that is not null and not empty.
			if (vin != null && (!vin.isEmpty() || bluetoothProfileManager.getConnectedAddress() != null) && !vin.isEmpty()) {
				auto = profiloAutoBO.getProfiloAutoByVin(vin);
			}
			if (auto == null || vin == null || vin.isEmpty()) {
				auto = bluetoothProfileManager.findConnectedProfile(profiloAuto);
			}
		}
		if (auto == null && obdActive && !ObdDeviceManager.isSimulated()) {
			auto = profiloAutoBO.getActiveProfiloAuto();
		}
		if (auto == null && !ObdDeviceManager.isSimulated()) {
			Bundle bundle = new Bundle();
			bundle.putString("vin", vin);
			dispatchEvent(EventType.NuovaAutoCollegata, bundle);
		}
		setProfiloAuto(auto);
		if (profiloAuto != null) {
			Bundle bundle = new Bundle();
			bundle.putString("nomeProfilo", profiloAuto.getNomeProfilo());
			dispatchEvent(EventType.ProfiloAutoCollegato, bundle);
		}
	}

	/**
	 * Adds OBD distance, or GPS-speed distance on GPS-only trips, by the same trapezoid rule as
	 * updateGpsDistance. It goes to the total meter through addDistance, and to the bucket of the
	 * current speed (below 60, below 100, otherwise highway), which uses addGpsDistance on
	 * GPS-only trips. An invalid previous or current sample stops the update. When the profile has
	 * an odometer that is not NaN, a virtual odometer advances by the same step, is saved to the
	 * profile and is published.
	 */
	private double updateDistance(Date date) {
		double speedPre = 0.0;
		double speed = 0.0;
		int gpsOnly;
		if (tripManager.getCurrentTrip().getSoloGPS() != null && tripManager.getCurrentTrip().getSoloGPS()) {
			gpsOnly = 1;
		} else {
			gpsOnly = 0;
		}
		int pid;
		if (gpsOnly != 0) {
			pid = 10066184;
		} else {
			pid = 13;
		}
		long tempiPre;
		if (previousSnapshot != null && previousSnapshot.get(pid) != null) {
			Measurement measurement_1 = previousSnapshot.get(pid);
			if (measurement_1 == null || !measurement_1.isValid()) {
				return tripManager.getTotalMeter().getDistance();
			}
			speedPre = measurement_1.getValue();
			if (gpsOnly != 0) {
				speedPre = UnitConverter.toKmh(speedPre);
			}
			if (measurement_1.getStartDate() != null) {
				tempiPre = measurement_1.getStartDate().getTime();
			} else {
				tempiPre = 0L;
			}
		} else {
			tempiPre = 0L;
		}
		long tempi;
		if (currentSnapshot != null && currentSnapshot.get(pid) != null) {
			Measurement measurement_2 = currentSnapshot.get(pid);
			if (measurement_2 == null || !measurement_2.isValid()) {
				return tripManager.getTotalMeter().getDistance();
			}
			speed = measurement_2.getValue();
			if (gpsOnly != 0) {
				speed = UnitConverter.toKmh(speed);
			}
			if (measurement_2.getStartDate() != null) {
				tempi = measurement_2.getStartDate().getTime();
				if (tempiPre == 0L) {
					tempiPre = tempi;
				}
			} else {
				tempi = 0L;
			}
		} else {
			tempi = 0L;
		}
		double deltaSpeed = speed - speedPre;
		double deltaT = (tempi - tempiPre) / 1000.0;
		if (deltaT != 0.0) {
			double dSpace = deltaT * (deltaSpeed / 2.0 + speedPre) / 3600.0;
			tripManager.getTotalMeter().addDistance(dSpace);
			if (speed < 60.0) {
				if (gpsOnly != 0) {
					tripManager.getUrbanMeter().addGpsDistance(dSpace);
				} else {
					tripManager.getUrbanMeter().addDistance(dSpace);
				}
			} else if (speed < 100.0) {
				if (gpsOnly != 0) {
					tripManager.getExtraurbanMeter().addGpsDistance(dSpace);
				} else {
					tripManager.getExtraurbanMeter().addDistance(dSpace);
				}
			} else if (gpsOnly != 0) {
				tripManager.getHighwayMeter().addGpsDistance(dSpace);
			} else {
				tripManager.getHighwayMeter().addDistance(dSpace);
			}

			// calcolo un odometro virtuale
			if (profiloAuto != null && profiloAuto.getOdometro() != null && profiloAuto.getOdometro().doubleValue() == profiloAuto.getOdometro().doubleValue()) {
				// The base is the calculated odometer when it is valid, otherwise the profile's.
				// For example, 12000.0 plus a 0.033 step gives 12000.033.
				double tempOdo = profiloAuto.getOdometro();
				Measurement obj = getParameter(Integer.valueOf(10066211));
				if (obj != null && obj.isValid()) {
					tempOdo = obj.getValue();
				} else {
					try {
						obj = getExpectedParameter(Integer.valueOf(10066211));
					} catch (Exception exception1) {
						Log.e(TAG, "aggiornaAutonomia: si è verificato un errore nel recupero del parametro previsto dell'odometro calcolato: "
								+ exception1.getMessage());
					}
				}
				if (obj != null) {
					double newOdo = tempOdo + dSpace;
					if (profiloAuto != null) {
						profiloAuto.setOdometro(newOdo);
						saveProfile(profiloAuto);
					}
					obj.setStartDate(new Date());
					obj.setEndDate(date);
					obj.setValue(newOdo);
					updateSnapshot(obj, false);
				}
			}
		}
		return tripManager.getTotalMeter().getDistance();
	}

	/**
	 * Fills the consumption object from speed and MAF. With MAF 0, the value is left as getFormula
	 * returned it. Errors are logged and the object is returned, possibly null. The load factor
	 * only appears in the debug line.
	 */
	private Measurement computeConsumptionMeasurement(double speed, double maf, double deltaT, Double load) {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		Measurement consSet = null;
		try {
			consSet = obddatasource.getFormula(10066177);
			Measurement loadMeasurement = getParameter(Integer.valueOf(4));
			double value = loadMeasurement != null ? loadMeasurement.getValue() : 0.0;
			Measurement rpmMeasurement = getParameter(Integer.valueOf(12));
			double rpm;
			if (rpmMeasurement != null) {
				rpm = rpmMeasurement.getValue();
			} else {
				rpm = 0.0;
			}
			double factorR = getLoadFactor(rpm, value);
			// Example for petrol at 100 km/h with MAF 20: 14.7 × 6.17 × 62.14 / 720 × 4.536 ×
			// 0.4251 ≈ 15.1. A stopped car gives 0.
			if (maf != 0.0) {
				double densita_specifica_carburante = 6.17 * 1.18;
				double rapportoStechiometrico = 14.7;
				ProfiloAuto profiloAuto;
				DaoUtils.AlimentazioneType alimentazioneType;
				if (getViaggio() != null && (profiloAuto = getViaggio().getProfiloAuto()) != null
						&& (alimentazioneType = DaoUtils.strToAlimentazioneType(profiloAuto.getAlimentazioneMotore())) != null
						&& alimentazioneType.equals(DaoUtils.AlimentazioneType.Gasolio)) {
					rapportoStechiometrico = 15.2;
				} else {
					densita_specifica_carburante = 6.17;
				}
				// The instantaneous consumption scales with speed over MAF, so a higher speed at
				// the same air flow gives a higher value. It is the mpg formula, which takes the
				// speed in mph (km/h times 0.621371), turned into km/l (times 0.425144). Diesel
				// profiles use ratio 15.2 and density 6.17×1.18. All other fuels, or no trip, use
				// 14.7 and 6.17. Results are capped at 999.
				double consIst = rapportoStechiometrico * densita_specifica_carburante * speed * 0.621371 / (3600.0 * maf / 100.0) * 4.535923 * 0.425144;
				if (consIst > 999.0) {
					consIst = 999.0;
				}
				consSet.setValue(consIst);
				// The debug line lists load, speed, rpm, MAF, deltaT, the load argument, the load
				// factor and the result.
				String fOut = (loadMeasurement.getValue() + " " + speed + " " + rpm + " " + maf + " " + deltaT + " " + load + " " + factorR
						+ " " + consIst).replaceAll("\\.", ".");
				Log.d(TAG, "getConsumoIstantaneo: " + fOut);
			}
		} catch (Exception exception) {
			Log.e(TAG, "getConsumoIstantaneo: si è verificato un errore " + exception.getMessage(), exception);
		}
		return consSet;
	}

	/**
	 * Drops a pid from both snapshots, so neither a current nor a previous value remains for it.
	 */
	private void removeParamFromSnapshot(int pid) {
		try {
			previousSnapshot.remove(Integer.valueOf(pid));
			currentSnapshot.remove(Integer.valueOf(pid));
		} catch (Exception _e) {
			Log.e(TAG, "rimuoviParametroFromSnapshot: si è verificato l'errore " + _e.getMessage(), _e);
		}
	}

	/**
	 * Tracks DPF regeneration from the regeneration pid's evaluate() result, every 2 s, and only
	 * while the extra-parameter utility reports isEnabled. A true result starts the episode with a
	 * start time, a start odometer and a notification. A false one marks a tentative end, which a
	 * later true cancels. The episode closes once per connection, when pid 2229293 reads below
	 * 1.0: the end time and odometer are taken, and an event records the duration and the odometer
	 * distance, or a null distance when either reading is missing.
	 */
	private void checkDpfRegeneration(ObdDataSource obddatasource) {
		try {
			Double noDistance = null;
			if (MazdaParamUtility.isEnabled()) {
				if (dpfLastCheck == null) {
					dpfLastCheck = new Date();
				}
				if (new Date().getTime() - dpfLastCheck.getTime() > 2000L) {
					dpfLastCheck = new Date();
					Viaggio viaggioFiltrato = getViaggio();
					Measurement itag = getParameter(Integer.valueOf(2229120));
					// se il PID della rigenerazione del DPF è supportato
					if (itag != null && itag.isValid()) {
						Boolean rigenerazioneInCorso = itag.evaluate();
						if (rigenerazioneInCorso != null) {
							if (dpfStart != null && !dpfRegenerationDone) {
								Measurement vDPFDist = getParameter(Integer.valueOf(2229293));
								Double d_temp;
								if (vDPFDist != null && vDPFDist.isValid()) {
									d_temp = vDPFDist.getValue();
								} else {
									d_temp = null;
								}
								if (d_temp != null && d_temp < 1.0) {
									dpfEnd = new Date();
									TripEventManager tripEventManager = new TripEventManager(context);
									captureDpfEndOdometer(viaggioFiltrato);
									tripEventManager.createDpfRegenerationEvent(viaggioFiltrato, dpfEnd.getTime() - dpfStart.getTime(),
											dpfStartOdometer != null && dpfEndOdometer != null
											? Double.valueOf(dpfEndOdometer.doubleValue() - dpfStartOdometer.doubleValue()) : noDistance);
									dpfRegenerationDone = true;
								}
							}
							if (!dpfRegenerationDone) {
								if (rigenerazioneInCorso) {
									if (dpfStart == null) {
										dpfStart = new Date();
										captureDpfStartOdometer(viaggioFiltrato);
										new TripEventManager(context).notifyDpfRegenerationStart(viaggioFiltrato);
									} else if (dpfEnd != null) {
										// la rigenerazione è ripresa
										dpfEnd = null;
										dpfEndOdometer = null;
									}
								} else if (dpfEnd == null) {
									dpfEnd = new Date();
									captureDpfEndOdometer(viaggioFiltrato);
								}
							}
						}
					}
				}
			}
		} catch (Exception _e) {
			Log.d(TAG, "controllaDPF: si è verificato l'errore " + _e.getMessage());
		}
	}

	/**
	 * Inserts the new result, then removes entries past index 2 from the tracker's list and from
	 * the database. With 5 entries, index 3 is removed twice, leaving 3.
	 */
	private void persistPrestazione(PerformanceTracker performanceTracker, MisuraPrestazione misuraPrestazione) {
		misuraPrestazioneDao.insert(misuraPrestazione);
		// nel database vengono mantenute solo 3 prestazioni
		int num = performanceTracker.getMeasurements().size();
		for (int index = 3; index < num; index++) {
			MisuraPrestazione deletePrestazione = (MisuraPrestazione) performanceTracker.getMeasurements().get(3);
			performanceTracker.getMeasurements().remove(deletePrestazione);
			misuraPrestazioneDao.delete(deletePrestazione);
		}
	}

	/**
	 * Copies the trip profile's odometer as the DPF end reading, or null when the profile has
	 * none.
	 */
	private void captureDpfEndOdometer(Viaggio viaggio) {
		if (viaggio.getProfiloAuto().getOdometro() != null) {
			dpfEndOdometer = viaggio.getProfiloAuto().getOdometro();
		} else {
			dpfEndOdometer = null;
		}
	}

	/**
	 * Package-level entry point that forwards to the private engine temperature check.
	 */
	static void runEngineTemperatureCheck(ObdDataThread thread, ObdDataSource obddatasource) {
		thread.checkEngineTemperature(obddatasource);
	}

	/**
	 * Raises an engine-hot event once per connection, when the trip manager's coolant temperature
	 * is above 80. Below that, with valid rpm and a valid pid 4, it raises a cold-stress event
	 * when pid 4 stays above 70 with rpm over 1000 for more than 4 s, counted only after 10 s of
	 * monitoring. Each event restarts the 10 s window. The check runs only when coolant is
	 * supported, a trip exists and the coolant reading is valid.
	 */
	private void checkEngineTemperature(ObdDataSource obddatasource) {
		try {
			Viaggio viaggioCorrente = getViaggio();
			if (obddatasource.getPidSupport(5) && viaggioCorrente != null) {
				Measurement measurement = getParameter(Integer.valueOf(5));
				if (measurement != null && measurement.isValid() && Double.valueOf(measurement.getValue()) != null) {
					if (Double.valueOf(tripManager.getCoolantTemp()) > 80.0) {
						if (engineWarmNotified == null) {
							engineWarmNotified = new Date();
							new TripEventManager(context).createEngineHotEvent(getViaggio());
							engineWarmNotified = new Date();
						}
					} else {
						Measurement rpmM = getParameter(Integer.valueOf(12));
						if (rpmM != null && rpmM.isValid() && !rpmM.isDisabled()) {
							double rpm = rpmM.getValue();
							if (coldMonitorStart == null) {
								coldMonitorStart = new Date();
							}
							Measurement measurementValoreAbs = getParameter(Integer.valueOf(4));
							if (measurementValoreAbs != null && measurementValoreAbs.isValid()) {
								if (viaggioCorrente.getProfiloAuto().getAlimentazioneMotore()
										.equals(DaoUtils.AlimentazioneType.Benzina)) {
								}
								// motore freddo sotto sforzo per più di 4 secondi
								if (measurementValoreAbs.getValue() > 70.0 && rpm > 1000.0) {
									if (new Date().getTime() - coldMonitorStart.getTime() > 10000L) {
										if (coldStressStart == null) {
											coldStressStart = new Date();
										}
										if (new Date().getTime() - coldStressStart.getTime() > 4000L) {
											coldStressStart = null;
											coldMonitorStart = new Date();
											new TripEventManager(context).createEngineStressedColdEvent(getViaggio());
										}
									}
								} else {
									coldStressStart = null;
								}
							}
						}
					}
				}
			}
		} catch (Exception _e) {
			Log.d(TAG, "controllaTemperaturaDiEsercizio: si è verificato l'errore " + _e.getMessage());
		}
	}

	/**
	 * Applies the profile found for this pass. When it differs from the current one, the
	 * calculated odometer is set from the new profile, or kept when already valid. In simulation,
	 * the running trip ends and the profile is cleared. With no trip in progress, a new trip
	 * starts; otherwise, with a Bluetooth device connected, the trip switches profile. The
	 * aggregated average consumption is then reloaded. Last, any profile without a trip in
	 * progress starts one, which also covers an unchanged profile whose trip has ended.
	 */
	private void setProfiloAuto(ProfiloAuto auto) {
		if (auto != profiloAuto) {
			double odometerNew = Double.NaN;
			if (auto != null && auto.getOdometro() != null) {
				odometerNew = auto.getOdometro();
			}
			Measurement odometerManual = getParameter(Integer.valueOf(10066211));
			if (odometerManual != null && odometerManual.isValid()) {
				odometerNew = odometerManual.getValue();
			} else {
				try {
					odometerManual = getExpectedParameter(Integer.valueOf(10066211));
				} catch (Exception _e) {
					Log.e(TAG, "setProfiloAuto: si è verificato un errore nel recupero del parametro previsto ODOMETRO_CALCOLATO: "
							+ _e.getMessage());
				}
			}
			if (odometerManual != null) {
				odometerManual.setValue(odometerNew);
				if (odometerManual != null && odometerManual.isValid()) {
					updateSnapshot(odometerManual, false);
				}
			}
			if (ObdDeviceManager.isSimulated()) {
				BluetoothHelper.setEnabled(false, context);
				if (tripManager.isTripInProgress()) {
					NotificationHelper.showTripEndedNotification(context);
				}
				endCurrentTrip();
				profiloAuto = null;
			}
			if (auto != null && !tripManager.isTripInProgress()) {
				// profilo auto senza un viaggio inizializzato
				profiloAuto = auto;
				BluetoothHelper.setEnabled(true, context);
				if (PackageUtil.isPluginEnabled(context)) {
					PackageUtil.launchPlugin(context);
				}
				NotificationHelper.showTripNotification(context);
				loadPerformanceTrackers();
				service.startListeningForUpdate(positionProvider);
				profiloUtente = (ProfiloUtente) profiloUtenteDao.queryBuilder()
						.where(ProfiloUtenteDao.Properties.Attivo.eq(Boolean.valueOf(true)), new WhereCondition[0]).unique();
				tripManager.startCurrentTrip(getCurrentLocation(), profiloAuto);
				initDefaultMonitoredParams();
				compressionQueue.add(getViaggio());
				notifyEvent(EventType.NuovoViaggio);
				sendCommandBroadcast("INIZIO_VIAGGIO");
			} else if (bluetoothProfileManager.getConnectedAddress() != null) {
				profiloAuto = auto;
				tripManager.changeProfile(getCurrentLocation(), profiloAuto);
			}
			averageConsumption = new it.elredex.smartcontrol.bo.TripManager().getAggregatedTrip(profiloAuto).getConsumoMedioCalcolato();
		}
		if (profiloAuto != null && !tripManager.isTripInProgress()) {
			// nuovo viaggio
			service.startListeningForUpdate(positionProvider);
			profiloUtente = (ProfiloUtente) profiloUtenteDao.queryBuilder()
					.where(ProfiloUtenteDao.Properties.Attivo.eq(Boolean.valueOf(true)), new WhereCondition[0]).unique();
			tripManager.startCurrentTrip(getCurrentLocation(), profiloAuto);
			initDefaultMonitoredParams();
			compressionQueue.add(getViaggio());
			NotificationHelper.showTripNotification(context);
			notifyEvent(EventType.NuovoViaggio);
			sendCommandBroadcast("INIZIO_VIAGGIO");
		}
	}

	/**
	 * Package-level entry point that forwards to the private fuel-level check.
	 */
	static void runFuelLevelCheck(ObdDataThread thread, ObdDataSource obddatasource) {
		thread.checkFuelLevel(obddatasource);
	}

	// livello carburante
	private void checkFuelLevel(ObdDataSource obddatasource) {
		try {
			// Each valid fuel-level reading is stored in the trip manager, so the next call
			// compares against it. A rise of more than 10 points starts the refuel timer, once.
			if (obddatasource.getPidSupport(47) && getViaggio() != null) {
				Measurement _ma = getParameter(Integer.valueOf(47));
				if (_ma != null && _ma.isValid()) {
					Double perc = _ma.getValue();
					if (perc != null) {
						Double oldvalueForChange = tripManager.getPidValue();
						if (oldvalueForChange != null && perc - oldvalueForChange > 10.0) {
							if (refuelCheckStart == null) {
								refuelCheckStart = new Date();
							}
							long delta = new Date().getTime() - refuelCheckStart.getTime();
						}
					}
					tripManager.setPidValue(perc);
				}
			}
		} catch (Exception exception) {
			Log.d(TAG, "controllaLivelloCarburante: si è verificato l'errore " + exception.getMessage());
		}
	}

	/**
	 * Looks up the name of the cached protocol number in the data source's getDtcMap. It returns
	 * an empty string without a number or a device, and null when the map has no entry.
	 */
	public String getProtocolName() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return protocolNumber != null && obddatasource != null ? (String) obddatasource.getDtcMap().get(protocolNumber) : "";
	}

	/**
	 * Returns the current data source's getProtocolName() text, read live on each call, or an
	 * empty string without a device.
	 */
	public String getAdapterId() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getProtocolName() : "";
	}

	/**
	 * Returns the current data source's getEngineStatus() text, or an empty string without a
	 * device.
	 */
	public String getAdapterDescription() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getEngineStatus() : "";
	}

	/**
	 * Returns the current data source's getCalibrationId() text, or an empty string without a
	 * device.
	 */
	public String getFirmwareVersion() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getCalibrationId() : "";
	}

	/**
	 * Returns the current data source's getTroubleCodes() text, or an empty string without a
	 * device.
	 */
	public String getHardwareVersion() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getTroubleCodes() : "";
	}

	/**
	 * Returns the current data source's getAdapterName() text, or an empty string without a
	 * device.
	 */
	public String getSerialNumber() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getAdapterName() : "";
	}

	/**
	 * Returns the current data source's getBatteryVoltage() text, or an empty string without a
	 * device.
	 */
	public String getManufacturer() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getBatteryVoltage() : "";
	}

	/**
	 * Returns the current data source's getFuelType() text, or an empty string without a device.
	 */
	public String getEcuName() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getFuelType() : "";
	}

	/**
	 * Clears the failed-attempt counter, so the problem event can fire again at the tenth failure.
	 */
	public void resetFailedConnections() {
		failedConnectionCount = 0;
	}

	// attiva gli aggiornamenti tramite il PositionProvider
	public void enableGpsUpdates() {
		service.startListeningForUpdate(positionProvider);
	}

	// spegne gli aggiornamenti tramite il PositionProvider
	public void disableGpsUpdates() {
		service.stopListeningForUpdate(positionProvider);
	}

	/**
	 * Pauses the read loop, waits 2 s and returns the data source's getDescription() value, or
	 * null on any error. The pause only makes run() skip readData on its next turns; a pass
	 * already running goes on. The flag is cleared in finally.
	 */
	public String getVin() {
		String result = null;
		setPaused(true);
		try {
			Thread.sleep(2000L);
			return ObdDeviceManager.getDevice().getDescription();
		} catch (Exception ex) {
			Log.e(TAG, "getVIN: si è verificato l'errore " + ex.getMessage(), ex); //$NON-NLS-1$
			return result;
		} finally {
			setPaused(false);
		}
	}

	/**
	 * The factor depends on load only; rpm is not used. Below 10 it gives 0.8, above 66 it gives
	 * 0.6, otherwise 1.0. For example, 50 gives 1.0 and 70 gives 0.6.
	 */
	public double getLoadFactor(double rpm, double load) {
		double factorALoad = 1.0;
		if (load < 10.0) {
			factorALoad = 0.8;
		} else if (load > 66.0) {
			factorALoad = 0.6;
		}
		return factorALoad;
	}

	/**
	 * Horsepower from rpm and torque, divided by speed, times load and 9. A speed of 0 yields
	 * infinity or NaN.
	 */
	public double estimateConsumption(double load, double rpm, double torque, double speed) {
		return KinematicsUtil.torqueToHp(rpm, torque) / speed * load * 9.0;
	}

	/**
	 * Returns the snapshot's own object, not a copy, so the NaN set for stale speed or rpm is
	 * written into the stored measurement and seen by every later reader. Other pids are returned
	 * as they are, however old.
	 */
	public Measurement getParameter(Integer integer) {
		Measurement measurement = currentSnapshot.get(integer);
		if (measurement != null && measurement.getStartDate() != null) {
			// velocità e giri più vecchi di 4 secondi non sono più validi
			Map<Integer, Boolean> pidConScadenza = new HashMap<Integer, Boolean>();
			pidConScadenza.put(13, Boolean.TRUE);
			pidConScadenza.put(12, Boolean.TRUE);
			if (pidConScadenza.containsKey(integer) && new Date().getTime() - measurement.getStartDate().getTime() > 4000L) {
				measurement.setValue(Double.NaN);
			}
		}
		return measurement;
	}

	/**
	 * Null before the trackers are first loaded or when the id is unknown.
	 */
	public PerformanceTracker getPerformanceTracker(long idConfigurazioneMisura) {
		return performanceTrackers != null ? performanceTrackers.get(Long.valueOf(idConfigurazioneMisura)) : null;
	}

	/**
	 * Builds a new pid set on each call and first creates the default list when there is none. It
	 * holds the list's own monitor while copying.
	 */
	public Map getMonitoredPids() {
		Map<Integer, Boolean> map_pids = new HashMap<Integer, Boolean>();
		if (monitoredParams == null) {
			initDefaultMonitoredParams();
		}
		synchronized (monitoredParams) {
			for (MonitoredParam monitoredparam : monitoredParams) {
				map_pids.put(monitoredparam.getPid(), Boolean.TRUE);
			}
			return map_pids;
		}
	}

	public void addHandler(Handler handler) {
		registerHandler(handler);
	}

	/**
	 * Shortcut that stores the measurement with recording on.
	 */
	public synchronized void updateSnapshot(Measurement measurement) {
		updateSnapshot(measurement, true);
	}

	/**
	 * Central store for every value. It ignores null, disabled or invalid measurements. For real
	 * pids (below 10066177) it updates the read-rate window; for example, 25 reads over 1250 ms
	 * give 1000 / 1250 × 25 = 20 per second. The old current value moves to previousSnapshot,
	 * supported unclassified pids are counted in readCounts, and with flag true a PidRegistrato
	 * may be queued for saving. Last, the shared min, max, sum, count and history are updated.
	 */
	public synchronized void updateSnapshot(Measurement measurement, boolean flag) {
		if (measurement != null && !measurement.isDisabled() && measurement.isValid()) {
			int pid = measurement.getCode();
			// statistiche sulle letture dei pid reali
			if (pid < 10066177) {
				if (windowStart == null) {
					windowStart = new Date();
					firstReadTime = windowStart;
				}
				readsInWindow += 1L;
				totalReads += 1L;
				Date date = new Date();
				double deltaT = date.getTime() - windowStart.getTime();
				if (deltaT > 1000.0) {
					readsPerSecond = 1000.0 / deltaT * readsInWindow;
					windowStart = date;
					readsInWindow = 0L;
				}
			}

			Measurement measurement_1 = currentSnapshot.get(pid);
			if (measurement_1 != null) {
				try {
					// A copy is kept as the previous value because the stored object can later be
					// changed in place, for example by getParameter. If copying fails, the same
					// object is kept.
					measurement_1 = measurement_1.copy();
				} catch (CloneNotSupportedException clonenotsupportedexception) {
				}
			}
			previousSnapshot.put(pid, measurement_1);
			currentSnapshot.put(pid, measurement);

			boolean supported;
			try {
				supported = ObdDeviceManager.getDevice().getPidSupport(pid);
			} catch (Exception exception) {
				Log.e(TAG, "aggiornaSnapshotParametro: OBDIIFactory.getIstance().getPidSupport(pid) un errore "
						+ exception.getMessage());
				supported = false;
			}
			// Only pids that isUnclassified accepts and the device supports are counted. These
			// counts feed getReadsPerSecond and getTotalReadsPerSecond.
			if (PlayServicesVersions.isUnclassified(pid) && supported) {
				long count = readCounts.containsKey(Integer.valueOf(pid))
						? ((Long) readCounts.get(Integer.valueOf(pid))).longValue() + 1L : 1L;
				readCounts.put(pid, count);
			}

			// Recording needs flag true, an active user profile loaded by setProfiloAuto, a
			// current trip, and both dates on the measurement. Each record goes to saveQueue as a
			// one-element list.
			if (flag && profiloUtente != null && tripManager.getCurrentTrip() != null && measurement.getStartDate() != null
					&& measurement.getEndDate() != null) {
				PidRegistrato pidRegistrato = new PidRegistrato();
				pidRegistrato.setValore(measurement.getValue());
				// NaN viene salvato come 0
				if (pidRegistrato.getValore() != pidRegistrato.getValore()) {
					pidRegistrato.setValore(0.0);
				}
				pidRegistrato.setPid(measurement.getCode());
				pidRegistrato.setTsLetturaDato(measurement.getStartDate());
				pidRegistrato.setTsLetturaLoop(measurement.getEndDate());
				pidRegistrato.setViaggio(tripManager.getCurrentTrip());
				pidRegistrato.setCanRawValue(measurement.getDescription());
				try {
					ArrayList list = new ArrayList();
					list.add(pidRegistrato);
					saveQueue.put(list);
				} catch (InterruptedException ex) {
					Log.e(TAG, " errore: " + ex.getMessage());
				}
			}

			// massimi, minimi, somme, conteggi e storico per ogni parametro
			try {
				double pidValue = measurement.getValue();
				Double max = maxValues.get(pid);
				Double min = minValues.get(pid);
				Double sum = sumValues.get(pid);
				Integer numValue = countValues.get(pid);
				if (max == null || pidValue > max) {
					maxValues.put(pid, pidValue);
				}
				if (min == null || pidValue < min) {
					minValues.put(pid, pidValue);
				}
				if (sum == null) {
					sumValues.put(pid, pidValue);
				} else {
					Double newSum = sum + pidValue;
					sumValues.put(pid, newSum);
				}
				if (numValue == null) {
					countValues.put(pid, 1);
				} else {
					Integer newCount = numValue.intValue() + 1;
					countValues.put(pid, newCount);
				}
				// History gets at most one value per pid every 500 ms, truncated to int, so 12.9
				// is stored as 12. The first call for a pid only starts its clock.
				Date dLastInsert = historyLastUpdate.get(pid);
				if (dLastInsert == null) {
					dLastInsert = new Date();
					historyLastUpdate.put(pid, dLastInsert);
				}
				Date dTemp = new Date();
				// mezzo secondo tra un inserimento e l'altro
				if (dTemp.getTime() - dLastInsert.getTime() > 500L) {
					List<Integer> storico = history.get(pid);
					if (storico == null) {
						storico = new ArrayList<Integer>();
					}
					storico.add(Integer.valueOf((int) measurement.getValue()));
					history.put(pid, storico);
					int numElem = storico.size() - historySize;
					if (numElem > 0) {
						for (int i1 = 0; i1 < numElem - 1; i1++) {
							storico.remove(0);
						}
						if (storico.size() > 0) {
							storico.add(0, Integer.valueOf(0));
						}
					}
					historyLastUpdate.put(pid, dTemp);
				}
			} catch (Exception ed) {
				// un errore nel calcolo delle statistiche non deve interrompere l'aggiornamento
			}
		}
	}

	/**
	 * Records a performance event on the current trip; the tracker argument is not used.
	 */
	public void notifyPrestazione(PerformanceTracker performanceTracker, MisuraPrestazione misuraPrestazione) {
		new TripEventManager(context).createPerformanceEvent(getViaggio(), misuraPrestazione);
	}

	/**
	 * Clears the fuel-level, virtual fuel, remaining-litres, range and odometer values, so they
	 * are rebuilt from the updated profile, then queues the profile for saving.
	 */
	public void resetTripDataForProfile(ProfiloAuto profiloVeicolo) {
		try {
			litriRimanenti = 0.0;
			removeParamFromSnapshot(47);
			removeParamFromSnapshot(10066212);
			removeParamFromSnapshot(10066192);
			removeParamFromSnapshot(10066180);
			removeParamFromSnapshot(10066211);
			if (profiloVeicolo != null) {
				saveQueue.put(profiloVeicolo);
			}
		} catch (InterruptedException _e) {
			Log.e(TAG, "aggiornaProfiloResetDatiViaggio: si è verificato l'errore nell'inserimento del profilo da salvare nella coda " + _e.getMessage());
		}
	}

	public void notifyEvent(EventType eventType) {
		dispatchEvent(eventType, null);
	}

	/**
	 * Sends an event to every registered handler as a new Message. Its bundle holds the event
	 * under "evento", plus any extra keys. New-parameter events pass at most once every 50 ms and
	 * new-position events once every 150 ms, and the first one of each only starts its clock.
	 * Other events always pass. Without a handler list, nothing is sent.
	 */
	public void dispatchEvent(EventType eventType, Bundle bundle) {
		boolean flag = false;
		if (handlers != null) {
			// limito la frequenza degli eventi più frequenti
			if (EventType.NuovoParametroDisponibile.equals(eventType)) {
				if (lastNewParamEventTime == null) {
					lastNewParamEventTime = new Date();
				}
				if (new Date().getTime() - lastNewParamEventTime.getTime() >= 50L) {
					lastNewParamEventTime = new Date();
					flag = true;
				}
			} else if (EventType.NuovaPosizioneDisponibile.equals(eventType)) {
				if (lastNewPositionEventTime == null) {
					lastNewPositionEventTime = new Date();
				}
				if (new Date().getTime() - lastNewPositionEventTime.getTime() >= 150L) {
					lastNewPositionEventTime = new Date();
					flag = true;
				}
			} else {
				flag = true;
			}
			if (flag) {
				// Iterating over a copy allows handlers to be added or removed while events are
				// sent.
				for (Handler handler : new ArrayList<Handler>(handlers)) {
					Message message = new Message();
					Bundle eventBundle = new Bundle();
					eventBundle.putSerializable("evento", eventType);
					if (bundle != null) {
						eventBundle.putAll(bundle);
					}
					message.setData(eventBundle);
					handler.sendMessage(message);
				}
			}
		}
	}

	// imposta i parametri da leggere e la frequenza di lettura di ciascuno
	public void initMonitoredParams(DisplayMode displayMode) {
		// In Velocita mode, load, rpm, torque and the slow pids all use interval 3. Other modes
		// use 1 for load and rpm, 2 for torque and 5 for slow pids. Pid 13 and the GPS speed are
		// read on every pass in all modes.
		int loadInterval = 3;
		lockParams();
		try {
			monitoredParams = new ArrayList<MonitoredParam>();
			readCounts.clear();
			readCountStart = new Date();
			int slowInterval;
			int rpmInterval;
			int torqueInterval;
			if (displayMode.equals(DisplayMode.Velocita)) {
				slowInterval = 3;
				rpmInterval = 3;
				torqueInterval = 3;
			} else {
				loadInterval = 1;
				rpmInterval = 1;
				torqueInterval = 2;
				slowInterval = 5;
			}
			ObdDataSource obddatasource = ObdDeviceManager.getDevice();
			monitoredParams = new ArrayList<MonitoredParam>();

			Boolean mostraTensione = ImpostazioniUtil.getBooleanValue("mostra_tensione_batteria");
			if (mostraTensione != null && mostraTensione) {
				// When enabled, battery voltage is read every 20 passes.
				addMonitoredParam(new MonitoredParam(10066194, 20, 20));
			}
			Boolean parametriViaCan = ImpostazioniUtil.getBooleanValue("parametri_via_can");
			// The two CAN parameters need the parametri_via_can setting and a profile whose WMI
			// key is 83.
			if (parametriViaCan != null && parametriViaCan && profiloAuto != null && profiloAuto.getWmiFk() != null && profiloAuto.getWmiFk().longValue() == 83L) {
				addMonitoredParam(new MonitoredParam(10066199, 1, 5));
				addMonitoredParam(new MonitoredParam(10066200, 1, 30));
			}

			// loadSupportedPids fills the support table first. A ChainedException skips the
			// remaining OBD pids, but the consumption and GPS entries below are still added.
			try {
				obddatasource.loadSupportedPids();
				if (obddatasource.getPidSupport(13)) {
					addMonitoredParam(new MonitoredParam(13, 1, 1));
				}
				if (obddatasource.getPidSupport(12)) {
					addMonitoredParam(new MonitoredParam(12, 1, rpmInterval));
				}
				// With MAF supported, pid 15 is read twenty times less often than the slow
				// interval, which is every 100 passes in Consumi mode. Without MAF, pids 11 and 15
				// use the slow interval, and load drops to it as well, for example from 1 to 5.
				if (obddatasource.getPidSupport(16)) {
					addMonitoredParam(new MonitoredParam(16, 1, slowInterval));
					if (obddatasource.getPidSupport(11)) {
						addMonitoredParam(new MonitoredParam(11, 1, slowInterval));
					}
					if (obddatasource.getPidSupport(15)) {
						addMonitoredParam(new MonitoredParam(15, 1, slowInterval * 20));
					}
				} else {
					if (obddatasource.getPidSupport(11)) {
						addMonitoredParam(new MonitoredParam(11, 1, slowInterval));
					}
					if (obddatasource.getPidSupport(15)) {
						addMonitoredParam(new MonitoredParam(15, 1, slowInterval));
					}
					loadInterval = slowInterval;
				}
				if (obddatasource.getPidSupport(4)) {
					addMonitoredParam(new MonitoredParam(4, 1, loadInterval));
				}
				// Pid 47 is read every 25 passes and pid 31 every 5.
				if (obddatasource.getPidSupport(47)) {
					addMonitoredParam(new MonitoredParam(47, 1, 25));
				}
				if (obddatasource.getPidSupport(99)) {
					addMonitoredParam(new MonitoredParam(99, 1, torqueInterval));
				}
				if (obddatasource.getPidSupport(98)) {
					addMonitoredParam(new MonitoredParam(98, 1, torqueInterval));
				}
				if (obddatasource.getPidSupport(5)) {
					addMonitoredParam(new MonitoredParam(5, 1, slowInterval));
				}
				if (obddatasource.getPidSupport(17)) {
					addMonitoredParam(new MonitoredParam(17, 1, loadInterval));
				}
				// When the extra-parameter utility is enabled, its three pids are read every 60,
				// 12 and 10 passes.
				if (MazdaParamUtility.isEnabled()) {
					addMonitoredParam(new MonitoredParam(2229120, 1, 60));
					addMonitoredParam(new MonitoredParam(2229300, 1, 12));
					addMonitoredParam(new MonitoredParam(2229293, 1, 10));
				}
				if (obddatasource.getPidSupport(31)) {
					addMonitoredParam(new MonitoredParam(31, 1, 5));
				}
			} catch (ChainedException e_2) {
				Log.d(TAG, "initListaParametriDaMonitorare: si è verificato l'errore" + e_2.getMessage());
			}
			// The consumption pid and the GPS speed are always added; latitude, longitude and
			// altitude every 20 passes.
			addMonitoredParam(new MonitoredParam(10066177, 1, slowInterval));
			addMonitoredParam(new MonitoredParam(10066184, 1, 1));
			addMonitoredParam(new MonitoredParam(10066181, 1, 20));
			addMonitoredParam(new MonitoredParam(10066182, 1, 20));
			addMonitoredParam(new MonitoredParam(10066183, 1, 20));

			HashMap<Integer, Boolean> pids = new HashMap<Integer, Boolean>();
			for (MonitoredParam monitoredparam : monitoredParams) {
				pids.put(monitoredparam.getPid(), Boolean.TRUE);
			}
			// parametri aggiuntivi scelti dall'utente
			for (ParametriDaLeggere leggere : (List<ParametriDaLeggere>) new ParametriDaLeggereStore().getParametriDaLeggere()) {
				int selectedPID = leggere.getPid();
				// A user pid is added, read every 6 passes, when it is supported and
				// isUnclassified accepts it, or when isKnownCode or isAboveThreshold accepts it,
				// and it is not already in the list.
				if ((PlayServicesVersions.isUnclassified(selectedPID) && obddatasource.getPidSupport(selectedPID)
						|| PlayServicesVersions.isKnownCode(selectedPID)
						|| PlayServicesVersions.isAboveThreshold(selectedPID)) && !pids.containsKey(selectedPID)) {
					pids.put(selectedPID, Boolean.TRUE);
					addMonitoredParam(new MonitoredParam(selectedPID, 1, 6));
				}
			}
		} catch (Exception _e) {
			Log.d(TAG, "initListaParametriDaMonitorare: si è verificato l'errore" + _e.getMessage());
		} finally {
			unlockParams();
		}
	}

	/**
	 * Clearing it ends the loop in run() after the current turn and starts the shutdown sequence.
	 */
	public void setRunning(boolean flag) {
		this.running = flag;
	}

	public boolean isMonitored(int numPid) {
		return getMonitoredPids().containsKey(numPid);
	}

	/**
	 * The value replaced by the latest update, copied in updateSnapshot. It may be null, for the
	 * first value of a pid or when copying was not possible.
	 */
	public Measurement getPreviousParameter(Integer idPid) {
		return previousSnapshot.get(idPid);
	}

	/**
	 * Rebuilds the position provider with the same choice as the constructor. If creation throws,
	 * the old provider stays in place.
	 */
	public void reinitGps() {
		boolean simulationGPS = ObdDeviceManager.isOffline();
		try {
			if (simulationGPS) {
				positionProvider = PositionFactory.create(locationManager, 2);
			} else if (ImpostazioniUtil.getBooleanValue("fake_gps_attivo")) {
				positionProvider = PositionFactory.create(locationManager, 3);
			} else {
				positionProvider = PositionFactory.create(locationManager, 1);
			}
		} catch (Exception ex) {
			Log.e("errore creazione position provider", ex.getMessage());
			notifyEvent(EventType.PosizioniFittizieNonAttive);
		}
	}

	/**
	 * Adds a handler once. The list is created on first use as a synchronized list.
	 */
	public void registerHandler(Handler handler) {
		if (handlers == null) {
			handlers = Collections.synchronizedList(new ArrayList<Handler>());
		}
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	/**
	 * Queues the profile for the DataSaveWorker; null is ignored, and an interrupt only logs.
	 */
	public void saveProfile(ProfiloAuto profiloAuto) {
		if (profiloAuto != null) {
			try {
				saveQueue.put(profiloAuto);
			} catch (InterruptedException _e) {
				Log.e(TAG, "aggiornaProfilo: si è verificato l'errore nell'inserimento del profilo da salvare nella coda " + _e.getMessage());
			}
		}
	}

	public void setConnected(boolean flag) {
		obdActive = flag;
	}

	/**
	 * Returns the data source's formula object for the pid. Callers fill it with a value and dates
	 * to publish computed values.
	 */
	public Measurement getExpectedParameter(Integer measurementPid) {
		return ObdDeviceManager.getDevice().getFormula(measurementPid.intValue());
	}

	/**
	 * The default list in Consumi mode, used at connection, at trip start and on first access.
	 */
	public void initDefaultMonitoredParams() {
		initMonitoredParams(DisplayMode.Consumi);
	}

	public void removeHandler(Handler handler) {
		if (handlers != null) {
			synchronized (handlers) {
				handlers.remove(handler);
			}
		}
	}

	public synchronized void setPaused(boolean flag) {
		this.paused = flag;
	}

	/**
	 * Reads per second for one pid since readCountStart; for example, 120 reads over 60 s give
	 * 2.0. It returns 0 when the pid was never counted or no trip exists.
	 */
	public double getReadsPerSecond(Integer integer) {
		if (readCounts != null && readCounts.containsKey(integer)) {
			long count = (Long) readCounts.get(integer);
			Log.d(TAG, "getNumeroLettureSecParametro: pid=" + integer + " count=" + count);
			if (getViaggio() != null) {
				return (double) count / ((new Date().getTime() - readCountStart.getTime()) / 1000.0F);
			}
		}
		return 0.0;
	}

	public Double getEngineTemperature() {
		return tripManager != null ? Double.valueOf(tripManager.getCoolantTemp()) : null;
	}

	/**
	 * Consumption brought to the engine's maximum power: the instant consumption times the share
	 * of maximum power in use (power in CV from torque in Nm and rpm). Without a maximum power the
	 * consumption is returned as it is.
	 */
	public double calculateNormalizedConsumption(double consumption, double rpm, double torque, double maxPower) {
		if (maxPower <= 0) {
			return consumption;
		}
		// 7023.5 turns Nm × rpm into CV. For example, 200 Nm at 3000 rpm gives about 85.4 CV, so
		// with maxPower 100 the consumption is scaled by 0.854.
		double power = torque * rpm / 7023.5;
		return consumption * power / maxPower;
	}

	public void setSimulation(boolean flag) {
		this.simulation = flag;
	}

	/**
	 * Duration in ms. A regeneration still in progress is counted up to now. Returns null when
	 * none has started.
	 */
	public Long getDpfRegenerationDuration() {
		Long tempoPercorrenza = null;
		try {
			if (dpfStart != null && dpfEnd == null) {
				// rigenerazione ancora in corso
				tempoPercorrenza = new Date().getTime() - dpfStart.getTime();
			} else if (dpfStart != null && dpfEnd != null) {
				tempoPercorrenza = dpfEnd.getTime() - dpfStart.getTime();
			}
		} catch (Exception _e) {
			Log.e("getDurataRigenerazioneDPF: si e' verificato l'errore ", _e.getMessage());
		}
		return tempoPercorrenza;
	}

	/**
	 * Distance from the start odometer to the end odometer, or to the profile's current odometer
	 * while the regeneration is still in progress. Returns null without a profile or a start
	 * reading.
	 */
	public Double getDpfRegenerationDistance() {
		Double distance = null;
		try {
			if (profiloAuto != null) {
				Double odometro = profiloAuto.getOdometro();
				if (dpfEndOdometer != null) {
					odometro = dpfEndOdometer;
				}
				if (dpfStartOdometer != null && odometro != null) {
					distance = odometro - dpfStartOdometer;
				}
			}
		} catch (Exception _e) {
			Log.e("getDistanzaRigenerazioneDPF: si e' verificato l'errore ", _e.getMessage());
		}
		return distance;
	}

	/**
	 * Returns 0 only when no measurement exists; a stale value comes back as NaN from
	 * getParameter.
	 */
	public double getSpeed() {
		Measurement measurement = getParameter(Integer.valueOf(13));
		return measurement == null ? 0.0 : measurement.getValue();
	}

	public double getRpm() {
		Measurement measurement = getParameter(Integer.valueOf(12));
		return measurement == null ? 0.0 : measurement.getValue();
	}

	public String getSpeedUnit() {
		return UnitConverter.getSpeedUnit();
	}

	/**
	 * Reads the snapshot directly, so no staleness check applies.
	 */
	public double getFuelLevel() {
		Measurement measurement = currentSnapshot.get(47);
		return measurement == null ? 0.0 : measurement.getValue();
	}

	/**
	 * Returns the expected fuel-level measurement's getAction() text, or null when it cannot be
	 * obtained.
	 */
	public String getFuelUnit() {
		String value = null;
		Measurement measurement;
		try {
			measurement = getExpectedParameter(Integer.valueOf(47));
		} catch (Exception exception) {
			Log.e(TAG, "getFuelUnit: si è verificato un errore nel recupero del parametro previsto FUEL_LEVEL_CODE: " + exception.getMessage());
			measurement = null;
		}
		return measurement != null ? measurement.getAction() : value;
	}

	public boolean isObdActive() {
		return obdActive;
	}

	public boolean isSimulation() {
		return simulation;
	}

	/**
	 * Builds a GPS-provider Location from the snapshot's altitude, latitude, longitude and GPS
	 * speed. Returns null unless all four are present.
	 */
	public Location getCurrentLocation() {
		int complete = 1;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		Measurement altitude = getParameter(Integer.valueOf(10066183));
		if (altitude != null) {
			location.setAltitude(altitude.getValue());
		} else {
			complete = 0;
		}
		Measurement latitude = getParameter(Integer.valueOf(10066182));
		if (latitude != null) {
			location.setLatitude(latitude.getValue());
		} else {
			complete = 0;
		}
		Measurement longitude = getParameter(Integer.valueOf(10066181));
		if (longitude != null) {
			location.setLongitude(longitude.getValue());
		} else {
			complete = 0;
		}
		Measurement speed = getParameter(Integer.valueOf(10066184));
		if (speed != null) {
			location.setSpeed((float) speed.getValue());
		} else {
			complete = 0;
		}
		return complete != 0 ? location : null;
	}

	public Viaggio getViaggio() {
		return tripManager.getCurrentTrip();
	}

	/**
	 * Sum of all per-pid read counts over the seconds since readCountStart; for example, 300 reads
	 * in 30 s give 10. It iterates over a copy of the keys while other code updates the counts.
	 */
	public double getTotalReadsPerSecond() {
		double result = 0.0;
		if (readCountStart != null && readCounts != null) {
			double seconds = (new Date().getTime() - readCountStart.getTime()) / 1000.0;
			if (readCounts != null) {
				double values = 0.0;
				for (Iterator iterator = new HashMap<Integer, Long>(readCounts).keySet().iterator(); iterator.hasNext();) {
					Integer integer = (Integer) iterator.next();
					values = ((Long) readCounts.get(integer)).longValue() + values;
				}
				return values / seconds;
			}
		}
		return result;
	}

	public double getAverageConsumption() {
		return averageConsumption;
	}

	/**
	 * Closes the current trip. It sends analytics, sets the end time, corrects the start-and-stop
	 * time and queues the trip for compression. It also saves the last fuel level to the profile,
	 * stops GPS updates when handlers exist, notifies the end, and clears both snapshots and the
	 * shared statistics. With no trip, only the fuel, GPS, notification and clearing steps run.
	 */
	public void endCurrentTrip() {
		Log.d(TAG, "terminaViaggioCorrente: BEGIN");
		Viaggio viaggio = getViaggio();
		if (viaggio != null) {
			if (viaggio.getKmPercorsiTotali() != null) {
				try {
					double kmPercorsi = viaggio.getKmPercorsiTotali();
					long kmPercorsiLong = Math.round(kmPercorsi);
					((SmartControlApplication) context.getApplicationContext())
							.sendEvent("gestore_obdii", "gestione_viaggi", "Viaggio terminato", Long.valueOf(kmPercorsiLong));
					// Trips below 0.1 km also send a short-trip event.
					if (kmPercorsi < 0.1) {
						((SmartControlApplication) context.getApplicationContext())
								.sendEvent("gestore_obdii", "gestione_viaggi", "Viaggio inferiore a 500 metri", Long.valueOf(1L));
					}
					// Only trips over 2 km with a consumption that is not NaN are reported. The
					// label is 100 / consumption in Italian number format, so 20 gives "5,0", and
					// "_NO_MAF" is appended for cars without the MAF pid. The first report per
					// installation is also sent under a primo_ category.
					if (kmPercorsi > 2.0 && viaggio.getConsumoMedioCalcolato() != null
							&& viaggio.getConsumoMedioCalcolato().doubleValue() == viaggio.getConsumoMedioCalcolato().doubleValue()) {
						String action = "";
						if (viaggio.getProfiloAuto() != null) {
							action = viaggio.getProfiloAuto().getAlimentazioneMotore() + "_"
									+ viaggio.getProfiloAuto().getCilindrata().toString();
							if (viaggio.getProfiloAuto().getPotenzaMassima() != null) {
								String potenza = String.format(Locale.ITALY, "%.0f", viaggio.getProfiloAuto().getPotenzaMassima());
								action = action + "_" + potenza;
							}
						}
						double consumoLitri = 100.0 / viaggio.getConsumoMedioCalcolato();
						String category = null;
						if (ViaggioBase.TipologiaStrada.urbana.equals(viaggio.getTipologiaStradaPercorenzaPrincipale())) {
							category = "viaggio_consumi_urbano";
						} else if (ViaggioBase.TipologiaStrada.extraurbana.equals(viaggio.getTipologiaStradaPercorenzaPrincipale())) {
							category = "viaggio_consumi_extraurbano";
						} else if (ViaggioBase.TipologiaStrada.autostrada.equals(viaggio.getTipologiaStradaPercorenzaPrincipale())) {
							category = "viaggio_consumi_autostrada";
						}
						// le vetture senza MAF vengono tracciate separatamente
						ObdDataSource obddatasource = ObdDeviceManager.getDevice();
						if (obddatasource != null && !obddatasource.getPidSupport(16)) {
							category = category + "_NO_MAF";
						}
						String label = String.format(Locale.ITALY, "%.1f", Double.valueOf(consumoLitri));
						Long consumoAL = viaggio.getConsumoMedioCalcolato().longValue();
						Log.d(TAG, "terminaViaggioCorrente: categoria=" + category + " action=" + action + " label=" + label
								+ " consumoKml=" + consumoAL);
						((SmartControlApplication) context.getApplicationContext()).sendEvent(category, action, label, consumoAL);
						if (!PreferenceUtil.getBoolean(context, "primo_consumo_gia_inviato")) {
							String primaCategoria = "primo_" + category;
							Log.d(TAG, "terminaViaggioCorrente: categoria=" + primaCategoria + " action=" + action + " label=" + label
									+ " consumoKml=" + consumoAL);
							((SmartControlApplication) context.getApplicationContext()).sendEvent(primaCategoria, action, label, consumoAL);
							PreferenceUtil.putBoolean(context, "primo_consumo_gia_inviato", Boolean.valueOf(true));
						}
					}
				} catch (Exception _ex) {
					Log.d(TAG, "Si è verificato l'errore " + _ex.getMessage()); //$NON-NLS-1$
				}
			}
			viaggio.setTsFineViaggio(new Date());

			// ricalcolo del tempo di start and stop
			try {
				Boolean startAndStopV = viaggio.getProfiloAuto().getStartAndStop();
				if (startAndStopV != null && startAndStopV) {
					Double tempoStartAndStop = viaggio.getTempoStartAndStop();
					if (tempoStartAndStop != null) {
						long timeStartAndStop = (long) tempoStartAndStop.doubleValue();
						Double tempoVeicoloFermo = viaggio.getTempoVeicoloFermo();
						// This applies only when the stored start-and-stop time exceeds the
						// stopped time. Engine-off time = trip seconds − last engine runtime
						// reading. For example, an 1800 s trip with 1650 s of runtime gives 150 s,
						// which is used only if it is not above the stopped time.
						if (timeStartAndStop > 0L && tempoVeicoloFermo != null && timeStartAndStop > tempoVeicoloFermo.longValue()) {
							PidRegistrato pidTempoMotore = new PidRegistratiBO()
									.getLastPidViaggio(viaggio, Integer.valueOf(31), 0.0F);
							if (pidTempoMotore != null && pidTempoMotore.getValore() == pidTempoMotore.getValore()) {
								long tempoSpento = (viaggio.getTsFineViaggio().getTime() - viaggio.getTsInizioViaggio().getTime())
										/ 1000L - (long) pidTempoMotore.getValore();
								if (tempoSpento <= tempoVeicoloFermo.longValue()) {
									viaggio.setTempoStartAndStop((double) tempoSpento);
								}
							}
						}
					}
				}
			} catch (Exception _ex) {
				Log.e(TAG, "terminaViaggioCorrente: durante il ricalcolo dello start and stop si e' verificato l'errore "
						+ _ex.getMessage(), _ex);
			}
			compressionQueue.add(viaggio);
		}

		// carburante residuo alla chiusura
		Measurement mc = getParameter(Integer.valueOf(47));
		// The real fuel-level pid takes precedence; the virtual one is used only when the real one
		// is missing or invalid.
		if (mc != null && mc.isValid()) {
			tripManager.setPidValue(Double.valueOf(mc.getValue()));
			if (profiloAuto != null) {
				profiloAuto.setCarburanteResiduoSerbatoioPerc(mc.getValue());
				saveProfile(profiloAuto);
			}
		} else {
			Measurement mcVirtuale = getParameter(Integer.valueOf(10066212));
			if (mcVirtuale != null && mcVirtuale.isValid()) {
				tripManager.setPidValue(Double.valueOf(mcVirtuale.getValue()));
				if (profiloAuto != null) {
					profiloAuto.setCarburanteResiduoSerbatoioPerc(mcVirtuale.getValue());
					saveProfile(profiloAuto);
				}
			}
		}
		// GPS updates are stopped only while at least one handler is registered.
		if (handlers != null && handlers.size() > 0) {
			service.stopListeningForUpdate(positionProvider);
		}
		if (isTripInProgress()) {
			notifyEvent(EventType.FineViaggio);
			sendCommandBroadcast("FINE_VIAGGIO");
		}
		// The trip manager gets the last snapshot location before the snapshots are cleared below,
		// because getCurrentLocation reads them.
		tripManager.endCurrentTrip(getCurrentLocation());
		currentSnapshot.clear();
		this.previousSnapshot.clear();
		history.clear();
		historyLastUpdate.clear();
		minValues.clear();
		maxValues.clear();
		sumValues.clear();
		countValues.clear();
		notifyEvent(EventType.IFOBDIdle);
		Log.d(TAG, "terminaViaggioCorrente: END");
	}

	/**
	 * Main loop. Each turn removes any pending callbacks for this thread from every handler, runs
	 * one readData unless paused, and sleeps 50 ms only for offline or simulated devices. Once
	 * running is cleared, it stops the readMode 2 threads, ends the trip, stops the save and
	 * compression workers and waits for them, disconnects, stops the calculation thread and
	 * cancels the notification.
	 */
	@Override
	public void run() {
		Log.d(TAG, "run: BEGIN");
		while (running) {
			if (!paused) {
				try {
					if (handlers != null) {
						try {
							for (Iterator iterator = new ArrayList<Handler>(handlers).iterator(); iterator.hasNext();) {
								Handler handler = (Handler) iterator.next();
								handler.removeCallbacks(this);
							}
						} catch (Exception exception) {
							Log.e(TAG, "readData: removeCallbacks si è verificato l'errore " + exception.getMessage(), exception);
						}
					}
					readData();
				} catch (ChainedException e1) {
					Log.e(TAG, "readData: si è verificato l'errore " + e1.getMessage(), e1); //$NON-NLS-1$
				}
			}
			try {
				int delay;
				// With a real device there is no sleep between passes. Offline mode replaces any
				// real position provider with the fake one (type 3); if creating it fails, this is
				// reported and the turn still sleeps 50 ms.
				if (!ObdDeviceManager.isOffline() && !ObdDeviceManager.isSimulated()) {
					delay = 0;
				} else {
					try {
						if (ObdDeviceManager.isOffline() && positionProvider != null
								&& !(positionProvider instanceof FakePositionProvider)
								&& !(positionProvider instanceof SimulatedPositionProvider)) {
							positionProvider = PositionFactory.create(locationManager, 3);
						}
						delay = 50;
					} catch (Exception ex) {
						Log.e("errore nella creazione del fake potition provider", ex.getMessage());
						notifyEvent(EventType.PosizioniFittizieNonAttive);
						delay = 50;
					}
				}
				if (delay > 0) {
					Thread.sleep(delay);
				}
			} catch (InterruptedException interruptedexception) {
				Log.d(TAG, "sleep: interrotta"); //$NON-NLS-1$
			}
		}

		// fine ciclo principale di lettura
		if (readMode == 2) {
			Log.d(TAG, "readData: readMode == NOT_SERIAL_READ_MODE");
			// The sender and receiver are stopped the same way as before a reconnection: running
			// cleared, a request for 0, then polling every 100 ms.
			if (commandSender != null) {
				commandSender.setRunning(false);
				commandSender.requestParameter(Integer.valueOf(0));
				while (commandSender.isAlive()) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e1) {
						Log.d(TAG, "run: InterruptedException si è verificato l'errore" + e1.getMessage());
					}
				}
			}
			if (parameterReceiver != null) {
				parameterReceiver.setRunning(false);
				while (parameterReceiver.isAlive()) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e1) {
						Log.d(TAG, "run: InterruptedException si è verificato l'errore" + e1.getMessage());
					}
				}
			}
		}

		Log.d(TAG, CLASS_NAME + ": terminato loop di lettura dati"); //$NON-NLS-1$
		// The trip ends only after the loop has stopped, so no pass can start a new one
		// afterwards.
		BluetoothHelper.setEnabled(false, context);
		endCurrentTrip();

		// Each worker is flagged, then sent its sentinel, then polled every 50 ms until it dies.
		if (dataSaveWorker != null) {
			dataSaveWorker.setRunning(false);
			saveQueue.add(Boolean.FALSE);
			while (dataSaveWorker.isAlive()) {
				try {
					LogUtil.logDebug(TAG, CLASS_NAME + ": aspetto la terminazione che termini salvataggioDatiWorker"); //$NON-NLS-1$
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					Log.d(TAG, "run: InterruptedException si è verificato l'errore" + e.getMessage());
				}
			}
		}

		if (compressionWorker != null) {
			compressionWorker.setActive(false);
			compressionQueue.add(Boolean.FALSE);
			while (compressionWorker.isAlive()) {
				try {
					LogUtil.logDebug(TAG, CLASS_NAME + ": aspetto la terminazione che termini comprimiDatabaseWorker"); //$NON-NLS-1$
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					Log.e(toString(), e.getMessage(), e);
				}
			}
		}

		// The device is disconnected after both workers have drained, so pending records are
		// written first.
		ObdDeviceManager.disconnect();

		// una data a zero arresta il thread di calcolo
		if (calculationThread != null) {
			try {
				calculationQueue.put(new Date(0L));
				// Waits until the calculation thread has taken every queued date, including the
				// stop date.
				while (!calculationQueue.isEmpty()) {
					Thread.sleep(50L);
				}
			} catch (Exception _ex) {
				Log.d(TAG, "run:  Arresto il thread di calcolo si è verificato l'errore" + _ex.getMessage());
			}
		}

		NotificationHelper.cancel(context);
		Log.d(TAG, "run: END"); //$NON-NLS-1$
	}

	public boolean isSimulationProfile() {
		return profiloAuto != null && profiloAuto.isProfiloSimulazione();
	}

	public BluetoothProfileManager getBluetoothProfileManager() {
		return bluetoothProfileManager;
	}

	/**
	 * A trip is in progress while a current trip exists and has no end time.
	 */
	public boolean isTripInProgress() {
		return getViaggio() != null && getViaggio().getTsFineViaggio() == null;
	}

	public DrivingMode getDrivingMode() {
		return tripManager.getDrivingStyle();
	}

	public String getDeviceName() {
		ObdDataSource obddatasource = ObdDeviceManager.getDevice();
		return obddatasource != null ? obddatasource.getDeviceName() : "";
	}

	public ProtocolState getProtocolState() {
		return protocolState;
	}

	public String getElmVersion() {
		return elmVersion;
	}

	public Integer getProtocolNumber() {
		return protocolNumber;
	}
}
