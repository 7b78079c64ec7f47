/*
 * Click listener that forwards every click, whichever view was clicked, to the home activity's
 * openRefuelings method.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class HomeActionOneClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeActionOneClickListener(HomeActivity activitySmartControl) {
        activity = activitySmartControl;
    }

    @Override
    public void onClick(View view) {
            activity.openRefuelings();
    }
}
