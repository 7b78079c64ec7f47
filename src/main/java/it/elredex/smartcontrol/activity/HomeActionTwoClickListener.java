/*
 * Click listener that forwards every click, whichever view was clicked, to the home activity's
 * openHistory method.
 */
package it.elredex.smartcontrol.activity;

import android.view.View;

class HomeActionTwoClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeActionTwoClickListener(HomeActivity activitySmartControl) {
        activity = activitySmartControl;
    }
    @Override
    public void onClick(View view) {
        activity.openHistory();
    }
}
