/*
 * Holds the one OBD data source shared by the whole process, created from the stored settings the
 * first time it is needed. getDevice builds it for the current type. setDeviceType, disconnect and
 * reloadDevice disconnect the old source and drop or replace it, and setDeviceType and
 * reloadDevice also increase sessionId so readers can notice the change. The type is detected once
 * when the class loads. The methods that change the device are synchronized on the class, while
 * the plain getters are not.
 */
package it.elredex.smartcontrol.data;

import it.elredex.elm327.AbstractObdIiService;
import it.elredex.elm327.Elm327TcpService;
import it.elredex.elm327.Elm327ViaBTServiceImpl;
import it.elredex.elm327.GpsObdDataService;
import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

public class ObdDeviceManager {
	private static ObdDataSource device = null;

	/**
	 * Type codes handled by createDevice: 1 is SimulatedObdProvider, 3 is ELM327 over TCP, 4 is
	 * ELM327 over Bluetooth, and 5 is GpsObdDataService. Detection from the settings only ever
	 * yields 3 or 4.
	 */
	private static int deviceType;
	/**
	 * Bumped on every device swap, so the reading thread can tell that the source changed.
	 */
	private static int sessionId = 0;
	static {
		deviceType = detectDeviceType();
	}

	public static synchronized ObdDataSource getDevice() {
		if (device == null)
			device = createDevice(deviceType);
		return device;
	}

	public static synchronized void setDeviceType(int type) {
		if (device != null)
			device.disconnect();
		device = null;
		// The new source is built before deviceType and sessionId are updated. If createDevice
		// throws, for example on a bad TCP port, device stays null and both keep their old values.
		device = createDevice(type);
		deviceType = type;
		sessionId++;
	}

	/**
	 * Builds a separate source of the given type only to ask whether the interface is available.
	 * The shared device is not touched.
	 */
	public static boolean supports(int type, Integer pid) {
		ObdDataSource source = createDevice(type);
		return source.isInterfaceAvailable(pid);
	}

	/**
	 * Disconnects the source and drops it, so the next getDevice builds a fresh one of the same
	 * type (a disconnected ELM327 source refuses every further command).
	 */
	public static synchronized void disconnect() {
		if (device != null) {
			device.disconnect();
		}
		device = null;
	}

	public static int getSessionId() {
		return sessionId;
	}

	/**
	 * Creates the source of the current type if it does not exist yet.
	 */
	public static void initialize() {
		getDevice();
	}

	public static int getDeviceType() {
		return deviceType;
	}

	private static ObdDataSource createDevice(int type) {
		Boolean abilitaHeaderCanImpostazioni = ImpostazioniUtil.getBooleanValue("abilita_header_can");
		Boolean parametriViaCanImpostazioni = ImpostazioniUtil.getBooleanValue("parametri_via_can");
		// CAN headers are enabled when either of the two settings is on.
		Boolean abilitaHeaderCan = abilitaHeaderCanImpostazioni | parametriViaCanImpostazioni;
		Boolean optimiseRepeatedCommand = ImpostazioniUtil.getBooleanValue("optimize_repeated_command_obd2");
		Boolean appendPacketNumberRequestOBD2 = ImpostazioniUtil.getBooleanValue("append_packet_number_request_obd2");
		Boolean maxSpeedReadOBD2 = ImpostazioniUtil.getBooleanValue("max_speed_read_obd2");

		AbstractObdIiService device = null;

		// A type other than 1, 3, 4 or 5 matches no case, so null is returned.
		switch (type) {
		case 1:
			device = new SimulatedObdProvider();
			break;
		case 3:
			String host = ImpostazioniUtil.getValue("elm_via_tcp_host");
			// The port is stored as a string. A value that is not a number throws
			// NumberFormatException out of createDevice.
			int port = Integer.parseInt(ImpostazioniUtil.getValue("elm_via_tcp_port"));
			device = new Elm327TcpService(host, port, abilitaHeaderCan, optimiseRepeatedCommand, appendPacketNumberRequestOBD2, maxSpeedReadOBD2);
			break;
		case 4:
			Boolean autoname = ImpostazioniUtil.getBooleanValue("bt_name_device_auto");
			// With automatic naming on, a null device name is passed instead of the configured
			// name.
			if (autoname) {
				device = new Elm327ViaBTServiceImpl(null, abilitaHeaderCan, optimiseRepeatedCommand, appendPacketNumberRequestOBD2, maxSpeedReadOBD2);
			} else {
				String nomeDispositivo = ImpostazioniUtil.getValue("bt_name_device");
				device = new Elm327ViaBTServiceImpl(nomeDispositivo, abilitaHeaderCan, optimiseRepeatedCommand, appendPacketNumberRequestOBD2, maxSpeedReadOBD2);
			}
			break;
		case 5:
			device = new GpsObdDataService();
			break;
		}
		return device;
	}

	public static int detectDeviceType() {
		String tipoDispositivoOBD = ImpostazioniUtil.getValue("tipo_dispositivo_obd");
		boolean isDispositivoWifi = TipoDispositivoObdSpinner.isDispositivoWifi(tipoDispositivoOBD);
		// Wi-Fi device kinds map to type 3 (TCP). Any other kind maps to type 4 (Bluetooth).
		return isDispositivoWifi ? 3 : 4;
	}

	public static void refreshDeviceType() {
		ObdDeviceManager.setDeviceType(detectDeviceType());
	}

	/**
	 * True only for type 5, which createDevice maps to GpsObdDataService.
	 */
	public static boolean isSimulated() {
		return ObdDeviceManager.getDeviceType() == 5;
	}

	/**
	 * True only for type 1, which createDevice maps to SimulatedObdProvider.
	 */
	public static boolean isOffline() {
		return ObdDeviceManager.getDeviceType() == 1;
	}

	/**
	 * Skipped in offline mode; otherwise the next getDevice recreates the source from the
	 * settings. Like setDeviceType this is synchronized.
	 */
	public static synchronized void reloadDevice() {
		if (!ObdDeviceManager.isOffline()) {
			if (device != null) {
				device.disconnect();
			}
			device = null;
			deviceType = ObdDeviceManager.detectDeviceType();
			sessionId++;
		}

	}
}
