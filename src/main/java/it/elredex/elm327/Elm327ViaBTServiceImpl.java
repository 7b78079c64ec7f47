/*
 * Connects an ELM327 OBD service to a bonded Bluetooth adapter over an RFCOMM socket, and wraps
 * the base class's read, write and PID calls so that each one first makes sure a socket exists.
 * verifyAndConnect() either reconnects to the stored device name or walks all bonded devices,
 * known adapter names first. connectToBTDevice() then tries a secure socket, an insecure one and
 * finally a socket built by reflection. The socket sits in a static field shared by every
 * instance; getCurrentParameter(), getParameterViaCan() and disconnect() also share one static
 * lock. Failures close the socket with cleanClose() and clear it, so the next call connects again.
 */
package it.elredex.elm327;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import it.elredex.exception.ChainedException;
import it.elredex.model.Measurement;
import it.elredex.obd.ObdDataSource;
import it.elredex.sound.LogUtil;
import it.elredex.sound.Stopwatch;

public class Elm327ViaBTServiceImpl  extends Elm327ServiceImpl implements ObdDataSource
{
	/**
	 * Shared by all instances and set by each of the three connect helpers, even when their
	 * connect() then fails. It is cleared only by writeCommand() and isInterfaceAvailable() on
	 * failure, and by disconnect().
	 */
	private static BluetoothSocket connectedSocket               =null;
	/**
	 * Flips on each reflection fallback in connectToBTDevice() that finds a leftover socket. The
	 * first such fallback uses the socket's remote device and the next one uses the bonded device
	 * again. It is static, so the alternation is shared across instances.
	 */
	static boolean usedRemoteAddress = false;
	private static final UUID SPP_UUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Sorts the bonded devices in verifyAndConnect(). This order decides which unknown devices
	 * count as "before" or "after" the remembered address.
	 */
	public static Comparator deviceComparator=new DeviceAddressComparator();
	/**
	 * Only the keys matter; every value is true. A lookup is an exact, case-sensitive
	 * containsKey() on device.getName(), so a name with extra spaces or different case is treated
	 * as unknown.
	 */
	Map knownAdapterNames;
	/**
	 * Address of the last device reached by the bonded-device scan. It is set only in that branch
	 * and only rotates the order of the next scan.
	 */
	private String btDeviceAddress=null;
	/**
	 * Set from hasSocket() after a successful connect and set to false by failures and
	 * disconnect(). isInterfaceAvailable() reads it to choose between a 1 s pause and
	 * disconnect().
	 */
	private Boolean connectionState=true;
	private static final Object socketLock = new Object();
	/**
	 * Set through setConnected() by connectToBTDevice(). verifyAndConnect() opens the streams only
	 * when this flag is true and a socket exists.
	 */
	private boolean connected=false;

	public Elm327ViaBTServiceImpl()
	{
		super();
		viaBluetooth = true;
		initKnownAdapterNames();
	}

	public Elm327ViaBTServiceImpl(String name, Boolean requestReadOnly4SelectedOnly, Boolean disableHostCalcValue, Boolean pauseOnPreviousEmptyValue, Boolean logCalculated)
	{
		super(requestReadOnly4SelectedOnly, disableHostCalcValue, pauseOnPreviousEmptyValue, logCalculated);
		viaBluetooth = true;
		// The stored name may also hold a device address, because isDevicePaired() and
		// connectToBTDevice() match either one.
		btDeviceName = name;
		initKnownAdapterNames();
	}

	/**
	 * Rebuilt for each instance by both constructors.
	 */
	private void initKnownAdapterNames() {
		knownAdapterNames=new HashMap();
		knownAdapterNames.put("V-LINK",true);
		knownAdapterNames.put("CHX",true);
		knownAdapterNames.put("Vgate",true);
		knownAdapterNames.put("CBT.",true);
		knownAdapterNames.put("CBT",true);
		knownAdapterNames.put("KONNWEI OBDII",true);
		knownAdapterNames.put("Viecar 2.0",true);
		knownAdapterNames.put("OBD2ECU",true);
		knownAdapterNames.put("OBDLink MX",true);
		knownAdapterNames.put("OBDLink LX",true);
		knownAdapterNames.put("OBDII",true);
		knownAdapterNames.put("obd-2",true);
		knownAdapterNames.put("CAN OBDII",true);
		knownAdapterNames.put("Carly Adapter",true);
		knownAdapterNames.put("iCarsoft",true);
		knownAdapterNames.put("OBD2ECU",true);
		knownAdapterNames.put("iDiagnose",true);
		knownAdapterNames.put("MaxiScan OBDII",true);
		knownAdapterNames.put("PP2145",true);
		knownAdapterNames.put("tornadoindia ",true);
		knownAdapterNames.put("HUD",true);
		knownAdapterNames.put("MOBILSCAN",true);
		knownAdapterNames.put("obd2ecu",true);
		knownAdapterNames.put("Viecar",true);
		knownAdapterNames.put("BDII",true);
		knownAdapterNames.put("Carista",true);
		knownAdapterNames.put("ELM327",true);
		knownAdapterNames.put("HHOBD",true);
		knownAdapterNames.put("iOBD",true);
		knownAdapterNames.put("KONNWEIOBD",true);
		knownAdapterNames.put("PLXDevices-A708",true);
		knownAdapterNames.put("Smart OBDII",true);
		knownAdapterNames.put("3Reign",true);
		knownAdapterNames.put("APOS BT OBD 327",true);
		knownAdapterNames.put("AutoCOM",true);
		knownAdapterNames.put("Autonect Android",true);
		knownAdapterNames.put("BlueDriver 2",true);
		knownAdapterNames.put("Cafu",true);
		knownAdapterNames.put("Cartrend-04E9",true);
		knownAdapterNames.put("Cartrend-1932",true);
		knownAdapterNames.put("DriveLooper",true);
		knownAdapterNames.put("HUD-55C",true);
		knownAdapterNames.put("interfejs mobil",true);
		knownAdapterNames.put("Mapbar",true);
		knownAdapterNames.put("None",true);
		knownAdapterNames.put("OBD 2(988D)",true);
		knownAdapterNames.put("OBD2",true);
		knownAdapterNames.put("OBDII ganz klein",true);
		knownAdapterNames.put("OBDII Custom",true);
		knownAdapterNames.put("OBDKey 140",true);
		knownAdapterNames.put("PLXDevices-B65D",true);
		knownAdapterNames.put("PLXDevices-BB3C",true);
		knownAdapterNames.put("PLXDevices-C033",true);
		knownAdapterNames.put("PLXDevices-CA19",true);
		knownAdapterNames.put("PLXKiwiBT-C698",true);
		knownAdapterNames.put("RNPlug_8216",true);
		knownAdapterNames.put("Scanner",true);
		knownAdapterNames.put("VespaGTS",true);
		knownAdapterNames.put("test-host-a.example",true);
		knownAdapterNames.put("test-host-b.example",true);
	}



	// verifica la connessione e, se assente, si collega a un device abbinato
	private void verifyAndConnect() throws Exception
	{
		// Checked before any Bluetooth work, so a disconnected service fails at once without
		// touching the adapter.
		if (disconnected) {
			throw new Exception("Service disconnected");
		}
		Stopwatch sw = new Stopwatch();
		sw.start();
		// Reconnect when there is no socket. hasSocket() only checks that connectedSocket
		// is non-null, so both tests ask the same thing.
		if (connectedSocket == null || !hasSocket()) {
			Log.d("Elm327ViaBTServiceImpl", "verifyAndConnect: btDeviceName=" + btDeviceName);
			// isDevicePaired() is true only when the stored name matches the name or address of a
			// bonded device. Any other name is cleared, which forces a scan of all bonded devices
			// below.
			if (!isDevicePaired(btDeviceName)) {
				// A name that is no longer bonded is discarded instead of retried, so the scan
				// below takes over.
				btDeviceName = null;
			}

			if (btDeviceName == null) {
				Set bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
				BluetoothDevice[] deviceArray = new BluetoothDevice[bondedDevices.size()];
				bondedDevices.toArray(deviceArray);
				// The comparator fixes the order, so the before/after split below is repeatable
				// for the same set of bonded devices.
				Arrays.sort(deviceArray,deviceComparator);
				ArrayList elencoDeviceConosciuti=new ArrayList();
				ArrayList elencoDeviceSconosciutiPrima=new ArrayList();
				ArrayList elencoDeviceSconosciutiDopo=new ArrayList();
				boolean found=false;

				//************************* ricerca i device conosciuti
				for (BluetoothDevice device : deviceArray) {
					String msg="verifyAndConnect: device.getName()=" + device.getName();

					LogUtil.logDebug("Elm327ViaBTServiceImpl", msg);
					// A known name always goes to the first list, whatever its place in the order.
					if(device.getName()!=null && knownAdapterNames.containsKey( device.getName())){
						elencoDeviceConosciuti.add(device);
					}else  if(found==false) {
						elencoDeviceSconosciutiPrima.add(device);
					}else{
						elencoDeviceSconosciutiDopo.add(device);
					}
					// found is set after the current device has been filed, so the remembered
					// device itself lands in the "before" list. Example: sorted A, B, C, D, all
					// unknown, remembered address B. Then A and B go to "before" and C and D to
					// "after", and the attempt order is C, D, A, B.
					if(btDeviceAddress!=null && device.getAddress().equals(btDeviceAddress)){
						found=true;
					}
				}
				//************************* prova a connettere per primi i conosciuti,
				// poi quelli successivi al device di cui abbiamo l'indirizzo e infine quelli precedenti
				ArrayList elencoReale=new ArrayList();
				elencoReale.addAll(elencoDeviceConosciuti);
				elencoReale.addAll(elencoDeviceSconosciutiDopo);
				elencoReale.addAll(elencoDeviceSconosciutiPrima);
				for (Object element : elencoReale) {
					BluetoothDevice device=(BluetoothDevice)element;
					boolean deviceAbbinnato= false;
					try{
						// If the bond state cannot be read, the device is still tried rather than
						// skipped.
						deviceAbbinnato=device.getBondState() == BluetoothDevice.BOND_BONDED;
					}catch (Exception e){
						Log.e("Elm327ViaBTServiceImpl", "durante il getBondState si è verificato l'errore " + e.getMessage(), e);
						deviceAbbinnato=true;
					}
					if (deviceAbbinnato) {
						String name=device.getName();
						String address=device.getAddress();
						String msg;

						String nameToConnect=name;
						// A device with no name is passed by address. connectToBTDevice() matches
						// either a name or an address.
						if(nameToConnect==null){
							nameToConnect=address;
						}
						try {
							// connectToBTDevice() throws when all three socket kinds fail. The
							// catch below logs this and moves on to the next device.
							connectToBTDevice(nameToConnect);

							if (connected == true && connectedSocket != null) {
								this.initStreams(	connectedSocket.getInputStream(), connectedSocket.getOutputStream());
							}

							// The first device that leaves a socket ends the scan. A nameless
							// device stores a null name here, so the next reconnect scans again,
							// starting after its address.
							if (connectedSocket != null && hasSocket()) {
								btDeviceName = name;
								btDeviceAddress=address;
								sw.stop();
								sw.logElapsed("verifyAndConnect() device collegato in");
								msg="verifyAndConnect: device.getName()=" + device.getName()+" btDeviceAddressTentato="+btDeviceAddress;
								LogUtil.logDebug("Elm327ViaBTServiceImpl", msg);
								break;
							}
						} catch (Exception e) {
							msg="tentativo di connessione al d fallito: "+name;
							LogUtil.logDebug("Elm327ViaBTServiceImpl", msg);
						}
					}
				}
			} else {
				// Once the stored name is bonded, nothing falls back to the scan: a failure here
				// propagates to the caller. If no bonded device matches, connectToBTDevice()
				// returns without opening a socket.
				connectToBTDevice(btDeviceName);

				if (connected == true && connectedSocket != null) {
					this.initStreams(	connectedSocket.getInputStream(), connectedSocket.getOutputStream());
				}
			}
		}
	}


	/**
	 * An interruption only ends the wait early and is logged. The caller carries on as if the full
	 * delay had passed.
	 */
	private void sleepMillis(long millis)
	{
		try {
			LogUtil.logDebug("Elm327ViaBTServiceImpl", "attendiSecondi: aspetto " + millis + " ms");
			Thread.sleep(millis);
			LogUtil.logDebug("Elm327ViaBTServiceImpl", "attendiSecondi: fatto");
		} catch (InterruptedException e) {
			Log.e("Elm327ViaBTServiceImpl", "attendiSecondi: si è verificato l'errore " + e.getMessage());
		}
	}


	/**
	 * Each close step has its own try, so a failing stream close does not skip closing the socket.
	 * A null socket does nothing and does not sleep. The static field is not cleared here; callers
	 * set connectedSocket to null themselves.
	 */
	public static void cleanClose(BluetoothSocket bluetoothSocket){
		final String TAG="Elm327ViaBTServiceImpl";
		BluetoothSocket btSocket=bluetoothSocket;
		Log.d(TAG, "cleanClose: BEGIN");
		if(btSocket!=null) {
			try {
				btSocket.getInputStream().close();
			}catch (Exception e){
				Log.d(TAG,"Exception during btSocket.getOutputStream().close() : " +
						e.getMessage());
			}
			try {
				btSocket.getOutputStream().close();
			}catch (Exception e){
				Log.d(TAG,"Exception during btSocket.getOutputStream().close() : " +
						e.getMessage());
			}
			// Runs only on API levels 17 through 20.
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT_WATCH&&
					Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				try {
					cleanCloseFix(btSocket);
				} catch (Exception e) {
					Log.d(TAG, "Exception during BluetoothSocket close bug fix: " + e.toString());
				}
			}
			try {
				btSocket.close();
			}catch (Exception e){
				Log.d(TAG,"Exception during BluetoothSocket close: " +
						e.getMessage());
			}
			try {
				// The thread blocks for 1 s after every close. Callers such as disconnect() and
				// isInterfaceAvailable() pay this delay.
				Thread.sleep(1000);
			}catch (Exception e){
				Log.d(TAG,"Exception during BluetoothSocket close sleep: " +
						e.getMessage());
			}
			Log.d(TAG, "cleanClose: END");
		}
	}




	/**
	 * Returns true on failure, like the other connect helpers. channelTest starts at 1, and the
	 * loop stops once it drops below 1, so exactly one attempt is made on channel 1. Reflection
	 * errors (a missing method, a failed invoke) sit outside the inner try and propagate to
	 * connectToBTDevice().
	 */
	private boolean connectRfcommChannels (BluetoothDevice deviceToConnect, BluetoothAdapter bluetoothAdapter) throws Exception{
		if (disconnected) {
			throw new Exception("Service disconnected");
		}
		boolean errorOccurred=true;
		boolean rimaneErrore=errorOccurred;
		int channelTest = 1;
		while (rimaneErrore && channelTest >= 1) {
			Object obj =deviceToConnect;
			Class aclass[] = new Class[1];
			aclass[0] = Integer.TYPE;
			Method btSocketMethod;
			btSocketMethod = obj.getClass().getMethod("createRfcommSocket", aclass);
			Object args[] = new Object[1];
			args[0] = channelTest;
			// The new socket replaces the static field before connect(), so a failed attempt still
			// leaves it there.
			connectedSocket = (BluetoothSocket) btSocketMethod.invoke(obj, args);
			LogUtil.logInfo("Elm327ViaBTServiceImpl", "Socket creato socketToOBDIIInterface=" + connectedSocket);
			try {
				// Discovery is cancelled before connect() because an ongoing discovery slows down
				// connection setup.
				bluetoothAdapter.cancelDiscovery();
				connectedSocket.connect();
				LogUtil.logInfo("Elm327ViaBTServiceImpl", "Connect eseguita con il device " + btDeviceName + " con channelTest=" + channelTest);
				rimaneErrore = false;
			} catch (Exception e) {
				String msg = "Connessione con device: " + btDeviceName + " " + e.getMessage() + " fallita con channelTest=" + channelTest;
				LogUtil.logDebug("Elm327ViaBTServiceImpl", msg);
				this.sleepMillis(200L);
				channelTest--;
			}
		}
		return rimaneErrore;
	}
	/**
	 * Reaches into the socket's private mSocket and mPfd fields by reflection, closes what they
	 * hold and sets them to null, so the later BluetoothSocket.close() in cleanClose() finds them
	 * empty. A field that cannot be read is logged and its part skipped. IOExceptions from
	 * shutdown or close propagate, and cleanClose() catches them.
	 */
	private static void cleanCloseFix(BluetoothSocket bluetoothSocket) throws  IOException {
		final String TAG="Elm327ViaBTServiceImpl";
		synchronized (bluetoothSocket)
		{
			Log.d(TAG, "cleanCloseFix: BEGIN");
			LocalSocket btSocket = null;
			ParcelFileDescriptor btParcelFileDescriptor = null;
			Field socketField = null;
			Field pfdField = null;

			try {
				// getDeclaredField() looks only at the runtime class itself, not its superclasses.
				// A missing field therefore leaves btSocket null and skips this part.
				socketField = bluetoothSocket.getClass().getDeclaredField("mSocket");
				socketField.setAccessible(true);
				btSocket = (LocalSocket)
						socketField.get(bluetoothSocket);
			}catch (Exception e){
				Log.d(TAG,"Exception getting mSocket in cleanCloseFix(): " +
						e.getMessage());
			}
			//Close the LocalSocket if it exists
			if(btSocket!=null){
				btSocket.shutdownInput();
				btSocket.shutdownOutput();


				btSocket.close();



				//Set the field to null in the BluetoothSocket
				try{
					socketField.set(bluetoothSocket, null);
				}catch (Exception e){
					Log.d(TAG,"Exception setting mSocket = null in cleanCloseFix(): " +
							e.getMessage());
				}
			}
			//Get the PFD field
			try{
				pfdField = bluetoothSocket.getClass().getDeclaredField("mPfd");
				pfdField.setAccessible(true);
				btParcelFileDescriptor = (ParcelFileDescriptor)
						pfdField.get(bluetoothSocket);
			}catch (Exception e){
				Log.d(TAG,"Exception getting mPfd in cleanCloseFix(): " +
						e.getMessage());
			}

			//Close the PFD if it exists
			if(btParcelFileDescriptor!=null){
				btParcelFileDescriptor.close();


				//Set the field to null in the BluetoothSocket
				try{
					pfdField.set(bluetoothSocket, null);
				}catch (Exception e){
					Log.d(TAG,"Exception setting mPfd = null in cleanCloseFix(): " +
							e.getMessage());
				}
			}
			Log.d(TAG, "cleanCloseFix: END");
		}
	}

	/**
	 * il device non è connesso se ritorna true
	 */
	private boolean connectSecureRfcomm(BluetoothDevice deviceToConnect, BluetoothAdapter bluetoothAdapter) {
		{
			// Returns true when the connection failed. SPP_UUID is the default. An advertised UUID
			// replaces it only when its string matches SPP_UUID ignoring case, so the value used
			// is the same. When getUuids() returns null or an empty array, the default is kept.
			// Any exception, including one from building the socket, turns into a true result
			// after a 200 ms pause.
			boolean deviceNonConnesso=false;
			try {
				UUID uuidToConnect=SPP_UUID;
				ParcelUuid[] parcelUuidList=deviceToConnect.getUuids();
				if(parcelUuidList!=null &&parcelUuidList.length>0) {
					for (ParcelUuid parcelUuid : parcelUuidList)
					{
						Log.d("Elm327ViaBTServiceImpl", "connectToBTDevice: UUID="+parcelUuid.getUuid().toString());

						if(parcelUuid!=null &&
								parcelUuid.toString().toLowerCase().equals(SPP_UUID.toString().toLowerCase()))
						{
							uuidToConnect=parcelUuid.getUuid();
						}
					}
				}

				// The socket is stored before connect(), so after a failure it stays in
				// connectedSocket. The reflection fallback in connectToBTDevice() reads its remote
				// device from there.
				connectedSocket = deviceToConnect.createRfcommSocketToServiceRecord(uuidToConnect);
				LogUtil.logInfo("Elm327ViaBTServiceImpl", "Socket creato socketToOBDIIInterface=" + connectedSocket);
				bluetoothAdapter.cancelDiscovery();
				connectedSocket.connect();
				LogUtil.logInfo("Elm327ViaBTServiceImpl", "Connect eseguita con il device " + btDeviceName);
			} catch (Exception e) {
				String msgToDebug = "Connessione con device: " + btDeviceName + " " + e.getMessage() + " fallita " ;
				LogUtil.logDebug("Elm327ViaBTServiceImpl", msgToDebug);
				this.sleepMillis(200L);
				deviceNonConnesso=true;
			}
			return deviceNonConnesso;
		}
	}
	/**
	 * il device non è connesso se ritorna true
	 */
	private boolean connectInsecureRfcomm(BluetoothDevice deviceToConnect, BluetoothAdapter bluetoothAdapter)  {

		{
			boolean deviceNonConnesso=false;
			try {
				UUID uuidToConnect=SPP_UUID;
				ParcelUuid[] parcelUuidList=deviceToConnect.getUuids();
				if(parcelUuidList!=null && parcelUuidList.length>0) {
					for (ParcelUuid parcelUuid : parcelUuidList)
					{
						Log.d("Elm327ViaBTServiceImpl", "connectToBTDevice: UUID="+parcelUuid.getUuid().toString());
						if(parcelUuid!=null &&
								parcelUuid.toString().toLowerCase().equals(SPP_UUID.toString().toLowerCase()))
						{
							uuidToConnect=parcelUuid.getUuid();
						}
					}
				}

				connectedSocket = deviceToConnect.createInsecureRfcommSocketToServiceRecord(uuidToConnect);
				LogUtil.logInfo("Elm327ViaBTServiceImpl", "Socket creato socketToOBDIIInterface=" + connectedSocket);
				bluetoothAdapter.cancelDiscovery();
				connectedSocket.connect();
				LogUtil.logInfo("Elm327ViaBTServiceImpl", "Connect eseguita con il device " + btDeviceName);
			} catch (Exception e) {
				String msg = "Connessione con device: " + btDeviceName + " " + e.getMessage() + " fallita ";
				LogUtil.logDebug("Elm327ViaBTServiceImpl", msg);
				this.sleepMillis(1000L);
				deviceNonConnesso=true;
			}

			return deviceNonConnesso;
		}
	}


	/**
	 * Returns true when any bonded device has this exact name or address. A null name returns
	 * false before the adapter is used. Without a default adapter, the null dereference is logged
	 * and rethrown, and the finally block still logs the elapsed time.
	 */
	private boolean isDevicePaired(String deviceName) throws Exception
	{
		if (disconnected) {
			throw new Exception("Service disconnected");
		}
		String msg="isDevicePaired("+deviceName+")";
		LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
		if(deviceName==null )return false;
		boolean res=false;
		if(BluetoothAdapter.getDefaultAdapter() !=null )
		{
			msg="isDevicePaired: BluetoothAdapter.getDefaultAdapter().getState()="+BluetoothAdapter.getDefaultAdapter().getState();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
		}
		Stopwatch sw=new Stopwatch();
		sw.start();
		BluetoothAdapter bluetoothAdapter=null;
		try
		{
			bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
			// Discovery is started and cancelled around the bonded-device query, and cancelled
			// again in finally in case an exception skips the first cancel.
			bluetoothAdapter.startDiscovery();
			Set<BluetoothDevice> paired =
					bluetoothAdapter.getBondedDevices();
			bluetoothAdapter.cancelDiscovery();
			msg="isDevicePaired: pairedDevices="+paired.size();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);

			for (BluetoothDevice device : paired)
			{
				msg="isDevicePaired: deviceName="+device.getName();
				LogUtil.logDebug("Elm327ViaBTServiceImpl",msg);
				if(deviceName.equals(device.getName())||deviceName.equals(device.getAddress()))
				{
					res=true;
					break;
				}
			}
		}
		catch (Exception e)
		{ msg="isDevicePaired: "+deviceName+" si è verificato l'errore " + e.getMessage();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
			throw e;
		}
		finally
		{
			if(bluetoothAdapter!=null)
				bluetoothAdapter.cancelDiscovery();

			sw.stop();
			sw.logElapsed("isDevicePaired("+deviceName+") terminata in  ");
		}
		return res;
	}




	/**
	 * Connects to the first bonded device whose name or address equals deviceName. If none
	 * matches, the method returns normally with no socket opened and the connected flag unchanged.
	 * For a match it tries secure, then insecure, then reflection on channel 1. Only when all
	 * three fail does it disconnect, clear the flag and throw.
	 */
	private void connectToBTDevice(String deviceName) throws Exception
	{
		if (disconnected) {
			throw new Exception("Service disconnected");
		}
		String msg="connectToBTDevice("+deviceName+")";
		LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
		if(BluetoothAdapter.getDefaultAdapter() !=null )
		{
			msg="connectToBTDevice: BluetoothAdapter.getDefaultAdapter().getState()="+BluetoothAdapter.getDefaultAdapter().getState();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
		}
		Stopwatch sw=new Stopwatch();
		sw.start();
		BluetoothAdapter bluetoothAdapter=null;
		try
		{
			bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();

			bluetoothAdapter.startDiscovery();
			Set<BluetoothDevice> paired =
			bluetoothAdapter.getBondedDevices();
			bluetoothAdapter.cancelDiscovery();
			msg="connectToBTDevice: pairedDevices="+paired.size();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);

			for (BluetoothDevice device : paired)
			{
				msg="connectToBTDevice: deviceName="+device.getName();
				LogUtil.logDebug("Elm327ViaBTServiceImpl",msg);
				// deviceName must be non-null here; both callers pass either a stored name already
				// checked by isDevicePaired() or a device name or address.
				if(deviceName.equals(device.getName())||deviceName.equals(device.getAddress()))
				{
					msg="connectToBTDevice: device.getAddress()="+device.getAddress()+" device.getName()="+device.getName();
					LogUtil.logDebug("Elm327ViaBTServiceImpl",msg);

					BluetoothDevice deviceToConnect = device;
					boolean erroreDuranteConnessione=connectSecureRfcomm( deviceToConnect, bluetoothAdapter);
					if(erroreDuranteConnessione) {
						LogUtil.logDebug("Elm327ViaBTServiceImpl", "connectToBTDevice: non ha funzionato il metodo senza reflaction provo senza reflaction insecure ... ");
						erroreDuranteConnessione=connectInsecureRfcomm( deviceToConnect, bluetoothAdapter);
					}
					if(erroreDuranteConnessione) {
						LogUtil.logDebug("Elm327ViaBTServiceImpl", "connectToBTDevice: non ha funzionato senza il metodo della Reflaction provo con ");
						// The secure and insecure attempts store their socket before connecting,
						// so a socket is normally present here. Whether its remote device or the
						// bonded device is used alternates through usedRemoteAddress.
						if(connectedSocket!=null){
							if(usedRemoteAddress){
								usedRemoteAddress=false;
								LogUtil.logDebug("Elm327ViaBTServiceImpl", "connectToBTDevice: isUsedRemoteAddress=" + usedRemoteAddress + " deviceToConnect=" + deviceToConnect);
							}else {
								 deviceToConnect = connectedSocket.getRemoteDevice();
								usedRemoteAddress = true;
								LogUtil.logDebug("Elm327ViaBTServiceImpl", "connectToBTDevice: per la reflaction ho recuperato remote device ... deviceToConnect=" + deviceToConnect);

							}
						}
						erroreDuranteConnessione=connectRfcommChannels(deviceToConnect,bluetoothAdapter);
					}
					if(erroreDuranteConnessione) {
						// disconnect() closes and clears the socket, with cleanClose()'s 1 s
						// pause, and calls the base class disconnect() before the exception is
						// thrown.
						this.disconnect();
						setConnected(false);
						throw new Exception("Errore di connessione ...");
					} else {

						// hasSocket() is true here, because a successful connect left the socket
						// in the field.
						connectionState = this.hasSocket();
						setConnected(connectionState);
						LogUtil.logInfo("Elm327ViaBTServiceImpl", "Socket setConnected(" + connectionState + ")");
						break;
					}
				}
			}
		}
		catch (Exception e)
		{ msg="connectToBTDevice: "+deviceName+" si è verificato l'errore " + e.getMessage();
			LogUtil.logInfo("Elm327ViaBTServiceImpl",msg);
			throw e;
		}
		finally
		{
			if(bluetoothAdapter!=null)
				bluetoothAdapter.cancelDiscovery();

			sw.stop();
			sw.logElapsed("connectToBTDevice("+deviceName+") terminata in  ");
		}
	}



	/**
	 * Holds socketLock for the connect and the read, so disconnect() cannot close the socket
	 * between these two steps.
	 */
	@Override
	public Measurement getCurrentParameter(
			Integer pid) throws ChainedException
	{
		if (disconnected) {
			throw new ChainedException("Service disconnected");
		}
		synchronized (socketLock) {
			Measurement m = new Measurement(pid, Double.NaN, "");
			try {
				// Makes sure a socket exists before the base class reads the PID. Any failure, the
				// "disconnected" state included, comes back wrapped in a ChainedException.
				verifyAndConnect();
				return super.getCurrentParameter(pid);
			} catch (Exception e) {
				throw new ChainedException("Si è verificato un errore", e);
			}
		}
	}

	/**
	 * Called by verifyAndConnect() and isInterfaceAvailable() with the current socket's streams;
	 * it only forwards to the base class.
	 */
	@Override
	public void initStreams(InputStream inputElm327, OutputStream outputElm327) throws ChainedException
	{
		super.initStreams(inputElm327, outputElm327);
	}

	@Override
	public void writeCommand(String command) {
		if (disconnected) {
			// sneakyThrow() throws the exception itself. The throw keyword in front only lets the
			// compiler treat this line as leaving the method.
			throw sneakyThrow(new ChainedException("Service disconnected"));
		}
		try
		{
			verifyAndConnect();
			super.writeCommand(command);
		}

		catch (Exception e) {
			if(e.getMessage()!=null){
				LogUtil.logError( e.getMessage());
			}
			// A dropped link keeps its socket: it is closed and cleared, so the next call connects
			// again.
			cleanClose(connectedSocket);
			connectedSocket=null;

			// The wrapped exception keeps the original failure as its cause.
			throw sneakyThrow(new ChainedException("erore nel metodo writeCommand", e));
		}
	}

	/**
	 * Only sets the flag; the socket is left as it is.
	 */
	public void setConnected(boolean connected2) {
		this.connected = connected2;
	}

	/**
	 * Returns what initCommand() reports for the PID. On any failure it returns false, closes and
	 * clears the socket, and calls disconnect(). On success it waits 1 s before returning, as long
	 * as connectionState still holds the true set by the last connect.
	 */
	@Override
	public boolean isInterfaceAvailable(Integer pid)
	{
		// Stored in the inherited field before connecting, so it is set even when the connection
		// then fails.
		currentPid = pid;
		boolean isSupported=false;

		try
		{
			verifyAndConnect();
			hasSocket();
			// If verifyAndConnect() left no socket, this throws, and the catch below handles it as an
			// unreachable interface.
			this.initStreams(connectedSocket.getInputStream(), connectedSocket.getOutputStream());
			isSupported = initCommand(pid);
		}
		catch (Exception e)
		{
			// Forces the disconnect() branch below instead of the 1 s pause.
			connectionState=false;
			LogUtil.logDebug("Elm327ViaBTServiceImpl", "isOBDIIInterfaceDisponibile: false");
			if(connectedSocket!=null)
			{
				try
				{
					LogUtil.logDebug("Elm327ViaBTServiceImpl", "isOBDIIInterfaceDisponibile: close ...");
					cleanClose(connectedSocket);
				}
				catch (Exception e1)
				{
					LogUtil.logDebug("Elm327ViaBTServiceImpl", "isOBDIIInterfaceDisponibile: si è verificato l'erore " + e1.getCause());
				}
				finally
				{
					connectedSocket=null;
				}
			}
		
		}
		if(connectionState)
		{
			try
			{LogUtil.logDebug("Elm327ViaBTServiceImpl", "isOBDIIInterfaceDisponibile: Thread.sleep(1000);" );
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			// Also runs super.disconnect(), so a failed availability check sets the service up the
			// same way an explicit disconnect does.
			this.disconnect();
		}
		return isSupported;
	}



	@Override
	public String read() {
		if (disconnected) {
			throw sneakyThrow(new ChainedException("Service disconnected"));
		}
		// Any failure is wrapped and rethrown, so the caller sees connect or read failures.
		String valoreLetto = null;
		try {
			// Unlike the parameter methods, this takes no socketLock.
			verifyAndConnect();
			valoreLetto = super.read();
		} catch (Exception e) {
			throw sneakyThrow(new ChainedException("si è verificato un erorre nella read", e));
		}

		return valoreLetto;
	}

	/**
	 * Same pattern as getCurrentParameter(): connect, then delegate, both under socketLock, with
	 * every failure wrapped in a ChainedException.
	 */
	@Override
	public Measurement getParameterViaCan(Integer pid) throws ChainedException
	{
		if (disconnected) {
			throw new ChainedException("Service disconnected");
		}
		synchronized (socketLock) {
			Measurement m = new Measurement(pid, Double.NaN, "");
			try {
				verifyAndConnect();
				return super.getParameterViaCan(pid);
			} catch (Exception e) {
				throw new ChainedException("Si è veorificato un errore", e);
			}
		}
	}

	@Override
	public void disconnect(){
		try {
			// super.disconnect() runs before the socket is closed, so the base class lets go of
			// the streams first. It runs with no socket too: a source replaced while it is still
			// connecting then stops at its next command.
			synchronized (socketLock) {
				LogUtil.logDebug("Elm327ViaBTServiceImpl", "destroy: socketToOBDIIInterface=" + connectedSocket);
					super.disconnect();
					if (connectedSocket != null) {
						try {
							LogUtil.logDebug("Elm327ViaBTServiceImpl", "destroy: close ...");
							cleanClose(connectedSocket);
							connectedSocket = null;
							connectionState = false;
						} catch (Exception e) {
							Log.e("Elm327ViaBTServiceImpl", "destroy(): close " + e.getMessage(), e);
						}
					}
				}

		}
		catch (Exception e)
		{
			Log.d("Elm327ViaBTServiceImpl", "destroy(): si è verificata l\'eccezione " + e.getMessage());
		}
	}

	/**
	 * The field is static, so once any instance connects this is true for every instance. It does
	 * not ask the socket whether it is still connected.
	 */
	public boolean hasSocket() {
			return connectedSocket!=null;
	}

	// rilancia un'eccezione controllata senza doverla dichiarare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so no throws clause is needed. The
		// cast is erased at runtime, so the original throwable propagates unchanged.
		throw (T) thrown;
	}

}
