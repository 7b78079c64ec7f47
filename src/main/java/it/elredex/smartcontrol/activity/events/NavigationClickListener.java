/*
 * Starts turn-by-turn navigation to a fixed point when the dialog button is pressed, by viewing a
 * google.navigation URI with the context captured at construction.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class NavigationClickListener implements DialogInterface.OnClickListener {
  private final Double latitude;
  private final Double longitude;
  private final Context context;
  
  NavigationClickListener(Double latitude, Double longitude, Context context) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.context = context;
  }
  
  public void onClick(DialogInterface dialog, int id) {
    Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
    Uri.parse("google.navigation:q="+latitude+","+longitude));
    this.context.startActivity(navigation);
  }

}
