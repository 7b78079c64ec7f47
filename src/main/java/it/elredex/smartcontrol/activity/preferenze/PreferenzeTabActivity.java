/*
 * Shows one settings tab. The tab index comes from the "childIndex" extra, and loadImpostazioni
 * reads the visible Impostazioni rows for that tab ordered by id, filters them, fills settingsMap
 * with name to value pairs and binds a PreferenceListAdapter to the list. Filtering drops
 * bt_name_device when Bluetooth exists but is off, and drops each label_leggi_ row whose matching
 * label_genera_ setting is false. onResume reports a screen view named after the tab and loads the
 * list again each time it runs, including right after onCreate.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.dao.ImpostazioniTab;
import it.elredex.smartcontrol.dao.ImpostazioniTabDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.spinner.gestori.SpinnerGestore;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenzeTabActivity extends Activity {
   TextView labelSpeed;
   Spinner spinnerSpeedUnit;
   TextView labelDistance;
   Spinner spinnerDistanceUnit;
   TextView labelTemp;
   Spinner spinnerTempUnit;
   TextView labelRpm;
   TextView labelFuel;
   TextView labelLoad;
   TextView labelBoost;
   TextView labelVoltage;
   /**
    * Rebuilt on each load; if two rows share a name, the one read later (higher id) wins.
    */
   Map<String, String> settingsMap;
   /**
    * From the "childIndex" extra, 0 by default; matched against the rows' tab key and against the
    * tab's Posizione.
    */
   int tabIndex;
   List<Impostazioni> impostazioni;
   SpinnerGestore spinnerManager = null;
   Spinner spinnerExtra = null;

   /**
    * Same check and reflective scaling as in PreferenzeActivity: on any failure the factor stays
    * -1, so 23 becomes -23.
    */
   public static int scaleByReflectedValue(int a, Context context){
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      String acquistato = LicenseUtil.computeDeviceId(context);
      String dovrebbe = prefs.getString("deviceId", "");
      if (acquistato.equals(dovrebbe)) {
         Log.i("PreferenzeTabActivity", "OK");
      }
      double x = -1;
      Class[] argsClass = new Class[0];
      Object[] argsObject = new Object[0];
      try {
         x = (double)invokeStatic(StringTable.get(5),StringTable.get(37),argsObject,argsClass);
      } catch (Exception e) {}
      return (int)(a * x);
   }

   /**
    * Calls a public static method found by name and parameter types, with a null receiver; errors
    * go to the caller.
    */
   public static Object invokeStatic(String clsName, String methodName,
                                     Object[] args, Class[] cls) throws ClassNotFoundException,
           IllegalAccessException, NoSuchMethodException,
           InvocationTargetException {
      Class c = Class.forName(clsName);
      Method method = c.getMethod(methodName, cls);
      return method.invoke(null, args);
   }

   /**
    * Only names containing label_genera_misura or label_leggi_misura are changed. "km/h" is
    * replaced before "km", since doing "km" first would break every "km/h" match; "meters" is then
    * replaced and markers are converted. Any other name returns the value as it is.
    */
   String localizeValue(String name, String value) {
      String cve = value;
      if (name.contains("label_genera_misura") || name.contains("label_leggi_misura")) {
         cve = value.replaceAll("km/h",UnitConverter.getSpeedUnit());
         cve = cve.replaceAll("km",UnitConverter.getDistanceUnit(getApplicationContext()));
         cve = cve.replaceAll("meters",UnitConverter.getLengthUnitLabel(getApplicationContext()) );
         cve = LabelUtility.convertMarkers(cve);
      }
      return cve;
   }

   private void loadImpostazioni() {
      Log.d("PreferenzeTabActivity","loadImpostazioni: BEGIN");
      ImpostazioniDao impostazioniDao = SmartControlService.getDaoSession().getImpostazioniDao();
      impostazioni = impostazioniDao.queryBuilder()
              .where(
                      ImpostazioniDao.Properties.ImpostazioniTabFk.eq(tabIndex),
                      ImpostazioniDao.Properties.Nascosto.eq(false))
              .orderAsc(ImpostazioniDao.Properties.Id).list();

      BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
      // Removal happens only when an adapter exists and is off; a device without Bluetooth keeps
      // the row.
      boolean remove = btAdapter != null && !btAdapter.isEnabled();
      if (remove) {
         Log.d("PreferenzeTabActivity", "loadImpostazioni: BT disattivo tolgo il nome del device...");
         Impostazioni impostazioneToRemove = null;
         for (Impostazioni impostazione : (List<Impostazioni>) impostazioni) {
            if (impostazione.getNome() != null
                    && impostazione.getNome().equals("bt_name_device")) {
               // If several rows carry this name, only the last one found is removed.
               impostazioneToRemove = impostazione;
            }
         }
         impostazioni.remove(impostazioneToRemove);
      }
      List impostazioniToRemove = new ArrayList();
      for (Impostazioni impostazione: (List<Impostazioni>) impostazioni) {
         if (impostazione.getNome() != null
                 && impostazione.getNome().startsWith("label_leggi_")) {
            String genera = impostazione.getNome();
            // For example, label_leggi_x is checked against label_genera_x.
            genera = genera.replace("label_leggi_", "label_genera_");
            try {
               Boolean check = ImpostazioniUtil.getBooleanValue(genera);
               // Only an explicit false removes the row; a missing setting (null) or a lookup
               // error keeps it.
               if (check != null &&
                   check == false) {
                  impostazioniToRemove.add(impostazione);
               }
            } catch(Exception e) {
               Log.e("PreferenzeTabActivity", "loadImpostazioni: si è verificato l'errore "+e.getMessage(), e);
            }
         }
      }

      // Rows are collected first and removed after the loop, since removing while iterating the
      // list would throw ConcurrentModificationException.
      impostazioni.removeAll(impostazioniToRemove);
      settingsMap = new HashMap();
      for (Impostazioni impostazione: (List<Impostazioni>) impostazioni) {
         settingsMap.put(impostazione.getNome(), impostazione.getValore());
      }
      PreferenceListAdapter preferenceListAdapter = new PreferenceListAdapter(this,this);

      ListView listView = (ListView)findViewById(ActivityResourceIds.PreferenzeListViewId);
      // bind the adapter to the listview object
      listView.setAdapter(preferenceListAdapter);

      // Set the ItemsCanFocus property to true
      listView.setItemsCanFocus(true);

      Log.d("PreferenzeTabActivity", "loadImpostazioni: END");
   }

   final void enableSpinner(Spinner spinner) {
      spinner.setEnabled(true);
      // The first child is the view showing the selected item; before layout it can be null, and
      // then only the enabled state changes.
      TextView textView = (TextView) spinner.getChildAt(0);
      if (textView != null) {
         int grigio2 = getResources().getColor(ColorIds.White);
         textView.setTextColor(grigio2);
      }
   }

   final void disableSpinner(Spinner spinner){
      spinner.setEnabled(false);
      TextView textView = (TextView) spinner.getChildAt(0);
      if (textView != null) {
         int grigio = getResources().getColor(ColorIds.Gray);
         textView.setTextColor(grigio);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.d("PreferenzeTabActivity","onCreate: BEGIN");
      int milliseconds = PreferenzeTabActivity.scaleByReflectedValue(23, this);
      Intent intent = getIntent();
      // Defaults to 0 when the extra is missing.
      tabIndex = intent.getIntExtra("childIndex", 0);
      super.onCreate(savedInstanceState);
      setContentView(Layout.preferenze_tab);
      loadImpostazioni();
      MazdaParamUtility.showCurrentUnit(this, 2);
      Log.d("PreferenzeTabActivity","onCreate: END");
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (tabIndex >= 0) {
         try {
            ImpostazioniTabDao impostazioniTabDao = SmartControlService.getDaoSession().getImpostazioniTabDao();
            List list= impostazioniTabDao.queryBuilder()
                    .where(ImpostazioniTabDao.Properties.Posizione.eq(tabIndex)).list();
            // Uses the first tab whose Posizione equals tabIndex; when none matches, no screen
            // view is sent but the list is still loaded.
            if (list.size() > 0) {
               ImpostazioniTab impostazioniTab = (ImpostazioniTab) list.get(0);
               if (impostazioniTab != null) {
                  String tabName = LabelUtility.getLabel(impostazioniTab.getNome(), this);
                  SmartControlApplication t = (SmartControlApplication) getApplication();
                  t.sendScreenView(tabName+"PreferenzeTabActivity");
               }
            }
            // Loaded inside the try, so a failure is logged instead of stopping the activity.
            loadImpostazioni();
         } catch (Exception e) {
            Log.e("PreferenzeTabActivity", "onResume: si è verificato l'errore "+e.getMessage(), e);
         }
      }
   }

}
