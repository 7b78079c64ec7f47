/*
 * Keeps one view in fullscreen with the navigation bar hidden, by setting its system UI flags
 * again whenever the system reports that bar visibility changed.
 */
package it.elredex.smartcontrol.activity.events;

import android.view.View;

class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {

  final BaseActivity owner;
  private final View view;

  ImmersiveModeListener(BaseActivity owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  public void onSystemUiVisibilityChange(int visibility) {
    // reapply the fullscreen flags on every visibility change
    int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    this.view.setSystemUiVisibility(newUiOptions);
  }

}
