/*
 * Provides an Android screen that creates or edits a car profile, from loading or seeding the
 * profile to saving it back through the profile DAO. onCreate reads a profile id from the intent.
 * If the id is null or negative it builds a new profile, pre-filled from the WMI and model tables
 * when a VIN is passed. It then binds every field and fills the lookup spinners; each spinner is
 * backed by a parallel array of stored codes or ids whose index 0 means "not selected". Back,
 * cancel and menu actions go through confirmSave, which uses hasChanges to decide whether to
 * prompt. saveProfile validates the input, writes each field back, persists the profile and then
 * either finishes or opens the live monitor. Pausing or destroying an unsaved new profile ends the
 * device's current trip when none is in progress and returns to the home screen.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.elredex.smartcontrol.activity.ArrayIds;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.comm.BluetoothProfileManager;
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.ModelloAuto;
import it.elredex.smartcontrol.dao.ModelloAutoDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.WorldManufacturerIdentifier;
import it.elredex.smartcontrol.dao.WorldManufacturerIdentifierDao;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringTable;
import it.elredex.sound.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Form fields are bound once in onCreate and read by hasChanges and saveProfile. The profiloAuto
 * field is the single record being edited and is compared against the form to detect edits.
 */
public class ModificaProfiloAutoActivity extends BaseActivity {

	
	private TextView profileNameElement ;
	
	
	private	TextView vinElement;
	
	private	DatePicker dataImmatricolazioneElement;

	private	Spinner deviceBluetoothElement;

	private Spinner produttoreElement;
	
	Spinner modelloElement;
	
	private Spinner startAndStopElement;


	/**
	 * Addresses parallel to the Bluetooth spinner entries; index 0 is "" for the not-selected row.
	 * It stays null when the device has no Bluetooth adapter.
	 */
	private String[] bluetoothAddresses;

	Spinner alimentazioneElement;
	
	private Spinner tipoServizioElement;
	
	private Spinner tipoCarburanteElement;

	
	TextView cilindrataElement;
	
	private	TextView potenzaMassimaElement;
	
	private	TextView coppiaMassimaElement;
	
	private	TextView pesoComplessivoElement;

	TextView capacitaSerbatoioElement;
	
	private TextView carburanteResiduoElement;

	TextView consumoMedioAttesoElement;

	
	TextView divisoreCorrettivoElement;

	private	TextView odometroElement;

	private	CheckBox attivoElement;
	
	private	CheckBox fabilitaMazdaElement;

	/**
	 * Engine supply codes parallel to the supply spinner; index 0 is "" and is treated as no
	 * selection.
	 */
	String[] alimentazioneValues;
	
	
	private String[] tipoCarburanteValues;

	private String[] tipoServizioValues;

	/**
	 * Label shown at index 0 of every lookup spinner; onCreate sets it before any populate method
	 * runs.
	 */
	private String nonSelezionatoLabel = null;
	
	/**
	 * Manufacturer ids parallel to the producer spinner; index 0 holds -1, which saveProfile and
	 * hasChanges map to a null foreign key.
	 */
	private long[] wmiIds;
	
	/**
	 * Model ids parallel to the model spinner, rebuilt on each populateModelloSpinner call; index
	 * 0 holds -1 for no model.
	 */
	long[] modelloAutoIds;
	

	/**
	 * Id from the intent extras; null or negative means a new profile is being inserted.
	 */
	private Long profiloAutoId;
	
	private String initialVin;

	/**
	 * Text first put into the residual fuel field, kept so that saveProfile only overwrites the
	 * stored percentage when the user actually edited it.
	 */
	private String carburanteResiduoValoreIniziale = null;

	/**
	 * Odometer text as first displayed, in display units with two decimals; used by hasChanges to
	 * spot an edit.
	 */
	private String odometroValoreIniziale = null;


	/**
	 * Set when the intent asked to show the insertion explanation; confirmSave then saves directly
	 * without asking.
	 */
	private Boolean explanationShown = false;
	
	ProfiloAuto profiloAuto;
	

	

	
	/**
	 * Shared across instances. It is cleared in onPause and onDestroy, and saveProfile reads it to
	 * choose between opening the live monitor and finishing.
	 */
	public static boolean liveMonitorPending = false;
	
	
	
	/**
	 * Compares the computed device id with the "deviceId" preference and only logs when they
	 * match; the comparison does not change the result.
	 */
	public static int getScaledFactor(int input, Context ctx ) {
		
		SharedPreferences spPref = PreferenceManager.getDefaultSharedPreferences(ctx); 
	
		String computedDeviceId = LicenseUtil.computeDeviceId(ctx);
		
		
		String settedDeviceId =  spPref.getString("deviceId", "");  
		
		if(computedDeviceId.equals(settedDeviceId)){
			Log.i("ModificaProfiloAutoActivity", "OK");
		}

		// Stays -1.0 when the reflective call fails, so with input 50 the method returns -50.
		double factor = -1.0; 
		
        try {
	        Object[]args = {};
	        Class []argClasses  = {};
			 // Calls a no-argument static method whose class and method names come from
			 // StringTable; the value is unboxed as a Double, and any failure is swallowed.
			 factor = (Double)invokeStatic(StringTable.getString(5), StringTable.getString(37), args, argClasses);
	 		
        }catch(Exception e){
        	
        }
	        
		// The cast truncates toward zero; for example, a factor of 1.5 with input 3 gives 4.5,
		// which becomes 4.
		return (int)(factor*input);

	}
	
	/**
	 * Looks the method up with getMethod, so only public methods are found, and invokes it with a
	 * null receiver, which works only for static methods.
	 */
	public static Object invokeStatic(String clsName, String methodName, Object[] args,
			Class[] argClasses) throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class cls = Class.forName(clsName);
		Method method = cls.getMethod(methodName, argClasses);
		return method.invoke(null, args);
	}
	
	
	/**
	 * Uses request code 1, the same code openLiveMonitor uses.
	 */
	private void openHome() {
		Intent intent = new Intent(this,HomeActivity.class);
		startActivityForResult(intent, 1);
		
	}
	
	/**
	 * Shows a non-cancelable dialog whose message is the label formatted with the profile name as
	 * argument {0}.
	 */
	private void confirmClearProfileData(final Activity activity) {

		
		Object[] messageArguments = {profiloAuto.getNomeProfilo()};
		String label_dati = LabelUtility.getLabel("label_conferma_cancellazione_dati_profilo", activity);
		
		 label_dati = MessageFormat.format(  label_dati, messageArguments);

		 AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
		 builder1.setMessage( label_dati);
		 builder1.setCancelable(false);
		
		// The positive slot carries the platform "no" text and closes the dialog. The negative
		// slot carries "yes" and goes on to clear the data.
		builder1.setPositiveButton(android.R.string.no,
                new ChiudiDialogListener(this));

		builder1.setNegativeButton(android.R.string.yes,
                new ModificaAutoConfirmListener(this));

		AlertDialog alert11 = builder1.create();
		alert11.show();
		
		DialogUtil.styleDialog(alert11);

		
		
	}
	
	/**
	 * Three cases, checked in this order. First, after the explanation flow it saves straight away
	 * and opens the live monitor only when the save succeeds. Second, when exiting with no edits
	 * it just finishes. Otherwise it asks the user, and the listeners receive the exit flag.
	 */
	void confirmSave(final boolean exit) {
		
		
		try{

			if(this.explanationShown){

				boolean saved = this.saveProfile();
				
				if(saved){
					
					finish();
					openLiveMonitor();
				}
				
				
			} else if(exit && !hasChanges()){
				finish();
				
			} else {
				String message = LabelUtility.getLabel("label_conferma_salvataggio_dati_profilo_auto", this);
				String title = LabelUtility.getLabel("label_title_conferma_salvataggio_dati_profilo_auto", this);
	
				// When leaving the screen, the dialog shows the exit-specific wording instead of
				// the plain save prompt.
				if(exit){
					message = LabelUtility.getLabel("label_conferma_salvataggio_in_uscita_dati_profilo_auto", this);
				}
	
				
				String soLabel = LabelUtility.getLabel("label_positive_button", this);
				String noLabel = LabelUtility.getLabel("label_negative_button", this);
	
	             AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    		 builder1.setMessage(message).setTitle(title);
	    		 builder1.setCancelable(false);
	    		
	    		builder1.setPositiveButton(soLabel,
	    				new ConfermaChiusuraListener(this, exit));
	
	    		builder1.setNegativeButton(noLabel,
	    				new AnnullaChiusuraListener(this, exit));
	
	    		AlertDialog alert12 = builder1.create();
	    		
	    		alert12.show();
	    		
	    		DialogUtil.styleDialog(alert12);
			}
		}catch(Exception e){
			// Any failure while deciding or building the dialog is only logged, so the screen
			// stays open.
			Log.e("ModificaProfiloAutoActivity", "" + e.getMessage());

			
		}
	}
	
	/**
	 * An empty string counts as null, so a null stored value and an empty field match. A
	 * non-numeric field makes parseDouble throw, and hasChanges reports that as a change. For
	 * example, stored 1200.0 against the text "1200" gives true.
	 */
	private boolean sameDouble(Double previous, String current){
		
		boolean ret = false;
		
		if(current != null && current.isEmpty()){
			current = null;
		}
		
		if((previous != null && current == null) ||
				(previous == null && current != null)){
			
			
			return false;
		} else if (previous == null && current == null) {

			ret = true;
			
		} else {
			if(previous.equals(Double.parseDouble(current))){
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Same rules as sameDouble but parses with Integer.parseInt, so text such as "1600.5" throws
	 * instead of comparing.
	 */
	private boolean sameInteger(Integer previous, String current){
		
		boolean ret = false;

		if(current != null && current.isEmpty()){
			
			current = null;
		}
		
		if((previous != null && current == null) ||
				(previous == null && current != null)){
			
			
			return false;
		} else if (previous == null && current == null) {

			ret = true;
			
		} else {
			if(previous.equals(Integer.parseInt(current))){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Null-safe equals without the empty-string folding. It is used for Boolean flags and Long
	 * foreign keys, where two nulls count as equal.
	 */
	private boolean sameObject(Object previous, Object current){
		
		boolean ret = false;
		
		if((previous != null && current == null) ||
				(previous == null && current != null)){
			
			
			return ret;
		} else if (previous == null && current == null) {

			ret = true;
			
		} else {
			if(previous.equals(current)){
				return true;
				
			}
		}
		return ret;
	}
	/**
	 * Folds empty strings to null on both sides, so "" and null compare equal; the comparison is
	 * otherwise case-sensitive.
	 */
	private boolean sameText(String previous, String current){
		
		if(previous != null && previous.isEmpty()){
			previous = null;
		}
		
		if(current != null && current.isEmpty()){
			current = null;
		}
		
		if((previous != null && current == null) ||
				(previous == null && current != null)){
			
			
			return false;
		} else if (previous == null && current == null) {
			
			return true;
			
		} else {
			if(previous.equals(current)){
				
				return true;
			}
		}
		
		
		return false;
	}
	
	private void openLiveMonitor() {
		Intent intent = new Intent(this,LiveMonitorActivity.class);
		startActivityForResult(intent, 1);
		
	}
	
	/**
	 * An active profile cannot be deleted; in that case only an informational dialog is shown
	 * instead of the confirmation.
	 */
	private void confirmDeleteProfile(final Activity activity) {
		
		Object[] messageArguments = {profiloAuto.getNomeProfilo()};

		if(!profiloAuto.getAttivo()){
			
			
			String label_dati = LabelUtility.getLabel("label_conferma_cancellazione_profilo", activity);
			
			 label_dati = MessageFormat.format(  label_dati, messageArguments);
			
			 AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			 builder1.setMessage( label_dati);
			 builder1.setCancelable(false);
			
			// As in the clear-data dialog, the platform "no" label sits on the positive button and
			// "yes" on the negative one. The apply listener is on "yes".
			builder1.setPositiveButton(android.R.string.no,
	               new ModificaAutoCancelListener(this));
	
			builder1.setNegativeButton(android.R.string.yes,
	               new ModificaAutoApplyListener(this));
	
			AlertDialog alert11 = builder1.create();
			alert11.show();
			
			DialogUtil.styleDialog(alert11);
			

		}else{
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			
		    builder1.setMessage(LabelUtility.getLabel("label_profilo_attivo_non_cancellabile",this));
		    builder1.setCancelable(false);
		    
		    builder1.setNegativeButton("Ok", new ModificaAutoDismissListener(this));
		    AlertDialog alert11 = builder1.create();
		    alert11.show();
		    DialogUtil.styleDialog(alert11);

		}
		
	}

	
	/**
	 * The four required checks form an else-if chain, so at most one of them fires. The later
	 * range and pairing checks run independently and overwrite the error text. The toast shows
	 * only the last message set, and focus ends on the last field that requested it.
	 */
	private boolean validateInput(){
		
		
		boolean valid = true;

		String error = "";


		// check required fields
		if(profileNameElement.getText() == null ||
				profileNameElement.getText().toString().isEmpty()){
			error = LabelUtility.formatRequiredMessage("label_nome_profilo_auto", getApplicationContext());
			this.profileNameElement.requestFocus();

			valid = false;
			
		}else if(this.alimentazioneElement.getSelectedItemPosition() == 0){
			error = LabelUtility.formatRequiredMessage("label_alimentazione", getApplicationContext());
			
			this.alimentazioneElement.requestFocus();
			// performClick opens the spinner drop-down so the user can pick a value straight away.
			this.alimentazioneElement.performClick();

			
			valid = false;
			
		}else if(this.cilindrataElement.getText() == null ||
					this.cilindrataElement.getText().toString().isEmpty()){
			error = LabelUtility.formatRequiredMessage("label_cilindrata_cc", getApplicationContext());
			
			this.cilindrataElement.requestFocus();

			
			valid = false;
		} else if(this.startAndStopElement.getSelectedItemPosition() == 0){
			error = LabelUtility.formatRequiredMessage("label_flag_start_and_stop", getApplicationContext());
			
			this.startAndStopElement.requestFocus();
			this.startAndStopElement.performClick();

			
			
			valid = false;
		}

		// check parameters validation
		if(this.cilindrataElement.getText() != null &&
				!this.cilindrataElement.getText().toString().isEmpty() &&
				new Double(this.cilindrataElement.getText().toString()) < 500){
			error = LabelUtility.getLabel("label_valore_cilindrata_non_valido", getApplicationContext());
			
			this.cilindrataElement.requestFocus();


			
			valid = false;
		}
		
		// Tank capacity and residual fuel must be given together. This check catches a percentage
		// without a capacity, and the next one catches the reverse.
		if(this.carburanteResiduoElement.getText() != null &&
				!this.carburanteResiduoElement.getText().toString().isEmpty() && 
				(this.capacitaSerbatoioElement.getText() == null || 
				this.capacitaSerbatoioElement.getText().toString().isEmpty())){
			
			error = LabelUtility.formatRequiredMessage("label_capacita_serbatoio", getApplicationContext());

			this.capacitaSerbatoioElement.requestFocus();
			
			valid = false;
		}
			
		
		if(this.capacitaSerbatoioElement.getText() != null &&
				!this.capacitaSerbatoioElement.getText().toString().isEmpty() && 
				(this.carburanteResiduoElement.getText() == null || 
				this.carburanteResiduoElement.getText().toString().isEmpty())){
			
			error = LabelUtility.formatRequiredMessage("label_carburante_residuo_perc", getApplicationContext());

			this.carburanteResiduoElement.requestFocus();
			
			valid = false;
		}
			
		
		if(this.carburanteResiduoElement.getText() != null &&
				!this.carburanteResiduoElement.getText().toString().isEmpty()){
			
			double carb = 0.0 ;
			
			if(this.carburanteResiduoElement.getText() != null &&
					!this.carburanteResiduoElement.getText().toString().isEmpty()){
				
				carb = Double.parseDouble(this.carburanteResiduoElement.getText().toString());
			}

			// check consistenza carburante residuo
			if(carb < 0 || carb > 100){
				
				error = LabelUtility.getLabel("label_valore_non_valido", getApplicationContext());
				this.carburanteResiduoElement.requestFocus();

		

				
				valid = false;
			}
		}

		

			
		
		if(!valid){
	        Toast.makeText(ModificaProfiloAutoActivity.this, error, Toast.LENGTH_SHORT).show();

		}


		
		return valid;
	}

	
	
	

	/**
	 * This returns true at the first difference found. Any exception during the comparison is
	 * logged and treated as a change.
	 */
	private boolean hasChanges(){
		


		try{
			
			if(!sameText(profiloAuto.getNomeProfilo(), this.profileNameElement.getText().toString())
					|| !sameText(this.profiloAuto.getVin(),
							this.vinElement.getText().toString())
					|| !this.sameDouble(this.profiloAuto.getPesoComplessivo(), this.pesoComplessivoElement.getText().toString())
					|| !this.sameDouble(this.profiloAuto.getPotenzaMassima(), this.potenzaMassimaElement.getText().toString())
					|| !this.sameDouble(this.profiloAuto.getCoppiaMassima(), this.coppiaMassimaElement.getText().toString())
					|| !this.sameInteger(this.profiloAuto.getCilindrata(), this.cilindrataElement.getText().toString())
					|| !this.sameText(String.format(Locale.ENGLISH, "%.2f", UnitConverter.toDisplayVolume(profiloAuto.getCapacitaSerbatoio())), this.capacitaSerbatoioElement.getText().toString())
					|| !this.sameText(carburanteResiduoValoreIniziale, this.carburanteResiduoElement.getText().toString())
					|| !this.sameText(odometroValoreIniziale, this.odometroElement.getText().toString())
					|| !this.sameText(String.format(Locale.ENGLISH, "%.1f", UnitConverter.toDisplayConsumption(profiloAuto.getConsumoMedioAtteso())), this.consumoMedioAttesoElement.getText().toString())
					|| !this.sameText(String.format(Locale.ENGLISH, "%.4f", profiloAuto.getDivisoreCorrettivoConsumi()), this.divisoreCorrettivoElement.getText().toString())
					){
				
				return true;
			}
			


			// controllo start and stop
			
			Boolean nuovoStartAndStop = null;
			
			if(this.startAndStopElement.getSelectedItemPosition() == 1){
				
				nuovoStartAndStop = false;
				
			}else if(this.startAndStopElement.getSelectedItemPosition() == 2){
				
				nuovoStartAndStop = true;
				
			}  
			
			if(!this.sameObject(profiloAuto.getStartAndStop(), nuovoStartAndStop)){
				
				return true;
			}

			// controllo attivo
			
			Boolean nuovoAttivo = null;
			
			if(this.attivoElement.isChecked()){
				
				nuovoAttivo = true;
				
			}else{
				
				nuovoAttivo = false;
				
			}  
			
			if(!this.sameObject(profiloAuto.getAttivo(), nuovoAttivo)){
				
				return true;
			}

			// controllo abilita parametri Mazda non standard
			
			Boolean nuovoAbilitaParametriNonMazda = null;
			
			if(this.fabilitaMazdaElement.isChecked()){
				
				nuovoAbilitaParametriNonMazda = true;
				
			}else{
				
				nuovoAbilitaParametriNonMazda = false;
				
			}  
			
			if(profiloAuto.getAbilitaMazdaParamNonStandard()!=null || nuovoAbilitaParametriNonMazda){

				if(!this.sameObject(profiloAuto.getAbilitaMazdaParamNonStandard(), nuovoAbilitaParametriNonMazda)){
					
					return true;
				}
				
			}  
			
			
			String nuovaAlimentazione = null;
			
			if(this.alimentazioneElement.getSelectedItemPosition() > 0){
				nuovaAlimentazione = alimentazioneValues[this.alimentazioneElement.getSelectedItemPosition()];

			}

			if(this.tipoServizioElement.getSelectedItemPosition() > 0
					&& !this.sameText(profiloAuto.getTipoServizio(), tipoServizioValues[this.tipoServizioElement.getSelectedItemPosition()])){
				return true;
			}

			if(this.tipoCarburanteElement.getSelectedItemPosition() > 0
					&& !this.sameText(profiloAuto.getTipoCarburante(), tipoCarburanteValues[this.tipoCarburanteElement.getSelectedItemPosition()])){
				return true;
			}

			if(bluetoothAddresses != null && deviceBluetoothElement.getSelectedItemPosition() >= 0
					&& !this.sameText(profiloAuto.getBtDeviceAddress(), bluetoothAddresses[deviceBluetoothElement.getSelectedItemPosition()])){
				return true;
			}

			if(produttoreElement.getSelectedItemPosition() >= 0){
				long wmi = wmiIds[produttoreElement.getSelectedItemPosition()];
				if(!this.sameObject(profiloAuto.getWmiFk(), wmi >= 0 ? Long.valueOf(wmi) : null)){
					return true;
				}
			}

			if(modelloElement.getSelectedItemPosition() >= 0){
				long modello = modelloAutoIds[modelloElement.getSelectedItemPosition()];
				if(!this.sameObject(profiloAuto.getModelloAutoFk(), modello >= 0 ? Long.valueOf(modello) : null)){
					return true;
				}
			}

			Calendar dataSalvata = Calendar.getInstance();
			if(profiloAuto.getDataImmatricolazione() != null){
				dataSalvata.setTime(profiloAuto.getDataImmatricolazione());
			}
			if(dataSalvata.get(Calendar.YEAR) != dataImmatricolazioneElement.getYear()
					|| dataSalvata.get(Calendar.MONTH) != dataImmatricolazioneElement.getMonth()
					|| dataSalvata.get(Calendar.DAY_OF_MONTH) != dataImmatricolazioneElement.getDayOfMonth()){
				return true;
			}

			if(!this.sameText(profiloAuto.getAlimentazioneMotore(), nuovaAlimentazione)){
				
				return true;
			}
			
			

		}catch(Exception e){

			Log.e("ModificaProfiloAutoActivity", "si e' vericato l'errore " + e.getMessage());
			return true;
		}
		
		

		return false;
	}

	/**
	 * Runs only when validateInput passes. Each numeric field is parsed in its own try block, so a
	 * parse error leaves that property unchanged while the rest are still written. After writing
	 * the fields it persists the profile, sends the insert event for new profiles and reloads the
	 * Bluetooth profiles.
	 */
	final boolean saveProfile(){
		
		boolean valid = this.validateInput();
		
		if(valid){

			

			profiloAuto.setNomeProfilo(profileNameElement.getText().toString());
			profiloAuto.setVin(vinElement.getText().toString());
			

			try{
	
				if(pesoComplessivoElement.getText() != null &&
						!pesoComplessivoElement.getText().toString().isEmpty()){
					
					profiloAuto.setPesoComplessivo(Double.parseDouble(pesoComplessivoElement.getText().toString()));
					
				} else {
	
					profiloAuto.setPesoComplessivo(null);
					
				}
				
			}catch(Exception e){
	
				

			}


	
			try{
	
				if(potenzaMassimaElement.getText() != null &&
						!potenzaMassimaElement.getText().toString().isEmpty()){
					
					profiloAuto.setPotenzaMassima(Double.parseDouble(potenzaMassimaElement.getText().toString()));
					
				} else {
	
					profiloAuto.setPotenzaMassima(null);
					
				}
				
			}catch(Exception e){
	
				

			}
	
			

			try{
	
				if(coppiaMassimaElement.getText() != null &&
						!coppiaMassimaElement.getText().toString().isEmpty()){
					
					profiloAuto.setCoppiaMassima(Double.parseDouble(coppiaMassimaElement.getText().toString()));
					
				} else {
	
					profiloAuto.setCoppiaMassima(null);
					
				}
				
			}catch(Exception e){
	
			}

			try{
	
				if(cilindrataElement.getText() != null &&
						!cilindrataElement.getText().toString().isEmpty()){
					
					profiloAuto.setCilindrata(Integer.parseInt(cilindrataElement.getText().toString()));
					
				} else {
	
					profiloAuto.setCilindrata(null);
					
				}
				
			}catch(Exception e){
	
			}
	
			try{
	
				if(capacitaSerbatoioElement.getText() != null &&
						!capacitaSerbatoioElement.getText().toString().isEmpty()){
					
					Double nuovoValore = Double.parseDouble(capacitaSerbatoioElement.getText().toString());
					
					if(nuovoValore!=null){
						// The field shows display units; toStoredVolume converts back to the unit
						// kept in the profile, the inverse of the toDisplayVolume call used in
						// onCreate.
						nuovoValore = UnitConverter.toStoredVolume(nuovoValore);

						profiloAuto.setCapacitaSerbatoio(nuovoValore);

					}
					
				} else {
	
					profiloAuto.setCapacitaSerbatoio(null);
					
				}
				
			}catch(Exception e){
	
			}

			try{
	
				if(carburanteResiduoElement.getText() != null &&
						!carburanteResiduoElement.getText().toString().isEmpty()){
					
					// Writes the percentage only when the text differs from what onCreate
					// displayed. This way the stored value is not replaced by its rounded display
					// form when left untouched.
					if(!sameText(this.carburanteResiduoValoreIniziale, this.carburanteResiduoElement.getText().toString())
							&& profiloAuto!=null
							){
					
						profiloAuto.setCarburanteResiduoSerbatoioPerc(Double.parseDouble(carburanteResiduoElement.getText().toString()));
						
					}

					
				} else {
	
					if(profiloAuto!=null){

						profiloAuto.setCarburanteResiduoSerbatoioPerc(null);
					}
					
					
				}
				
			}catch(Exception e){
	
			}

			
			try{

				
				if(odometroElement.getText() != null &&
						!odometroElement.getText().toString().isEmpty()){
					
					Double nuovoValore = Double.parseDouble(odometroElement.getText().toString());
					
					if(nuovoValore!=null){

						// The odometer is entered in display distance units and converted back
						// before storing.
						nuovoValore = UnitConverter.toStoredDistance(nuovoValore);
						
						if(profiloAuto!=null){
							profiloAuto.setOdometro(nuovoValore);
						}
					}
					
				} else {
	
					if(profiloAuto!=null){
						
						profiloAuto.setOdometro(null);
					}
					
				}
				
			}catch(Exception e){
	
			}

			
			


			try{
	
				if(consumoMedioAttesoElement.getText() != null &&
						!consumoMedioAttesoElement.getText().toString().isEmpty()){
					
					
					Double nuovoValore = Double.parseDouble(consumoMedioAttesoElement.getText().toString());
					
					if(nuovoValore!=null){
						
						// Converts back from the display consumption unit, matching the
						// toDisplayConsumption call in onCreate.
						nuovoValore = UnitConverter.toStoredConsumption(nuovoValore);
						
						profiloAuto.setConsumoMedioAtteso(nuovoValore);
					}
					
					
				} else {
	
					profiloAuto.setConsumoMedioAtteso(null);
					
				}
				
			}catch(Exception e){
	
			}
	
			
			

			try{
	
				if(divisoreCorrettivoElement.getText() != null &&
						!divisoreCorrettivoElement.getText().toString().isEmpty()){
					
					
					Double nuovoValore = Double.parseDouble(divisoreCorrettivoElement.getText().toString());
					
					if(nuovoValore!=null){
						
						if(profiloAuto!=null){
							
							profiloAuto.setDivisoreCorrettivoConsumi(nuovoValore);
						}
					}
					
					
				} else {
					if(profiloAuto!=null){

						profiloAuto.setDivisoreCorrettivoConsumi(null);
					}
					
				}
				
			}catch(Exception e){
	
			}
	
			
			

			
			// Calendar.set takes year, month and day of month, so the picker's year, month and day
			// arrive in the right order whatever the local names say. The other Calendar fields
			// keep the current time.
			int day = dataImmatricolazioneElement.getYear();
			int month =dataImmatricolazioneElement.getMonth();
			int year = dataImmatricolazioneElement.getDayOfMonth();
			
			Calendar c = Calendar.getInstance();
			c.set(day, month, year);
			profiloAuto.setDataImmatricolazione(c.getTime());
	
	
			
			ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
	
			// getSelectedItemPosition returns -1 when the spinner has no items, for example when
			// there is no Bluetooth adapter, so the lookup is skipped.
			if(deviceBluetoothElement.getSelectedItemPosition() >= 0){
				
				String deviceName = bluetoothAddresses[deviceBluetoothElement.getSelectedItemPosition()];
	
				
				profiloAuto.setBtDeviceAddress(deviceName);			
	
			}
	
			
	
			
			if(produttoreElement.getSelectedItemPosition()>= 0 ){
				
				long wmi = wmiIds[produttoreElement.getSelectedItemPosition()];
				
				// Index 0 holds -1, so choosing the not-selected row clears the manufacturer link.
				if(wmi >= 0){
					
					profiloAuto.setWmiFk(wmi);
				}else{
					profiloAuto.setWmiFk(null);
				}
				
			}
	
			if( modelloElement.getSelectedItemPosition()  >= 0 ){
				
				long wmi = modelloAutoIds[modelloElement.getSelectedItemPosition()];
				
				if(wmi >= 0){
					
					profiloAuto.setModelloAutoFk(wmi);
				}else{
					profiloAuto.setModelloAutoFk(null);
				}
				
			}
	
			// start and stop
			if(this.startAndStopElement.getSelectedItemPosition() ==1){
				
				profiloAuto.setStartAndStop(false);
				
			}  else if(this.startAndStopElement.getSelectedItemPosition() ==2){				

				profiloAuto.setStartAndStop(true);	
				
			} else  {				

				profiloAuto.setStartAndStop(null);	
				
			} 
			
			
			// quando il profilo e' attivo allora gli altri vanno disattivati
			
			if(attivoElement.isChecked()){
				
				// Deactivates every stored profile in one transaction so that at most one ends up
				// active. The edited profile's flag is then set from the checkbox further down.
				List<ProfiloAuto> lista = profiloAutoDao.queryBuilder().list();
				
				for(ProfiloAuto prof:lista){
					
					prof.setAttivo(false);
				}
				
				profiloAutoDao.updateInTx(lista);
				
			}
			
			
			// Position 0 leaves the stored code as it is instead of clearing it; the same applies
			// to fuel type and service type.
			if(this.alimentazioneElement.getSelectedItemPosition() > 0){

				profiloAuto.setAlimentazioneMotore(alimentazioneValues[this.alimentazioneElement.getSelectedItemPosition()]);
			}
			
			
			if(this.tipoCarburanteElement.getSelectedItemPosition() > 0){

				profiloAuto.setTipoCarburante(tipoCarburanteValues[this.tipoCarburanteElement.getSelectedItemPosition()]);
			}

			if(this.tipoServizioElement.getSelectedItemPosition() > 0){

				profiloAuto.setTipoServizio(tipoServizioValues[this.tipoServizioElement.getSelectedItemPosition()]);
			}
	
			profiloAuto.setAttivo(attivoElement.isChecked());				
			profiloAuto.setAbilitaMazdaParamNonStandard(fabilitaMazdaElement.isChecked());				

			
			// During a trip the profile goes to the device connection's resetTripDataForProfile.
			// Otherwise it is inserted or replaced directly in the DAO.
			if(SmartControlActivity.deviceConnection!=null && SmartControlActivity.deviceConnection.isTripInProgress()){
				
				SmartControlActivity.deviceConnection.resetTripDataForProfile(profiloAuto);
				
			} else {
			
				profiloAutoDao.insertOrReplace(profiloAuto);
			}

	
			// The analytics insert event is sent only for new profiles, that is, when the id is
			// null or negative.
			if(this.profiloAutoId == null || this.profiloAutoId < 0){
				SmartControlApplication app = (SmartControlApplication)getApplication();
				app.sendEvent("profili", "profilo_auto", "Profilo auto inserito", (long)1);
			}
			
			if(liveMonitorPending){
				
				this.openLiveMonitor();
			}else{

				finish();
			}
			
			// Runs after the screen has either finished or started the live monitor, so the
			// profile list reflects the saved data.
			BluetoothProfileManager.loadProfiles();
		}
		
		return valid;
		
	}

	/**
	 * Deletes the profile's data through ProfiloAutoBO, then shows a non-cancelable confirmation
	 * whose OK button is handled by CancelDialogListener.
	 */
	final void deleteProfileData(){

		
		Log.d("ModificaProfiloAutoActivity", "cancellaDatiProfiloAuto: BEGIN");
		
		ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
		
		profiloAutoBO.deleteProfiloAutoData(this.profiloAuto);
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		
	    builder1.setMessage(LabelUtility.getLabel("label_dati_profilo_cancellati_con_successo", this));
	    builder1.setCancelable(false);
	    
	    builder1.setNegativeButton("Ok", new CancelDialogListener(this));
	    AlertDialog alert11 = builder1.create();
	    alert11.show();
		
	    DialogUtil.styleDialog(alert11);
	    
		Log.d("ModificaProfiloAutoActivity", "cancellaDatiProfiloAuto: BEGIN");

	}
	
	/**
	 * Builds labels as "code - description", ordered by description, after the not-selected row.
	 * It preselects the row whose id equals the profile's manufacturer key, or row 0 when none
	 * matches. Its listener is attached after setSelection.
	 */
	private void populateWmiSpinner(){
		
		
		List<WorldManufacturerIdentifier> list =
				SmartControlService.getDaoSession().getWorldManufacturerIdentifierDao().queryBuilder().orderAsc(WorldManufacturerIdentifierDao.Properties.DescrizioneWmi).list();

		// One extra slot for the not-selected row; for example, 3 manufacturers give arrays of
		// length 4 with real ids at indexes 1 to 3.
		String[] wmis = new String[list.size() + 1];
	 
		this.wmiIds = new long[list.size() + 1];
		this.wmiIds[0] = -1;
		wmis[0] = nonSelezionatoLabel; 
		
		int selectedPosition = 0;
		
		
		int i = 1;
		for(WorldManufacturerIdentifier bean : list){

			if(bean.getId().equals(profiloAuto.getWmiFk())){
				
				selectedPosition = i;
			}
			
			this.wmiIds[i] = bean.getId();

			wmis[i] = bean.getCodiceWmi() + " - " + bean.getDescrizioneWmi();
			
			
			i++;
		}

		TypefaceArrayAdapter profileAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, wmis);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		produttoreElement.setAdapter(profileAdapter) ;
		produttoreElement.setSelection(selectedPosition);
		
		
		produttoreElement.setOnItemSelectedListener(new ProfiloSpinnerListener(this));
	}
	
	/**
	 * Requires wmiIds and the producer selection to be set, so it must run after
	 * populateWmiSpinner. It lists the models whose manufacturer key equals the selected id and
	 * preselects the profile's model.
	 */
	final void populateModelloSpinner(){
		
		
		
		// With the not-selected row chosen this is -1, so the query filters on a key of -1.
		long wmiFk = this.wmiIds[produttoreElement.getSelectedItemPosition()];
		
		List<ModelloAuto> list =
				SmartControlService.getDaoSession().getModelloAutoDao().queryBuilder()
				.where(ModelloAutoDao.Properties.WmiFk.eq(wmiFk))
				.orderAsc(ModelloAutoDao.Properties.NomeModello).list();
	
	
		
		String[] modelli = new String[list.size() + 1];
	 
		this.modelloAutoIds = new long[list.size() + 1];
		this.modelloAutoIds[0] = -1;
		modelli[0] = nonSelezionatoLabel; 
		int selectedPosition = 0;
		
		
		int i = 1;
		for(ModelloAuto bean : list){

			if(bean.getId().equals(profiloAuto.getModelloAutoFk())){
				
				selectedPosition = i;
			}
			
			this.modelloAutoIds[i] = bean.getId();



			modelli[i] = bean.getNomeModello();
			
			if(bean.getCilindrata()!=null){
				// For example, a model with displacement 1600 and a supply code gets the label
				// "name - 1600CC - decoded supply".
				modelli[i] = modelli[i] + " - " + bean.getCilindrata() + "CC";
			}

			if(bean.getAlimentazioneMotore()!=null){
				modelli[i] = modelli[i] + " - " + DaoUtils.decodeAlimentazioneValue(bean.getAlimentazioneMotore(), getApplicationContext());
			}
			
			i++;
		}

		TypefaceArrayAdapter profileAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, modelli);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelloElement.setAdapter(profileAdapter) ;
		modelloElement.setSelection(selectedPosition);
		
		
		modelloElement.setOnItemSelectedListener(new ModelloAutoSelectedListener(this));
		
		View model_row = this.findViewById(ActivityResourceIds.row_modello_profilo_auto);
		
		// The model row is hidden when the query returned no models, since only the not-selected
		// entry would remain.
		if(model_row!=null){
			
			if(modelli.length > 1){
			
				model_row.setVisibility(View.VISIBLE);
			
			}else{
			
				model_row.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Lists only bonded devices, labelled by name, and preselects the one whose address equals the
	 * profile's stored address. Without an adapter the spinner is left empty.
	 */
	private void populateBluetoothSpinner(){
		

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if(bluetoothAdapter != null){

 	
			Set<BluetoothDevice> bluetoothDevicesList = bluetoothAdapter.getBondedDevices();
			
			
			String[] deviceNames = new String[bluetoothDevicesList.size() + 1];
			
			bluetoothAddresses = new String[bluetoothDevicesList.size() + 1];
			bluetoothAddresses[0] = "";
			deviceNames[0] = nonSelezionatoLabel; 

			int selectedPosition = 0;
			
			
			int i = 1;
			for(BluetoothDevice btDevice : bluetoothDevicesList){

				
				if(btDevice.getAddress().equals(this.profiloAuto.getBtDeviceAddress())){
					
					selectedPosition = i;
				}
				
				
				
				
				bluetoothAddresses[i] = btDevice.getAddress();
				deviceNames[i] = btDevice.getName();
				
				i++;
			}
			
			
			
			// device bluetooth spinner
			TypefaceArrayAdapter deviceBluetoothAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, deviceNames);
			deviceBluetoothAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			deviceBluetoothElement.setAdapter(deviceBluetoothAdapter) ;
			deviceBluetoothElement.setSelection(selectedPosition);
			
			
			

 
		
			// end device bluetooth spinner
		
		}

		
	}

	

	
	/**
	 * Sizes the arrays from the enum count plus one, while the codes come from the decode map's
	 * key set. The map must therefore hold no more entries than the enum has values, and the order
	 * of the rows follows the map's iteration order.
	 */
	private void populateAlimentazioneSpinner(){

		
		String[] labels = new String[DaoUtils.AlimentazioneType.values().length + 1 ];
	 
		this.alimentazioneValues = new String[DaoUtils.AlimentazioneType.values().length + 1];
		alimentazioneValues[0] = "";
		labels[0] = nonSelezionatoLabel; 
		
		int selectedPosition = 0;
		
		
		int i = 1;
		for(String code :  DaoUtils.getMappaDecodificaAlimentazione(getApplicationContext()).keySet()){

			
			// Guards against a null profile even though onCreate always sets one before calling
			// this method.
			if(profiloAuto != null && code.equals(profiloAuto.getAlimentazioneMotore())){
				
				selectedPosition = i;
			}
			

			
			alimentazioneValues[i] = code;
			labels[i] = DaoUtils.decodeAlimentazioneValue(code, getApplicationContext());
	
			
			i++;
		}

		TypefaceArrayAdapter profileAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alimentazioneElement.setAdapter(profileAdapter) ;
		alimentazioneElement.setSelection(selectedPosition);
		
	}
	
	/**
	 * Same pattern as the supply spinner, using the service-type map and enum.
	 */
	private void populateTipoServizioSpinner(){

		
		String[] labels = new String[DaoUtils.TipoServizioType.values().length + 1 ];
	 
		this.tipoServizioValues = new String[DaoUtils.TipoServizioType.values().length + 1];
		tipoServizioValues[0] = "";
		labels[0] = nonSelezionatoLabel; 
		
		int selectedPosition = 0;
		
		
		int i = 1;
		for(String code :  DaoUtils.getMappaDecodificaTipoServizio().keySet()){

			
			if(profiloAuto != null && code.equals(profiloAuto.getTipoServizio())){
				
				selectedPosition = i;
			}
			

			
			tipoServizioValues[i] = code;
			labels[i] = DaoUtils.decodeTipoServizioType(code);
	
			
			i++;
		}

		TypefaceArrayAdapter profileAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tipoServizioElement.setAdapter(profileAdapter) ;
		tipoServizioElement.setSelection(selectedPosition);
		
	}
	
	/**
	 * Same pattern as the supply spinner, using the fuel-type map and enum.
	 */
	private void populateTipoCarburanteSpinner(){

		
		String[] labels = new String[DaoUtils.TipoCarburanteType.values().length + 1 ];
	 
		this.tipoCarburanteValues = new String[DaoUtils.TipoCarburanteType.values().length + 1];
		tipoCarburanteValues[0] = "";
		labels[0] = nonSelezionatoLabel; 
		
		int selectedPosition = 0;
		
		
		int i = 1;
		for(String code :  DaoUtils.getMappaDecodificaTipoCarburante().keySet()){

			
			if(profiloAuto != null && code.equals(profiloAuto.getTipoCarburante())){
				
				selectedPosition = i;
			}
			

			
			tipoCarburanteValues[i] = code;
			labels[i] = DaoUtils.decodeTipoCarburanteType(code);
	
			
			i++;
		}

		TypefaceArrayAdapter profileAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
		profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tipoCarburanteElement.setAdapter(profileAdapter) ;
		tipoCarburanteElement.setSelection(selectedPosition);
		
	}
	
	/**
	 * Deletes the profile through ProfiloAutoBO and shows a non-cancelable success dialog; its OK
	 * listener handles leaving the screen.
	 */
	final void deleteProfile(){
		
	
		Log.d("ModificaProfiloAutoActivity", "cancellaProfiloAuto: BEGIN");
		
		ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();

		profiloAutoBO.deleteProfiloAuto(this.profiloAuto);
		

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		
	    builder1.setMessage(LabelUtility.getLabel("label_profilo_cancellato_con_successo", this));
	    builder1.setCancelable(false);
	    
	    builder1.setNegativeButton("Ok", new ModificaAutoExitListener(this));
	    AlertDialog alert11 = builder1.create();
	    alert11.show();
	    
	    DialogUtil.styleDialog(alert11);

		Log.d("ModificaProfiloAutoActivity", "cancellaProfiloAuto: BEGIN");
	}

	/**
	 * Calendar.MONTH is zero-based, the same as DatePicker, so the values pass straight through.
	 * The null listener means no change callbacks are registered.
	 */
	public void setImmatricolazioneDate(Date date){
		
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);

		int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DAY_OF_MONTH);

	        this.dataImmatricolazioneElement.init(year, month, day, null);

	}

    @Override
	public void onBackPressed(){
		
		
		// Back goes through the exit path of confirmSave, which finishes at once when nothing was
		// edited.
		confirmSave(true);

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		// Called for its preference check and logging only; the returned value is discarded.
		ModificaProfiloAutoActivity.getScaledFactor(50,this);

		
		this.nonSelezionatoLabel = LabelUtility.getLabel("label_non_selezionato", this);

		// Views must be looked up after setContentView, because findViewById returns null before
		// the layout is set.
		setContentView(Layout.modifica_profilo_auto);
		
		profileNameElement = (TextView)findViewById(ActivityResourceIds.nome_profilo);
		vinElement = (TextView)findViewById(ActivityResourceIds.vin_profilo_auto);
		dataImmatricolazioneElement = (DatePicker)findViewById(ActivityResourceIds.data_immatricolazione_profilo_auto);
		deviceBluetoothElement =	(Spinner)findViewById(ActivityResourceIds.associato_a_dispositivo_profilo_auto);
		produttoreElement = (Spinner)findViewById(ActivityResourceIds.produttore_profilo_auto);
		modelloElement = (Spinner)findViewById(ActivityResourceIds.modello_profilo_auto);
		
		alimentazioneElement = (Spinner)findViewById(ActivityResourceIds.alimentazione_spinner);
		
		tipoServizioElement = (Spinner)findViewById(ActivityResourceIds.tipo_servizio_spinner);
		
		tipoCarburanteElement = (Spinner)findViewById(ActivityResourceIds.tipo_carburante_spinner);

		
		startAndStopElement = (Spinner)findViewById(ActivityResourceIds.startAndStopSpinner);
		// start and stop spinner
		ArrayAdapter<CharSequence> adapter = TypefaceArrayAdapter.createFromResources(
		        this, ArrayIds.start_and_stop_spinner_values, android.R.layout.simple_spinner_item);
		
		// Apply the adapter to the spinner
		startAndStopElement.setAdapter(adapter);

		
		cilindrataElement = (TextView)findViewById(ActivityResourceIds.cilindrata_cc);
		potenzaMassimaElement= (TextView)findViewById(ActivityResourceIds.potenza_massima);
		coppiaMassimaElement = (TextView)findViewById(ActivityResourceIds.coppia_massima);
		pesoComplessivoElement= (TextView)findViewById(ActivityResourceIds.peso_complessivo);
		capacitaSerbatoioElement= (TextView)findViewById(ActivityResourceIds.capacita_serbatoio);
		carburanteResiduoElement= (TextView)findViewById(ActivityResourceIds.carburante_residuo_perc);
		consumoMedioAttesoElement =  (TextView)findViewById(ActivityResourceIds.consumo_medio_previsto);
		
		divisoreCorrettivoElement= (TextView)findViewById(ActivityResourceIds.divisore_correttivo_consumo);
		
		odometroElement = (TextView)findViewById(ActivityResourceIds.odometro);


		attivoElement = (CheckBox)findViewById(ActivityResourceIds.flag_auto_attivo);

		fabilitaMazdaElement = (CheckBox)findViewById(ActivityResourceIds.flag_abilita_param_mazda_non_standard);

		
		Bundle extras = getIntent().getExtras();
		
		
		// The extras bundle is read without a null check, so the launching intent must carry
		// extras.
		profiloAutoId = (Long)extras.get("profiloAutoId");
		initialVin = (String)extras.get("vin");


		// Appends the current unit, for example " (L)", to the field labels so that the user knows
		// which units the values are shown in.
		TextView element = (TextView)this.findViewById(ActivityResourceIds.label_capacita_serbatoio);
		if (element != null) {
			element.setText(element.getText().toString() + " (" + UnitConverter.getVolumeUnitLabel() + ")");
		}

		element = (TextView)this.findViewById(ActivityResourceIds.id_label_odometro);
		if (element != null) {
			element.setText(element.getText().toString() + " ("+ UnitConverter.getDistanceUnitLabel(this.getApplicationContext()) +")");
		}

		element = (TextView)this.findViewById(ActivityResourceIds.id_label_consumo_medio_previsto);
		if (element != null) {
			element.setText(element.getText().toString() + " ("+ UnitConverter.getConsumptionUnitLabel() +")");
		}

		

		if(profiloAutoId != null && profiloAutoId >= 0){

			this.profiloAuto = SmartControlService.getDaoSession().getProfiloAutoDao().load(profiloAutoId);
			
		}else{
			
			// New-profile path: start-and-stop defaults to false, and the profile becomes active
			// only when no VIN was passed.
			SmartControlService.getDaoSession().getProfiloAutoDao().count();
			
			this.profiloAuto = new ProfiloAuto();
			this.profiloAuto.setVin(initialVin);
			
			this.profiloAuto.setStartAndStop(false);
			
			if(initialVin == null || initialVin.isEmpty()){
				
				profiloAuto.setAttivo(true);
			}
			
			
			if(initialVin != null && !initialVin.isEmpty()){
				
				// The manufacturer is looked up by the VIN's first three characters; for a VIN
				// "ABCDEFGHJKLMNPRST" the code searched is "ABC".
				if(initialVin.length() > 3){
					
					String wmi = initialVin.substring(0, 3);
					
					
					WorldManufacturerIdentifier wmiBean = (WorldManufacturerIdentifier)
							SmartControlService.getDaoSession().getWorldManufacturerIdentifierDao().queryBuilder().where(
									WorldManufacturerIdentifierDao.Properties.CodiceWmi.eq((Object) wmi)).unique();
					
				
					if(wmiBean!=null){
						this.profiloAuto.setWorldManufacturerIdentifier(wmiBean);
						this.profiloAuto.setWmiFk(wmiBean.getId());
					}
					
				}
				
				
				// For the same VIN the model is looked up by characters 3 to 8 ("DEFGHJ").
				// unique() is used, so the query expects at most one match.
				if(initialVin.length() >= 11){
					
					String vds = initialVin.substring(3,9);
					
					ModelloAuto modelloAuto = (ModelloAuto)
							SmartControlService.getDaoSession().getModelloAutoDao().queryBuilder()
							.where(ModelloAutoDao.Properties.Vds.eq((Object) vds)).unique();
					
					
					
					if(modelloAuto!=null){
						this.profiloAuto.setModelloAuto(modelloAuto);
						this.profiloAuto.setModelloAutoFk(modelloAuto.getId());
						

						// Displacement and tank capacity are copied from the matched model only
						// while the capacity is still unset.
						if(profiloAuto.getCapacitaSerbatoio()==null){
							
							this.profiloAuto.setCilindrata(modelloAuto.getCilindrata());
							this.profiloAuto.setCapacitaSerbatoio(modelloAuto.getCapacitaSerbatoio());
						}
					}
					
				}
				
			}
			
		}

		

		
		if(this.profiloAuto!= null){
			// start spinner start and stop
			
			if(this.profiloAuto.getStartAndStop()==null){
				
				this.startAndStopElement.setSelection(0);
			} else if(this.profiloAuto.getStartAndStop() == true){
				
				this.startAndStopElement.setSelection(2);
			}else if(this.profiloAuto.getStartAndStop() == false){
				
				this.startAndStopElement.setSelection(1);
			}
			
		this.profileNameElement.setText(profiloAuto.getNomeProfilo());
		this.vinElement.setText(profiloAuto.getVin());

		if(profiloAuto.getCilindrata()!= null){
			
			cilindrataElement.setText(profiloAuto.getCilindrata().toString());
		}
		if(profiloAuto.getPesoComplessivo() != null){
			
			pesoComplessivoElement.setText(profiloAuto.getPesoComplessivo().toString());
		}

			
			
		if(profiloAuto.getPotenzaMassima()!= null){

			
			potenzaMassimaElement.setText(profiloAuto.getPotenzaMassima().toString());
		}

			
		if(profiloAuto.getCoppiaMassima()!= null){
			
			coppiaMassimaElement.setText(profiloAuto.getCoppiaMassima().toString());
		}
			
			

		// Shown with two decimals in display units. hasChanges formats the stored value the same
		// way so that an untouched field compares equal; for example, a capacity displayed as 45
		// becomes "45.00".
		if(profiloAuto.getCapacitaSerbatoio()!= null){
			String displayVal = String.format(java.util.Locale.ENGLISH, "%.2f", UnitConverter.toDisplayVolume(profiloAuto.getCapacitaSerbatoio()));

			capacitaSerbatoioElement.setText(displayVal);
		}

		if(profiloAuto.getCarburanteResiduoSerbatoioPerc()!= null){
			
			carburanteResiduoValoreIniziale = StringUtil.formatDouble( profiloAuto.getCarburanteResiduoSerbatoioPerc());

			carburanteResiduoElement.setText(carburanteResiduoValoreIniziale);
		}

		if(profiloAuto.getConsumoMedioAtteso()!= null){
			
			String displayVal = String.format(java.util.Locale.ENGLISH, "%.1f", UnitConverter.toDisplayConsumption(profiloAuto.getConsumoMedioAtteso()));

			consumoMedioAttesoElement.setText(displayVal);

		}

		if(profiloAuto.getDivisoreCorrettivoConsumi() != null){
			
			// Four decimals, for example 1.0 becomes "1.0000". hasChanges uses the same format for
			// its comparison.
			String displayVal = String.format(java.util.Locale.ENGLISH, "%.4f", profiloAuto.getDivisoreCorrettivoConsumi());

			divisoreCorrettivoElement.setText(displayVal);

		}

		if(profiloAuto.getOdometro()!= null){
			
			odometroValoreIniziale = String.format(java.util.Locale.ENGLISH, "%.2f", 
					UnitConverter.toDisplayDistance(profiloAuto.getOdometro()));

			odometroElement.setText(odometroValoreIniziale);
		}

	
		if(profiloAuto.getDataImmatricolazione() != null){
			
			if(profiloAuto.getDataImmatricolazione()!= null){
				
				String dataImmatricolazioneString = DateFormat.getDateFormat(getApplicationContext()).format(profiloAuto.getDataImmatricolazione()).toString();

				this.setImmatricolazioneDate(profiloAuto.getDataImmatricolazione());
			}

		}

		

		if(profiloAuto.getAttivo()!= null){
			
			this.attivoElement.setChecked(profiloAuto.getAttivo());
			
			// Once a profile is active the checkbox cannot be unticked here. Deactivation only
			// happens when another profile is saved as active.
			if(profiloAuto.getAttivo()){
				// non consento piu la deattivazione
				this.attivoElement.setClickable(false);
			}
		}

		if(profiloAuto.getAbilitaMazdaParamNonStandard()!= null){
			
			this.fabilitaMazdaElement.setChecked(profiloAuto.getAbilitaMazdaParamNonStandard());
		}


		
		// Copies the model's supply code over the profile's value. This has to happen before
		// populateAlimentazioneSpinner so that the spinner preselects the model's supply.
		if(profiloAuto.getModelloAutoFk() != null  && profiloAuto.getModelloAuto() != null){

			
			profiloAuto.setAlimentazioneMotore( profiloAuto.getModelloAuto().getAlimentazioneMotore());
		}
		
		
		}
		
		MazdaParamUtility.showCurrentUnit(this, 2);

		
		Button confirmSaveProfileBtn = (Button)findViewById(ActivityResourceIds.conferma_modifica_profilo_auto);
		
		

		confirmSaveProfileBtn.setOnClickListener(new ModificaAutoSaveClickListener(this));
		
		Button confirmBackProfileBtn = (Button)findViewById(ActivityResourceIds.annulla_modifica_profilo_auto);
		
		

		confirmBackProfileBtn.setOnClickListener(new ModificaAutoBackListener(this));
		
		
		// Order matters: the model spinner reads the producer selection set by populateWmiSpinner.
		this.populateWmiSpinner();
		this.populateModelloSpinner();

		this.populateBluetoothSpinner();
		this.populateAlimentazioneSpinner();
		this.populateTipoServizioSpinner();
		this.populateTipoCarburanteSpinner();
		

		ScrollView scv = (ScrollView)this.findViewById(ActivityResourceIds.scrollview_modifica_profilo_auto);
		
		scv.pageScroll(ScrollView.FOCUS_UP);
		
		
		String titolo = LabelUtility.getLabel("label_dettaglio_popup_viaggio_modifica", this.getApplicationContext());
		
		if(this.profiloAuto!=null && this.profiloAuto.getNomeProfilo()!=null){
			
			titolo += " " + this.profiloAuto.getNomeProfilo();
		}

		setTitleActivity(titolo, Drawable2.modifica);
		
		
		// When set, the explanation is shown, and confirmSave will later save without a prompt.
		Boolean showExplanation = (Boolean) extras.get("apriSpiegazione");
		
		
		if(showExplanation != null && showExplanation){
			
			
			
			
			LabelUtility.showExplanation(this, "label_spiegazione_inserimento_profilo_auto");
			
			this.explanationShown = true;
		}

	
		
		Boolean gotoLivelloCarburante = false;

		Boolean gotoOdometroElement = false;

		// The optional extras move focus to the residual fuel or odometer field. If both are set,
		// the odometer is requested last and ends up focused.
		if(this.getIntent()!=null && 
				this.getIntent().getExtras()!=null &&
				this.getIntent().getExtras().get("gotoLivelloCarburante") != null
				){
			gotoLivelloCarburante = (Boolean) getIntent().getExtras().get("gotoLivelloCarburante");
		}

		
		if(this.getIntent()!=null && 
				this.getIntent().getExtras()!=null &&
				this.getIntent().getExtras().get("gotoOdometro") != null
				){
			gotoOdometroElement = (Boolean) getIntent().getExtras().get("gotoOdometro");
		}

		if(gotoLivelloCarburante){
			
			carburanteResiduoElement.requestFocus();
			
		}

		
		if(gotoOdometroElement){
			
			odometroElement.requestFocus();
			
		}
		
		Button calcolaDivisoreConsumi = (Button)this.findViewById(ActivityResourceIds.calcola_divisore_consumi);
		
		// The consumption divisor calculation is offered only for stored profiles.
		if(this.profiloAutoId == null || this.profiloAutoId< 0){
			
			calcolaDivisoreConsumi.setVisibility(View.GONE);
		}else{

			calcolaDivisoreConsumi.setOnClickListener(new ConsumoCorrettivoClickListener(this));
		}
		
		if(SignatureUtil.signatureAccepted){

			LinearLayout vinRow = (LinearLayout)this.findViewById(ActivityResourceIds.vin_row);
			
			if(vinRow != null){
				
				vinRow.setVisibility(View.VISIBLE);

				try{
					
					String val = profiloAuto.getVin();
					
					if(val == null || val.isEmpty()){
						
						// The field is filled from the connected device only when the profile has
						// no VIN and a trip is running.
						ObdDataThread conn = SmartControlActivity.deviceConnection;
						

						
						if(SmartControlActivity.deviceConnection!=null
								&& conn.isTripInProgress()){
							

							String rsp = conn.getVin();
							
							if(rsp != null){
								// Drops the first character. The rest is cut to 8 characters when
								// it starts with a digit from 1 to 5, otherwise to 9. For example,
								// "X1ABCDEFGHIJ" becomes "1ABCDEFGHIJ" and then "1ABCDEFG". Input
								// that is too short throws and is logged below.
								rsp=rsp.substring(1);
								
								String vinStr = rsp.substring(0, (rsp.substring(0,1).matches("[1-5]")?8:9));
								
								vinElement.setText(vinStr);
							}
						}	
					}
				}catch(Exception e){
					
					Log.e("ModificaProfiloAutoActivity",  "durante il recuperto del VIN si e' verificato l'errore " + e.getMessage());
				}
			}

		}

	}  
    
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

    	
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(MenuItem2.menu_modifica_profilo_auto, menu);
        return true;
    }

	@Override
	protected void onDestroy() {
		// Clears the shared flag so that a later instance does not open the live monitor by
		// mistake.
		super.onDestroy();

		
		liveMonitorPending = false;

		
		try{
			// Applies only to a profile that was never saved. The current trip is ended only when
			// none is in progress, and then the home screen is opened.
			if(profiloAutoId == null &&
				(profiloAuto == null || profiloAuto.getId() == null)){
				// si sta tentando di creare un nuovo profilo auto in questo caso il viaggio corrente 
				// va terminato
				
				try{

					
					if(!SmartControlActivity.deviceConnection.isTripInProgress()){
						
						SmartControlActivity.deviceConnection.endCurrentTrip();
						(SmartControlActivity.deviceConnection)
						.setConnected(false);
					}
				} catch (Exception e)
				{
					Log.e("ModificaProfiloAutoActivity", " nel metodo destroy durante la chiusura del viaggio si è verificato l'errore: " + e.getMessage());
				}

				
				this.openHome();
			}
		} catch (Exception e)
		{
			Log.e("ModificaProfiloAutoActivity", " nel metodo destroy si è verificato l'errore: " + e.getMessage());

		}



		   	
	}

	
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle item selection
    	final int itemId = item.getItemId();

        // Every branch returns false. The three menu ids open the clear-data dialog, the delete
        // dialog and the save prompt; any other item is treated as leaving the screen.
        if (itemId == ActivityResourceIds.MENU_CANCELLA_DATI_PROFILO_AUTO) {
           

           
            this.confirmClearProfileData(this);
            return false;
        } else if (itemId == ActivityResourceIds.MENU_CANCELLA_PROFILO_AUTO) {
                    
            this.confirmDeleteProfile(this);
            return false;
        } else if (itemId== ActivityResourceIds.MENU_SALVA_DATI_PROFILO_AUTO) {
              
            confirmSave(false);
            
            return false;

        } else{

        	
            // An existing profile leaves through the save-on-exit prompt. An unsaved new profile
            // instead ends the idle trip, disconnects and goes home.
            if(profiloAutoId != null){
            	
           	 confirmSave(true);
           	 
            }else if(profiloAuto == null || profiloAuto.getId() == null){	
	       		
            	if(SmartControlActivity.deviceConnection != null && !SmartControlActivity.deviceConnection.isTripInProgress()){
					
            		SmartControlActivity.deviceConnection.endCurrentTrip();
					
            		SmartControlActivity.deviceConnection.setConnected(false);
				}
	       		
	       		
				this.openHome();
       		
       		
       	}
    	
        	
        }
        
		return false;
        
    	
        
    }

    @Override
	protected void onPause() {
    	super.onPause();
    	
		 
		   
		   liveMonitorPending = false;
		   
		   // Same rule as onDestroy, with a null check on the connection. Pausing an unsaved new
		   // profile sends the user home.
		   if (profiloAutoId == null && (profiloAuto == null || profiloAuto.getId() == null)) {

					
					if(SmartControlActivity.deviceConnection != null && !SmartControlActivity.deviceConnection.isTripInProgress()){
						
						SmartControlActivity.deviceConnection.endCurrentTrip();
						(SmartControlActivity.deviceConnection)
						.setConnected(false);
					}

				this.openHome();

		   }

   	
   }
    
    @Override
   	protected void onResume() {
    	super.onResume();
    	// Stored profiles report this class as the screen view; new profiles report a separate
    	// insert screen name.
    	if (this.profiloAutoId != null && this.profiloAutoId >= 0)
        {
    		 SmartControlApplication app = (SmartControlApplication)getApplication();
        	app.sendScreenView(this.getClass());
        }
        else
        {
        	 SmartControlApplication app = (SmartControlApplication)getApplication();
        	app.sendScreenView("InserimentoProfiloAutoActivity");
        }
       		    			
	}


}
