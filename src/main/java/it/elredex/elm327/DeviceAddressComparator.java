package it.elredex.elm327;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

/*
 * <p> Comparator implementation for comparing
 * <code>BluetoothDevice</code>s on their address attribute
 */
class DeviceAddressComparator implements Comparator {

	/**
	 * <p> Compare the BluetoothDevice addresses in descending order, putting nulls last
	 */
	public int compareAddresses(BluetoothDevice dev1, BluetoothDevice dev2) {
		// A null first device, or one with a null address, always sorts after the other, even when
		// both are null; in that case compare returns 1 for either order of the arguments.
		if (dev1 == null || dev1.getAddress() == null) {
			return 1;
		}
		else {
			if (dev2 == null || dev2.getAddress() == null) {
				return -1;
			}
			else {
				// Negating the String comparison gives descending order: the address "B" sorts
				// before "A".
				return -(dev1.getAddress().compareTo(dev2.getAddress()));
			}
		}
	}

	@Override
	public int compare(Object objectA, Object objectB) {
		// Each argument must be a BluetoothDevice or null; any other type throws
		// ClassCastException.
		return compareAddresses((BluetoothDevice) objectA, 
			(BluetoothDevice) objectB);
	}
}
