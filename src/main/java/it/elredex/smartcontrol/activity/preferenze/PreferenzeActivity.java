/*
 * Settings screen built as tabs: buildTabs makes one tab per ImpostazioniTab from
 * ImpostazioniUtil, each hosting a PreferenzeTabActivity, and resolves labels and icons by
 * reflection on resource-id classes. The options menu picks the OBD interface type through
 * ObdDeviceManager and disables the entry for the current type. Bluetooth goes through
 * configureBluetooth, which may ask the system to turn Bluetooth on and resumes in
 * onActivityResult. The copy-database item starts the LoadingStarter, LoadingWaitThread and
 * DeviceInfoThread chain, which shares isLoading, progressDialog and deviceInfo with this
 * activity.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.tags.Tag;
import it.elredex.smartcontrol.activity.events.SmartControlTabActivity;
import it.elredex.smartcontrol.dao.ImpostazioniTab;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class PreferenzeActivity extends SmartControlTabActivity implements Tag {
   private Menu menu;
   /**
    * Filled by DeviceInfoThread with the result of DatabaseUtil.createBackupAuto.
    */
   String deviceInfo;
   /**
    * Set true by LoadingStarter and false by DeviceInfoThread; LoadingWaitThread polls it to know
    * when the backup has finished.
    */
   protected boolean isLoading = false;
   /**
    * Shown by LoadingStarter and closed by stopLoadingDialog.
    */
   protected ProgressDialog progressDialog;
   protected boolean ready = false;
   protected int initialTab = 14;

   /**
    * Compares the computed device id with the stored "deviceId" preference and only logs when they
    * match. It then scales a by the double returned from a no-argument static method that it calls
    * by reflection, with the class and method names taken from StringTable. If that call fails for
    * any reason, x stays -1, so for example a = 23 returns -23.
    */
   public static int scaleByReflectedValue(int a, Context context){
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      String acquistato = LicenseUtil.computeDeviceId(context);
      String dovrebbe = prefs.getString("deviceId", "");
      if (acquistato.equals(dovrebbe)) {
         Log.i("PreferenzeActivity", "OK");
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
    * Looks up a public static method by name and parameter types and invokes it with a null
    * receiver; lookup and invocation exceptions go to the caller.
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
    * Step 1 returns early when the device has no Bluetooth adapter. If the adapter is off, it asks
    * the user to turn it on; if it is on, it goes straight to step 2. Step 2 selects device type 4
    * when it is supported, otherwise it shows an error, and then logs how many devices are paired.
    */
   private void configureBluetooth(int requestCode) {
      Log.d("PreferenzeActivity","BTOption");
      BluetoothAdapter btAdapter = null;
      Intent i;
      switch (requestCode) {
         case 1:
         /*
         | Bluetooth code
     */
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
               if (!btAdapter.isEnabled()) {
                  String enableBT = BluetoothAdapter.ACTION_REQUEST_ENABLE;
                  i = new Intent(enableBT);
                  // The result comes back to onActivityResult, which continues with step 2.
                  startActivityForResult(i, 1);
               } else {
                  configureBluetooth(2);
               }
            }
            break;
         case 2:
            if (ObdDeviceManager.supports(4, null)) {
               ObdDeviceManager.setDeviceType(4);
            } else {
               showErrorDialog(getResources().getString(StringIds.interaccia_non_disponibile),getResources().getString(StringIds.menu_eml327_via_bt_if));
            }
         /*
         | Bluetooth code start
     */
            Log.d("PreferenzeActivity", "Start startBt()");
            btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null) {
            } else {
               Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
               Log.d("PreferenzeActivity", "pairedDevices: " + pairedDevices.size());
               Log.d("PreferenzeActivity", "End startBt()");
            }
            break;
      }
   }

   /**
    * The first argument is shown as the message and the second as the title; callers pass the
    * interface-not-available text first and the menu label second.
    */
   private void showErrorDialog(String title, String description) {
      try {
         AlertDialog alertDialog = new AlertDialog.Builder(
                 this).create();
         alertDialog.setTitle(description);
         alertDialog.setMessage(title);
         alertDialog.show();
      } catch (Exception e) {
         Log.e("PreferenzeActivity",e.getMessage());
      }
   }


   protected void startDbCopy() {
      // The LoadingStarter runs on the handler's thread, which is where the progress dialog is
      // created.
      handler.post(new LoadingStarter(this, this));
   }

   protected void stopLoadingDialog() {
      // Cancels only while the dialog is showing and the activity is not finishing; clearing the
      // field makes later calls do nothing.
      if (progressDialog != null
              && progressDialog.isShowing()
              && !isFinishing()) {

         try {
            progressDialog.cancel();
            progressDialog = null;
         } catch (Exception e) {
            Log.e("PreferenzeActivity","Porca pupazza stopLoadingDialog ha generato un errore ... non grave: "+e.getMessage());
         }
      }
   }

   private void buildTabs() {
      setContentView(Layout.preferenze);
      Resources res = getResources(); // Resource object to get Drawables
      tabHost = getTabHost();  // The activity TabHost

      // Tabs are numbered from 0 in the order ImpostazioniUtil.getTabs returns them.
      int index = 0;
      for (ImpostazioniTab impostazioniTab: (List<ImpostazioniTab>) ImpostazioniUtil.getTabs()) {
         String tabName = impostazioniTab.getNome();
         try {
            // The tab name is used as the name of a StringIds constant; if the lookup fails, the
            // raw name stays as the label.
            Field field = StringIds.class.getField(impostazioniTab.getNome());
            tabName = getString(field.getInt(null));
         } catch (Exception e) {}
         int imageId = -1;
         try {
            Field fieldIcon = Drawable2.class.getField(impostazioniTab.getIcona());
            imageId = fieldIcon.getInt(null);
         } catch (Exception e) {}
         createTab(
                 index++,
                 tabName,
                 tabName,
                 res.getDrawable(imageId),
                 PreferenzeTabActivity.class);
      }
      initStatusBar();
      setTabPadding();
   }

   @Override
   public void bottom2top(View v) {
      Log.i("PreferenzeActivity", "onBottomToTopSwipe!");
   }





   @Override
   protected void initGesturTab(int currentInt, Tag tag) {
      tabHost.setCurrentTab(currentInt);
      // Relaxes the StrictMode policy of the calling thread to permitAll, so disk and network
      // access on that thread is not flagged.
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
   }

   @Override
   public void left2right(View v) {
      Log.i("PreferenzeActivity", "LeftToRightSwipe!");
      // Moves to the previous tab.
      int idx = tabHost.getCurrentTab();
      idx--;
      tabHost.setCurrentTab(idx);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The only request is the Bluetooth enable of configureBluetooth(1): go on with step 2.
      configureBluetooth(2);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      int milliseconds = PreferenzeActivity.scaleByReflectedValue(23,this);
      inzializzaHandler();
      buildTabs();
      setTitleActivity("button_impostazioni", Drawable2.icona_impostazioni);

      LabelUtility.showExplanationAlways(this, "label_spiegazioni_impostazioni");

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getMenuInflater().inflate(MenuItem2.menu, menu);
      this.menu = menu;
      MenuItem menuItem= null;
      switch (ObdDeviceManager.getDeviceType()) {
         case 1:
            menuItem = menu.findItem(ActivityResourceIds.MENU_FAKE_IF);
            break;
         case 3:
            menuItem = menu.findItem(ActivityResourceIds.MENU_ELM327_VIA_TCP_IF);
            break;
         case 4:
            menuItem = menu.findItem(ActivityResourceIds.MENU_ELM327_VIA_BT_IF);
            break;
         case 5:
            menuItem = menu.findItem(ActivityResourceIds.MENU_SOLO_GPS);
            break;
      }
      if (menuItem != null) {
         menuItem.setEnabled(false);
      }
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      SmartControlActivity.deviceConnection.setPaused(true);
      boolean execute = true;
      String interfaceNonDisponibile = getResources().getString(StringIds.interaccia_non_disponibile);
      // Handle item selection
      if (item.getItemId() == ActivityResourceIds.MENU_ACCEDI_AL_FORUM) {
         execute = false;
         DialogUtil.openForum(this, "/78");
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_FAKE_IF) {
         if (ObdDeviceManager.supports(1, null)) {
            ObdDeviceManager.setDeviceType(1);
         } else {
            execute = false;
            showErrorDialog(interfaceNonDisponibile,getResources().getString(StringIds.menu_fake_if));
         }
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_ELM327_VIA_TCP_IF) {
         if (ObdDeviceManager.supports(3, null)) {
            ObdDeviceManager.setDeviceType(3);
         } else {
            execute = false;
            showErrorDialog(interfaceNonDisponibile, getResources().getString(StringIds.menu_elm327_via_tcp_if));
         }
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_ELM327_VIA_BT_IF) {
         execute = false;
         configureBluetooth(1);
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_SOLO_GPS) {
         // Without licence access to GPS-only mode nothing changes and this branch shows no
         // dialog.
         if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.MENU_SOLO_GPS, this)) {
            if (ObdDeviceManager.supports(5, null)) {
               ObdDeviceManager.setDeviceType(5);
            } else {
               execute = false;
               showErrorDialog(interfaceNonDisponibile, getResources().getString(StringIds.menu_solo_gps));
            }
         } else {
            execute = false;
         }
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_COPIA_DB) {
         execute = false;
         startDbCopy();
      } else
      if (item.getItemId() == ActivityResourceIds.MENU_ESCI) {
         execute = false;
         chiudiApplicazione();
      } else {
         // Any item not matched above opens HomeActivity.
         execute = false;
         Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
         startActivity(homeIntent);
      }

      if (execute) {
         for(int i = 0; i < menu.size();i++) {
            menu.getItem(i).setEnabled(true);
         }
         item.setEnabled(false);
      }
      aggiornaStatusBar();
      SmartControlActivity.deviceConnection.setPaused(false);
      return execute;
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      aggiornaPulsantiMenu();
   }

   @Override
   public void right2left(View v) {
      Log.i("PreferenzeActivity", "RightToLeftSwipe!");
      // Moves to the next tab.
      int idx = tabHost.getCurrentTab();
      idx++;
      if (idx == tabHost.getTabWidget().getChildCount()) {
      }
      tabHost.setCurrentTab(idx);
   }

   @Override
   public void top2bottom(View v) {
      Log.i("PreferenzeActivity", "onTopToBottomSwipe!");
   }

}
