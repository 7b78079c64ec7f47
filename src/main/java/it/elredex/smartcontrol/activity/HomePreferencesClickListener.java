/*
 * Click listener that forwards every click, whichever view was clicked, to the home activity's
 * goToPreferenze method.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class HomePreferencesClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomePreferencesClickListener(HomeActivity activitySmartControl) {
        activity = activitySmartControl;
    }

    @Override
    public void onClick(View view) {
        activity.goToPreferenze();
    }
}
