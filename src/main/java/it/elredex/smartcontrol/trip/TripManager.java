/*
 * Keeps the one trip in progress and its live metrics. startCurrentTrip creates and inserts a
 * Viaggio, updateTripData copies the four TripAccumulator distances and averages into it and
 * queues it for saving, and endCurrentTrip stamps the end, queues it again and drops it. Callers
 * feed raw readings through addConsumptionSample and addCoolantTemperatureSample, which keep
 * block-averaged values, and call checkTrip repeatedly to run the timed checks that raise trip
 * events through TripEventManager. Most checks keep their own timestamp and act only after their
 * interval has passed since their first call. A ReentrantLock guards the trip object in the
 * lifecycle methods, and start-address lookups run on ReverseGeocodeThread instances.
 */
package it.elredex.smartcontrol.trip;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.StationsRepository;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.comm.ReverseGeocodeThread;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.data.DrivingMode;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.location.PositionProvider;
import it.elredex.smartcontrol.measurement.TripAccumulator;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.BluetoothAudioUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the state of the current trip and runs the periodic checks
 * (autonomy, speed, consumption, driving style, bluetooth) while travelling.
 */
public class TripManager {

	/**
	 * Block size for addConsumptionSample: a new block average is folded in once more than this
	 * many samples have been added.
	 */
	private static int defaultConsumoSamples = 10;

	private static int defaultTempSamples = 10;
	
	/**
	 * These are static and not final, so they are shared by every TripManager.
	 * checkRemainingAutonomy, checkSpeedLimit and tripInProgressAlert overwrite the first three,
	 * and the new values stay in force for later trips.
	 */
	static long autonomiaCheckInterval = 60 * 1000; // 60 seconds
	static long speedAlertInterval = 1000 * 30; // 30 seconds
	static long tripAlertInterval = 1000 * 30; // 30 seconds
	static long bluetoothCheckInterval = 1000 * 15; // 15 seconds

	// Current trip aggregate values.
	private Viaggio currentTrip; 
	/**
	 * Aggregated trip for the car profile, loaded in startCurrentTrip. checkDrivingStyle uses its
	 * per-segment consumptions as the baseline.
	 */
	private Viaggio referenceTrip;
	/**
	 * Copied from the profile when the trip starts and never updated here afterwards.
	 */
	private Double fuelLevelPerc;

	// Distance accumulators used both for aggregate metrics and segment tagging.
	private TripAccumulator totalMeter; 
	/**
	 * Each accumulator is replaced with a new instance on reset, so references obtained earlier
	 * through the getters keep pointing at the old trip's data.
	 */
	private TripAccumulator urbanMeter;
	private TripAccumulator extraurbanMeter;
	private TripAccumulator highwayMeter;
	
	// Watchdog timestamps for periodic actions.
	private Date lastSpeedCheck;
	private Date lastConsumoCheck;
	private Date lastAutonomiaCheck;
	private Date lastTripAlert;
	private Date lastDrivingStyleCheck;
	private Date lastBluetoothCheck;
	
	// Last emitted adaptive consumption state and pending transition candidate.
	private ConsumoLevel lastConsumoState;
	/**
	 * Written in checkConsumption and cleared in checkDrivingStyle and checkConsumption.
	 */
	private ConsumoLevel pendingConsumoState;
	// Driving-style transition state.
	private DrivingMode drivingStyle;
	private DrivingMode lastDrivingStyle;
	private DrivingMode pendingDrivingStyle;
	
	// Number of reverse-geocode attempts for the start address.
	private int addressRetries;
	/**
	 * At most one lookup is started while the previous one is alive; startCurrentTrip starts its
	 * own without tracking it here.
	 */
	ReverseGeocodeThread addressResolver;
	private ViaggioDao viaggioDao;

	// Guard/status flags.
	private boolean persistEnabled;
	private boolean stationFound;
	private boolean addressLookupEnabled;
	
	/**
	 * Holds the last recorded value of PID 47 after a profile change, or whatever setPidValue
	 * stored last. It is cleared by clearCurrentTrip.
	 */
	private Double pidValue;
	
	/**
	 * Guards currentTrip in the lifecycle methods and getters; checkTrip and the individual checks
	 * read the trip fields without taking it.
	 */
	private Lock lock;

	// Live statistics (rolling averages).
	private double averageConsumption;
	private double consumoSum;
	private long consumoSampleCount;
	private double tempSum;
	private long tempSampleCount;
	private double coolantTemp;
	/**
	 * While no average exists yet, the first sample lowers these limits so the first real average
	 * arrives sooner (3 samples for temperature). Every completed block restores the defaults.
	 */
	private int consumoSampleLimit;
	private int tempSampleLimit;
	
	// Shared external dependencies.
	private BlockingQueue saveQueue;
	private PositionProvider eventSink;
	private Context context;
	
	/**
	 * Fully qualified because a different class with the same simple name lives in the bo package.
	 * It supplies the aggregated reference trip used by checkConsumption.
	 */
	private it.elredex.smartcontrol.bo.TripManager averageTripCalculator;
	private ConsumoClassifier consumoClassifier;

	
	/**
	 * Requires SmartControlService to already have a DAO session. The averages start as NaN, which
	 * the sample methods treat as "no value yet". tripAccumulatorReset then sets up the meters and
	 * clears every check timestamp.
	 */
	public TripManager(BlockingQueue saveQueue, boolean persistEnabled, PositionProvider eventSink, Context context){
		
		// State: initialize UI/services and data handlers.
		this.lock = new ReentrantLock();
		this.fuelLevelPerc = null;
		this.pidValue =  null;
		this.stationFound = false; 
		this.addressLookupEnabled = true;
		this.addressRetries = 0;
		this.addressResolver = null;
		this.averageConsumption = Double.NaN;
		this.coolantTemp = Double.NaN;
		this.consumoSampleLimit = TripManager.defaultConsumoSamples;
		this.tempSampleLimit = TripManager.defaultTempSamples;
		this.lastBluetoothCheck = null;
		this.lastConsumoState = null;
		this.pendingConsumoState = null;
		this.drivingStyle = null;
		this.lastDrivingStyle = null;
		this.pendingDrivingStyle = null;
		this.viaggioDao = SmartControlService.getDaoSession().getViaggioDao();

		// State: initialize UI/services and data handlers.
		this.saveQueue = saveQueue;
		this.persistEnabled = persistEnabled;
		this.eventSink = eventSink;
		this.context = context; 	
		
		
		this.tripAccumulatorReset();
		
		
		this.averageTripCalculator = new it.elredex.smartcontrol.bo.TripManager();
		this.consumoClassifier = new ConsumoClassifier();
		
	}


	/**
	 * Loads the last recorded value of PID 47 for the given car profile.
	 *
	 * @param profiloAuto the profilo auto
	 */
	private void loggerPidVal(ProfiloAuto profiloAuto){

		// The stored value is replaced only when a record exists. Otherwise the previous pidValue
		// is kept.
		PidRegistratiBO registratiBO = new PidRegistratiBO();
		PidRegistrato pidReg = registratiBO.getLastPidProfiloAuto(profiloAuto, Integer.valueOf(47));
		if(pidReg!=null){
			this.pidValue = pidReg.getValore();
		}
	}
	
	/**
	 * Trip reset.
	 */
	private  void tripAccumulatorReset(){
		
		// Clearing the check timestamps makes each periodic check start its interval again from
		// its next call. Consumption and driving-style transition state, stationFound and
		// currentTrip are left unchanged.
		this.addressRetries = 0;
		this.totalMeter = new TripAccumulator();
		this.urbanMeter = new TripAccumulator();
		this.extraurbanMeter = new TripAccumulator();
		this.highwayMeter = new TripAccumulator();
		this.tempSampleCount = 0;
		this.tempSum = 0d;
		this.coolantTemp = Double.NaN;
		this.consumoSum = 0d;
		this.consumoSampleCount = 0;
		this.averageConsumption = Double.NaN;
		this.consumoSampleLimit = TripManager.defaultConsumoSamples;
		this.tempSampleLimit = TripManager.defaultTempSamples;
		this.lastConsumoCheck = null;
		this.lastDrivingStyleCheck = null;
		this.lastAutonomiaCheck = null;
		this.lastSpeedCheck = null;
		this.lastTripAlert = null;
		this.lastBluetoothCheck = null;
		
	}

	/**
	 * Compares the current trip consumption with the one expected from the reference
	 * trip (weighted by urban/extraurban/highway percentages) and derives the driving style.
	 */
	private void checkDrivingStyle() {
		// Expected consumption is the reference consumption of each segment weighted by the
		// current trip's share of that segment. Example: urban 12 at 50% and highway 18 at 50%
		// gives 6 + 9 = 15.
		DrivingMode style;
		if (referenceTrip != null && getCurrentTrip() != null && getCurrentTrip().getKmPercorsiTotali() != null) {
			double expected = 0.0;
			// The x == x comparisons reject NaN, since NaN never equals itself. A segment with a
			// null or NaN value on either trip contributes nothing to the expected value.
			if (referenceTrip.getConsumoKmPercorsiUrbano() != null
					&& referenceTrip.getConsumoKmPercorsiUrbano().doubleValue() == referenceTrip.getConsumoKmPercorsiUrbano().doubleValue()
					&& getCurrentTrip().getKmPercorsiUrbano() != null
					&& getCurrentTrip().getKmPercorsiUrbano().doubleValue() == getCurrentTrip().getKmPercorsiUrbano().doubleValue()) {
				expected = 0.0 + referenceTrip.getConsumoKmPercorsiUrbano() * getCurrentTrip().getPercentualePercorsoUrbano() / 100.0;
			}
			if (referenceTrip.getConsumoKmPercorsiExtraurbano() != null && referenceTrip.getConsumoKmPercorsiExtraurbano().doubleValue()
					== referenceTrip.getConsumoKmPercorsiExtraurbano().doubleValue() && getCurrentTrip().getKmPercorsiExtraurbano() != null
					&& getCurrentTrip().getKmPercorsiExtraurbano().doubleValue() == getCurrentTrip().getKmPercorsiExtraurbano().doubleValue()) {
				expected += referenceTrip.getConsumoKmPercorsiExtraurbano() * getCurrentTrip().getPercentualePercorsoExtraurbano() / 100.0;
			}
			if (referenceTrip.getConsumoKmPercorsiAutostrada() != null && referenceTrip.getConsumoKmPercorsiAutostrada().doubleValue()
					== referenceTrip.getConsumoKmPercorsiAutostrada().doubleValue() && getCurrentTrip().getKmPercorsiAutostrada() != null
					&& getCurrentTrip().getKmPercorsiAutostrada().doubleValue() == getCurrentTrip().getKmPercorsiAutostrada().doubleValue()) {
				expected += referenceTrip.getConsumoKmPercorsiAutostrada() * getCurrentTrip().getPercentualePercorsoAutostrada() / 100.0;
			}
			Double consumoMedioCalcolato = getCurrentTrip().getConsumoMedioCalcolato();
			if (consumoMedioCalcolato != null) {
				// Bands around the expected value: above +12.5% is Eco, below -10% is Sportivo,
				// otherwise Normale. With expected 15: 17 gives a difference of 2 > 1.875, so Eco;
				// 13 gives -2 < -1.5, so Sportivo; 14 gives Normale.
				double difference = consumoMedioCalcolato - expected;
				double lowerMargin = 0.1 * expected;
				if (difference > expected * 0.125) {
					style = DrivingMode.Eco;
				} else if (difference < -lowerMargin) {
					style = DrivingMode.Sportivo;
				} else {
					style = DrivingMode.Normale;
				}
			} else {
				style = null;
			}
			if (style != null) {
				// The first call with a style only starts the clock, so the first driving-style
				// event comes after more than 120 s. Afterwards an event is created only when the
				// style differs from the last one emitted, and the clock then restarts.
				if (lastDrivingStyleCheck == null) {
					lastDrivingStyleCheck = new Date();
				}
				long elapsed = new Date().getTime() - lastDrivingStyleCheck.getTime();
				if (elapsed > 120000L) {
					if (elapsed > 120000L) {
						if (lastDrivingStyle == null || !style.equals(lastDrivingStyle)) {
							lastDrivingStyle = style;
							new TripEventManager(context).createDrivingStyleEvent(currentTrip, style);
						}
						lastDrivingStyleCheck = new Date();
						pendingConsumoState = null;
					} else if (pendingConsumoState == null) {
						pendingDrivingStyle = style;
					} else if (!pendingDrivingStyle.equals(style)) {
						lastDrivingStyleCheck = new Date();
						pendingDrivingStyle = null;
					}
				}
			}
		} else {
			style = null;
		}
		// drivingStyle is updated on every call that yields a style, even when no event is
		// emitted.
		if (style != null) {
			drivingStyle = style;
		}
	}

	/**
	 * Block averaging: samples are summed until the count exceeds the limit, and then the block
	 * average is blended 50/50 with the current value. Example: the first sample 90 sets the value
	 * to 90 and the limit to 3. After 90, 92, 94, 96 the count is 4 > 3, the block average is 93,
	 * and the value becomes 91.5. The next update then needs 11 samples. Returns NaN only before
	 * any sample.
	 */
	public double addCoolantTemperatureSample(double sample) {
		tempSum += sample;
		tempSampleCount += 1L;
		// First sample: use it directly and average again after a few readings.
		if (coolantTemp != coolantTemp) {
			coolantTemp = sample;
			tempSampleLimit = 3;
		}
		if (tempSampleCount > tempSampleLimit) {
			double average = tempSum / tempSampleCount;
			if (coolantTemp != coolantTemp) {
				coolantTemp = average;
			} else {
				coolantTemp = (coolantTemp + average) / 2.0;
			}
			Log.d("GestoreViaggio",
					"aggiungiCampioneTemperaturaLiquidoRaffreddamento: ultimoTemperaturaLiquidoRaffreddamentoCalcolato="
					+ average + " numeroLetturatemperaturaLiquidoRaffreddamento=" + tempSampleCount);
			Log.d("GestoreViaggio",
					"aggiungiCampioneTemperaturaLiquidoRaffreddamento: ultimoTemperaturaLiquidoRaffreddamentoCalcolato="
					+ coolantTemp);
			tempSum = 0.0;
			tempSampleCount = 0L;
			tempSampleLimit = defaultTempSamples;
		}
		return getCoolantTemp();
	}

	/**
	 * Looks for a station near the end of the given trip once the vehicle is stopped,
	 * falling back to the start position of the current trip.
	 */
	public Stations findStationForTrip(Viaggio viaggio) {
		Stations stations = null;
		// Once a station has been found, this returns null until clearCurrentTrip resets the flag.
		// The lookup needs a live device connection.
		if (!stationFound && viaggio != null) {
			Measurement speed;
			// GPS-only trips read speed from parameter 10066184 and others read parameter 13. A
			// search happens only while that reading is exactly 0.
			if (viaggio.getSoloGPS()) {
				speed = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066184));
			} else {
				speed = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(13));
			}
			Double speedValue;
			if (speed != null) {
				speedValue = speed.getValue();
			} else {
				speedValue = null;
			}
			if (speedValue != null && speedValue.doubleValue() == 0.0 && viaggio != null) {
				if (viaggio.getLatFineViaggio() != null && viaggio.getLongFineViaggio() != null) {
					Location location = new Location("gps");
					if (viaggio.getLatFineViaggio() != null) {
						location.setLatitude(viaggio.getLatFineViaggio());
					}
					if (viaggio.getLongFineViaggio() != null) {
						location.setLongitude(viaggio.getLongFineViaggio());
					}
					if (viaggio.getAltFineViaggio() != null) {
						location.setAltitude(viaggio.getAltFineViaggio());
					}
					stations = findNearestStation(location);
				} else {
					stations = null;
				}
				// Fallback: when the end position is missing or finds nothing, the current trip's
				// start position is searched. findNearestStation leaves stationFound false on a
				// miss, so this second search can still run.
				if (stations == null && currentTrip != null && currentTrip.getLatInizioViaggio() != null && currentTrip.getLongInizioViaggio() != null) {
					Location location = new Location("gps");
					if (currentTrip.getLatInizioViaggio() != null) {
						location.setLatitude(currentTrip.getLatInizioViaggio());
					}
					if (currentTrip.getLongInizioViaggio() != null) {
						location.setLongitude(currentTrip.getLongInizioViaggio());
					}
					if (currentTrip.getAltInizioViaggio() != null) {
						location.setAltitude(currentTrip.getAltInizioViaggio());
					}
					stations = findNearestStation(location);
				}
				stationFound = stations != null;
			}
		}
		return stations;
	}

	/**
	 * Resetting stationFound allows the next trip's station searches to run again.
	 */
	public void clearCurrentTrip() {
		lock.lock();
		stationFound = false;
		currentTrip = null;
		pidValue = null;
		lock.unlock();
	}

	/**
	 * Stores the start position of the current trip if missing and starts the
	 * reverse geocoding of the start address.
	 */
	public void resolveStartAddress(Location location) {
		// The lock is taken only when a location is given, but the finally block always unlocks.
		// Unlocking a ReentrantLock that is not held throws, which the inner catch swallows.
		try {
			if (location != null) {
				lock.lock();
				if (currentTrip != null && currentTrip.getTsInizioViaggio() != null) {
					// The first fix after the start stores the start position and starts a lookup.
					// Later calls only retry the address while it is empty, with at most 5 retries
					// per trip counted in addressRetries.
					if (currentTrip.getLatInizioViaggio() == null) {
						if (location != null) {
							currentTrip.setLatInizioViaggio(location.getLatitude());
							currentTrip.setLongInizioViaggio(location.getLongitude());
							currentTrip.setAltInizioViaggio(location.getAltitude());
							currentTrip.setVelInizioViaggio((double) location.getSpeed());
							if (addressLookupEnabled && (addressResolver == null || !addressResolver.isAlive())) {
								addressResolver = new ReverseGeocodeThread(location.getLatitude(), location.getLongitude(), currentTrip, viaggioDao, true, this);
								addressResolver.start();
							}
							viaggioDao.update(currentTrip);
						}
					} else if (currentTrip.getIndirizzoInizioViaggio() == null || currentTrip.getIndirizzoInizioViaggio().isEmpty()) {
						Location startLocation = new Location("gps");
						startLocation.setLatitude(currentTrip.getLatInizioViaggio());
						startLocation.setLongitude(currentTrip.getLongInizioViaggio());
						startLocation.setAltitude(currentTrip.getAltInizioViaggio());
						if (addressLookupEnabled && addressRetries < 5 && (addressResolver == null || !addressResolver.isAlive())) {
							addressResolver = new ReverseGeocodeThread(startLocation.getLatitude(), startLocation.getLongitude(), currentTrip, viaggioDao, true, this);
							addressResolver.start();
							addressRetries++;
						}
						viaggioDao.update(currentTrip);
					}
				}
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio",
					"risolviIndirizzoPartenza: si \u00e8 verificato l'errore " + e.getMessage());
		} finally {
			try {
				lock.unlock();
			} catch (Exception e) {
			}
		}
	}

	public void startCurrentTrip(Location location, ProfiloAuto profiloAuto) {
		// Order matters here. The meters and timers are reset before the new trip is populated,
		// the trip is inserted so it gets an id before the start event is created and
		// updateTripData can save it, and the reference trip is loaded last for checkDrivingStyle.
		lock.lock();
		fuelLevelPerc = profiloAuto.getCarburanteResiduoSerbatoioPerc();
		currentTrip = new Viaggio();
		currentTrip.setTsInizioViaggio(new Date());
		if (ObdDeviceManager.isSimulated()) {
			currentTrip.setSoloGPS(true);
		} else {
			currentTrip.setSoloGPS(false);
		}
		tripAccumulatorReset();
		// Clearing this flag lets checkBluetooth prompt for hands-free audio again during the new
		// trip.
		PreferenceUtil.putBoolean(context, "richiesta_attivazione_vivavoce_bluetooth", Boolean.valueOf(false));
		if (location != null) {
			currentTrip.setLatInizioViaggio(location.getLatitude());
			currentTrip.setLongInizioViaggio(location.getLongitude());
			currentTrip.setAltInizioViaggio(location.getAltitude());
			currentTrip.setVelInizioViaggio((double) location.getSpeed());
			if (addressLookupEnabled) {
				new ReverseGeocodeThread(location.getLatitude(), location.getLongitude(), currentTrip, viaggioDao, true, this).start();
			}
		}
		currentTrip.setProfiloAuto(profiloAuto);
		viaggioDao.insert(currentTrip);
		Log.d("GestoreViaggio", "iniziaViaggioCorrente: " + context);
		new TripEventManager(context).createTripStartEvent(currentTrip);
		referenceTrip = new it.elredex.smartcontrol.bo.TripManager().getAggregatedTrip(profiloAuto);
		drivingStyle = null;
		lock.unlock();
	}

	/**
	 * Reloads the row by id and edits that loaded object rather than the one passed in, then
	 * queues it for saving. Assumes viaggio has an id and the row exists.
	 */
	public void setTripAddress(Viaggio viaggio, String address, boolean isStart) {
		lock.lock();
		Viaggio stored = (Viaggio) viaggioDao.load(viaggio.getId());
		if (isStart) {
			stored.setIndirizzoInizioViaggio(address);
		} else {
			stored.setIndirizzoFineViaggio(address);
		}
		saveQueue.add(stored);
		lock.unlock();
	}

	public void setPidValue(Double pidValue) {
		this.pidValue = pidValue;
	}

	/**
	 * Same block scheme as the coolant temperature, with a block size of 10 from the first sample
	 * on. A block whose average is not finite is discarded: sums reset and the previous average is
	 * kept. Example: first sample 6.0, then ten more samples averaging 5.0 give (5.0 + 6.0) / 2 =
	 * 5.5.
	 */
	public double addConsumptionSample(double sample) {
		consumoSum += sample;
		consumoSampleCount += 1L;
		if (averageConsumption != averageConsumption) {
			averageConsumption = sample;
			consumoSampleLimit = 10;
		}
		if (consumoSampleCount > consumoSampleLimit) {
			double average = consumoSum / consumoSampleCount;
			if (NumberUtil.isFiniteNumber(Double.valueOf(average))) {
				if (averageConsumption != averageConsumption) {
					averageConsumption = average;
				} else {
					averageConsumption = (average + averageConsumption) / 2.0;
				}
			}
			consumoSum = 0.0;
			consumoSampleCount = 0L;
			consumoSampleLimit = defaultConsumoSamples;
		}
		return getAverageConsumption();
	}

	public Stations findNearestStation(Location location) {
		Stations stations = null;
		StationsRepository repository = new StationsRepository();
		if (!stationFound) {
			// Takes the first result of a nearby search around the given position. When a station
			// was already found, it returns null without querying.
			List list = repository.findNearby(location.getLatitude(), location.getLongitude(), 0.03731 / 5.0 / 1000.0 * 30.0);
			if (list.size() > 0) {
				stations = (Stations) list.get(0);
			} else {
				stations = null;
			}
			stationFound = stations != null;
		}
		return stations;
	}

	/**
	 * Copies the accumulated distances and consumptions into the current trip
	 * and queues it for saving.
	 */
	public void updateTripData() {
		lock.lock();
		// Only trips already inserted, which therefore have an id, are updated. GPS-only trips
		// take the GPS distances of the meters and others take the device distances.
		if (currentTrip != null && currentTrip.getId() != null) {
			if (currentTrip.getSoloGPS() != null && currentTrip.getSoloGPS()) {
				currentTrip.setKmPercorsiTotali(totalMeter.getGpsDistance());
				currentTrip.setKmPercorsiUrbano(urbanMeter.getGpsDistance());
				currentTrip.setKmPercorsiExtraurbano(extraurbanMeter.getGpsDistance());
				currentTrip.setKmPercorsiAutostrada(highwayMeter.getGpsDistance());
			} else {
				currentTrip.setKmPercorsiTotali(totalMeter.getDistance());
				currentTrip.setKmPercorsiUrbano(urbanMeter.getDistance());
				currentTrip.setKmPercorsiExtraurbano(extraurbanMeter.getDistance());
				currentTrip.setKmPercorsiAutostrada(highwayMeter.getDistance());
			}
			currentTrip.setConsumoMedioCalcolato(totalMeter.getAverage());
			currentTrip.setTsAggiornamentoDatiCalcolati(new Date());
			currentTrip.setConsumoKmPercorsiUrbano(urbanMeter.getAverage());
			currentTrip.setConsumoKmPercorsiExtraurbano(extraurbanMeter.getAverage());
			currentTrip.setConsumoKmPercorsiAutostrada(highwayMeter.getAverage());
			ObdDataThread deviceManager = SmartControlActivity.deviceConnection;
			if (deviceManager != null) {
				// Parameter 10066227 fills the start-and-stop time and parameter 10066228 the
				// stopped time, each only when the reading is present and valid.
				Measurement startAndStop = deviceManager.getParameter(Integer.valueOf(10066227));
				if (startAndStop != null && startAndStop.isValid()) {
					currentTrip.setTempoStartAndStop(startAndStop.getValue());
				}
				Measurement stopped = deviceManager.getParameter(Integer.valueOf(10066228));
				if (stopped != null && stopped.isValid()) {
					currentTrip.setTempoVeicoloFermo(stopped.getValue());
				}
			}
			// The trip is queued only when persistence was enabled in the constructor; the values
			// above are set on the object either way.
			if (persistEnabled) {
				saveQueue.add(currentTrip);
			}
		}
		lock.unlock();
	}

	/**
	 * Assumes a trip is in progress, since currentTrip is dereferenced directly. Switching profile
	 * resets all meters and check timers, so distances restart from zero for the same trip row.
	 */
	public void changeProfile(Location location, ProfiloAuto profiloAuto) {
		lock.lock();
		loggerPidVal(profiloAuto);
		tripAccumulatorReset();
		currentTrip.setProfiloAuto(profiloAuto);
		viaggioDao.update(currentTrip);
		lock.unlock();
	}

	/**
	 * Returns the result of the trip's clone() taken under the lock. It returns null when there is
	 * no trip or clone() throws CloneNotSupportedException.
	 */
	public Viaggio getCurrentTrip() {
		lock.lock();
		Viaggio viaggio;
		if (currentTrip != null) {
			try {
				viaggio = (Viaggio) currentTrip.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				viaggio = null;
			}
		} else {
			viaggio = null;
		}
		lock.unlock();
		return viaggio;
	}

	public void endCurrentTrip(Location location) {
		Log.d("GestoreViaggio", "terminaViaggioCorrente: BEGIN");
		lock.lock();
		// The trip is queued for saving with its end time, and with its end position when a
		// location is given; then the end notification is sent and the trip is dropped.
		if (currentTrip != null && currentTrip.getTsInizioViaggio() != null) {
			// Only a trip that has started is ended. Once currentTrip is null, isTripInProgress
			// turns false and checkTrip stops running its checks.
			currentTrip.setTsFineViaggio(new Date());
			if (location != null) {
				currentTrip.setLatFineViaggio(location.getLatitude());
				currentTrip.setLongFineViaggio(location.getLongitude());
				currentTrip.setAltFineViaggio(location.getAltitude());
				currentTrip.setVelFineViaggio((double) location.getSpeed());
			}
			saveQueue.add(currentTrip);
			new TripEventManager(context).createTripEndEvent(currentTrip);
			currentTrip = null;
		}
		lock.unlock();
		Log.d("GestoreViaggio", "terminaViaggioCorrente: END");
	}

	public boolean isTripInProgress() {
		lock.lock();
		boolean inProgress = currentTrip != null && currentTrip.getTsInizioViaggio() != null && currentTrip.getTsFineViaggio() == null;
		lock.unlock();
		return inProgress;
	}

	/**
	 * These return the live accumulators, which tripAccumulatorReset swaps for new instances.
	 */
	public TripAccumulator getTotalMeter() {
		return totalMeter;
	}

	public TripAccumulator getUrbanMeter() {
		return urbanMeter;
	}

	public TripAccumulator getExtraurbanMeter() {
		return extraurbanMeter;
	}

	public TripAccumulator getHighwayMeter() {
		return highwayMeter;
	}

	public Double getPidValue() {
		return pidValue;
	}

	public double getCoolantTemp() {
		return coolantTemp;
	}

	public double getAverageConsumption() {
		return averageConsumption;
	}

	public Double getFuelLevelPerc() {
		return fuelLevelPerc;
	}

	/**
	 * The first call only starts the clock. After more than the interval, a valid range reading
	 * below 100 km creates an event with the distance converted by UnitConverter, and the shared
	 * interval then grows to 300000 ms, i.e. 5 minutes. The clock restarts after every valid
	 * reading checked, alert or not.
	 */
	public void checkRemainingAutonomy() {
		try {
			if (lastAutonomiaCheck == null) {
				lastAutonomiaCheck = new Date();
			}
			long elapsed = new Date().getTime() - lastAutonomiaCheck.getTime();
			Measurement autonomy = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066180));
			if (elapsed > autonomiaCheckInterval && autonomy != null && autonomy.isValid()) {
				double kmAutonomia = autonomy.getValue();
				if (kmAutonomia < 100.0) {
					Log.d("GestoreViaggio", "controllaAutonomiaRimanente: kmAutonomia<100");
					new TripEventManager(context).createFormattedEvent(currentTrip, "template_label_tipo_evento_autonomia", new Object[]{String.format("%.0f", UnitConverter.convertDistanceKm(kmAutonomia))});
					autonomiaCheckInterval = 300000L;
				}
				lastAutonomiaCheck = new Date();
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio", "controllaAutonomiaRimanente: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	public void checkSpeedLimit() {
		try {
			double speedLimit = 130.0;
			// Without the limit setting the whole check is skipped. A limit that fails to parse
			// falls back to 130. The repeat setting is in seconds, and a value that fails to parse
			// ends the check through the outer catch.
			String limitSetting = ImpostazioniUtil.getValue("avvisa_velocita_superiore_a");
			if (limitSetting != null && !limitSetting.isEmpty()) {
				try {
					speedLimit = Double.parseDouble(limitSetting);
				} catch (Exception e) {
					Log.e("GestoreViaggio", "controllaSuperamentoLimiteAutostradale: " + e.getMessage(), e);
				}
				String intervalSetting = ImpostazioniUtil.getValue("avvisa_velocita_superiore_ogni");
				if (intervalSetting != null && !intervalSetting.isEmpty()) {
					speedAlertInterval = Long.parseLong(intervalSetting) * 1000L;
				}
				if (lastSpeedCheck == null) {
					lastSpeedCheck = new Date();
				}
				long elapsed = new Date().getTime() - lastSpeedCheck.getTime();
				Measurement speed;
				int fromGps;
				try {
					// Parameter 13 is used when the device supports it. Otherwise parameter
					// 10066184 is used, marked as GPS-derived, and its values pass through
					// UnitConverter.convertSpeed before being compared.
					if (ObdDeviceManager.getDevice().getPidSupport(13)) {
						speed = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(13));
						fromGps = 0;
					} else if (ObdDeviceManager.getDevice().getPidSupport(10066184)) {
						speed = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066184));
						fromGps = 1;
					} else {
						speed = null;
						fromGps = 0;
					}
				} catch (Exception e) {
					Log.e("GestoreViaggio", e.getMessage(), e);
					speed = null;
					fromGps = 0;
				}
				// Any reading at or below the limit restarts the clock. An alert is therefore
				// raised only after every reading across a whole interval was above the limit.
				// Example: with a 30 s interval, a dip below the limit at 20 s delays the alert
				// until 30 s after the dip.
				if (elapsed > speedAlertInterval && speed != null && speed.isValid()) {
					double speedValue = speed.getValue();
					if (fromGps != 0) {
						speedValue = UnitConverter.convertSpeed(speedValue);
					}
					if (speedValue > speedLimit) {
						new TripEventManager(context).createOverSpeedEvent(currentTrip, speedValue, speedLimit);
					}
					lastSpeedCheck = new Date();
				} else if (speed != null && speed.isValid()) {
					double speedValue = speed.getValue();
					// Below the limit: restart the interval.
					if ((fromGps != 0 ? UnitConverter.convertSpeed(speedValue) : speedValue) <= speedLimit) {
						lastSpeedCheck = new Date();
					}
				}
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio",
					"controllaSuperamentoLimiteAutostradale: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	public void tripInProgressAlert() {
		try {
			// The repeat setting is in minutes; when it is empty, no notices are sent. The first
			// call only starts the clock.
			String intervalSetting = ImpostazioniUtil.getValue("avvisa_viaggio_in_corso_ogni");
			if (intervalSetting != null && !intervalSetting.isEmpty()) {
				tripAlertInterval = Long.parseLong(intervalSetting) * 60L * 1000L;
				if (lastTripAlert == null) {
					lastTripAlert = new Date();
				}
				if (new Date().getTime() - lastTripAlert.getTime() > tripAlertInterval) {
					new TripEventManager(context).createTripNoticeEvent(currentTrip);
					lastTripAlert = new Date();
				}
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio", "avvisoInViaggio: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	public void checkBluetooth() {
		try {
			if (lastBluetoothCheck == null) {
				lastBluetoothCheck = new Date();
			}
			// Runs at most once per interval of more than 15 s, and only when the audio check
			// setting is true.
			if (new Date().getTime() - lastBluetoothCheck.getTime() > bluetoothCheckInterval) {
				Boolean checkAudio = ImpostazioniUtil.getBooleanValue("controlla_audio_bluetooth_disponibile");
				Log.d("GestoreViaggio", "controllaBleutooth: controllaAudioBluetoothDisponibile=" + checkAudio);
				if (checkAudio != null && checkAudio) {
					int handsFreeAvailable = 0;
					BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
					if (defaultAdapter != null && defaultAdapter.isEnabled() && BluetoothAudioUtil.isBluetoothAudioConnected()) {
						handsFreeAvailable = 1;
					}
					// Report the hands-free availability only once.
					if (!PreferenceUtil.getBoolean(context, "segnalazione_vivavoce_bluetooth")) {
						if (handsFreeAvailable != 0) {
							((SmartControlApplication) context.getApplicationContext())
									.sendEvent("vivavoce", "vivavoce_bt", "Vivavoce bluetooh presente", Long.valueOf(1L));
						} else {
							((SmartControlApplication) context.getApplicationContext())
									.sendEvent("vivavoce", "vivavoce_bt", "Vivavoce bluetooh non presente", Long.valueOf(1L));
						}
						PreferenceUtil.putBoolean(context, "segnalazione_vivavoce_bluetooth", Boolean.valueOf(true));
					}
					// The hands-free prompt is raised only when audio is connected, the sound
					// setting is off and no request was recorded. startCurrentTrip clears that
					// request flag for each trip.
					if (handsFreeAvailable != 0 && !ImpostazioniUtil.getBooleanValue("suoni_vivavoce_bluetooth")
							&& !PreferenceUtil.getBoolean(context, "richiesta_attivazione_vivavoce_bluetooth")) {
						SmartControlActivity.deviceConnection.notifyEvent(EventType.VivavoceBleutoothRilevato);
					}
				}
				lastBluetoothCheck = new Date();
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio", "controllaBleutooth: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	/**
	 * Only runs while a trip object exists. Each check catches its own errors except
	 * checkDrivingStyle, whose exceptions end the run here and skip tripInProgressAlert.
	 */
	public void checkTrip() {
		try {
			if (currentTrip != null) {
				checkBluetooth();
				checkRemainingAutonomy();
				checkSpeedLimit();
				checkConsumption();
				checkDrivingStyle();
				tripInProgressAlert();
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio", "controllaViaggio: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	public void checkConsumption() {
		try {
			if (lastConsumoCheck == null) {
				lastConsumoCheck = new Date();
			}
			long elapsed = new Date().getTime() - lastConsumoCheck.getTime();
			// Runs every 180 s or more. A NaN reference consumption skips classification and
			// leaves the clock unchanged, so the next call tries again.
			if (elapsed > 180000L) {
				double referenceConsumption = averageTripCalculator.getAggregatedTrip(currentTrip.getProfiloAuto()).getConsumoMedioCalcolato();
				double currentConsumption = totalMeter.getAverage();
				if (elapsed > 180000L && referenceConsumption == referenceConsumption) {
					// An event is created only when the classified level differs from the last one
					// emitted. The clock then restarts and any pending level is dropped.
					ConsumoLevel level = consumoClassifier.classifyConsumo(currentConsumption, referenceConsumption);
					if (lastConsumoState == null || level != lastConsumoState) {
						lastConsumoState = level;
						new TripEventManager(context).createConsumptionEvent(currentTrip, currentConsumption, level);
					}
					lastConsumoCheck = new Date();
					pendingConsumoState = null;
				} else if (referenceConsumption == referenceConsumption) {
					ConsumoLevel level = consumoClassifier.classifyConsumo(currentConsumption, referenceConsumption);
					if (pendingConsumoState == null) {
						pendingConsumoState = level;
					} else if (pendingConsumoState != level) {
						lastConsumoCheck = new Date();
						pendingConsumoState = null;
					}
				}
			}
		} catch (Exception e) {
			Log.d("GestoreViaggio", "controllaConsumo: si \u00e8 verificato l'errore " + e.getMessage());
		}
	}

	public DrivingMode getDrivingStyle() {
		return drivingStyle;
	}

}
