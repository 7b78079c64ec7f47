/*
 * Queries, filters and deletes stored performance measures through DAOs taken from the shared
 * service session when the manager is built. searchMeasures puts the optional date, configuration
 * and limit conditions into one query, then narrows the rows by vehicle profile in memory.
 * deleteMeasuresOfTrip reuses findMeasuresByTrip, and deleteOrphanMeasures removes rows with no
 * trip through raw SQL.
 */
package it.elredex.smartcontrol.bo;

import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.MisuraPrestazioneDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.dao.entity.ConfigurazioneMisuraBase;
import it.elredex.smartcontrol.service.SmartControlService;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PerformanceMeasureManager {

    /**
     * The DAOs are read when the manager is constructed, so the service's DAO session must already
     * exist by then.
     */
    private MisuraPrestazioneDao performanceDao = SmartControlService.getDaoSession().getMisuraPrestazioneDao();
    private ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();

    public List findMeasuresByTrip(Viaggio viaggio) {
        return performanceDao.queryBuilder().where(MisuraPrestazioneDao.Properties.ViaggioFk.eq(viaggio.getId())).list();
    }

    public List searchMeasures(Date start, Date end, ProfiloAuto p, ConfigurazioneMisura misura, Integer limit) {
        List lista = new ArrayList();
        QueryBuilder b = performanceDao.queryBuilder();
        // Both bounds are strict, so a measure starting exactly at start or end is left out.
        if (start != null)
            b = b.where(MisuraPrestazioneDao.Properties.TsInizioMisura.gt(start));
        if (end != null)
            b = b.where(MisuraPrestazioneDao.Properties.TsInizioMisura.lt(end));
        if (misura != null) {
            b = b.where(MisuraPrestazioneDao.Properties.ConfigurazioneMisuraFk.eq(misura.getId()));
            // Distance configurations sort by distance and time configurations by elapsed time;
            // any other type leaves the order unset.
            if (misura.getTipologiaGrandezzaDaMisurare().equals(ConfigurazioneMisuraBase.TipologiaGrandezzaDaMisurare.Distanza)) {
                b = b.orderAsc(MisuraPrestazioneDao.Properties.DistanzaPercorsa);
            } else if (misura.getTipologiaGrandezzaDaMisurare().equals(ConfigurazioneMisuraBase.TipologiaGrandezzaDaMisurare.Tempo)) {
                b = b.orderAsc(MisuraPrestazioneDao.Properties.TempoImpiegato);
            }
        } else
            b = b.orderAsc(MisuraPrestazioneDao.Properties.TempoImpiegato);
        // With a profile the limit stays out of the query, because rows of other profiles would
        // use up the quota; for example, limit 5 with 3 of the first 5 rows from another profile
        // would return only 2.
        if (limit != null && p == null)
            b = b.limit(limit);
        lista = b.list();
        // The profile filter is applied in memory before the limit, and measures with no trip
        // are dropped.
        if (p != null) {
            // filtering by profile (we scan the results)
            List filtered = new ArrayList();
            for (Object o : lista) {
                if (limit != null && filtered.size() >= limit)
                    break;
                MisuraPrestazione e = (MisuraPrestazione) o;
                if (e.getViaggio() != null && e.getViaggio().getProfiloAuto().getId().equals(p.getId()))
                    filtered.add(e);
            }
            lista = filtered;
        }
        return lista;
    }

    public void deleteOrphanMeasures() {
        // Delete the performance measures that are not associated with a trip
        SmartControlService.getDaoSession().getDatabase().execSQL("DELETE from MISURE_PRESTAZIONI where viaggio_fk not in (select viaggio_pk from VIAGGI );");
    }

    public void deleteMeasuresOfTrip(Viaggio v) {
        List lista = findMeasuresByTrip(v);
        // All of the trip's measures are removed in one transaction.
        performanceDao.deleteInTx(lista);
    }
}
