// Stand-in for the Maps v1 add-on's MapActivity (com.google.android.maps): a plain Activity that
// asks its subclass whether a route is shown; it draws no map.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
