/*
 * Exercises car and user profile screens against the database of a running SmartControlService.
 * Helpers insert cars and one-hour trips directly through the DAO, then the tests open the list
 * and editor activities, click through their confirmation dialogs and check toasts, dialog text,
 * started intents and stored rows. Car checks cover validation order, unit conversion on save, the
 * single-active rule, deletion, the consumption divisor and the last-position map link; user
 * checks cover saving an active profile and the list row text. The DAO identity cache is cleared
 * before rows changed by a screen are reloaded.
 */
package it.elredex.smartcontrol.activity.profili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloUtente;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

/** Car and user profiles: list, editor, validation, delete, divisor, last position. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class,
		TabHosting.Spec.class, TabHosting.Manager.class})
public class ProfiliTest {

	private ServiceController<SmartControlService> service;
	// Taken from the running service, so rows inserted here are the same rows the screens under
	// test read.
	private DaoSession dao;

	@Before
	public void startService() {
		// Every test needs the service running, because the profile screens and getDaoSession()
		// depend on it.
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		dao = SmartControlService.getDaoSession();
	}

	@After
	public void stopService() {
		ScreenRig.stop(service);
	}

	// Inserts a car with a full set of valid values, so a test only varies what it checks; the
	// insert gives the object its generated id.
	private ProfiloAuto addCar(String name, boolean active) {
		ProfiloAuto p = new ProfiloAuto();
		p.setNomeProfilo(name);
		p.setAttivo(active);
		p.setCilindrata(1600);
		p.setAlimentazioneMotore("B");
		p.setStartAndStop(false);
		p.setCapacitaSerbatoio(50d);
		p.setCarburanteResiduoSerbatoioPerc(40d);
		dao.getProfiloAutoDao().insert(p);
		return p;
	}

	// The trip lasts exactly one hour, from epoch 0 to 3600000 ms; its distance is split half
	// urban and half extra-urban with no motorway, and every consumption field equals kml.
	private Viaggio addTrip(ProfiloAuto p, double km, double kml) {
		Viaggio v = new Viaggio();
		v.setProfiloAutoFk(p.getId());
		v.setTsInizioViaggio(new Date(0));
		v.setTsFineViaggio(new Date(3600000));
		v.setKmPercorsiTotali(km);
		v.setKmPercorsiUrbano(km / 2);
		v.setKmPercorsiExtraurbano(km / 2);
		v.setKmPercorsiAutostrada(0d);
		v.setConsumoMedioCalcolato(kml);
		v.setConsumoKmPercorsiUrbano(kml);
		v.setConsumoKmPercorsiExtraurbano(kml);
		// These end coordinates are what the last-position button turns into a geo: link.
		v.setLatFineViaggio(45.07);
		v.setLongFineViaggio(7.68);
		dao.getViaggioDao().insert(v);
		return v;
	}

	private static void clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling after the click runs the dialog's handler before the caller asserts on its
		// effects.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(ModificaProfiloAutoActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// The id goes in as a boxed Long, so the editor reads a long extra; -1 opens an empty editor
	// for a new car.
	private ModificaProfiloAutoActivity openCarEditor(long id) {
		return Robolectric.buildActivity(ModificaProfiloAutoActivity.class,
				new Intent().putExtra("profiloAutoId", Long.valueOf(id))).setup().get();
	}

	/** Saving asks first, then reports the first failing rule; a valid car is stored in storage units as the only active one. */
	@Test
	public void newCarIsValidatedThenSavedAsTheOnlyActiveProfile() {
		// UK gallons are chosen so the tank capacity typed below must be converted before it is
		// stored.
		ImpostazioniUtil.setStringValue("unita_di_misura_d_v_l", "miles, mph, gal UK");
		ProfiloAuto old = addCar("Vecchia", true);
		ModificaProfiloAutoActivity a = openCarEditor(-1);
		View save = a.findViewById(ActivityResourceIds.conferma_modifica_profilo_auto);

		// Each save first raises a confirmation dialog, and validation only runs after its
		// positive button is clicked.
		save.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// With an empty form the first rule reported is the missing profile name.
		assertEquals(LabelUtility.formatRequiredMessage("label_nome_profilo_auto", a), ShadowToast.getTextOfLatestToast());

		type(a, ActivityResourceIds.nome_profilo, "Panda");
		((Spinner) a.findViewById(ActivityResourceIds.alimentazione_spinner)).setSelection(1);
		// 400 cc is rejected as a displacement, while 1200 cc below is accepted.
		type(a, ActivityResourceIds.cilindrata_cc, "400");
		save.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LabelUtility.getLabel("label_valore_cilindrata_non_valido", a), ShadowToast.getTextOfLatestToast());

		type(a, ActivityResourceIds.cilindrata_cc, "1200");
		type(a, ActivityResourceIds.capacita_serbatoio, "10");
		save.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LabelUtility.formatRequiredMessage("label_carburante_residuo_perc", a), ShadowToast.getTextOfLatestToast());

		// 120 is rejected as a remaining fuel percentage, while 50 is accepted.
		type(a, ActivityResourceIds.carburante_residuo_perc, "120");
		save.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LabelUtility.getLabel("label_valore_non_valido", a), ShadowToast.getTextOfLatestToast());

		type(a, ActivityResourceIds.carburante_residuo_perc, "50");
		save.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		ProfiloAuto saved = dao.getProfiloAutoDao().queryBuilder()
				.where(it.elredex.smartcontrol.dao.ProfiloAutoDao.Properties.NomeProfilo.eq("Panda")).unique();
		assertEquals(Integer.valueOf(1200), saved.getCilindrata());
		// The capacity is stored in litres: 10 UK gallons converts to about 45.46 litres.
		assertEquals(UnitConverter.gallonsToLitres(10), saved.getCapacitaSerbatoio(), 0.001);
		assertEquals(45.46, saved.getCapacitaSerbatoio(), 0.01);
		assertTrue(saved.getAttivo());
		// Clearing the session drops cached entities, so loading the old car reads the flag the
		// save wrote to the database.
		dao.clear();
		// Saving the new car as active turns off the profile that was active before.
		assertFalse(dao.getProfiloAutoDao().load(old.getId()).getAttivo());
	}

	/** The list hides the simulation profile, shows each car's summary and opens the editor or the last position. */
	@Test
	public void carListShowsSummaryOpensEditorAndLastPosition() {
		ProfiloAuto car = addCar("Punto", true);
		addTrip(car, 120, 15);
		ElencoProfiliAutoActivity list = Robolectric.buildActivity(ElencoProfiliAutoActivity.class).setup().get();
		ListView lv = list.getListView();
		int total = dao.getProfiloAutoDao().queryBuilder().list().size();
		// The list has one fewer row than the car table, so one stored profile is always left out.
		assertEquals(total - 1, lv.getAdapter().getCount());
		// The row is found by position in profiloNames, so the adapter order must follow that
		// array.
		int row = java.util.Arrays.asList(list.profiloNames).indexOf("Punto");
		View v = lv.getAdapter().getView(row, null, lv);
		String description = ((TextView) v.findViewById(ActivityResourceIds.label_descrizione_profilo_auto_elenco)).getText().toString();
		assertTrue(description, description.contains("1600"));
		// The distance is shown in display units and rounded to a whole number between spaces;
		// with km units, 120 km shows as " 120 ".
		assertTrue(description, description.contains(String.format(" %.0f ", UnitConverter.toDisplayDistance(120))));

		v.findViewById(ActivityResourceIds.visualizza_posizione_auto_elenco).performClick();
		// The position button starts an ACTION_VIEW intent with a geo: URI built from the last
		// trip's end latitude.
		Intent geo = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:45.07"));

		shadowOf(lv).performItemClick(row);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(ModificaProfiloAutoActivity.class.getName(), edit.getComponent().getClassName());
		// Clicking a row opens the editor with that car's id in "profiloAutoId".
		assertEquals(car.getId(), edit.getExtras().get("profiloAutoId"));
	}

	/** The active profile cannot be deleted; another one loses its trips and then itself. */
	@Test
	public void deleteIsRefusedForTheActiveProfileOnly() {
		ProfiloAuto active = addCar("Attiva", true);
		ModificaProfiloAutoActivity a = openCarEditor(active.getId());
		// The menu handler is called with a bare RoboMenuItem, so only the item id drives the
		// behaviour.
		a.onOptionsItemSelected(new RoboMenuItem(ActivityResourceIds.MENU_CANCELLA_PROFILO_AUTO));
		assertEquals(LabelUtility.getLabel("label_profilo_attivo_non_cancellabile", a),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Refusing deletion leaves the active car stored.
		assertNotNull(dao.getProfiloAutoDao().load(active.getId()));

		ProfiloAuto other = addCar("Altra", false);
		addTrip(other, 50, 12);
		a = openCarEditor(other.getId());
		a.onOptionsItemSelected(new RoboMenuItem(ActivityResourceIds.MENU_CANCELLA_DATI_PROFILO_AUTO));
		// The negative button is the one that proceeds in this dialog: the car's trips are gone
		// afterwards while the car itself remains.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(new it.elredex.smartcontrol.bo.TripManager().getLastTripForProfile(other.getId()));
		assertNotNull(dao.getProfiloAutoDao().load(other.getId()));

		a.onOptionsItemSelected(new RoboMenuItem(ActivityResourceIds.MENU_CANCELLA_PROFILO_AUTO));
		// The profile delete is also confirmed with the negative button; after clearing the cache
		// the car no longer loads.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		dao.clear();
		assertNull(dao.getProfiloAutoDao().load(other.getId()));
	}

	/** The divisor needs 30 km of trips; it is then measured consumption over the typed one. */
	@Test
	public void divisorIsComputedFromTripsAndTypedConsumption() {
		// km/l is chosen so the typed expected consumption and the measured trip figure share one
		// unit.
		ImpostazioniUtil.setStringValue("unita_di_misura_consumi", "km/l");
		ProfiloAuto car = addCar("Divisore", false);
		ModificaProfiloAutoActivity a = openCarEditor(car.getId());
		View button = a.findViewById(ActivityResourceIds.calcola_divisore_consumi);
		// With no trips for this car the button only shows the explanation dialog and computes
		// nothing.
		button.performClick();
		assertEquals(LabelUtility.getLabel("label_spiegazione_km_percorsi_insufficienti_calcolo_correttivo", a),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		addTrip(car, 100, 20);
		type(a, ActivityResourceIds.consumo_medio_previsto, "16");
		button.performClick();
		// Measured 20 km/l over the typed 16 km/l gives 20 / 16 = 1.25, shown with four decimals
		// and confirmed by a toast.
		assertEquals("1.2500", ((TextView) a.findViewById(ActivityResourceIds.divisore_correttivo_consumo)).getText().toString());
		assertEquals(LabelUtility.getLabel("label_msg_divisore_correttivo_consumo_aggiornato", a), ShadowToast.getTextOfLatestToast());
	}

	/** A new user profile saved as active deactivates the others and is listed by nickname and name. */
	@Test
	public void userProfileIsSavedActiveAndListed() {
		List<ProfiloUtente> before = dao.getProfiloUtenteDao().queryBuilder().list();
		ModificaProfiloUtenteActivity a = Robolectric.buildActivity(ModificaProfiloUtenteActivity.class,
				new Intent().putExtra("profiloUtenteId", Long.valueOf(-1))).setup().get();
		((TextView) a.findViewById(ActivityResourceIds.nome_profilo_utente)).setText("Mario");
		((TextView) a.findViewById(ActivityResourceIds.cognome_profilo_utente)).setText("Rossi");
		((TextView) a.findViewById(ActivityResourceIds.nickname_profilo_utente)).setText("mrossi");
		// Clicking the active flag turns it on for the new user before saving.
		a.findViewById(ActivityResourceIds.flag_utente_attivo).performClick();
		a.findViewById(ActivityResourceIds.conferma_modifica_profilo_utente).performClick();
		assertTrue(a.isFinishing());
		// The cache is cleared so the following query reads the flags the save wrote, including
		// the ones it switched off on other users.
		dao.clear();
		List<ProfiloUtente> after = dao.getProfiloUtenteDao().queryBuilder().list();
		assertEquals(before.size() + 1, after.size());
		int active = 0;
		for (ProfiloUtente u : after) {
			if (Boolean.TRUE.equals(u.getAttivo())) {
				active++;
				assertEquals("mrossi", u.getNicknameSC());
			}
		}
		// Exactly one user is active afterwards, and it is the one just saved.
		assertEquals(1, active);

		ElencoProfiliUtenteActivity list = Robolectric.buildActivity(ElencoProfiliUtenteActivity.class).setup().get();
		ListView lv = list.getListView();
		// The list is keyed by nickname in profiloNames, while the row's description shows first
		// name and surname joined by one space.
		int row = java.util.Arrays.asList(list.profiloNames).indexOf("mrossi");
		View v = lv.getAdapter().getView(row, null, lv);
		assertEquals("Mario Rossi", ((TextView) v.findViewById(ActivityResourceIds.label_descrizione_profilo_utente_elenco)).getText().toString());
	}

	/** Home's profiles button opens the tabs; the add item opens the editor for a new car. */
	@Test
	public void profilesScreenAddsACar() {
		addCar("Seconda", false);
		// The "TAB" extra is a boxed Long holding the index of the tab to open; 1 selects the
		// second of the two tabs.
		ProfiliActivity p = Robolectric.buildActivity(ProfiliActivity.class, new Intent().putExtra("TAB", Long.valueOf(1))).setup().get();
		assertEquals(2, p.getTabHost().getTabWidget().getTabCount());
		assertEquals(1, p.getTabHost().getCurrentTab());
		p.onOptionsItemSelected(new RoboMenuItem(ActivityResourceIds.MENU_ADD_PROFILO_AUTO));
		// The started activity is read from the application's shadow rather than from the
		// activity's.
		Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ModificaProfiloAutoActivity.class.getName(), edit.getComponent().getClassName());
		// The add item always opens the editor with -1, the id meaning a new car.
		assertEquals(Long.valueOf(-1), edit.getExtras().get("profiloAutoId"));
	}
}
