/*
 * Closes the app when the dialog button is pressed, by handing the tab activity's application
 * context, not the activity itself, to CloseAppUtility.chiudiApp.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

import it.elredex.smartcontrol.utility.CloseAppUtility;

class CloseAppClickListener implements DialogInterface.OnClickListener {

  final SmartControlTabActivity tabActivity;

  CloseAppClickListener(SmartControlTabActivity tabActivity) {
    this.tabActivity = tabActivity;
  }

  public void onClick(DialogInterface dialog, int id) {
    CloseAppUtility.chiudiApp(this.tabActivity.getApplicationContext());
  }

}
