/*
 * Logs the name and signal strength of each device that Bluetooth discovery reports; other
 * broadcast actions are ignored and nothing is stored.
 */
package it.elredex.smartcontrol.activity.events;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothFoundReceiver extends BroadcastReceiver {

  final BaseActivity owner;

  BluetoothFoundReceiver(BaseActivity owner) {
    this.owner = owner;
  }

  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // When discovery finds a device
    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
      // If the intent carries no RSSI extra, the default Short.MIN_VALUE (-32768) is logged, so a
      // missing reading shows as "-32768dBm".
      short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
          Short.MIN_VALUE);
      final String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
      String text = "name=" + name + " => " + rssi + "dBm\n";
      Log.d("SCActivityBase", text);
    }
  }
}
