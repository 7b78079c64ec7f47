/*
 * Reads and writes diagnostic trouble code records through the greenDAO DTC table from the
 * service's DAO session. Queries can filter by car profile and sort by mode and timestamps. A code
 * counts as open when both its end and its cancellation timestamps are unset. exportCsv renders
 * every stored code as localized CSV.
 */
package it.elredex.smartcontrol.bo;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

import it.elredex.troublecodes.TroubleCodeLookup;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.dao.DTCDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

import java.util.List;

public class DTCManager {

	private DTCDao dtcDao;
	
	public DTCManager()
	{
		super();
		// Takes the DTC DAO from SmartControlService's static DAO session at construction.
		this.dtcDao = SmartControlService.getDaoSession().getDTCDao();		
	}

	private static String csvField(String value)
	{
		// String.valueOf turns null into the text "null". A field with a comma, quote or line
		// break is quoted and its inner quotes are doubled, so a,"b becomes "a,""b".
		String v = String.valueOf(value);
		if (v.indexOf(',')<0 && v.indexOf('"')<0 && v.indexOf('\n')<0 && v.indexOf('\r')<0)
			return v;
		return "\"" + v.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Builds a CSV of all DTCs across profiles with a header row of localized labels. Fields are
	 * joined with commas and quoted when they contain a comma, quote or line break.
	 */
	public String exportCsv(Context context, Resources resources)
	{
		
		String colName1DataRegistrazione = LabelUtility.getLabel("label_export_dtc_data_registrazione", context);
		String colName1DataCancellazione = LabelUtility.getLabel("label_export_dtc_data_fine_registrazione", context);
		String colName1CodiceErrore = LabelUtility.getLabel("label_export_dtc_codice_errore", context);
		String colName1TipologiaErrore = LabelUtility.getLabel("label_export_dtc_tipologia_errore", context);
		String colName1DescrizioneErrore = LabelUtility.getLabel("label_export_dtc_descrizione_errore", context);		
		String colName1ProfiloAuto = LabelUtility.getLabel("label_profilo_auto_storico_misure", context);
		String buf = csvField(colName1DataRegistrazione)+","+csvField(colName1DataCancellazione)+","+csvField(colName1CodiceErrore)+","+csvField(colName1TipologiaErrore)+","+csvField(colName1DescrizioneErrore)+","+csvField(colName1ProfiloAuto)+"\n";
				
		// With every argument null, this reads all profiles with no ordering and no open or closed
		// filter.
		List dtcs = getDTCs(null, null, null, null, null);
		
		String codiceErroreNonTrovato = LabelUtility.getLabel("label_dtc_descrizione_errore_non_trovata", context);
		
		TroubleCodeLookup tcl = TroubleCodeLookup.getInstance(resources);		
		
		for (Object obj: dtcs)
		{
			DTC dtc = (DTC) obj;
			ProfiloAuto profilo = dtc.getProfiloAuto();
			String codiceErrore = dtc.getCodiceErrore();
			String descrizionErrore = tcl.getDescription(dtc.getCodiceErrore());
			// A code the lookup does not know gets the localized not-found label.
			if (descrizionErrore==null)
				descrizionErrore = codiceErroreNonTrovato;
			
			// The registration time must be set or this line throws; the end time may be null and
			// then becomes an empty field.
			String tsRegistrazione = dtc.getTsRegistrazione().toLocaleString();
			String tsCancellazione = (dtc.getTsFineRegistrazione()!=null) ? dtc.getTsFineRegistrazione().toLocaleString() : "";
			// The fourth column, headed as error type, holds the localized label of the DTC's
			// mode.
			String mode = LabelUtility.getCodeLabel(dtc.getMode(), context);
			String nomeProfiloAuto = (profilo!=null) ? profilo.getNomeProfilo():"";					
			
			buf+=csvField(tsRegistrazione)+","+csvField(tsCancellazione)+","+csvField(codiceErrore)+","+csvField(mode)+","+csvField(descrizionErrore)+","+csvField(nomeProfiloAuto)+"\n";
		}
		
		return buf;
		
	}
	
	
	
	// The last flag does not order: it filters on whether TsFineRegistrazione is set (closed vs open DTCs)
	public List getDTCs(ProfiloAuto profiloAuto, Boolean orderByTsRegistrazione, Boolean orderByTsFineRegistrazione, Boolean orderByMode, Boolean descending)
	{
		// Sort keys are added in this order: mode, then registration time, then end time, so mode
		// is the primary order when it is given. A null flag skips its key.
		QueryBuilder queryBuilder = dtcDao.queryBuilder();
		// A null profile queries across all profiles.
		if (profiloAuto!=null) queryBuilder = queryBuilder.where(DTCDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId()));
		if (orderByMode!=null)
		{
			if (orderByMode)
				queryBuilder = queryBuilder.orderAsc(DTCDao.Properties.Mode);
			else
				queryBuilder = queryBuilder.orderDesc(DTCDao.Properties.Mode);
		}
		if (orderByTsRegistrazione!=null)
		{
			if (orderByTsRegistrazione)
				queryBuilder = queryBuilder.orderAsc(DTCDao.Properties.TsRegistrazione);
			else
				queryBuilder = queryBuilder.orderDesc(DTCDao.Properties.TsRegistrazione);
		}
		if (orderByTsFineRegistrazione!=null)
		{
			if (orderByTsFineRegistrazione)
				queryBuilder = queryBuilder.orderAsc(DTCDao.Properties.TsFineRegistrazione);
			else
				queryBuilder = queryBuilder.orderDesc(DTCDao.Properties.TsFineRegistrazione);
		}
		// A null flag applies no filter, true keeps only closed codes and false keeps only open
		// ones.
		if (descending!=null && descending)
			queryBuilder = queryBuilder.where(DTCDao.Properties.TsFineRegistrazione.isNotNull());
		else if (descending!=null && !descending)			
			queryBuilder = queryBuilder.where(DTCDao.Properties.TsFineRegistrazione.isNull());
		
		
		List objs = queryBuilder.list();		
		Log.d("DTCBO", "getDTCs("+profiloAuto+"): dtcs.size="+objs.size());
		
		return objs;
		
	}

	public List getOpenDTCs(ProfiloAuto profiloAuto, String codiceErrore, String mode)
	{
		QueryBuilder queryBuilder = dtcDao.queryBuilder();
		if (profiloAuto!=null) queryBuilder = queryBuilder.where(DTCDao.Properties.ProfiloAutoFk.eq(profiloAuto.getId()));		
		// Mode is always matched, unlike profile and code, which are skipped when null.
		queryBuilder = queryBuilder.where(DTCDao.Properties.Mode.eq((Object) mode));
		queryBuilder.where(DTCDao.Properties.TsFineRegistrazione.isNull());
		queryBuilder.where(DTCDao.Properties.TsCancellazione.isNull());
		if (codiceErrore!=null) queryBuilder = queryBuilder.where(DTCDao.Properties.CodiceErrore.eq((Object) codiceErrore));
		List objs = queryBuilder.list();		
		Log.d("DTCBO", "getDTCApertiPerCodiceErore("+profiloAuto+","+codiceErrore+" ,"+mode+"): dtcs.size="+objs.size());
		
		return objs;
	}

	public void save(DTC dtc)
	{
		// A DTC whose key already exists overwrites the stored row; otherwise a new row is
		// inserted.
		dtcDao.insertOrReplace(dtc);
	}
		
	public boolean hasOpenDTC(ProfiloAuto profiloAuto, String codiceErrore, String mode)
	{
		// True when at least one open row matches the profile, the mode and, if given, the code.
		boolean ris = getOpenDTCs(profiloAuto, codiceErrore, mode).size()>0;
		Log.d("DTCBO", "isCodiceErroreAperto("+profiloAuto+","+codiceErrore+" ,"+mode+"): ret="+ris);
		return ris;
	}
}
