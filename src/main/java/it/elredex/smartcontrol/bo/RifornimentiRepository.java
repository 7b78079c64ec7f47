/*
 * Reads and updates refueling rows through a greenDAO DAO taken from the service's shared session.
 * It also turns them into cost-per-distance figures, a station location and a CSV history. Lookups
 * filter by profile, trip, station link or registration time and pick the newest or earliest match
 * by ordering on the timestamp. The CSV export combines the unfiltered list with a per-row lookup
 * of the next later refueling of the same profile to derive a consumption column.
 */
package it.elredex.smartcontrol.bo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.RifornimentiDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.Date;
import java.util.List;

public class RifornimentiRepository {

    /**
     * Taken once per instance from the service's static DAO session, so the session must exist
     * before this repository is constructed.
     */
    private RifornimentiDao rifornimentiDao = SmartControlService.getDaoSession().getRifornimentiDao();

    public double computeConsumption(Viaggio viaggio, Rifornimenti rifornimento) {
        double consumptionResult = 0;
        // Average consumption is used as distance per litre: 200 km at 20 gives 10 litres.
        double litersConsumed = viaggio.getKmPercorsiTotali() / viaggio.getConsumoMedioCalcolato();

        if (rifornimento.getPrezzoCarburante() != null) {
            // Converted fuel quantity times the price gives the trip's fuel cost, which is then
            // scaled to 100 distance units. For the 10-litre example, the converted amount times
            // the price is divided by 200 and multiplied by 100. With no price the method returns
            // 0.
            consumptionResult = (UnitConverter.litresToGallons(litersConsumed) * rifornimento.getPrezzoCarburante()) / viaggio.getKmPercorsiTotali() * 100;
            // A null divisor from the converter leaves the cost unscaled.
            Double correctionDivisor = UnitConverter.getConsumptionCorrectionDivisor(rifornimento.getProfiloAuto());
            if (correctionDivisor != null) {
                consumptionResult = consumptionResult * correctionDivisor;
            }
        }


        return consumptionResult;
    }

    public Rifornimenti findFirstByStation(){
        Rifornimenti rifornimento = null;
        // Only refuelings linked to a station qualify. All of them are loaded newest first and the
        // first one is kept, so the result is the latest station refueling or null.
        QueryBuilder rifornimentiQueryBuilder = rifornimentiDao.queryBuilder();
        rifornimentiQueryBuilder.where(RifornimentiDao.Properties.StationFk.isNotNull());
        List<Rifornimenti> result = rifornimentiQueryBuilder.orderDesc(RifornimentiDao.Properties.TsRegistrazione).list();

        if (result.size()>0)
            rifornimento = result.get(0);

        return rifornimento;
    }

    public Rifornimenti findByProfileAndDate(ProfiloAuto profiloAuto, Date date){
        Rifornimenti rifornimento = null;
        QueryBuilder queryBuilder = rifornimentiDao.queryBuilder();
        WhereCondition profiloCondition = RifornimentiDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId());
        // The bound is strict, so a refueling registered exactly at the given date is excluded.
        // The newest earlier one for the profile wins.
        WhereCondition dateCondition = RifornimentiDao.Properties.TsRegistrazione.lt(date);
        queryBuilder.where(profiloCondition, dateCondition);
        List<Rifornimenti> result = queryBuilder.orderDesc(RifornimentiDao.Properties.TsRegistrazione).list();
        if (result.size()>0) {
            rifornimento = result.get(0);
        }
        return rifornimento;
    }

    public String buildHistoryCsv(Context context) {
        // Each header label has its colons stripped. Odometer and consumption headers get their
        // unit appended in brackets, giving eight columns matching the eight values written per
        // row.
        String dataRilevazioneLabel = LabelUtility.getLabel("label_data_ora_storico_rifornimenti", context).replace(":", "");
        String litriRifornitiLabel = LabelUtility.getLabel("label_carburante_dettaglio_rifornimento", context).replace(":", "");
        String prezzoAlLitroLabel = LabelUtility.getLabel("label_prezzo_al_litra_dettaglio_rifornimento", context).replace(":", "");
        String prezzoTotaleLabel = LabelUtility.getLabel("label_spesa_dettaglio_rifornimento", context).replace(":", "");
        String odometroLabel = LabelUtility.getLabel("label_odometro", context).replace(":", "") + " ("+LabelUtility.getDistanceUnit(context)+")";
        String consumoLabel = LabelUtility.getLabel("consumo_medio", context).replace(":", "") + " ("+LabelUtility.getDefaultUnit()+")";
        String livelloCarburnatePercLabel = LabelUtility.getLabel("label_dettaglia_rifornimento_livello_carburante_dopo", context).replace(":", "")+" (%)";
        String profiloAutoLabel = LabelUtility.getLabel("label_profilo_auto_storico_misure", context).replace(":", "");
        String csv = dataRilevazioneLabel + "," + litriRifornitiLabel + "," + prezzoAlLitroLabel+","+ prezzoTotaleLabel+ "," +odometroLabel + "," + consumoLabel + "," + livelloCarburnatePercLabel + "," + profiloAutoLabel + "\n";
        // No filters and no limit, so every refueling is exported, newest first.
        List<Rifornimenti> rifornimentiList = this.findFiltered(null, null, null, null);

        for (Rifornimenti rifornimento : rifornimentiList) {
            ProfiloAuto profiloAuto = rifornimento.getProfiloAuto();
            double carburanteRifornito = rifornimento.getLitriRiforniti();
            // Unboxing throws NullPointerException when a row has no litres, odometer or
            // fuel level.
            Double prezzoAlLitro = rifornimento.getPrezzoCarburante();
            // The total is only computed when a price exists. Otherwise it stays null and becomes
            // the empty-cell marker below.
            Double prezzoTotale = prezzoAlLitro != null ? UnitConverter.litresToGallons(rifornimento.getLitriRiforniti()) * prezzoAlLitro : null;

            double odometro = rifornimento.getOdometro();
            Double consumo = null;
            // Uses the profile of the current row; a row without a profile has no previous
            // refueling.
            Rifornimenti rifornimentoPrecedente = profiloAuto != null ? new RifornimentiRepository().findPreviousRefueling(rifornimento.getProfiloAuto(),rifornimento.getTsRegistrazione()) : null;
            if (rifornimentoPrecedente != null && rifornimentoPrecedente.getOdometro() != null && rifornimento.getOdometro() != null) {
                Double litriRiforniti = rifornimentoPrecedente.getLitriRiforniti();
                // The matched row is registered later than the current one, so its odometer minus
                // the current one gives the distance driven between the two. That distance is
                // divided by the later row's litres, e.g. (12 400 - 12 000) / 20 = 20 before
                // display conversion.
                Double deltaKm = rifornimentoPrecedente.getOdometro() - rifornimento.getOdometro();

                if (litriRiforniti != null) {
                    consumo = deltaKm / litriRiforniti;
                    consumo = UnitConverter.toDisplayConsumptionRaw(consumo);
                }
            }

            // Marker written into cells whose value is missing: price, total, consumption and
            // profile name.
            String dark = "''";



            // Values are joined with bare commas; the date is quoted, but a comma inside a profile
            // name or number breaks the columns.
            String csvDataRilevazione = "\"" + rifornimento.getTsRegistrazione().toLocaleString() + "\"";
            // The odometer goes through the speed converter and is printed with no decimals.
            String csvOdometro = String.format("%.0f",  UnitConverter.kmhToMph(odometro));
            double livelloCarburnatePerc = rifornimento.getCarburanteResiduoSerbatoioPercDopo();
            String csvLiitriRiforniti = String.valueOf(UnitConverter.litresToGallons(carburanteRifornito));
            String csvPrezzoAlLitro = prezzoAlLitro != null ? String.valueOf(prezzoAlLitro) : dark;
            String csvPrezzoTotaleLabel = prezzoTotale != null ? String.valueOf(prezzoTotale) : dark;
            String csvConsumo =  consumo != null ? String.valueOf(consumo) : dark;
            String csvCarburanteResiduoPerc = String.valueOf(livelloCarburnatePerc);
            String profiloAutoCsv =  profiloAuto == null ? "''" : profiloAuto.getNomeProfilo();
            csv = csv + csvDataRilevazione + "," + csvLiitriRiforniti + "," + csvPrezzoAlLitro + "," + csvPrezzoTotaleLabel + ","+ csvOdometro  + "," + csvConsumo  + "," + csvCarburanteResiduoPerc + "," + profiloAutoCsv + "\n";
        }
        return csv;
    }

    /*
        storico rifornimenti
     */
    public List findByTrip(Viaggio viaggio){
        // Matches on the trip foreign key only, with no ordering.
        QueryBuilder queryBuilder = rifornimentiDao.queryBuilder();
        WhereCondition viaggioIdCondition = RifornimentiDao.Properties.ViaggioFk.eq(viaggio.getId());
        queryBuilder.where(viaggioIdCondition);
        List<Rifornimenti> result = queryBuilder.list();
        return result;
    }

    public List findFiltered(Date dtStart, Date dtEnd, ProfiloAuto profiloAuto, Integer maxResults){
        QueryBuilder queryBuilder = rifornimentiDao.queryBuilder();
        if (dtStart!= null) {
            // Both date bounds are strict. Each added condition is combined with the earlier ones,
            // so all given filters must hold.
            WhereCondition dtStartFilter = RifornimentiDao.Properties.TsRegistrazione.gt(dtStart);
            queryBuilder=queryBuilder.where(dtStartFilter);
        }
        if (dtEnd!= null) {
            queryBuilder=queryBuilder.where(RifornimentiDao.Properties.TsRegistrazione.lt(dtEnd));
        }
        if (profiloAuto!= null) {
            WhereCondition whereCondition = RifornimentiDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId());
            queryBuilder=queryBuilder.where(whereCondition);
        }
        if (maxResults!= null) {
            // The limit applies to the descending order, keeping the newest maxResults rows.
            queryBuilder.limit(maxResults.intValue());
        }
        List<Rifornimenti> result = queryBuilder.orderDesc(RifornimentiDao.Properties.TsRegistrazione).list();
        return result;
    }

    public Location getStationLocation() {
        Location station = null;
        Rifornimenti firstRifornimento = findFirstByStation();
        if (firstRifornimento != null) {
            // Only the latitude and longitude of the latest station-linked refueling are copied.
            // The Location carries the GPS provider name but no time, accuracy or altitude. Null
            // is returned when no refueling has a station.
            double latitude = firstRifornimento.getStations().getLatitude();
            double longitude = firstRifornimento.getStations().getLongitude();
            station = new Location(LocationManager.GPS_PROVIDER);
            station.setLatitude(latitude);
            station.setLongitude(longitude);
        }
        return station;
    }

    public Rifornimenti findPreviousRefueling(ProfiloAuto profile, Date currentTimestamp){
        Rifornimenti previousRefuelng = null;
        QueryBuilder queryBuilder = rifornimentiDao.queryBuilder();
        WhereCondition profiloCondition = RifornimentiDao.Properties.ProfiloAutoFk.eq(profile.getId());
        // Picks the earliest refueling of the profile registered strictly after the timestamp,
        // i.e. the next one in time. Returns null when none is later.
        WhereCondition dateCondition = RifornimentiDao.Properties.TsRegistrazione.gt(currentTimestamp);
        List<Rifornimenti> previousRefuelings = queryBuilder.where(profiloCondition, dateCondition).orderAsc(RifornimentiDao.Properties.TsRegistrazione).list();
        if (previousRefuelings.size()>0)
            previousRefuelng = previousRefuelings.get(0);
        return previousRefuelng;
    }

    public void detachFromTrip(Viaggio viaggio){
        List<Rifornimenti> refuelings = findByTrip(viaggio);
        for (Rifornimenti refueling : refuelings) {
            refueling.setViaggioFk(null);
            // Each row is updated on its own, so a failure partway leaves earlier rows already
            // detached.
            rifornimentiDao.update(refueling);
        }
    }
}
