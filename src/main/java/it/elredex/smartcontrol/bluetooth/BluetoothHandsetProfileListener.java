/*
 * Tracks which devices are connected through the Bluetooth headset profile. The constructor asks
 * the default adapter for a headset profile proxy, with itself as listener. The proxy arrives
 * later in onServiceConnected and is dropped in onServiceDisconnected, so any query made before it
 * arrives, or after a failed request, sees no devices.
 */
package it.elredex.smartcontrol.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothHandsetProfileListener implements BluetoothProfile.ServiceListener {

    private static final UUID HANDSFREE_UUID = UUID
            .fromString("0000111E-0000-1000-8000-00805F9B34FB");

    private BluetoothProfile profile = null;

    public BluetoothHandsetProfileListener(Context context) {
        // getProfileProxy is called through reflection, and any failure, including the cast of its
        // result, is only printed and leaves profile null.
        try {
            Method m = Class.forName("android.bluetooth.BluetoothAdapter")
                    .getMethod("getProfileProxy",
                            new Class[]{Context.class,
                                    BluetoothProfile.ServiceListener.class, int.class});
            Object retval = m.invoke(BluetoothAdapter.getDefaultAdapter(),
                    context, this, BluetoothProfile.HEADSET);
            Boolean result = (Boolean) retval;
            Log.d("BTHandsetProfileListener", "retval=" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List getConnectedDevices() {
        // Until the proxy connects, this returns a fresh empty list instead of querying.
        if (profile == null) {
            return new ArrayList<BluetoothDevice>();
        }
        return profile.getConnectedDevices();
    }

    public boolean isConnected(String aDeviceName) {
        boolean bFound = false;
        // Compares each connected device's hardware address with the argument, so callers must
        // pass an address string; the result is true if any device matches.
        for (BluetoothDevice device : (List<BluetoothDevice>) getConnectedDevices()) {
            if (device.getAddress().equals(aDeviceName)) {
                bFound = true;
            }
        }
        return bFound;
    }

    @Override
    public void onServiceConnected(int profileId, BluetoothProfile proxy) {
        profile = proxy;
    }

    @Override
    public void onServiceDisconnected(int profile) {
        this.profile = null;
    }
}
