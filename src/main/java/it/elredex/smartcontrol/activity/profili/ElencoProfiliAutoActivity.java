/*
 * Lists the stored car profiles and sends the user to the car profile editor. onCreate reads every
 * ProfiloAuto from the database and drops the simulation profile when the device connection is not
 * in simulation. It then fills the parallel profiloNames and profiloIds arrays that
 * ProfiloAutoListAdapter is built over. A tap on a row, or the add menu item, starts
 * ModificaProfiloAutoActivity for a result with request code 0. When that returns, this activity
 * finishes and reopens ProfiliActivity with the code as the TAB extra. scaleByDeviceFactor and
 * invokeStatic are static helpers, and onCreate calls the former once.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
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
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.entity.ProfiloAutoBase;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.List;

public class ElencoProfiliAutoActivity extends ListActivity
{
	private Handler handler;

	/**
	 * Display names, index-aligned with profiloIds. Both arrays stay null when the database holds
	 * one profile or none, since onCreate then sets no adapter.
	 */
	String[] profiloNames;

	long[] profiloIds;

    /**
     * Logs OK when the device id computed by LicenseUtil matches the deviceId string stored in the
     * default shared preferences. It then multiplies value by the Double returned from a
     * no-argument static method named by StringTable entries 5 and 37, truncating toward zero. Any
     * failure in the lookup, the call or the cast leaves the factor at -1.0, so value 23 then
     * gives -23.
     */
    public static int scaleByDeviceFactor(int value, Context context)
    {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(settings.getString("deviceId", "")))
		{
			Log.i("ElencoProfiliAutoActivity", "OK");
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
     * Loads className, finds the public method with the given parameter types and calls it with a
     * null receiver, so the target must be static. Every lookup or invocation failure is thrown to
     * the caller.
     */
    public static Object invokeStatic(String className, String method, Object[] args, Class<?>[] parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        return Class.forName(className).getMethod(method, parameters).invoke(null, args);
    }
    
	/**
	 * Mostra un messaggio con il nome del profilo auto attivo.
	 * @param profiloAttivo
	 */
	void showActiveProfile(ProfiloAuto profiloAttivo)
	{
		String messaggioPopup = MessageFormat.format(LabelUtility.getLabel("template_label_profilo_attivo", ElencoProfiliAutoActivity.this), profiloAttivo.getNomeProfilo());
		Context context = getBaseContext();		
		Toast.makeText(context, messaggioPopup, 10).show();
	}

	/**
	 * Consente di rappresentare l'ultima posizione valida in cui si trovava l'auto.
	 * @param viaggio - il viaggio completato da visualizzare.
	 */
	void openLastPosition(Viaggio viaggio)
	{
		// The map is opened only when both end coordinates are present; otherwise the method does
		// nothing visible.
		Double latitude = viaggio.getLatFineViaggio();
		Double longitude = viaggio.getLongFineViaggio();
		String alle = LabelUtility.getLabel("label_alle", getApplicationContext());
		// Quoted letters are literal text, so an end time of 14:05:09 prints as 14h:05m:09s after
		// the day/month/year and the alle label.
		String pattern = "dd/MM/yyyy " + alle + " HH'h':mm'm':ss's'";
		String label = LabelUtility.getLabel("template_label_ultima_posizione", this);
		String placeDetail = MessageFormat.format(label, DateFormat.format(pattern, viaggio.getTsFineViaggio()).toString(), viaggio.getProfiloAuto().getNomeProfilo());
		if (latitude != null && longitude != null)
		{
			String geoURI = LabelUtility.buildGeoUri(latitude, longitude, placeDetail);
			startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(geoURI)));
		}
	}
	
	/**
	 * Consente di avviare l'interfaccia di modifica/inserimento profili associati all'automobili.
	 * @param profiloAutoId - l'id del profilo auto da modificare o -1 se sta per essere inserito.
	 */
	public void openProfileEditor(long profiloAutoId)
	{
		Intent profiloAutoIntent = new Intent(this, ModificaProfiloAutoActivity.class);
		profiloAutoIntent.putExtra("profiloAutoId", Long.valueOf(profiloAutoId));
		this.startActivityForResult(profiloAutoIntent, 0);	    	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, whatever resultCode is. The list is closed and ProfiliActivity is
		// reopened with requestCode as the TAB extra, which is 0 for the car editor.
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

		// Stores 1 in the static ProfiliActivity.currentTab while this list is created.
		ProfiliActivity.currentTab = 1;

		ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
		List<ProfiloAuto> dbEntries = profiloAutoDao.queryBuilder().list();
		boolean isSimulationOn = SmartControlActivity.deviceConnection.isSimulation();		
		// senza simulazione il profilo di simulazione non viene elencato
		int offset = isSimulationOn ? 0 : 1;
		// One slot is left out for the simulation profile when simulation is off. With 4 stored
		// profiles the arrays get length 3 and the loop skips the simulation entry; with
		// simulation on, all 4 are kept.
		if (dbEntries.size() > 1)
		{
			profiloNames = new String[dbEntries.size() - offset];
			profiloIds = new long[dbEntries.size() - offset];
			int i = 0;
			for (ProfiloAuto profiloAuto :  dbEntries)
			{
				if (!isSimulationOn && profiloAuto.isProfiloSimulazione())
				{
					continue;
				}
				profiloIds[i] = profiloAuto.getId();
				profiloNames[i] = profiloAuto.getNomeProfilo(); 
				i++;
			}
			ProfiloAutoListAdapter adapter = new ProfiloAutoListAdapter(this);
			setListAdapter(adapter);
		}
		handler =  new Handler();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuItem2.menu_elenco_profili_auto, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// Rows keep the order of profiloIds, so position indexes it directly. The profile whose id
		// equals PK_PROFILO_FAKE is not opened in the editor and gets an explanatory dialog
		// instead.
		if (profiloIds[position] != Long.valueOf(ProfiloAutoBase.PK_PROFILO_FAKE))
		{
			openProfileEditor(profiloIds[position]);
		}
		else
		{
			String messaggioConferma = LabelUtility.getLabel("label_profilo_fake_non_modificabile", this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(messaggioConferma)
			.setCancelable(false)
			.setPositiveButton(android.R.string.yes, new ElencoAutoCancelListener(this));			
			AlertDialog plogneAlert = builder.create();
			plogneAlert.show();
			DialogUtil.styleDialog(plogneAlert);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		getResources().getString(StringIds.interaccia_non_disponibile);
		// The add item opens the editor with id -1, meaning a new profile; false is returned for
		// every item.
		if (item.getItemId() == ActivityResourceIds.MENU_ADD_PROFILO_AUTO)
		{
			openProfileEditor(-1);
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SmartControlApplication app = (SmartControlApplication)getApplication();
		// Reports this screen to the application's analytics under the activity class.
		app.sendScreenView(this.getClass());
	}
}
