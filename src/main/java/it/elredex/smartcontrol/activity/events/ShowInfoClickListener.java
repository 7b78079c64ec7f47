/*
 * On click, shows the consumption legend on the owning SCEventHandler's activity, regardless of
 * which view was tapped.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

class ShowInfoClickListener implements View.OnClickListener {
  
  final SCEventHandler owner;
  
  ShowInfoClickListener(SCEventHandler owner) {
    this.owner = owner;
  }
  
  public void onClick(View v) {
    LabelUtility.showConsumptionLegend(this.owner.activity);
  }

}
