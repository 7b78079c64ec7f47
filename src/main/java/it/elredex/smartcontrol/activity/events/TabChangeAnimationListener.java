/*
 * Animates each tab switch by comparing the new tab index with the index remembered in
 * tabActivity.currentTab, then stores the new index for the next switch.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;

class TabChangeAnimationListener implements TabHost.OnTabChangeListener {

  private final Activity activity;
  final SmartControlTabActivity tabActivity;

  TabChangeAnimationListener(SmartControlTabActivity tabActivity, Activity activity) {
    this.tabActivity = tabActivity;
    this.activity = activity;
  }

  public void onTabChanged(String tabId) {
    View v = tabActivity.getTabHost().getCurrentView();
    // Moving from tab 0 to tab 2 slides in from the right; returning to the same or a lower index
    // uses the out-to-right animation.
    if (tabActivity.getTabHost().getCurrentTab() > this.tabActivity.currentTab) {
      v.setAnimation(this.tabActivity.inFromRightAnimation());
    } else {
      v.setAnimation(this.tabActivity.outToRightAnimation());
    }
    this.tabActivity.currentTab = tabActivity.getTabHost().getCurrentTab();
    if (this.activity instanceof LiveMonitorActivity)
      this.tabActivity.setFullscreen();
  }

}
