/*
 * Keeps the parameters to read, linked to a single configuration: the first
 * ConfigurazioneParametri row the query returns. Reading and saving both resolve that row first.
 * With no configuration row, reads return an empty list and saves do nothing.
 */
package it.elredex.smartcontrol.bo;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import it.elredex.smartcontrol.dao.ConfigurazioneParametri;
import it.elredex.smartcontrol.dao.ConfigurazioneParametriDao;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.dao.ParametriDaLeggereDao;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.ArrayList;
import java.util.List;

public class ParametriDaLeggereStore {

	private ParametriDaLeggereDao parametriDao;
	private ConfigurazioneParametriDao configurazioneDao;
	
	public ParametriDaLeggereStore()
	{
		configurazioneDao = SmartControlService.getDaoSession().getConfigurazioneParametriDao();
		parametriDao = SmartControlService.getDaoSession().getParametriDaLeggereDao();
	}
		
	public List getParametriDaLeggere()
	{
		List pids = new ArrayList();
		
		ConfigurazioneParametri configurazione = getConfigurazioneParametri();
		if (configurazione!=null)
		{
			QueryBuilder queryBuilder = parametriDao.queryBuilder();
			queryBuilder.where(ParametriDaLeggereDao.Properties.ConfigurazioneParametriFk.eq(configurazione.getId()));
			pids = queryBuilder.list();
		}
		
		return pids;
	}
	
	
	public void saveParametriDaLeggere(List pids)
	{
		ConfigurazioneParametri configurazione = getConfigurazioneParametri();
		if (configurazione!=null)
		{
			// Saving replaces rather than merges: current rows are deleted, each new item is
			// pointed at the configuration, then all are inserted, in separate transactions. An
			// empty list just clears the stored parameters.
			parametriDao.deleteInTx(getParametriDaLeggere());
			// Every element must be a ParametriDaLeggere, or the cast throws after the delete and
			// before any insert.
			for (ParametriDaLeggere pid: (List<ParametriDaLeggere>) pids)
				pid.setConfigurazioneParametri(configurazione);
			
			parametriDao.insertInTx(pids);
		}
	}
	
	public ConfigurazioneParametri getConfigurazioneParametri()
	{
		ConfigurazioneParametri elem = null;
		List list = new ArrayList();
		list = configurazioneDao.queryBuilder().list();		
		
		// No ordering is set, so "first" is whichever row the database returns first.
		if (list.size()>0) elem = (ConfigurazioneParametri) list.get(0);
		
		return elem;
	}
	
	
	
}
