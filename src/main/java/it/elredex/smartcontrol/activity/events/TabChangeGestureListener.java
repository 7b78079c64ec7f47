/*
 * Calls tabActivity.configuraGestureScrollView again after every tab switch, whichever tab id is
 * selected.
 */
package it.elredex.smartcontrol.activity.events;

import android.widget.TabHost;

class TabChangeGestureListener implements TabHost.OnTabChangeListener {

  final SmartControlTabActivity tabActivity;
  
  TabChangeGestureListener(SmartControlTabActivity tabActivity) {
    this.tabActivity = tabActivity;
  }
  public void onTabChanged(String tabId) {
    this.tabActivity.configuraGestureScrollView();
  }

}
