package it.elredex.smartcontrol.bo;

import c.a.a.e.k;
import c.a.a.e.m;

import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.SosteDistributori;
import it.elredex.smartcontrol.dao.SosteDistributoriDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.Date;
import java.util.List;

/**
 * Repository for fuel-station stops, using the shared DAO session.
 */
public class SosteDistributoriRepository {
    private SosteDistributoriDao sosteDistributoriDao = SmartControlService.getDaoSession().getSosteDistributoriDao();

    public List findByTrip(Viaggio viaggio){
        k queryBuilder = sosteDistributoriDao.queryBuilder();
        m viaggioIdCondition = SosteDistributoriDao.Properties.ViaggioFk.a(viaggio.getId());
        queryBuilder.a(viaggioIdCondition);
        List<SosteDistributori> result = queryBuilder.c();
        return result;
    }

    /**
     * Every filter is optional; with all null, every stop is returned sorted by TsRegistrazione.
     */
    public List findFiltered(Date dtStart, Date dtEnd, ProfiloAuto profiloAuto){
        k queryBuilder = sosteDistributoriDao.queryBuilder();
        if (dtStart!= null) {
            m dtStartFilter = SosteDistributoriDao.Properties.TsRegistrazione.c(dtStart);
            queryBuilder=queryBuilder.a(dtStartFilter);
        }
        if (dtEnd!= null) {
            queryBuilder=queryBuilder.a(SosteDistributoriDao.Properties.TsRegistrazione.d(dtEnd));
        }
        if (profiloAuto!= null) {
            m whereCondition = SosteDistributoriDao.Properties.ProfiloAutoFk.a(profiloAuto.getId());
            queryBuilder=queryBuilder.a(whereCondition);
        }

        List<SosteDistributori> result = queryBuilder.b(SosteDistributoriDao.Properties.TsRegistrazione).c();
        return result;
    }

    public void deleteByTrip(Viaggio viaggio){
        List<SosteDistributori> sosteDistributori = this.findByTrip(viaggio);
        // Removes all stops of the trip in one transaction; an empty list deletes nothing.
        this.sosteDistributoriDao.deleteInTx(sosteDistributori);
    }

}
