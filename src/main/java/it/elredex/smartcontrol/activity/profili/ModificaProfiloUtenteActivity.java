/*
 * Edit form for a single user profile. onCreate reads the profiloUtenteId extra: a non-negative id
 * loads the stored ProfiloUtente, a negative one creates a new inactive profile, and the form
 * fields and active checkbox are filled from it. The save menu item shows a confirmation dialog
 * through confirmSave, whose positive button uses ProfiloUtenteDialogListener. saveProfile copies
 * the fields back, clears the active flag on every stored profile when this one is ticked, stores
 * the profile with insertOrReplace and closes the activity. It relies on onCreate having set
 * profile and the fields.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.ProfiloUtenteDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ModificaProfiloUtenteActivity extends BaseActivity
{
	/**
	 * Null when the extra is missing and negative for a new profile; onResume uses it to choose
	 * the analytics screen name.
	 */
	private Long profileId;
	private ProfiloUtente profile;
	private TextView nameField;
	private TextView surnameField;
	private TextView nicknameField;
	private TextView passwordField;
	private CheckBox activeCheckBox;

    /**
     * Same helper as in the profile lists. It logs on a deviceId match, then returns value times a
     * Double from a static method named by StringTable entries 5 and 37. When that call fails in
     * any way it returns -value instead, and onCreate passes 50.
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
     * Resolves className, finds the public method with those parameter types and calls it with a
     * null receiver, so only static methods work; exceptions reach the caller.
     */
    public static Object invokeStatic(String className, String method, Object[] args, Class<?>[] parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        return Class.forName(className).getMethod(method, parameters).invoke(null, args);
    }

    /**
     * Copies the four text fields into profile. When the checkbox is ticked, every stored user
     * profile is first set inactive in one transaction, so after saving this is the only active
     * one. Setting profile's flag after that loop keeps the ticked value even if the loaded list
     * contains this same object. insertOrReplace handles both a new and an existing profile.
     */
    final void saveProfile()
	{
		ProfiloUtenteDao profiloUtenteDao = SmartControlService.getDaoSession().getProfiloUtenteDao();
		profile.setNome(nameField.getText().toString());
		profile.setCognome(surnameField.getText().toString());
		profile.setNicknameSC(nicknameField.getText().toString());
		profile.setPasswordSC(passwordField.getText().toString());
		//se sto salvando l'utente attivo tolgo l'attivazione sugli altri
		if (activeCheckBox.isChecked())
		{
			List<ProfiloUtente> dbEntries = profiloUtenteDao.queryBuilder().list();
			for (ProfiloUtente temp : dbEntries)
			{
				temp.setAttivo(Boolean.FALSE);
			}
			profiloUtenteDao.updateInTx(dbEntries);
		}
		profile.setAttivo(activeCheckBox.isChecked());
		profiloUtenteDao.insertOrReplace(profile);				
		finish();
	}

	/**
	 * Consente di gestire la conferma di salvataggio del profilo utente.
	 */
	private void confirmSave()
	{
		// Any exception while building or showing the dialog is logged, and the screen stays open
		// without saving.
		try
		{
			String title = LabelUtility.getLabel("label_title_conferma_salvataggio_dati_profilo_auto", this);
			String messaggioConferma = LabelUtility.getLabel("label_conferma_salvataggio_dati_profilo_auto", this);
			String buttonPositivo = LabelUtility.getLabel("label_positive_button", this);
			String buttonNegativo = LabelUtility.getLabel("label_negative_button", this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(messaggioConferma).setTitle(title)
			.setCancelable(false).setPositiveButton(buttonPositivo, new ProfiloUtenteDialogListener(this))
	        .setNegativeButton(buttonNegativo, new ModificaUtenteCancelListener(this));
			AlertDialog conferma = builder.create();
			conferma.show();
			DialogUtil.styleDialog(conferma);
		}
		catch (Exception e)
		{
			Log.e("ModificaProfiloUtenteActivity", e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        scaleByDeviceFactor(50, this);

		setContentView(Layout.modifica_profilo_utente);

		nameField =  (TextView)findViewById(ActivityResourceIds.nome_profilo_utente);
		surnameField =  (TextView)findViewById(ActivityResourceIds.cognome_profilo_utente);
		nicknameField =  (TextView)findViewById(ActivityResourceIds.nickname_profilo_utente);
		passwordField =  (TextView)findViewById(ActivityResourceIds.password_profilo_utente);
		activeCheckBox =  (CheckBox)findViewById(ActivityResourceIds.flag_utente_attivo);

		Bundle paramsBundle = getIntent().getExtras();
		// Read as a Long; the user list's openProfileEditor always supplies one, with -1 for a new
		// profile.
		profileId = (Long)paramsBundle.get("profiloUtenteId");
		if (profileId != null)
		{
			ProfiloUtenteDao profiloUtenteDao = SmartControlService.getDaoSession().getProfiloUtenteDao();
			if (profileId >= 0)
			{
				profile = profiloUtenteDao.load(profileId);
			}
			else
			{
				profile = new ProfiloUtente();
				profile.setAttivo(Boolean.FALSE);
			}
		}
		MazdaParamUtility.showCurrentUnit(this, 2);		
		// Without a profile the form stays empty.
		if (profile != null)
		{
			nameField.setText(profile.getNome());
			surnameField.setText(profile.getCognome());
			nicknameField.setText(profile.getNicknameSC());
			passwordField.setText(profile.getPasswordSC());
			activeCheckBox.setChecked(profile.getAttivo());
			// An already active profile cannot be unticked here, so a user profile stops being
			// active only when another one is saved as active.
			if (profile.getAttivo())
			{
				activeCheckBox.setClickable(false);
			}
		}
		Button confirmBtn = (Button)findViewById(ActivityResourceIds.conferma_modifica_profilo_utente);
		confirmBtn.setOnClickListener(new ProfiloUtenteAzioneClickListener(this));

		Button cancelBtn = (Button)findViewById(ActivityResourceIds.annulla_modifica_profilo_utente);
		cancelBtn.setOnClickListener(new ChiudiProfiloUtenteClickListener(this));
		
		ScrollView scrollView = (ScrollView)findViewById(ActivityResourceIds.scrollview_modifica_profilo_utente);
		scrollView.pageScroll(View.FOCUS_UP);
		
		String title = LabelUtility.getLabel("label_dettaglio_popup_viaggio_modifica", getApplicationContext());
		// The title gets the profile's first name appended after a space when one exists.
		if (profile != null && profile.getNome() != null)
		{
			title += " " + profile.getNome();
		}
		setTitleActivity(title, Drawable2.modifica);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuItem2.menu_modifica_profilo_auto, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		// The delete item has no effect and save opens the confirmation dialog. Any other item
		// starts ProfiliActivity with request code 0, and false is returned in every case.
		if (itemId == ActivityResourceIds.MENU_CANCELLA_PROFILO_AUTO)
		{
			// nessuna azione per la cancellazione
		}
		else if (itemId == ActivityResourceIds.MENU_SALVA_DATI_PROFILO_AUTO)
		{
			confirmSave();
		}
		else
		{
			Intent profilesLink = new Intent(getApplicationContext(), ProfiliActivity.class);
			startActivityForResult(profilesLink, 0);
		}
		return false;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Existing profiles report the class name to analytics; new profiles, or a missing id,
		// report InserimentoProfiloUtenteActivity instead.
		if (profileId != null && profileId >= 0)
		{
			SmartControlApplication app = (SmartControlApplication)getApplication();
			app.sendScreenView(this.getClass());
		}
		else
		{
			SmartControlApplication app = (SmartControlApplication)getApplication();
			app.sendScreenView("InserimentoProfiloUtenteActivity");
		}
	}
}
