/*
 * Tracks which stored car profile belongs to a currently connected Bluetooth device. Profiles sit
 * in a static map keyed by Bluetooth address. findConnectedProfile either rechecks the remembered
 * connectedAddress or scans bonded devices for one that has a stored profile; both paths ask the
 * handset listener through isConnectedTo. Lookups run at most once per 200 ms, and a lost device
 * is only dropped after staying down for over 200 ms.
 */
package it.elredex.smartcontrol.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import it.elredex.smartcontrol.bluetooth.BluetoothHandsetProfileListener;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BluetoothProfileManager {

    /**
     * Static, so every instance shares one address-to-profile map, and loadProfiles refreshes it
     * for all of them.
     */
    private static Map paramentriAutoPerAddressBt = new HashMap();
    private BluetoothHandsetProfileListener connector;
    /**
     * Set by the scan in findConnectedProfile and cleared after more than 200 ms of failed checks;
     * while set, lookups recheck only this address.
     */
    public String connectedAddress = null;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private Date lastLookupTime;

    private Date disconnectedSince;

    public BluetoothProfileManager(Context ctx3){

        // The listener is created only above SDK level 10; otherwise connector stays null,
        // isConnectedTo always returns false and hasConnectedDevices returns false.
        if(Integer.valueOf(Build.VERSION.SDK).intValue() > 10)
        {
            connector = new BluetoothHandsetProfileListener(ctx3);
        }

        loadProfiles();
    }

    /**
     * Rebuilds the shared map from every stored profile; when two profiles share an address, the
     * later one in the query result wins.
     */
    public static void loadProfiles() {
        paramentriAutoPerAddressBt.clear();
        Iterator i = SmartControlService.getDaoSession().getProfiloAutoDao().queryBuilder().list().iterator();
        while(i.hasNext()) {
            ProfiloAuto profilo = (ProfiloAuto)i.next();
            paramentriAutoPerAddressBt.put(profilo.getBtDeviceAddress(), profilo);
        }
    }

    public ProfiloAuto findConnectedProfile(ProfiloAuto pa) {

        // A call within 200 ms of the previous lookup does no Bluetooth work: with an address
        // remembered it returns pa unchanged, without one it falls through to return null.
        if (lastLookupTime != null && (new Date().getTime() - lastLookupTime.getTime())<=200) {
            if (connectedAddress != null) {
                return pa;
            }
        }
        else {
            lastLookupTime = new Date();
            if (connectedAddress != null && !"".equals(connectedAddress)) {
                // va controllato se si è disconnesso ...
                boolean connectedStatus = false;

                if (bluetoothAdapter != null) {
                    // bluetooth disponibile
                    Iterator<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices().iterator();
                    // If the remembered address is not among the bonded devices, connectedStatus
                    // stays false and the disconnect timer runs.
                    while (pairedDevices.hasNext()) {
                        BluetoothDevice btDevice = (BluetoothDevice)pairedDevices.next();
                        if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (btDevice.getAddress().equals(connectedAddress)) {
                                connectedStatus = isConnectedTo(btDevice.getAddress());
                            }
                        }
                    }
                }
                if (!connectedStatus) {
                    if (disconnectedSince == null) {
                        disconnectedSince = new Date();
                    }
                    // Debounce example: a check at t=0 fails and sets disconnectedSince; a lookup
                    // at t=250 also fails, 250 > 200, so the address is cleared and null returned;
                    // any successful check in between resets the timer.
                    if (new Date().getTime() - disconnectedSince.getTime() > 200) {
                        // se è disconnesso da più di 200 msec allora cancello la connectedAddress
                        connectedAddress = null;
                        disconnectedSince = null;
                        pa = null;
                    }
                }
                else {
                    disconnectedSince = null;
                }
                return pa;
            } else if (bluetoothAdapter != null) {
                ProfiloAuto paTrovato = null;
                Iterator iterator = bluetoothAdapter.getBondedDevices().iterator();
                // Every bonded device is checked, so if several with stored profiles are
                // connected, the last one iterated sets connectedAddress and is returned.
                while (iterator.hasNext()) {
                    BluetoothDevice device = (BluetoothDevice) iterator.next();
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        String addressBt = device.getAddress();
                        if (paramentriAutoPerAddressBt.containsKey(addressBt)) {
                            ProfiloAuto pa2 = (ProfiloAuto) paramentriAutoPerAddressBt.get(addressBt);
                            if (isConnectedTo(addressBt)) {
                                connectedAddress = device.getAddress();
                                paTrovato = pa2;
                            }
                        }
                    }
                }
                return paTrovato;
            }
        }
        return null;
    }

    public boolean isConnectedTo(String address) {
        if (connector != null) {
            return connector.isConnected(address);
        }
        return false;
    }

    public String getConnectedAddress() {
        return connectedAddress;
    }

    /**
     * Returns whether the handset listener lists any connected device, logging each one's name,
     * address and telephony and audio service flags.
     */
    public boolean hasConnectedDevices() {
        if (connector == null) {
            return false;
        }
        List d = connector.getConnectedDevices();
        Iterator i2 = d.iterator();
        while (i2.hasNext()) {
            BluetoothDevice btDevice = (BluetoothDevice)i2.next();
            Log.d("GestoreProfiliBT", "isDeviceCollegato: " + btDevice.getName() + " address " + btDevice.getAddress());
            Log.d("GestoreProfiliBT", ": telefono=" + btDevice.getBluetoothClass().hasService(BluetoothClass.Service.TELEPHONY) + " audio=" + btDevice.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO));
        }
        int size = d.size();
        Log.d("GestoreProfiliBT", "isDeviceCollegato: size=" + size);
        return size>0;

    }
}
