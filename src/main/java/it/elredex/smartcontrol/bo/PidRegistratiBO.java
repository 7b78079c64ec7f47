package it.elredex.smartcontrol.bo;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import org.greenrobot.greendao.Property;

import com.google.android.maps.GeoPoint;

import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.PidRegistratoDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.geocode.GeoData;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.Stopwatch;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data-access helpers for the PID_REGISTRATI rows of a trip: counts, last values, GPS route
 * rebuilding, paging and deletion.
 */
public class PidRegistratiBO {

	/**
	 * Effettua il conteggio dei pid registrati
	 * 
	 * @param viaggioId
	 *            eventuale viaggio selezionato
	 */
	public long countPidRegistrati(Long viaggioId) {
		return countPidRegistrati(viaggioId, null);
	}

	/**
	 * Effettua il conteggio dei pid registrati
	 * 
	 * @param viaggioId
	 *            eventuale viaggio selezionato
	 */
	public long countPidRegistrati(Long viaggioId, List pids) {

		long count = 0;

		SQLiteDatabase db = (SQLiteDatabase) SmartControlService.getDaoSession().getDatabase().getRawDatabase();

		// "1=1" lets every optional filter be appended with a leading AND whether or not a
		// previous filter exists.
		String whereClause = "where 1=1 ";
		if (viaggioId != null) {
			whereClause += " AND VIAGGIO_FK=" + viaggioId;
		}

		if (pids != null && pids.size() > 0) {
			// The list is seeded with -1 so each pid can be appended with a leading comma; the IN
			// list never starts with a comma. Example: pids [12, 13] gives "PID IN (-1,12,13 )".
			String pidList = "-1";
			for (Object pid : pids) {
				pidList += "," + pid;
			}
			whereClause += " AND PID IN (" + pidList + " ) ";
		}

		String sql = "SELECT COUNT(*) AS C FROM PID_REGISTRATI " + whereClause + ";";

		Cursor cursor = db.rawQuery(sql, null);
		// COUNT(*) returns exactly one row, so the loop runs once; zero matching rows yield 0, not
		// an empty cursor.
		while (cursor.moveToNext()) {
			int c = cursor.getInt(cursor.getColumnIndex("C"));
			count = Long.valueOf(c);
		}

		Log.d("PIDRegistratiBO", "getCountPidRegistrati: count");

		return count;
	}

	/**
	 * Recupera l'ultimo valore registrato per la profiloAuto accesso dal profiloAuto per il pid indicato
	 */
	public PidRegistrato getLastPidProfiloAuto(ProfiloAuto profiloAuto, Integer pid) {
		Date inizio = new Date();
		ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();

		PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();

		// si considerano gli ultimi 3 viaggi del profilo
		List<Viaggio> viaggioList = viaggioDao.queryBuilder().where(ViaggioDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId()))
				.orderDesc(ViaggioDao.Properties.Id).limit(3).list();
		for (Viaggio viaggio : viaggioList) {
			List<PidRegistrato> pidRegistrato = pidRegistratoDao.queryBuilder()
					.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()), PidRegistratoDao.Properties.Pid.eq(pid))
					.orderDesc(PidRegistratoDao.Properties.TsLetturaDato, PidRegistratoDao.Properties.Pid).limit(1).list();
			if (pidRegistrato.size() > 0) {
				Log.d("PIDRegistratiBO", "getLastPidprofiloAuto dt: " + (new Date().getTime() - inizio.getTime()));
				return pidRegistrato.get(0);
			}
		}
		Log.d("PIDRegistratiBO", "getLastPidprofiloAuto dt: " + (new Date().getTime() - inizio.getTime()));
		return null;
	}

	/**
	 * Recupera l'ultimo valore registrato per il viaggio per il pid indicato
	 */
	public PidRegistrato getLastPidViaggio(Viaggio viaggio, Integer pid, float valore) {
		Date inizio = new Date();
		PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();
		List<PidRegistrato> pidRegistrato = pidRegistratoDao.queryBuilder()
				.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()), PidRegistratoDao.Properties.Pid.eq(pid),
						PidRegistratoDao.Properties.Valore.gt(valore))
				.orderDesc(PidRegistratoDao.Properties.TsLetturaDato, PidRegistratoDao.Properties.Pid).limit(1).list();

		if (pidRegistrato.size() > 0) {
			Log.d("PIDRegistratiBO", "getLastPidViaggio dt: " + (new Date().getTime() - inizio.getTime()));
			return pidRegistrato.get(0);
		}
		Log.d("PIDRegistratiBO", "getLastPidViaggio dt: " + (new Date().getTime() - inizio.getTime()));
		return null;
	}

	/**
	 * Recupera il percorso GPS effettuato con il viaggio - pid oltre a coordinate GPS
	 */
	public GeoData getRoute(Viaggio viaggio, Integer pid, Activity activity) {

		if (viaggio != null) {
			Log.d("PIDRegistratiBO", "getRoute: BEGIN viaggio.id=" + viaggio.getId());
		}

		List<Integer> pids = new ArrayList<Integer>();
		// 10066181 - Longitude
		pids.add(Integer.valueOf(10066181));
		// 10066182 - Latitude
		pids.add(Integer.valueOf(10066182));
		// These two pids are also fetched but never read in the grouping loop below.
		pids.add(Integer.valueOf(10066183));
		pids.add(Integer.valueOf(10066184));
		pids.add(pid);

		Stopwatch chrono = new Stopwatch();

		GeoData geoDateValue = new GeoData();

		if (viaggio != null) {
			chrono.start();
			PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();

			// c starts at 1 only to enter the loop; it ends when a page comes back empty.
			int c = 1;
			// l'id dell'ultimo valore letto nel loop precedente
			long idStart = -1;
			List<PidRegistrato> pidRegistrati = new ArrayList<PidRegistrato>();
			// ciclo su dati con 5000 record per volta
			while (c > 0) {

				// Keyset paging: each page takes rows whose Id passes the c condition against the
				// last Id read, 5000 at a time. idStart is taken from the last row of the page, so
				// the page order keeps ids increasing; rows are put in loop order after reading.
				List<PidRegistrato> pr = pidRegistratoDao.queryBuilder()
						.where(PidRegistratoDao.Properties.Id.gt(idStart), PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()),
								PidRegistratoDao.Properties.Pid.in(pids))
						.orderAsc(PidRegistratoDao.Properties.Id).limit(5000).list();
				pidRegistrati.addAll(pr);
				c = pr.size();
				if (pr.size() > 0) {
					idStart = pr.get(c - 1).getId();
				}
				Log.d("PIDRegistratiBO", "getRoute: letti c= " + c + " idStart=" + idStart);
			}
			Collections.sort(pidRegistrati, new Comparator<PidRegistrato>() {
				@Override
				public int compare(PidRegistrato a, PidRegistrato b) {
					int r = a.getTsLetturaLoop().compareTo(b.getTsLetturaLoop());
					if (r != 0) {
						return r;
					}
					return a.getPid() < b.getPid() ? -1 : (a.getPid() > b.getPid() ? 1 : 0);
				}
			});
			chrono.stop();
			chrono.logElapsed("getRoute: pidRegistrati.size()  = " + pidRegistrati.size());

			// lat e long
			Double latitudine = null;
			Double longitudine = null;
			Double altitudine = null;

			// Starts as the current time rather than null, so the first row always differs from it
			// and opens the first group.
			Date timestampInizio = new Date();
			long idpunto = 0;

			// recupero i dati di geolocalizzazione
			for (PidRegistrato pidRegistrato : pidRegistrati) {

				// Rows sharing one TsLetturaLoop form one point; when the timestamp changes, the
				// previous group is emitted, but only if latitude, longitude and the chosen pid
				// were all seen.
				if (timestampInizio == null || !timestampInizio.equals(pidRegistrato.getTsLetturaLoop())) {
					if (latitudine != null && longitudine != null && altitudine != null) {
						// se sono entrato qui sono passato ad una nuova linea e ho tutti i valori della vecchia linea
						GeoPoint geoPoint = new GeoPoint((int) (latitudine * 1E6), (int) (longitudine * 1E6));
						geoDateValue.addGeoPoint(geoPoint);
						geoDateValue.addValue(altitudine);
						// the point keeps its own group's timestamp, taken before it moves on
						geoDateValue.addDate(timestampInizio);
						latitudine = null;
						longitudine = null;
						altitudine = null;

					}
					// prendo la data di inizio
					timestampInizio = pidRegistrato.getTsLetturaLoop();
					idpunto++;// incremento l'id dati di rilevazione

				}

				// 10066182 - Latitudine, 10066181 - Longitudine
				if (pidRegistrato.getPid() == 10066182) {
					latitudine = pidRegistrato.getValore();
				} else if (pidRegistrato.getPid() == 10066181) {
					longitudine = pidRegistrato.getValore();
				}
				// Checked separately from the branch above, so if pid is itself a latitude or
				// longitude pid the same value fills both slots.
				if (pidRegistrato.getPid() == pid.intValue()) {
					altitudine = pidRegistrato.getValore();
				}

			}

			int coefficienteFloatToIntGoogleMap = 1000000;
			// The last group never sees a timestamp change, so it is flushed here after the loop.
			if (latitudine != null && longitudine != null && altitudine != null) {
				// aggiungo i valori dell'ultima linea
				GeoPoint geoPoint = new GeoPoint((int) (latitudine * coefficienteFloatToIntGoogleMap), (int) (longitudine
						* coefficienteFloatToIntGoogleMap));

				geoDateValue.addGeoPoint(geoPoint);
				geoDateValue.addValue(altitudine);
				geoDateValue.addDate(timestampInizio);
				Log.d("PIDRegistratiBO", "aggiunto punto " + latitudine + " - " + longitudine);
			}

			// popolo anche i punti della mappa legati alle misure di prestazioni
			List<GeoPoint> routePoints = new ArrayList<GeoPoint>();
			List<String> names = new ArrayList<String>();
			List<Date> times = new ArrayList<Date>();

			TripManager tripManager = new TripManager();

			PerformanceMeasureManager manager = new PerformanceMeasureManager();
			List<MisuraPrestazione> measures = manager.findMeasuresByTrip(viaggio);
			for (MisuraPrestazione measure : measures) {
				// controllo se sono una prestazione gps, in caso affermativo verifico se ho deselezionato le prestazioni gps e quindi
				// salto
				if (measure.getViaggio().getSoloGPS() || !measure.getConfigurazioneMisura().isMisurazioneGPS()) {

					Date startDate = measure.getTsInizioMisura();
					// Measures with no known location at their start time are skipped, which keeps
					// routePoints, names and times the same length.
					Location location = tripManager.getLocationAt(viaggio, startDate);
					if (location != null) {
						GeoPoint routePoint = new GeoPoint((int) (location.getLatitude() * coefficienteFloatToIntGoogleMap),
								(int) (location.getLongitude() * coefficienteFloatToIntGoogleMap));

						TripEventManager tripEventManager = new TripEventManager(activity);
						String format = tripEventManager.getEventTemplate(4L);

						String performance = LabelUtility.formatPerformance(measure, activity);

						String name = MessageFormat
								.format(format, LabelUtility.formatMeasure(measure.getConfigurazioneMisura(), activity), performance);

						routePoints.add(routePoint);
						names.add(name);
						times.add(startDate);
					}
				}
			}
			geoDateValue.addAllRoutePoints(routePoints);
			geoDateValue.addAllNames(names);
			geoDateValue.addAllTimes(times);

		}
		Log.d("PIDRegistratiBO", "points: " + geoDateValue.getGeoPoints().size());
		// When viaggio is null the stopwatch was never started; stop is still called before
		// logging.
		chrono.stop();
		chrono.logElapsed("getRoute: terminata");

		if (viaggio != null) {
			Log.d("PIDRegistratiBO", "getRoute: END viaggio.id=" + viaggio.getId());
		}

		return geoDateValue;
	}

	/**
	 * Returns the smallest trip id that has recorded rows, or null if the table has none; the
	 * lowest id is taken as the oldest trip.
	 */
	public Long getOldestTerminatedViaggioId() {
		Long viaggioId = null;

		Log.d("PIDRegistratiBO", "getViaggioTerminatoConPidRegistratiPiuVecchio: BEGIN");

		Cursor cursor = null;
		try {
			SQLiteDatabase db = (SQLiteDatabase) SmartControlService.getDaoSession().getDatabase().getRawDatabase();

			String whereClause = "WHERE VIAGGIO_PK IS NOT NULL";

			String sql = "SELECT DISTINCT(P.VIAGGIO_FK) AS VIAGGIO_PK FROM PID_REGISTRATI P " + whereClause
					+ " ORDER BY VIAGGIO_PK ASC LIMIT 1;";

			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				viaggioId = cursor.getLong(cursor.getColumnIndex("VIAGGIO_PK"));
			}

			Log.d("PIDRegistratiBO", "getViaggioTerminatoConPidRegistratiPiuVecchio: id=" + viaggioId);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Log.d("PIDRegistratiBO", "getViaggioTerminatoConPidRegistratiPiuVecchio: END");

		return viaggioId;
	}

	/**
	 * Ritorna i dati registrati in ordine cronologico ovvero da quello piu vecchio al piu recente
	 * 
	 * @param viaggio
	 *            (obbligatorio)
	 * @param pid
	 *            (obbligatorio)
	 * @param pidRegistratoStart
	 *            pid di partenza (opzionale)
	 * @param limit
	 *            (obbligatorio)
	 */
	public List getPidRegistrati(Viaggio viaggio, Integer pid, PidRegistrato pidRegistratoStart, int limit) {

		Date inizio = new Date();
		PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();

		List<PidRegistrato> pidRegistrato = null;
		if (pidRegistratoStart != null) {
			// ho impostato l'id dell'ultimo elemento
			pidRegistrato = pidRegistratoDao.queryBuilder().where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()),
					PidRegistratoDao.Properties.Pid.eq(pid), PidRegistratoDao.Properties.Id.gt(pidRegistratoStart.getId()))
					.orderAsc(PidRegistratoDao.Properties.Id).limit(limit).list();
		} else {
			pidRegistrato = pidRegistratoDao.queryBuilder()
					.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()), PidRegistratoDao.Properties.Pid.eq(pid))
					.orderAsc(PidRegistratoDao.Properties.Id).limit(limit).list();
		}

		if (pidRegistrato.size() > 0) {
			return pidRegistrato;
		}

		// nessun elemento
		return null;
	}

	/**
	 * Recupera i dati registrati nel viaggio allo stesso timestampletturaloop
	 * 
	 * @param viaggio
	 * @param tsLetturaLoop
	 */
	@SuppressWarnings("unchecked")
	public List getPidsViaggioTsLetturaLoop(Viaggio viaggio, Date tsLetturaLoop, int tollerance) {

		Map<Integer, PidRegistrato> foundPidMap = new HashMap<Integer, PidRegistrato>();

		Stopwatch chrono = new Stopwatch();

		chrono.start();
		PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(tsLetturaLoop);
		calendar.add(Calendar.MILLISECOND, -1 * tollerance);
		Calendar calendarAfter = new GregorianCalendar();
		calendarAfter.setTime(tsLetturaLoop);
		calendarAfter.add(Calendar.MILLISECOND, tollerance);

		List<PidRegistrato> pidRegistrati = pidRegistratoDao
				.queryBuilder()
				.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()),
						PidRegistratoDao.Properties.TsLetturaLoop.gt(calendar.getTime()))
				.where(PidRegistratoDao.Properties.TsLetturaLoop.lt(calendarAfter.getTime()))

				.orderAsc(PidRegistratoDao.Properties.TsLetturaLoop, PidRegistratoDao.Properties.Pid).list();

		for (PidRegistrato pidRegistrato : pidRegistrati) {
			// A value compares unequal to itself only when it is NaN, so this drops NaN readings
			// and keeps all others.
			if (pidRegistrato.getValore() == pidRegistrato.getValore()) {
				// entro il timestamp loop ci possono stare dati registrati nello stesso loop ma con timestamp millisecondi differente, si
				// suppone che siano piu aggiornati (timestamp maggore) quindi in caso di stessa chiave si tiene aggiornata la mappa
				foundPidMap.put(pidRegistrato.getPid(), pidRegistrato);
			}
		}

		chrono.stop();
		chrono.logElapsed("getPidsViaggioTsLetturaLoop");

		List<PidRegistrato> foundPids = new ArrayList<PidRegistrato>();
		foundPids.addAll(foundPidMap.values());
		// Sorting relies on PidRegistrato's natural ordering; the HashMap values come out in no
		// defined order.
		Collections.sort(foundPids);
		return foundPids;
	}

	/**
	 * Removes every recorded row of the trip in one statement; any failure is only logged, so
	 * callers cannot tell whether rows were removed.
	 */
	public void deletePidRegistratiByViaggioId(long viaggioId) {

		try {

			Log.d("PIDRegistratiBO", "cancellaPidRegistratiByViaggioId: viaggioId=" + viaggioId);

			SQLiteDatabase db = (SQLiteDatabase) SmartControlService.getDaoSession().getDatabase().getRawDatabase();

			String columnCondition = "viaggio_fk=?";
			String[] parameters = { String.valueOf(viaggioId) };

			db.delete("PID_REGISTRATI", columnCondition, parameters);

		} catch (Exception e) {
			Log.e("PIDRegistratiBO", e.getMessage());
		}

	}

	/**
	 * Gives an estimate, not a measured size, at 62 bytes per row: 10000 rows give 620000 bytes.
	 */
	public long calculatePidRegistratiSize(Long viaggioId) {

		long count = countPidRegistrati(viaggioId);
		Log.d("PIDRegistratiBO", "calcolaDimensionePidRegistrati: countPidRegistrati=" + count);

		long averagePidSize = 62;
		long dimBytes = count * averagePidSize;
		Log.d("PIDRegistratiBO", "calcolaDimensionePidRegistrati: dimBytes=" + dimBytes);

		return dimBytes;
	}

}
