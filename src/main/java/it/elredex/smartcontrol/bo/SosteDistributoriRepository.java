/*
 * Queries and deletes fuel-stop records through a greenDAO DAO taken from the service's shared
 * session. Rows are selected by trip foreign key or by optional time and profile filters, newest
 * first. Deleting by trip reuses the trip lookup.
 */
package it.elredex.smartcontrol.bo;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.SosteDistributori;
import it.elredex.smartcontrol.dao.SosteDistributoriDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.Date;
import java.util.List;

public class SosteDistributoriRepository {
    private SosteDistributoriDao sosteDistributoriDao = SmartControlService.getDaoSession().getSosteDistributoriDao();

    public List findByTrip(Viaggio viaggio){
        QueryBuilder queryBuilder = sosteDistributoriDao.queryBuilder();
        WhereCondition viaggioIdCondition = SosteDistributoriDao.Properties.ViaggioFk.eq(viaggio.getId());
        queryBuilder.where(viaggioIdCondition);
        List<SosteDistributori> result = queryBuilder.list();
        return result;
    }

    public List findFiltered(Date dtStart, Date dtEnd, ProfiloAuto profiloAuto){
        QueryBuilder queryBuilder = sosteDistributoriDao.queryBuilder();
        if (dtStart!= null) {
            // Strict bounds on both dates. Any null filter is skipped, and all null returns every
            // row. Unlike the refueling query there is no result limit.
            WhereCondition dtStartFilter = SosteDistributoriDao.Properties.TsRegistrazione.gt(dtStart);
            queryBuilder=queryBuilder.where(dtStartFilter);
        }
        if (dtEnd!= null) {
            queryBuilder=queryBuilder.where(SosteDistributoriDao.Properties.TsRegistrazione.lt(dtEnd));
        }
        if (profiloAuto!= null) {
            WhereCondition whereCondition = SosteDistributoriDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId());
            queryBuilder=queryBuilder.where(whereCondition);
        }

        List<SosteDistributori> result = queryBuilder.orderDesc(SosteDistributoriDao.Properties.TsRegistrazione).list();
        return result;
    }

    public void deleteByTrip(Viaggio viaggio){
        List<SosteDistributori> sosteDistributori = this.findByTrip(viaggio);
        // All rows of the trip are removed in a single transaction; an empty list deletes nothing.
        this.sosteDistributoriDao.deleteInTx(sosteDistributori);
    }

}
