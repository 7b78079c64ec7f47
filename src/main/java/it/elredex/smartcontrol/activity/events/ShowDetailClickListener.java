/*
 * On click, shows the driving-style legend on the activity held by the owning SCEventHandler,
 * whatever view was tapped.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

class ShowDetailClickListener implements View.OnClickListener {
  
  final SCEventHandler owner;
  
  ShowDetailClickListener(SCEventHandler owner) {
    this.owner = owner;
  }
  
  public void onClick(View v) {
    LabelUtility.showDrivingStyleLegend(this.owner.activity);
  }

}
