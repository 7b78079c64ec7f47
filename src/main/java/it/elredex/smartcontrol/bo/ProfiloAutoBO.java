package it.elredex.smartcontrol.bo;

import android.util.Log;

import it.elredex.smartcontrol.dao.EventoApplicativoViaggioDao;
import it.elredex.smartcontrol.dao.MisuraPrestazioneDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.RifornimentiDao;
import it.elredex.smartcontrol.dao.SosteDistributoriDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.entity.ProfiloAutoBase;
import it.elredex.smartcontrol.dao.entity.RifornimentiOrdinabili;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Operations on car profiles: fuel conversions, the active profile, copying, lookup and cascading
 * deletion.
 */
public class ProfiloAutoBO {

	/**
	 * Converte una percentuale in litri se capacita è stata impostata
	 */
	public static double percentToLitres(ProfiloAuto profiloAuto, double percentual) {
		// Percent over 100 times tank capacity: 25% of a 60 l tank gives 15 l. A null capacity
		// throws on unboxing.
		return (percentual / 100) * profiloAuto.getCapacitaSerbatoio();
	}

	/**
	 * Recupera, in litri, il carburante residuo nel serbatoio se e' stato rilevato o impostato
	 */
	public static double getResidualFuelLitres(ProfiloAuto profiloAuto) {
		// An unknown remaining level counts as 0 litres, not as an error.
		return profiloAuto.getCarburanteResiduoSerbatoioPerc() == null ? 0 : percentToLitres(profiloAuto, profiloAuto
				.getCarburanteResiduoSerbatoioPerc());

	}

	/**
	 * Recupera il profilo auto attivo
	 */
	public ProfiloAuto getActiveProfiloAuto() {

		ProfiloAuto profiloAutoAttivo = null;
		ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();

		List<ProfiloAuto> autoAttiveLst = profiloAutoDao.queryBuilder().where(ProfiloAutoDao.Properties.Attivo.eq(true)).list();

		// Exactly one active profile is expected; none or several both return null, so callers
		// cannot tell the two cases apart.
		if (autoAttiveLst.size() == 1) {
			// un solo profilo attivo: lo ritorno
			profiloAutoAttivo = autoAttiveLst.get(0);
		} else if (autoAttiveLst.size() == 0) {

			Log.d("ProfiloAutoBO", "non ho trovato un profilo attivo");

		} else {

			Log.d("ProfiloAutoBO", "ho trovato più di un profilo attivo: ANOMALIA nei dati!!!!");

		}

		return profiloAutoAttivo;
	}

	/**
	 * Copia gli attributi del profilo sorgente sul profilo destinazione
	 */
	public ProfiloAuto copyProfiloAutoFields(ProfiloAuto destinazioneProfilo, ProfiloAuto sorgenteProfilo) {

		destinazioneProfilo.setVin(sorgenteProfilo.getVin());
		destinazioneProfilo.setDataImmatricolazione(sorgenteProfilo.getDataImmatricolazione());
		destinazioneProfilo.setCapacitaSerbatoio(sorgenteProfilo.getCapacitaSerbatoio());
		destinazioneProfilo.setCarburanteResiduoSerbatoioPerc(sorgenteProfilo.getCarburanteResiduoSerbatoioPerc());
		destinazioneProfilo.setWmiFk(sorgenteProfilo.getWmiFk());
		destinazioneProfilo.setModelloAutoFk(sorgenteProfilo.getModelloAutoFk());
		destinazioneProfilo.setCilindrata(sorgenteProfilo.getCilindrata());
		destinazioneProfilo.setStartAndStop(sorgenteProfilo.getStartAndStop());
		destinazioneProfilo.setAlimentazioneMotore(sorgenteProfilo.getAlimentazioneMotore());
		destinazioneProfilo.setTipoServizio(sorgenteProfilo.getTipoServizio());
		destinazioneProfilo.setTipoCarburante(sorgenteProfilo.getTipoCarburante());
		destinazioneProfilo.setConsumoMedioAtteso((sorgenteProfilo.getConsumoMedioAtteso()));
		destinazioneProfilo.setOdometro(sorgenteProfilo.getOdometro());
		destinazioneProfilo.setWorldManufacturerIdentifier(sorgenteProfilo.getWorldManufacturerIdentifier());
		destinazioneProfilo.setModelloAuto(sorgenteProfilo.getModelloAuto());
		destinazioneProfilo.setAbilitaMazdaParamNonStandard(sorgenteProfilo.getAbilitaMazdaParamNonStandard());

		return destinazioneProfilo;

	}

	/**
	 * se esiste, riceve in input il val del profiloauto da ricercare
	 * 
	 * @param vin
	 */
	public ProfiloAuto getProfiloAutoByVin(String vin) {

		ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();

		// The unique result call expects at most one profile per VIN; duplicates are not handled
		// here.
		ProfiloAuto profiloAuto = profiloAutoDao.queryBuilder().where(ProfiloAutoDao.Properties.Vin.eq((Object) vin)).unique();

		return profiloAuto;
	}

	/**
	 * Calcolo il consumo medio in base al consumo medio registrato
	 * 
	 * @param profiloAuto
	 *            l'automobile
	 * @param rifornimentiList
	 *            sequenza di rifornimenti
	 * @return consumo in km/l
	 */
	public Double computeAverageConsumption(ProfiloAuto profiloAuto, List<Rifornimenti> rifornimentiList) {

		Double average = null;
		// Needs a tank capacity and at least one refuel; otherwise returns null.
		if (profiloAuto.getCapacitaSerbatoio() != null && rifornimentiList != null && rifornimentiList.size() > 0) {

			// creo una lista ordinabile dei rifornimenti da calcolare
			List<RifornimentiOrdinabili> roList = new ArrayList<RifornimentiOrdinabili>();

			for (Rifornimenti rifornimento : rifornimentiList) {
				roList.add(new RifornimentiOrdinabili(rifornimento));
			}

			// The first element after sorting is the reference, and each later refuel is compared
			// with the one before it, so the sort order of RifornimentiOrdinabili decides the sign
			// of the km difference.
			Collections.sort(roList);

			RifornimentiOrdinabili riferimento = roList.get(0);
			roList.remove(0);

			double consumoTotale = 0;
			double kmTotali = 0;

			for (RifornimentiOrdinabili rifornimentoCorrente : roList) {

				// non processo i dati senza l'odometro impostato o senza i residui
				if (rifornimentoCorrente.r.getOdometro() == null || riferimento.r.getOdometro() == null
						|| rifornimentoCorrente.r.getCarburanteResiduoSerbatoioPercDopo() == null
						|| riferimento.r.getCarburanteResiduoSerbatoioPercDopo() == null) {

					// The first refuel missing odometer or level stops the whole calculation;
					// later refuels are ignored, not skipped.
					break;
				}

				// 1. calcolare quanti litri c'erano nel serbatoio prima del rifornimento oggetto riferimento
				double carburanteResiduoPrimaDelRifornimentoDiRiferimento = percentToLitres(profiloAuto,
						riferimento.r.getCarburanteResiduoSerbatoioPercDopo())
						- riferimento.r.getLitriRiforniti();

				// 2. calcolare quanti litri erano nel serbatoio alla fine del rifornimento oggetto nel loop
				double carburanteAlTermineDelRifornimentoCorrente = percentToLitres(profiloAuto,
						rifornimentoCorrente.r.getCarburanteResiduoSerbatoioPercDopo());

				// 3. calcolare la differenza fra quanta ne avevo a fine del ciclo con riferimento - quanta ne aveva fino prima il primo
				// rifornimento e considerarla effettiva benzina messa
				consumoTotale += (carburanteAlTermineDelRifornimentoCorrente - carburanteResiduoPrimaDelRifornimentoDiRiferimento);

				// 4. calcolare quanti km ha percorso dall'ultimo rifornimento al precedente
				kmTotali += riferimento.r.getOdometro() - rifornimentoCorrente.r.getOdometro();

				riferimento = rifornimentoCorrente;

			}

			// With a single refuel both totals stay 0 and the result is NaN; zero fuel with
			// nonzero km gives infinity.
			average = kmTotali / consumoTotale;
		}
		return average;
	}

	/**
	 * Cancella il profilo auto e tutte le informazioni ad esso collegate
	 * 
	 * @param up
	 */
	public void deleteProfiloAuto(ProfiloAuto up) {

		// Dependent data is removed before the profile row so nothing is left pointing at a
		// deleted profile.
		deleteProfiloAutoData(up);

		SmartControlService.getDaoSession().getProfiloAutoDao().delete(up);

	}

	/**
	 * Recupera il profilo automobile fittizio
	 */
	public ProfiloAuto getFakeProfiloAuto() {

		ProfiloAuto profiloAuto = SmartControlService.getDaoSession().getProfiloAutoDao().load(ProfiloAutoBase.PK_PROFILO_FAKE);

		return profiloAuto;
	}

	/**
	 * Cancella tutti i dati relativi al profilo auto, ma non cancella il profilo stesso
	 * 
	 * @param up
	 */
	public void deleteProfiloAutoData(ProfiloAuto up) {
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: BEGIN");

		PerformanceMeasureManager manager = new PerformanceMeasureManager();

		MisuraPrestazioneDao misuraPrestazioneDao = SmartControlService.getDaoSession().getMisuraPrestazioneDao();
		SosteDistributoriRepository sosteDistributoriRepository = new SosteDistributoriRepository();
		SosteDistributoriDao sosteDistributoriDao = SmartControlService.getDaoSession().getSosteDistributoriDao();
		RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
		RifornimentiDao rifornimentiDao = SmartControlService.getDaoSession().getRifornimentiDao();

		// Built with a null activity because only searching and deleting events is needed here.
		TripEventManager eventManager = new TripEventManager(null);
		EventoApplicativoViaggioDao eventoApplicativoViaggioDao = SmartControlService.getDaoSession()
				.getEventoApplicativoViaggioDao();

		// recupero i viaggio da cancellare
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: recupero i viaggio per il profilo auto");
		TripManager tripManager = new TripManager();
		List<Viaggio> viaggios = tripManager.findTrips(null, null, up, null, null, null);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: viaggi recuperati per il profilo auto");

		// recupero le misure prestazioni per il profiloAuto
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: recupero le misure prestazioni per il profilo auto");
		List measures = manager.searchMeasures(null, null, up, null, null);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: misure prestazioni recuperate per il profilo auto");

		misuraPrestazioneDao.deleteInTx(measures);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: misure prestazioni cancellate per il profilo auto");

		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: recupero le soste distributore per il profilo auto");
		List sosteDistributoris = sosteDistributoriRepository.findFiltered(null, null, up);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: soste distributore recuperate per il profilo auto");

		sosteDistributoriDao.deleteInTx(sosteDistributoris);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: soste distributore cancellate per il profilo auto");

		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: recupero rifornimenti per il profilo auto");
		List<Rifornimenti> rifornimentis = rifornimentiRepository.findFiltered(null, null, up, null);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto:  rifornimenti recuperati per il profilo auto");

		rifornimentiDao.deleteInTx(rifornimentis);
		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto:  rifornimenti cancellati per il profilo auto");

		List events = eventManager.searchEvents(null, null, up, "", null);
		eventoApplicativoViaggioDao.deleteInTx(events);

		// cancello i dati di ciascun viaggio del profilo
		int count = 1;
		for (Viaggio viaggio : viaggios) {

			Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: recupero i pid registrati per il viaggio con id " + viaggio.getId() + " "
					+ (count) + " di " + viaggios.size());
			// Each trip is removed by id through TripManager; its deletion is expected to take its
			// recorded PID rows with it, as the log message states.
			tripManager.deleteTrip(viaggio.getId());
			count++;
		}

		Log.d("ProfiloAutoBO", "cancellaDatiProfiloAuto: BEGIN");
	}
}
