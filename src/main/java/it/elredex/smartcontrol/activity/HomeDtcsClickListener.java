/*
 * Click listener that forwards every click, whichever view was clicked, to the home activity's
 * goToDTCs method.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class HomeDtcsClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeDtcsClickListener(HomeActivity activitySmartControl) {
        activity = activitySmartControl;
    }

    @Override
    public void onClick(View view) {
        activity.goToDTCs();
    }
}
