/*
 * Tabbed host screen with two tabs, one listing car profiles and one listing user profiles, each
 * backed by its own list activity. On creation it sets up the handler, layout, title and tabs. It
 * jumps straight to the car profile editor when exactly one car profile is stored, and it selects
 * the tab given by the Long extra "TAB", which defaults to 0. The options menu opens the forum,
 * adds a car profile (licence-gated) or a user profile, or opens the home screen. Any result
 * coming back from a started activity finishes this screen.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.events.SmartControlTabActivity;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;

public class ProfiliActivity extends SmartControlTabActivity {


	public static int currentTab = -1;
		
	/**
	 * Multiplies val by a factor returned from a static no-argument method found by reflection,
	 * whose class and method names come from StringTable entries 5 and 37. If the lookup or call
	 * throws, or the result is not a non-null Double, the factor stays -1, so val 50 gives -50.
	 * The int cast truncates toward zero: a factor of 1.5 with val 3 gives 4.5, returned as 4.
	 */
	public static int getScaledValue(int val, Context context) {
		
		// The device id computed now is compared with the one stored under "deviceId" in the
		// default preferences; a match only writes a log line and does not change the result.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId = LicenseUtil.computeDeviceId(context);
		String checked = settings.getString("deviceId", "");
		if (deviceId.equals(checked)) {
			Log.i("ProfiliActivity", "OK");
		}

		// the scale factor comes from a static method resolved by reflection
		Object[] args = new Object[]{};
		Class[] classes = new Class[]{};
		double res = -1;
		try {
			res = ((Double)invokeStatic(StringTable.getString(5), StringTable.getString(37), args, classes)).doubleValue();
		}
		catch (Exception je) {
				res = -1;
		}
		
		return (int)(res * val);
	}

	/**
	 * Calls a public static method by name: invoke gets a null receiver, which works only for
	 * static methods. The checked reflection exceptions propagate to the caller, and exceptions
	 * thrown by the method itself arrive wrapped in InvocationTargetException.
	 */
	public static Object invokeStatic(String className, String methodName, Object[] args, Class[] parameterTypes) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity closes this screen, whatever the request or result code, so
		// control goes back to whatever started this activity.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ProfiliActivity onCreate", "begin");
		super.onCreate(savedInstanceState);

		// The returned value is discarded; the call runs only for the preference comparison and
		// the reflective invocation inside it.
		getScaledValue(50, this);
		
		inzializzaHandler();
		
		setContentView(Layout.profili);
		setTitleActivity("button_profili_auto", Drawable2.icona_profili);
		
		ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
		
		// Loads every car profile just to count them. With exactly one, the editor opens at once
		// with id -1, the same id the add-profile menu item uses, and the tabs below are still
		// built.
		if (profiloAutoDao.queryBuilder().list().size() == 1) {
			goToModificaProfiloAuto(-1l);
		}

		Long activeTab = new Long(0);
		if(this.getIntent().getExtras()!= null){
			
			try {
				// The extra must be a Long: any other type throws ClassCastException, which is
				// logged and leaves activeTab at 0. A missing key yields null and also falls back
				// to 0.
				activeTab = (Long)this.getIntent().getExtras().get("TAB");
				if(activeTab == null)
					activeTab = new Long(0);
			}
			catch (Exception je) {					
				Log.e("ProfiliActivity", "onCreate: si è verificato l'errore " + je.getMessage(), je);
			}
		}

		Resources resources = getResources(); // resource
		
		tabHost = getTabHost();

		Drawable iconToUse = null;  // Reuse Drawable for each tab
		
		// Builds two tabs in a fixed order, index 0 for the car profile list and index 1 for the
		// user profile list; the activeTab passed below refers to these indexes.
		for (int p = 0; p < 2; p++) {
			switch(p){
				case 0:
					iconToUse = resources.getDrawable(Drawable2.icona_profili_auto);
					createTab(p, "ElencoProfiliAutoActivity", LabelUtility.getLabel("label_auto", this.getApplicationContext()), iconToUse, ElencoProfiliAutoActivity.class);
					break;
				case 1:
					iconToUse = resources.getDrawable(Drawable2.icona_profili_utente);
					createTab(p, "ElencoProfiliUtenteActivity", LabelUtility.getLabel("label_utenti", this.getApplicationContext()), iconToUse, ElencoProfiliUtenteActivity.class);
					break;
			}
		}

		initGesturTab(activeTab.intValue(),ProfiliActivity.this);
		initStatusBar();
		
		Log.d("ProfiliActivity onCreate", "end");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu); 		
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(MenuItem2.menu_profili, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int value = item.getItemId();
		
	    if (value == ActivityResourceIds.MENU_ACCEDI_AL_FORUM) {
	    	DialogUtil.openForum(this, null);
	    } 
	    else if (value == ActivityResourceIds.MENU_ADD_PROFILO_AUTO) {
	    	// Adding a car profile goes through the licence check, while adding a user profile
	    	// below has no such check.
	    	if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.MENU_ADD_PROFILO_AUTO, this)) {
	    		goToModificaProfiloAuto(-1L);
	    	}
	    }
	    else if (value == ActivityResourceIds.MENU_ADD_PROFILO_UTENTE) {
	    	goToModificaprofiloUtente(-1L);
	    }
	    else if (value == ActivityResourceIds.MENU_GET_VIN) {
	    }
	    else {
	    	// Any other item id, including ones not listed in this chain, opens the home screen.
	    	startActivity(new Intent(getApplicationContext(), HomeActivity.class));
	    }
	    // Returns false for every item, so the selection is never reported as consumed.
	    return false;
	    
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume()
	 {
	  super.onResume();
	}	
    
}
