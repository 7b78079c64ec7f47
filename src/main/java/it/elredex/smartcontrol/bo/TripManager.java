/*
 * Reads and maintains trip records in the local greenDAO database together with their recorded
 * measurements (PIDs), rebuilding positions from latitude/longitude samples, aggregating distance
 * and consumption, exporting a CSV and estimating cost. Query helpers such as findTrips and
 * getTripLocation feed the higher-level operations: computeAggregatedTrip and exportToCsv build on
 * findTrips, and closeOpenTrips uses getTripLocation and deleteTrip. The class keeps no state of
 * its own; every method fetches DAOs from the shared session held by SmartControlService.
 * closeOpenTrips also reads the trip of the current device connection from SmartControlActivity,
 * so it must run when that connection object exists.
 */
package it.elredex.smartcontrol.bo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.AddressComponents;
import it.elredex.smartcontrol.dao.AddressComponentsDao;
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.PidRegistratoDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.dao.entity.ViaggioBase.TipologiaStrada;
import it.elredex.smartcontrol.location.PositionException;
import it.elredex.smartcontrol.measurement.PlaceAddress;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.AddressUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TripManager {

	/**
	 * Treats null the same as NaN or infinity, so callers can pass nullable database values
	 * straight in and get false.
	 */
	private boolean isFinite(Double value){
		return value != null && ! value.isInfinite() && ! value.isNaN();
	}
	
	/**
	 * Stima il carburante consumato.
	 * Ipotizzando AFR stechiometrico di 14,7 e densità 800 (gasolio: AFR 15,2 e densità 825).
	 */
	public double estimateFuelUsed(Viaggio viaggio , long sommaDelta) {
		// Petrol defaults: the fuel mass is the displacement factor divided by the air/fuel ratio,
		// scaled by sommaDelta and divided by density. Example: 1600 cc gives a factor of 1.76,
		// and sommaDelta = 1000 gives (1.76 / 14.7) * 1000 / 800 ≈ 0.150.
		double density = 800;
		double afr = 14.7;
		double displacementFactor = getDisplacementFactor( viaggio);
		// The stored fuel code ("G" for diesel) is decoded before the comparison; any other fuel
		// keeps the petrol constants.
		if( DaoUtils.strToAlimentazioneType(viaggio.getProfiloAuto().getAlimentazioneMotore()) == DaoUtils.AlimentazioneType.Gasolio){
			// Diesel constants for the same example: (1.76 / 15.2) * 1000 / 825 ≈ 0.140.
			afr = 15.2;
			density = 825;
		}
		double combustibile = displacementFactor;
		double result = ((combustibile / afr) * sommaDelta)/density;
		return result;
	}

	/**
	 * Restituisce la localizzazione del viaggio (può essere differente da quella iniziale).
	 */
	public Location getTripLocation( Viaggio viaggio) {
		Location location = null;
		Location undefinedLocation = null;
		PidRegistratoDao pidDao = SmartControlService.getDaoSession()
				.getPidRegistratoDao();

		// pid 10066182 = latitudine, 10066181 = longitudine
		List<PidRegistrato> latDatList = pidDao.queryBuilder()
				.where(PidRegistratoDao.Properties.Pid.eq(Integer.valueOf(10066182)))
				.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()))
				.where(PidRegistratoDao.Properties.Valore.isNotNull())
				.orderDesc(PidRegistratoDao.Properties.Id)
				.limit(1)
				.list();
		// Only the newest latitude sample (highest id) of the trip is used; with none, the result
		// stays null.
		if (latDatList.size() > 0) {
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(latDatList.get(0).getValore());

			// The longitude is matched on the exact loop timestamp of that latitude, so both
			// coordinates come from the same reading loop.
			List<PidRegistrato> longDatList = pidDao.queryBuilder()
					.where(PidRegistratoDao.Properties.Pid
							.eq(Integer.valueOf(10066181)))
					.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()))
					.where(PidRegistratoDao.Properties.Valore.isNotNull())
					.where(PidRegistratoDao.Properties.TsLetturaLoop.eq(latDatList
							.get(0).getTsLetturaLoop()))
					.orderDesc(PidRegistratoDao.Properties.Id)
					.limit(1)
					.list();
			if (longDatList.size() > 0) {
				location.setLongitude(longDatList.get(0).getValore());
			} else{
				// A latitude without a matching longitude yields null rather than a half-filled
				// Location.
				location = undefinedLocation;
			}
		}
		return location;
	}

	/**
	 * Restituisce la localizzazione del viaggio ad una data indicata.
	 */
	public Location getLocationAt( Viaggio viaggio, Date filter) {
		Location location = null;

		// The window is ±3 seconds and both bounds are exclusive (gt/lt). Example: a filter of
		// 10:00:00.000 accepts samples strictly between 09:59:57.000 and 10:00:03.000.
		Date from = new Date(filter.getTime() - 3000L);
		Date to = new Date(filter.getTime() + 3000L);

		location = new Location(LocationManager.GPS_PROVIDER);

		PidRegistratoDao pidDao = SmartControlService.getDaoSession()
				.getPidRegistratoDao();

		List<PidRegistrato> latDatList = pidDao.queryBuilder()
				.where(PidRegistratoDao.Properties.Pid.eq(Integer.valueOf(10066182)))
				.where(PidRegistratoDao.Properties.ViaggioFk.eq(viaggio.getId()))
				.where(PidRegistratoDao.Properties.Valore.isNotNull())
				.where(PidRegistratoDao.Properties.TsLetturaLoop.gt(from))
				.where(PidRegistratoDao.Properties.TsLetturaLoop.lt(to)).orderDesc(PidRegistratoDao.Properties.Id)
				.limit(1).list();
		if (latDatList.size() > 0) {

			// Unlike getTripLocation, latitude and longitude are each chosen as the highest-id
			// sample in the window, so they need not share a loop timestamp.
			List<PidRegistrato> longDatList = pidDao.queryBuilder()
					.where(PidRegistratoDao.Properties.Pid
							.eq(Integer.valueOf(10066181)))
					.where(PidRegistratoDao.Properties.ViaggioFk
							.eq(viaggio.getId()))
					.where(PidRegistratoDao.Properties.Valore.isNotNull())
					.where(PidRegistratoDao.Properties.TsLetturaLoop.gt(from))
					.where(PidRegistratoDao.Properties.TsLetturaLoop.lt(to))
					.orderDesc(PidRegistratoDao.Properties.Id).limit(1).list();
			if (longDatList.size() > 0) {
				location.setLatitude(latDatList.get(0).getValore());
				location.setLongitude(longDatList.get(0).getValore());
				return location;
			}
		}
		// The Location built earlier is returned only when both coordinates were found; otherwise
		// the caller gets null.
		return null;
	}

	/**
	 * Restituisce l'ultimo viaggio registrato
	 */
	public Viaggio getLastTrip() {
		Viaggio result = null;
		ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
		// The newest trip is chosen by start timestamp across all profiles, not by id.
		List<Viaggio> viaggi = viaggioDao.queryBuilder()
				.orderDesc(ViaggioDao.Properties.TsInizioViaggio).limit(1).list();
		if (viaggi.size() > 0) {
			result = viaggi.get(0);
		}
		return result;
	}

	/**
	 * Recupera l'ultimo viaggio effettuato su un profilo automobile.
	 */
	public Viaggio getLastTripForProfile(long profiloAutoId) {
		Viaggio result = null;
		// With no trip to exclude, findPreviousTrip returns the highest-id trip of the profile.
		result = findPreviousTrip( profiloAutoId, null);
		return result;
	}

	/**
	 * Recupera il viaggio precedente a quello corrente
	 */
	public Viaggio findPreviousTrip(long profiloAutoId , Viaggio currentViaggio ) {
		Viaggio result = null;
		ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
		QueryBuilder queryBuilder = viaggioDao.queryBuilder();
		// "Previous" here means the highest-id trip of the profile other than the current one; it
		// is not required to have a lower id than the current trip.
		if( currentViaggio != null){
			queryBuilder
					.where(ViaggioDao.Properties.ProfiloAutoFk.eq(profiloAutoId), ViaggioDao.Properties.Id.notEq( currentViaggio.getId()))
					;
		} else{
			queryBuilder
					.where(ViaggioDao.Properties.ProfiloAutoFk.eq(profiloAutoId))
					;
		}
		List<Viaggio> viaggi = queryBuilder
				.orderDesc(ViaggioDao.Properties.Id).limit(1).list();

		if (viaggi.size() > 0) {
			result = viaggi.get(0);
		}
		return result;
	}

	/**
	 * Recupera un viaggio nel quale vengono aggregate le percorrenze (urbano/extraurbano/autostrada) e il consumo medio calcolato.
	 */
	public Viaggio getAggregatedTrip(ProfiloAuto profiloAuto) {
		Viaggio result = null;
		// Passing no refuelling removes the date bounds, so all trips of the profile are
		// aggregated.
		result = computeAggregatedTrip(profiloAuto, null);
		return result;
	}
	
	/**
	 * Aggrega i viaggi compresi tra il rifornimento indicato e il successivo.
	 */
	public Viaggio computeAggregatedTrip(ProfiloAuto profiloAuto , Rifornimenti rifornimenti  ) {
		Viaggio tripAggregate = null;
		Date from = null;
		Date to = null;
		// With a refuelling, the lower bound is its registration time and the upper bound is the
		// time of the refuelling returned by the repository for that profile and time. If the
		// repository returns none, the range stays open at the top.
		if( rifornimenti != null){
			from = rifornimenti.getTsRegistrazione();
			RifornimentiRepository repo = new RifornimentiRepository();
			Rifornimenti nextRifornimento = repo.findPreviousRefueling(rifornimenti.getProfiloAuto(), from);
			if( nextRifornimento != null){
				to = nextRifornimento.getTsRegistrazione();
			}
		}
		double averageConsumption = 0;
		// The profile's expected consumption is the fallback rate for trips that have a distance
		// but no computed consumption; 0 disables that fallback.
		if( profiloAuto != null && profiloAuto.getConsumoMedioAtteso() != null){
			averageConsumption = profiloAuto.getConsumoMedioAtteso();
		}
		
		double kmPercorsiUrbano = 0;
		double kmPercorsiExtraurbano = 0;
		double kmPercorsiAutostrada = 0;
		double kmPercorsiTotali = 0;
		
		double consumoUrbano = 0;
		double consumoExtraurbano = 0;
		double consumoAutostrada = 0;
		double consumoTotali = 0;
		
		// Both date bounds are exclusive. A null profile means trips from every profile are
		// included.
		List trips = findTrips( from, to, profiloAuto, null, null, null);
		
		Iterator<Viaggio> iterator = trips.iterator();
		while( iterator.hasNext()){
			Viaggio viaggio = iterator.next();
			// A trip counts fully only if it has a total distance and a non-zero computed
			// consumption. Consumption is distance per unit of fuel, so km / consumption gives the
			// fuel used. Example: 100 km at 20 gives 5.
			if( viaggio.getKmPercorsiTotali() != null && viaggio.getConsumoMedioCalcolato() != null && viaggio.getConsumoMedioCalcolato() != 0){
				// A missing road-type km counts as zero.
				kmPercorsiUrbano += viaggio.getKmPercorsiUrbano() != null ? viaggio.getKmPercorsiUrbano() : 0;
				kmPercorsiExtraurbano += viaggio.getKmPercorsiExtraurbano() != null ? viaggio.getKmPercorsiExtraurbano() : 0;
				kmPercorsiAutostrada += viaggio.getKmPercorsiAutostrada() != null ? viaggio.getKmPercorsiAutostrada() : 0;
				kmPercorsiTotali += viaggio.getKmPercorsiTotali();
				consumoTotali += viaggio.getKmPercorsiTotali() / viaggio.getConsumoMedioCalcolato();
				Double carburanteConsumato = 0d;
				// Per-road fuel is added only when both inputs are finite. A quotient that is not
				// finite, such as one from a zero consumption, adds 0 fuel while the road km are
				// still counted.
				if( isFinite( viaggio.getKmPercorsiUrbano()) && isFinite( viaggio.getConsumoKmPercorsiUrbano()) ){
					carburanteConsumato = viaggio.getKmPercorsiUrbano() / viaggio.getConsumoKmPercorsiUrbano();
					if( ! isFinite( carburanteConsumato)){
						carburanteConsumato = 0d;
					}
					consumoUrbano += carburanteConsumato;
				}
				if( isFinite( viaggio.getKmPercorsiExtraurbano()) && isFinite( viaggio.getConsumoKmPercorsiExtraurbano()) ){
					carburanteConsumato = viaggio.getKmPercorsiExtraurbano() / viaggio.getConsumoKmPercorsiExtraurbano();
					if( ! isFinite( carburanteConsumato)){
						carburanteConsumato = 0d;
					}
					consumoExtraurbano += carburanteConsumato;
				}
				if( isFinite( viaggio.getKmPercorsiAutostrada()) && isFinite( viaggio.getConsumoKmPercorsiAutostrada()) ){
					carburanteConsumato = viaggio.getKmPercorsiAutostrada() / viaggio.getConsumoKmPercorsiAutostrada();
					if( ! isFinite( carburanteConsumato)){
						carburanteConsumato = 0d;
					}
					consumoAutostrada += carburanteConsumato;
				}
			} else if( viaggio.getKmPercorsiTotali() != null && averageConsumption != 0){
				kmPercorsiTotali += viaggio.getKmPercorsiTotali();
				consumoTotali += viaggio.getKmPercorsiTotali() / averageConsumption;
			}
			
		}

		tripAggregate = new Viaggio();
		tripAggregate.setKmPercorsiUrbano(kmPercorsiUrbano);
		tripAggregate.setKmPercorsiExtraurbano(kmPercorsiExtraurbano);
		tripAggregate.setKmPercorsiAutostrada(kmPercorsiAutostrada);
		tripAggregate.setKmPercorsiTotali(kmPercorsiTotali);
		
		// Averages are recomputed as total km over total fuel. When nothing qualified, 0 / 0 gives
		// NaN. A road type with km but no fuel gives Infinity.
		tripAggregate.setConsumoMedioCalcolato(kmPercorsiTotali / consumoTotali);
		tripAggregate.setConsumoKmPercorsiUrbano(kmPercorsiUrbano / consumoUrbano);
		tripAggregate.setConsumoKmPercorsiExtraurbano(kmPercorsiExtraurbano / consumoExtraurbano);
		tripAggregate.setConsumoKmPercorsiAutostrada(kmPercorsiAutostrada / consumoAutostrada);
			
		return tripAggregate;
	}


	/**
	 * Genera un csv con l'elenco dei viaggi censiti.
	 */
	public String exportToCsv(Context context) {
		// Commas separate columns, which is why commas inside addresses are replaced below.
		String separator = ",";
		String exportFile = null;
		exportFile = LabelUtility.getLabel("label_data_ora_storico_viaggio", context) + separator
				+ LabelUtility.getLabel("label_dettaglio_indirizzo_inzio_viaggio", context) + separator
				+ LabelUtility.getLabel("label_dettaglio_indirizzo_fine_viaggio", context) + separator
				+ LabelUtility.getLabel("label_dettaglio_durata_viaggio", context)+ " (Min)" 	+ separator
				+ LabelUtility.getLabel("percorrenza", context)+ " (" + LabelUtility.getDistanceUnit(context)	+ ")" + separator
				+ LabelUtility.getLabel("consumo_medio", context) + " (" + LabelUtility.getDefaultUnit() + ")" + separator
				+ LabelUtility.getLabel("label_profilo_auto_storico_misure", context) + "\n" ;
		// All trips of all profiles, newest first.
		List<Viaggio> trips = findTrips(null, null, null, null, null, null);
		String startAddress = null;
		String endAddress = null;
		for (Viaggio viaggio : trips) {
			ProfiloAuto profilo = viaggio.getProfiloAuto();
			int durataMinuti = 0;
			if (viaggio.getTsFineViaggio() != null) {
				// Duration is truncated to whole minutes. Example: 5,400,000 ms gives 90. A trip
				// without an end time exports 0.
				durataMinuti = (int) ((viaggio.getTsFineViaggio().getTime() - viaggio.getTsInizioViaggio().getTime()) / 1000 / 60);
			}
			// A trip with no total distance is exported with 0.
			double percorrenza = viaggio.getKmPercorsiTotali() != null ? viaggio.getKmPercorsiTotali() : 0;
			String labelPercorrenza ;
			// The stored average consumption is passed through the profile-dependent correction
			// before export.
			double consumo = UnitConverter.applyConsumptionCorrection( profilo, viaggio.getConsumoMedioCalcolato());
			startAddress = viaggio.getIndirizzoInizioViaggio();
			if(startAddress != null){
				// Commas in addresses become " - " so that an address cannot split into extra CSV
				// columns.
				startAddress = startAddress.replaceAll(",", " - ");
			} else{
				startAddress = "";
			}
			startAddress = "'" + startAddress +"'";
			endAddress = viaggio.getIndirizzoFineViaggio();
			if(endAddress != null){
				endAddress = endAddress.replaceAll(",", " - ");
			} else{
				endAddress = "";
			}
			endAddress = "'" + endAddress + "'";
			// Distance is converted and printed with no decimals.
			labelPercorrenza = String.format("%.0f", UnitConverter.kmhToMph( Double.valueOf( percorrenza)) );
			// The start date is wrapped in double quotes because its locale format can contain
			// commas.
			exportFile +=  "\"" + viaggio.getTsInizioViaggio().toLocaleString() + "\"" + separator + startAddress + separator + endAddress + separator + String.valueOf(durataMinuti)  + separator 
						+ labelPercorrenza + separator +  consumo + separator 
						+ (profilo != null? profilo.getNomeProfilo() : "") 
						+ "\n"
			;
		}
		return exportFile;
	}

	/**
	 * Recupera la lista dei viaggi sulla base di alcuni criteri.
	 * @param tsStart data inizio
	 * @param tsEnd data fine
	 * @param profiloAuto profilo automobile
	 * @param startPlace luogo partenza
	 * @param endPlace luogo arrivo
	 * @param tipologiaStradaPercorenzaPrincipale tipologia percorrenza principale
	 * @return la lista dei viaggi che soddisfano i criteri indicati
	 */
	public List findTrips(Date tsStart, Date tsEnd, ProfiloAuto profiloAuto,
			String startPlace, String endPlace,
			TipologiaStrada tipologiaStradaPercorenzaPrincipale) {
		List<Viaggio> result = null;
		ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
		// Date and profile filters run in the database, with exclusive date bounds. The place and
		// road-type filters run in memory afterwards, on the already sorted list.
		QueryBuilder query = viaggioDao.queryBuilder();
		if (tsStart != null) {
			query = query
					.where(ViaggioDao.Properties.TsInizioViaggio.gt(tsStart));
		}
		if (tsEnd != null) {
			query = query.where(ViaggioDao.Properties.TsInizioViaggio.lt(tsEnd));
		}
		if (profiloAuto != null) {
			query = query.where(ViaggioDao.Properties.ProfiloAutoFk
					.eq(profiloAuto.getId()));
		}
		List<Viaggio> trips = query.orderDesc(ViaggioDao.Properties.TsInizioViaggio)
				.list();
		List<Viaggio> filteredTrips = new ArrayList<Viaggio>();
		// End-place filter. A trip matches if its end locality or level-3 administrative area
		// equals the text, ignoring case, or if its end route contains the text. Trips without end
		// address components are dropped. An empty string means no filter.
		if (endPlace != null && !endPlace.isEmpty()) {
			for (Viaggio viaggio : trips) {
				boolean include = false;
				AddressComponents addressComponentsFineViaggio = viaggio
						.getAddressComponentsFineViaggio();
				if (addressComponentsFineViaggio != null) {
					if (addressComponentsFineViaggio.getLocality() != null
							&& addressComponentsFineViaggio.getLocality()
									.toUpperCase()
									.equals(endPlace.toUpperCase())) {
						include = true;
					} else if (addressComponentsFineViaggio
							.getAdministrativeAreaLevel3() != null
							&& addressComponentsFineViaggio
									.getAdministrativeAreaLevel3()
									.toUpperCase()
									.equals(endPlace.toUpperCase())) {
						include = true;
					}
					if (addressComponentsFineViaggio.getRoute() != null
							&& addressComponentsFineViaggio.getRoute()
									.toUpperCase()
									.contains(endPlace.toUpperCase())) {
						include = true;
					}
				}
				if (include) {
					filteredTrips.add(viaggio);
				}
			}
			trips = filteredTrips;
			// A fresh list is needed because the next filter adds into filteredTrips while
			// iterating over trips.
			filteredTrips = new ArrayList<Viaggio>();
		}

		// The start-place filter uses the same matching rules as the end-place filter, applied to
		// the start address components.
		if (startPlace != null && !startPlace.isEmpty()) {
			for (Viaggio viaggio : trips) {
				boolean include = false;
				AddressComponents addressComponentsInizioViaggio = viaggio
						.getAddressComponentsInizioViaggio();
				if (addressComponentsInizioViaggio != null) {
					if (addressComponentsInizioViaggio.getLocality() != null
							&& addressComponentsInizioViaggio.getLocality()
									.toUpperCase()
									.equals(startPlace.toUpperCase())) {
						include = true;
					} else if (addressComponentsInizioViaggio
							.getAdministrativeAreaLevel3() != null
							&& addressComponentsInizioViaggio
									.getAdministrativeAreaLevel3()
									.toUpperCase()
									.equals(startPlace.toUpperCase())) {
						include = true;
					}
					if (addressComponentsInizioViaggio.getRoute() != null
							&& addressComponentsInizioViaggio.getRoute()
									.toUpperCase().toUpperCase()
									.contains(startPlace.toUpperCase())) {
						include = true;
					}
				}
				if (include) {
					filteredTrips.add(viaggio);
				}
			}
			trips = filteredTrips;
			filteredTrips = new ArrayList<Viaggio>();
		}
		// Road-type filter. Only trips whose main road type equals the requested one are kept.
		if (tipologiaStradaPercorenzaPrincipale != null) {
			for (Viaggio viaggio : trips) {
				// The comparison is called on the filter value, so a trip with a null road type
				// is simply not matched.
				if (tipologiaStradaPercorenzaPrincipale.equals(
						viaggio.getTipologiaStradaPercorenzaPrincipale())) {
					filteredTrips.add(viaggio);
				}
			}
			result = filteredTrips;
		} else {
			result = trips;
		}
		return result;
	}

	/**
	 * Restituisce il numero di viaggi in tabella.
	 * 
	 * @return numero totale di viaggi
	 */
	public int countTrips() {
		ViaggioDao viaggioDao = SmartControlService.getDaoSession()
				.getViaggioDao();
		QueryBuilder query = viaggioDao.queryBuilder();
		// Counts by loading every trip row into memory. countAllTrips gets the number from a count
		// query instead.
		List<Viaggio> viaggi = query.list();
		return viaggi.size();
	}

	/**
	 * Recupera il costo stimato di carburante per un viaggio.
	 */
	public Double getTripCost(Viaggio viaggio) {
		RifornimentiRepository rifornimentiDAO = new RifornimentiRepository();
		Double consumoMedio = viaggio.getConsumoMedioCalcolato();
		// A missing or zero computed consumption falls back to the profile's expected consumption,
		// which may itself be null.
		if( consumoMedio == null || consumoMedio == 0d){
			consumoMedio = viaggio.getProfiloAuto().getConsumoMedioAtteso();
		}
		// The fuel price comes from the refuelling that the repository associates with the profile
		// and the trip start time.
		Rifornimenti riforniento = rifornimentiDAO
				.findByProfileAndDate(viaggio.getProfiloAuto(),
						viaggio.getTsInizioViaggio());
		Double prezzoCarburante = null;
		if( riforniento != null){
			prezzoCarburante = riforniento.getPrezzoCarburante();
		}
		Double result = null;
		if( riforniento != null && consumoMedio != null && viaggio.getKmPercorsiTotali() != null && prezzoCarburante != null){
			// Fuel is km / consumption in litres, converted to US gallons, times the price.
			// Example: 150 km at 15 gives 10 litres, about 2.64 gallons.
			double carburanteUSGallon = UnitConverter.litresToGallons( viaggio.getKmPercorsiTotali() / consumoMedio	 );
			result = prezzoCarburante * carburanteUSGallon ;
			// A zero fallback consumption gives an infinite quantity; NaN and infinity both turn
			// into null.
			if( result.isInfinite() || result.isNaN()){
				result = null;
			}
		}
		return result;
	}

	/**
	 * Rimuove il viaggio ed i dati associati.
	 */
	public void deleteTrip(long viaggioId) {
		SmartControlService.getDaoSession().getViaggioDao();
		// Measurements are removed before the trip row, so no PID row is left pointing to a trip
		// that no longer exists.
		this.deletePidsForTrip(viaggioId);
		Log.d( "ViaggiBO", "cancellaViaggio: cancellati pid registrati per il viaggio con id "+viaggioId);
		this.deleteTripById(viaggioId);
		Log.d( "ViaggiBO", "cancellaViaggio: cancellato viaggio con con id "+viaggioId);
	}

	/**
	 * Restituisce la cilindrata in litri maggiorata del 10%.
	 */
	public double getDisplacementFactor( Viaggio viaggio) {
		// Cylinder capacity is converted from cc to litres and increased by 10%. Example: 1600 cc
		// gives 1.6 * 1.1 = 1.76.
		double combustibile = (viaggio.getProfiloAuto().getCilindrata()
				/ 1000.0)
				* 1.1;
		return combustibile;
	}
	
	/**
	 * Restituisce il numero di viaggi presenti nella base dati.
	 */
	public long countAllTrips() {
		long result = 0;
		try {
			ViaggioDao viaggioDao = SmartControlService.getDaoSession()
					.getViaggioDao();
			// Any failure, for example with the session, is logged and the method returns 0
			// instead of throwing.
			result = viaggioDao.queryBuilder().count();
		} catch (Exception e) {
			Log.e("ViaggiBO",
					"durante il recupero del count dei viaggi si è verificato l'errore "
							+ e.getMessage());
		}
		return result;
	}

	/**
	 * Cancella i pid collegati al viaggio da eliminare.
	 */
	public void deletePidsForTrip(long viaggioId) {
		// The id is a long concatenated straight into the SQL, so the statement text can only
		// contain a number there. This bypasses the DAO and its cache.
		String statement = "delete from PID_REGISTRATI where viaggio_fk = " + viaggioId;
		SmartControlService.getDaoSession().getDatabase().execSQL(statement);
	}

	/**
	 * Cancella il viaggio.
	 */
	public void deleteTripById(long viaggioId) {
		// This is raw SQL on the trip table's primary key column. deleteTrip calls it only after
		// the trip's measurements have been removed.
		String statement = "delete from VIAGGI where viaggio_pk = " + viaggioId;
		SmartControlService.getDaoSession().getDatabase().execSQL(statement);
	}
	
	/**
	 * Restituisce l'ultima posizione registrata.
	 */
	public Location getLatestLocation() {
		Location latestLocation = null;
		ViaggioDao viaggioDao = SmartControlService.getDaoSession()
				.getViaggioDao();
		// Only the two most recent trips by id are inspected.
		List<Viaggio> trips = viaggioDao.queryBuilder()
				.orderDesc(ViaggioDao.Properties.Id).limit(2).list();
		for (Viaggio viaggio : trips) {

			PidRegistratoDao pidDao = SmartControlService.getDaoSession()
					.getPidRegistratoDao();

			List<PidRegistrato> latDatList = pidDao
					.queryBuilder()
					.where(PidRegistratoDao.Properties.Pid
							.eq(Integer.valueOf(10066182)))
					.where(PidRegistratoDao.Properties.ViaggioFk
							.eq(viaggio.getId()))
					.where(PidRegistratoDao.Properties.Valore.isNotNull())
					.orderDesc(PidRegistratoDao.Properties.Id).limit(1)
					.list();
			// A trip's newest latitude replaces the current result when there is no result yet, or
			// when its loop timestamp is later than the time stored on the current Location.
			if (latDatList.size() > 0
					&& (latestLocation == null || (latestLocation != null && latestLocation
							.getTime() < latDatList.get(0).getTsLetturaLoop()
							.getTime()))) {
				latestLocation = new Location(LocationManager.GPS_PROVIDER);
				latestLocation.setLatitude(latDatList.get(0).getValore());
				latestLocation.setTime(latDatList.get(0).getTsLetturaLoop()
						.getTime());

				// As in getTripLocation, the longitude must share the latitude's loop timestamp.
				List<PidRegistrato> longDatList = pidDao
						.queryBuilder()
						.where(PidRegistratoDao.Properties.Pid
								.eq(Integer.valueOf(10066181)))
						.where(PidRegistratoDao.Properties.ViaggioFk
								.eq(viaggio.getId()))
						.where(PidRegistratoDao.Properties.Valore.isNotNull())
						.where(PidRegistratoDao.Properties.TsLetturaLoop
								.eq(latDatList.get(0).getTsLetturaLoop()))
						.orderDesc(PidRegistratoDao.Properties.Id).limit(1)
						.list();
				if (longDatList.size() > 0) {
					latestLocation.setLongitude(longDatList.get(0).getValore());
				} else{
					// A missing longitude sets the result to null, which also discards a position
					// taken from the other trip.
					latestLocation = null;
				}
			}
		}
		return latestLocation;
	}

	/**
	 * Chiude eventuali viaggi aperti. Vengono prese in considerazione solo quelli che
	 * non sono collegati alla registrazione in corso (se esiste).
	 */
	public void closeOpenTrips() {
		Log.d("ViaggiBO", "chiudiViaggiAperti(): BEGIN");
		ViaggioDao viaggioDao = SmartControlService.getDaoSession()
				.getViaggioDao();
		// Open trips are those without an end timestamp.
		List<Viaggio> viaggi = viaggioDao.queryBuilder()
				.where(ViaggioDao.Properties.TsFineViaggio.isNull()).list();
		for( Viaggio viaggio : viaggi){
			// vanno esclusi i viaggi collegati al device corrente (connessione in essere)
			if( viaggio != null && (SmartControlActivity.deviceConnection.getViaggio()== null || SmartControlActivity.deviceConnection.getViaggio().getId() != viaggio.getId())){
				Log.d( "ViaggiBO", "elaboro il viaggio aperto con id "+viaggio.getId());
				// cerca l'ultima misura registrata per il viaggio
				PidRegistratoDao pidDao = SmartControlService.getDaoSession().getPidRegistratoDao();
				// The newest measurement by id, with a value of any PID, marks where the trip
				// stopped.
				List<PidRegistrato> pids = pidDao.queryBuilder()
						.where(PidRegistratoDao.Properties.ViaggioFk
								.eq(viaggio.getId()))
						.where(PidRegistratoDao.Properties.Valore.isNotNull())
				.orderDesc(PidRegistratoDao.Properties.Id).limit(1).list();
				if( ! pids.isEmpty()){
					PidRegistrato ultimoParametroRegistrato = pids.get( 0);
					Log.d( "ViaggiBO", "trovato ultimo parametro registrato con id "+ultimoParametroRegistrato.getId());
					// The end time is the measurement's reading time (TsLetturaDato), not its loop
					// timestamp.
					Date tsFine = ultimoParametroRegistrato.getTsLetturaDato();
					Log.d( "ViaggiBO", "tsFine "+tsFine.toGMTString());

					viaggio.setTsFineViaggio(tsFine);
					// The end coordinates are the trip's last latitude/longitude pair. If none is
					// found, the end coordinates stay unset but the trip is still closed.
					Location posizione = getTripLocation( viaggio);
					if( posizione != null){
						viaggio.setLatFineViaggio(posizione.getLatitude());
						viaggio.setLongFineViaggio(posizione.getLongitude());
					}
					viaggioDao.update( viaggio);
					Log.d( "ViaggiBO", "aggiornato viaggio aperto con id "+viaggio.getId());
				} else{
					// cancella il viaggio perché non contiene misure
					this.deleteTrip(viaggio.getId());
				}
			}
		}
		Log.d("ViaggiBO", "chiudiViaggiAperti(): END");
	}

	/**
	 * Cancella eventuali viaggi inutili.
	 * Inutile = con data fine ma senza percorrenza totale 
	 */
	public void deleteUselessTrips() {
		Log.d("ViaggiBO", "eliminaViaggiInutili(): BEGIN");
		ViaggioDao viaggioDao = SmartControlService.getDaoSession()
				.getViaggioDao();
		// Trips that have ended but have no total distance are removed together with their
		// measurements.
		List<Viaggio> viaggi = viaggioDao.queryBuilder()
				.where(ViaggioDao.Properties.TsFineViaggio.isNotNull())
				.where(ViaggioDao.Properties.KmPercorsiTotali.isNull())
				.list();
		for( Viaggio viaggio : viaggi){
			this.deleteTrip(viaggio.getId() );
		}
		Log.d("ViaggiBO", "eliminaViaggiInutili(): END");
		
	}

	/**
	 * Aggiorna i viaggi con l'indirizzo interpretato.
	 */
	public void resolveAddresses() {
		Log.d( "ViaggiBO" , "risolviIndirizzi(): BEGIN");
		try{
			AddressComponentsDao addressComponentsDao = SmartControlService.getDaoSession().getAddressComponentsDao();
			ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
			// First pass: trips that have started but have no start address components.
			List<Viaggio> viaggi = viaggioDao.queryBuilder()
					.where(ViaggioDao.Properties.TsInizioViaggio.isNotNull())
					.where(ViaggioDao.Properties.AddressComponentsInizioViaggioFk.isNull())
					.list();
			for( Viaggio viaggio : viaggi){
				// Each trip has its own try, so a failure while geocoding or saving one trip is
				// logged and the loop moves on to the next trip.
				try{
					// Trips without coordinates, or whose geocoding returns null, stay unlinked
					// and are selected again on the next run.
					if( viaggio.getLatInizioViaggio() != null && viaggio.getLongInizioViaggio() != null){
						PlaceAddress addressStartTrip = AddressUtil.reverseGeocode( viaggio.getLatInizioViaggio(), viaggio.getLongInizioViaggio());
						if( addressStartTrip != null){
							AddressComponents addressComponents = AddressUtil.toAddressComponents(addressStartTrip);
							// The address components are inserted before being linked, so the
							// trip's foreign key can refer to the stored row.
							addressComponentsDao.insert(addressComponents);
							viaggio.setAddressComponentsInizioViaggio(addressComponents);
							viaggio.setIndirizzoInizioViaggio( addressStartTrip.toShortAddress() );
							viaggioDao.update( viaggio);
						}
					}
				} catch(Exception e){
					Log.e("ViaggiBO", "risolviIndirizzi(): "+e.getMessage(), e);
					continue;
				}
			}
			
			// Second pass: trips that have ended but have no end address components, handled the
			// same way with the end coordinates.
			viaggi = viaggioDao.queryBuilder()
					.where(ViaggioDao.Properties.TsFineViaggio.isNotNull())
					.where(ViaggioDao.Properties.AddressComponentsFineViaggioFk.isNull())
					.list();
			for( Viaggio viaggio : viaggi){
				try{
					if( viaggio.getLatFineViaggio() != null && viaggio.getLongFineViaggio() != null){
						PlaceAddress addressEndTrip = AddressUtil.reverseGeocode( viaggio.getLatFineViaggio(), viaggio.getLongFineViaggio());
						if( addressEndTrip != null){
							AddressComponents addressComponents = AddressUtil.toAddressComponents(addressEndTrip);
							addressComponentsDao.insert(addressComponents);
							viaggio.setAddressComponentsFineViaggio(addressComponents);
							viaggio.setIndirizzoFineViaggio( addressEndTrip.toShortAddress() );
							viaggioDao.update( viaggio);
						}
					}
				} catch(Exception e){
					Log.e("ViaggiBO", "risolviIndirizzi(): "+e.getMessage(), e);
					continue;
				}
			}
		} catch(Exception e){
			// The outer catch covers failures outside the per-trip loops, such as getting the DAOs
			// or running the queries. It ends the method after logging.
			Log.e("ViaggiBO", "risolviIndirizzi(): "+e.getMessage(), e);
		}

		Log.d( "ViaggiBO" , "risolviIndirizzi(): END");
	}
	
}
