/*
 * Keeps the application settings from the database in a singleton, indexed by setting name and
 * grouped by settings tab, and offers static typed getters and setters over it. The first access
 * through getInstance calls init3, which waits until SmartControlService has a DAO session and
 * then loads all tabs and settings. Setters change the cached Impostazioni object and write it
 * back through the DAO, which keeps the cache and the table in step. release copies two start-up
 * flags into the default SharedPreferences before dropping the singleton, and reload rebuilds it
 * from the database.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.dao.ImpostazioniTabDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.sound.StringValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImpostazioniUtil extends StringValidator{
	/**
	 * Null until init3 runs, and null again after release or reload. Every static accessor goes
	 * through getInstance, which rebuilds it on demand.
	 */
	private static ImpostazioniUtil instance;

	private List impostazioniList;
	/**
	 * Maps each setting's nome to its Impostazioni row. If two rows share a name, the one read
	 * last wins.
	 */
	private HashMap impostazioniByName = new HashMap();

	/**
	 * Maps the tab foreign key, written as a decimal string, to the list of settings in that tab,
	 * in load order.
	 */
	HashMap impostazioniByTabId = new HashMap();
	
	private List tabList;
	
	/**
	 * Returns null in every case, because the finally block clears instance before the return
	 * statement runs.
	 */
	public static synchronized ImpostazioniUtil release(Context context) {
		try {
			if (instance != null) {
				// If either setting is missing, unboxing the null Boolean throws. The catch logs
				// it and nothing is written to the preferences, but the singleton is still
				// cleared.
				boolean avvioAutomatico = ImpostazioniUtil.getBooleanValue("avvia_app_in_automatico");
				Log.i("ImpostazioniUtil", "onDestroy: avvioAutomatico="+avvioAutomatico);
				boolean avvioMinimizzata = ImpostazioniUtil.getBooleanValue("avvia_app_minimizzata");
				Log.i("ImpostazioniUtil", "onDestroy: avvioMinimizzata="+avvioMinimizzata);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("avvia_app_in_automatico", avvioAutomatico);
				editor.putBoolean("avvia_app_minimizzata", avvioMinimizzata);
				// commit writes the two flags synchronously, before the finally block drops the
				// singleton.
				editor.commit();
			}
		} catch (Exception e) {
			Log.e("ImpostazioniUtil", "si e' verificato l'errore "+e.getMessage());
		} finally {
			instance = null;
		}
		return instance;
	}
	
	/**
	 * Has an effect only while instance is null, and a second call returns at once. Any exception
	 * is logged and not rethrown.
	 */
	public static synchronized void init3() {
		try {
			Log.d("ImpostazioniUtil", "init: instance="+instance);
			if (instance == null) {
				// Polls every 250 ms until the service has created its DAO session. An interrupt
				// is logged and the loop keeps waiting, so the caller blocks, while holding the
				// class lock, until the session exists.
				while (SmartControlService.getDaoSession() == null) {
					try {
						Log.d("ImpostazioniUtil", "init: Thread.sleep(250)");
						Thread.sleep(250);
					} catch (InterruptedException e) {
						Log.e("ImpostazioniUtil", "si e' verificato l'errroe "+e.getMessage(), e);
					}
				}
				// instance is assigned before the tables are read. An exception later in this
				// block therefore leaves a partly filled singleton, and getInstance returns it
				// without reloading.
				instance = new ImpostazioniUtil();
				ImpostazioniDao dao = SmartControlService.getDaoSession().getImpostazioniDao();
				ImpostazioniTabDao tabDao = SmartControlService.getDaoSession().getImpostazioniTabDao();
				instance.tabList = tabDao.loadAll();
				Log.d("ImpostazioniUtil", new StringBuilder("caricati tab ").append(instance.tabList == null ?null:instance.tabList.size()).toString());
				instance.impostazioniList = dao.queryBuilder().list();
				for (Iterator it = instance.impostazioniList.iterator(); it.hasNext();) {
					Impostazioni impostazioni = (Impostazioni)it.next();
					// Reloads each entity from the database before it is indexed.
					dao.refresh(impostazioni);
					instance.impostazioniByName.put(impostazioni.getNome(), impostazioni);
					// Creates the tab's list the first time its key appears, then appends to it.
					// For example, three settings with tab key 2 end up together under the key
					// "2".
					if (instance.impostazioniByTabId.get(Long.toString(impostazioni.getImpostazioniTabFk())) == null) {
						instance.impostazioniByTabId.put(Long.toString(impostazioni.getImpostazioniTabFk()), new ArrayList());
					}
					((List)instance.impostazioniByTabId.get(Long.toString(impostazioni.getImpostazioniTabFk()))).add(impostazioni);
					Log.d("ImpostazioniUtil", "caricati in tab "+impostazioni.getImpostazioniTabFk()+" impostazione "+impostazioni.getNome()+" valore="+impostazioni.getValore());
				}
				Log.d("ImpostazioniUtil", "init(): caricate impostazioni ");
			}
		} catch (Exception e) {
			Log.e("ImpostazioniUtil", "si e' verificato l'errore "+e.getMessage(), e);
		}
	}
	
	/**
	 * nome must name a loaded setting, because an unknown name gives a null Impostazioni and
	 * setValore then throws. The value is stored as the text "true" or "false".
	 */
	public static void setBooleanValue(String nome, Boolean bool) {
		Impostazioni impostazioni = (Impostazioni)getInstance().impostazioniByName.get(nome);
		impostazioni.setValore(bool.toString());
		getInstance().impostazioniByName.put(nome, impostazioni);
		SmartControlService.getDaoSession().getImpostazioniDao().update(impostazioni);
	}
	
	/**
	 * Works like setBooleanValue but stores the string as given. A null valore throws at toString
	 * before anything changes.
	 */
	public static void setStringValue(String nome, String valore) {
		Impostazioni impostazioni = (Impostazioni)getInstance().impostazioniByName.get(nome);
		impostazioni.setValore(valore.toString());
		getInstance().impostazioniByName.put(nome, impostazioni);
		SmartControlService.getDaoSession().getImpostazioniDao().update(impostazioni);
	}
	
	/**
	 * Returns null both for an unknown name and for a setting whose stored value is null.
	 */
	public static String getValue(String nome) {
		String result = null;
		Impostazioni imp = (Impostazioni)getInstance().impostazioniByName.get(nome);		
		if (imp != null) {
			result = imp.getValore();
		}
		return result;
	}

	public static List getTabs() {
		return getInstance().tabList;
	}
	
	/**
	 * Text that Integer.valueOf cannot parse, such as "12.5" or "abc", gives null, the same as a
	 * missing setting.
	 */
	public static Integer getIntValue(String nome) {
		Integer result = null;
		String val = getValue(nome);
		if (val != null) {
			try {
				result = Integer.valueOf(val);
			} catch (Exception e) {
				
			}
		}
		return result;
	}

	/**
	 * Clears instance without taking the class lock, then init3 reloads everything from the
	 * database, waiting for the DAO session if needed.
	 */
	public static void reload() {
		instance = null;
		init3();
	}
	
	/**
	 * Boolean.valueOf turns "true" in any letter case into true and any other non-null text into
	 * false. Only a missing value gives null.
	 */
	public static Boolean getBooleanValue(String nome) {
		Boolean result = null;
		String val = getValue(nome);
		if (val != null) {
			result = Boolean.valueOf(val);
		}
		return result;
	}

	/**
	 * If the tipo_dispositivo_obd setting is missing, null is passed on to the spinner check.
	 */
	public static boolean isNotWifiObd() {
		return !TipoDispositivoObdSpinner.isDispositivoWifi(getValue("tipo_dispositivo_obd"));
	}

	public static Impostazioni getImpostazione(String nome) {
		return (Impostazioni)getInstance().impostazioniByName.get(nome);
	}
	
	/**
	 * Checks three sources in order and stops at the first one that says yes. First it looks for
	 * monitored parameter 31 on the live connection, then the start-and-stop flag of the current
	 * trip's car profile, then that of the active car profile.
	 * SmartControlActivity.deviceConnection must be set before this is called.
	 */
	public static boolean isAutoStartEnabled() {
		boolean result = false;
		ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
		result = deviceConnection.getMonitoredPids().containsKey(31);
		if (!result) {
			Viaggio viaggio = deviceConnection.getViaggio();
			if (viaggio != null && viaggio.getProfiloAuto() != null) {
				ProfiloAuto p = viaggio.getProfiloAuto();
				if (p.getStartAndStop() != null && p.getStartAndStop()) {
					result = true;
				}
			}
		}
		if (!result) {
			ProfiloAuto active = new ProfiloAutoBO().getActiveProfiloAuto();
			if (active != null && active.getStartAndStop() != null && active.getStartAndStop()) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * @return the instance
	 */
	private static synchronized ImpostazioniUtil getInstance() {
		if (instance == null) {
			init3();
		}
		return instance;
	}

	/**
	 * Lets the StringValidator base class treat a setting key as a condition, and returns null for
	 * an unknown key.
	 */
	@Override
	public Boolean validate(String key) {
		return getBooleanValue(key);
	}
}
