/*
 * Lists the stored user profiles and opens ModificaProfiloUtenteActivity to edit one, or, from the
 * add menu item, to create one with id -1. onCreate copies every ProfiloUtente into the parallel
 * profiloIds and profiloNames arrays behind ProfiloUtenteListAdapter, with no entry filtered out.
 * The editor is started with request code 1. On any result this activity finishes and reopens
 * ProfiliActivity with TAB set to that code.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.ProfiloUtenteDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;

public class ElencoProfiliUtenteActivity extends ListActivity
{
	private Handler handler;

	/**
	 * One label per row, index-aligned with profiloIds and with the list positions.
	 */
	String[] profiloNames;

	long[] profiloIds;

    /**
     * Same computation as the car list helper. It logs when the stored deviceId matches the
     * computed one, then multiplies value by a Double from a static method named by StringTable
     * entries 5 and 37. When that call fails in any way the factor falls back to -1.0, so value 23
     * becomes -23.
     */
    public static int scaleByDeviceFactor(int value, Context context)
    {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(settings.getString("deviceId", "")))
		{
			Log.i("", "OK");
		}
    	
    	Class<?>[] p1 = {};
    	Object[] args = {};
    	double result = -1.0;
    	try
    	{
    		Object obj = invokeStatic(StringTable.get(5), StringTable.get(37), args, p1);
    		result = ((Double)obj).doubleValue();    		
    	}
    	catch (Exception e)
    	{
    		result = -1.0D;
    	}    	
    	return (int)(value * result);
    }

    /**
     * Resolves className, picks the public method matching the parameter types and invokes it with
     * a null receiver, which works only for static methods; failures propagate to the caller.
     */
    public static Object invokeStatic(String className, String method, Object[] args, Class<?>[] parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        return Class.forName(className).getMethod(method, parameters).invoke(null, args);
    }
	/**
	 * Consente di avviare l'interfaccia di modifica/inserimento dei profili utente.
	 * @param profiloUtenteId - l'id del profilo utente da modificare o -1 se sta per essere inserito.
	 */
	private void openProfileEditor(long profiloUtenteId)
	{
		Intent profiloUtenteIntent = new Intent(this, ModificaProfiloUtenteActivity.class);
		profiloUtenteIntent.putExtra("profiloUtenteId", Long.valueOf(profiloUtenteId));
		this.startActivityForResult(profiloUtenteIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Called for every result regardless of resultCode; requestCode 1 from openProfileEditor
		// becomes the TAB extra of the reopened ProfiliActivity.
		super.onActivityResult(requestCode, resultCode, data);
		Intent profiliActivity = new Intent(this, ProfiliActivity.class);
		finish();
		profiliActivity.putExtra("TAB", Long.valueOf(requestCode));
		startActivity(profiliActivity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        scaleByDeviceFactor(23, this);

		// Stores 2 in the static ProfiliActivity.currentTab while this list is built.
		ProfiliActivity.currentTab = 2;

		ProfiloUtenteDao profiloUtenteDao = SmartControlService.getDaoSession().getProfiloUtenteDao();
		List<ProfiloUtente> dbEntries = profiloUtenteDao.queryBuilder().list();
		
		profiloNames = new String[dbEntries.size()];
		profiloIds = new long[dbEntries.size()];

		int i = 0;
		for (ProfiloUtente profiloUtente :  dbEntries)
		{
			profiloIds[i] = profiloUtente.getId();
			// Each row defaults to the nickname_non_fornito label. The nickname replaces it only
			// when it is non-null and non-empty, so a profile with an empty nickname still shows
			// the label.
			profiloNames[i] = LabelUtility.getLabel("nickname_non_fornito", this);
			if (profiloUtente.getNicknameSC() != null && !profiloUtente.getNicknameSC().isEmpty())
			{
				profiloNames[i] = profiloUtente.getNicknameSC();
			}
			i++;
		}
		ProfiloUtenteListAdapter adapter = new ProfiloUtenteListAdapter(this);
		setListAdapter(adapter);
		
		handler =  new Handler();	
	}

	/**
	 * Mostra un messaggio con nome e cognome del profilo utente attivo.
	 * @param profiloAttivo
	 */
	void showActiveProfile(ProfiloUtente profiloAttivo)
	{
		String messaggioPopup = MessageFormat.format(LabelUtility.getLabel("template_label_profilo_attivo", ElencoProfiliUtenteActivity.this), profiloAttivo.getNome() + " " + profiloAttivo.getCognome());
		Context context = getBaseContext();		
		Toast.makeText(context, messaggioPopup, 10).show();
	}

	/**
	 * Per i profili utente non viene eseguita alcuna azione.
	 * @param viaggio - il viaggio completato.
	 */
	void onTripEnd(Viaggio viaggio)
	{
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuItem2.menu_elenco_profili_utente, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// Positions match array indexes because every database row is listed.
		openProfileEditor(profiloIds[position]);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		getResources().getString(StringIds.interaccia_non_disponibile);
		// Only the add item acts, opening the editor with -1; false is returned in all cases.
		if (item.getItemId() == ActivityResourceIds.MENU_ADD_PROFILO_UTENTE)
		{
			openProfileEditor(-1);
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reports this screen to the application's analytics under the activity class.
		SmartControlApplication app = (SmartControlApplication)getApplication();
		app.sendScreenView(this.getClass());
	}
}
