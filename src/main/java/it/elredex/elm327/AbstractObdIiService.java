package it.elredex.elm327;

import it.elredex.sound.LogUtil;
import it.elredex.sound.StringUtil;
import it.elredex.exception.ChainedException;
import it.elredex.model.Measurement;
import it.elredex.obd.Formula;
import it.elredex.obd.ObdDataSource;
import it.elredex.obd.ObdMode;
import it.elredex.pid.filter.PlayServicesVersions;

import lombok.SneakyThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Classe base astratta per decodificare i PID e gli altri parametri OBDII
 */
public abstract class AbstractObdIiService implements ObdDataSource {
	/**
	 * Shared by every instance: a map from PID to Boolean support flag, read by getPidSupport and
	 * handed out by getSensorValues. The ELM327 init fills it from the supported-PID bitmaps.
	 */
	protected static Map cache;
	/**
	 * These static values are shared by all instances and are only returned here. Whatever assigns
	 * them last decides what every instance reports.
	 */
	protected static String protocolNameValue;
    protected static String engineStatusValue;
    protected static String calibrationIdValue;
    protected static String troubleCodesValue;
    protected static String adapterNameValue;
    protected static String batteryVoltageValue;
    protected static String fuelTypeValue;
    protected static String liveDataValue;
    protected static Integer errorCount;
	public static final Integer MIN_PID_CODE = 0x06;
	public static final Integer MAX_PID_CODE = 0x07;
	private String protocolName;
	private Map pidMap;
	private Map supportedPidMap;
	private Map protocolNames;
	/**
	 * Starts as nonValorizzato and changes only through setState.
	 */
	private ProtocolState valueState = ProtocolState.nonValorizzato;
	protected String version = null;
	protected boolean disconnected = false;
	protected Boolean connected = null;
	protected java.util.Map pendingMap = new java.util.HashMap();
	protected java.util.Map extraMap = new java.util.HashMap();
	protected int sampleCount = 1;
	protected boolean active = true;
	private boolean debugEnabled = false;
	protected String protocolHex;
	protected Integer protocolNumber;
	protected Boolean multiEcu;
	protected boolean viaBluetooth;
	protected String btDeviceName;
	protected Integer currentPid;

	public Integer getProtocol() {
		return protocolNumber;
	}

	public Boolean isMultiEcu() {
		return multiEcu;
	}

	public String getDeviceName() {
		return btDeviceName;
	}

	public void loadSupportedPids() throws ChainedException {
	}

	/**
	 * Imposta i valori di check dei parametri
	 * @param param2 il codice del parametro
	 * @param min il valore minimo
	 * @param max il valore massimo
	 */
	private void setRange(String param2, String min, String max) {
		// The code arrives as hex text, so "0A" becomes 10 and "C4" becomes 196. Text that is not
		// hex throws NumberFormatException.
		Integer pid = Integer.valueOf(param2, 16);

		// A code with no entry in pidMap is skipped without a message. Because of this, initRanges
		// must run after pidMap has been filled, or the bounds are lost.
		if (pidMap.containsKey(pid)) {
			final it.elredex.model.Measurement parametroOBDII = (it.elredex.model.Measurement) pidMap.get(pid);

			// A null or empty string leaves that bound as it was. That is why the support-list
			// entries can pass "" for both bounds.
			if (min != null && !min.isEmpty()) {
				// Double.valueOf ignores surrounding blanks, so the "0 " given for 4F is read as
				// 0.
				parametroOBDII.setLowerBound(Double.valueOf(min).doubleValue());
			}

			if (max != null && !max.isEmpty()) {
				parametroOBDII.setUpperBound(Double.valueOf(max).doubleValue());
			}
		}
	}

	/**
	 * Verifica se un bit nell'intero passato è attivo
	 * @param value il numero da dove estrarre il bit
	 * @param bit il numero del bit (0 è il più significativo degli 8)
	 * @return true è attivo
	 */
	private boolean isBitSet(int value, int bit) {
		// toBinaryString drops leading zeros: 0x1F gives "11111". The padding below adds them back
		// so that index 0 is always the high bit of a byte.
		String binary = Integer.toBinaryString(value);

		while (binary.length() < 8) {
			binary = "0" + binary;
		}

		// Example: 0xBE pads to "10111110", so bit 0 is set and bit 1 is not. This only lines up
		// for values from 0 to 255; a larger value makes the string longer than 8.
		return(binary.charAt(bit) == '1');
	}
	/**
	 * Inizializza i range per i sensori dalla 00 alla C4.
	 */
	private void initRanges() {
		// Supported PIDs
		setRange("0", "", "");
		// The codes in initRanges are hex strings. "1" through "9" mean PIDs 0x01 to 0x09, not
		// decimal numbers.
		setRange("1", "", "");
		setRange("2", "", "");
		setRange("3", "", "");
		// Engine load
		setRange("4", "0", "100");
		// Coolant temperature
		setRange("5", "-40", "120");
		// Short Term Fuel Trim—Bank 1/3
		setRange("6", "-100", "99.2");
		// Long Term Fuel Trim—Bank 1/3
		setRange("7", "-100", "99.2");
		// Short Term Fuel Trim—Bank 2/4
		setRange("8", "-100", "99.2");
		// Long Term Fuel Trim—Bank 2/4
		setRange("9", "-100", "99.2");
		// Fuel pressure
		setRange("0A", "0", "765");
		// Intake manifold abs pressure
		setRange("0B", "0", "255");
		// Engine RPM
		setRange("0C", "0", "8000");
		// Vehicle speed
		setRange("0D", "0", "255");
		// Timing advance
		setRange("0E", "-64", "263");
		// Intake air temp
		setRange("0F", "-40", "120");
		// MAF air flow rate
		setRange("10", "0", "2732");
		// Throttle position
		setRange("11", "0", "100");
		// Commanded secondary air status
		setRange("12", "", "");
		// Oxygen sensors present
		setRange("13", "", "");
		// Bank 1 - Sensor 1 O2 sensor voltage
		setRange("14", "-100", "99.2");
		// Bank 1 - Sensor 2 O2 sensor voltage
		setRange("15", "-100", "99.2");
		// Bank 1 - Sensor 3 O2 sensor voltage
		setRange("16", "-100", "99.2");
		// Bank 1 - Sensor 4 O2 sensor voltage
		setRange("17", "-100", "99.2");
		// Bank 2 - Sensor 1 O2 sensor voltage
		setRange("18", "-100", "99.2");
		// Bank 2 - Sensor 2 O2 sensor voltage
		setRange("19", "-100", "99.2");
		// Bank 2 - Sensor 3 O2 sensor voltage
		setRange("1A", "-100", "99.2");
		// Bank 2 - Sensor 4 O2 sensor voltage
		setRange("1B", "-100", "99.2");
		// OBD requirements to which vehicle is designed
		setRange("1C", "", "");
		// Oxygen sensors present
		setRange("1D", "", "");
		// Auxiliary input status
		setRange("1E", "", "");
		// Run time since engine start
		setRange("1F", "0", "65535");
		// PIDs supported
		setRange("20", "", "");
		// Distance traveled while MIL is activated
		setRange("21", "0", "65535");
		// Fuel Rail Pressure (relative to manifold vacuum)
		setRange("22", "0", "5177.265");
		// Fuel Rail Pressure (diesel, or gasoline direct inject)
		setRange("23", "0", "655350");
		// O2S1_WR_lambda(1): 			Equivalence Ratio, Voltage
		setRange("24", "0", "2");
		// O2S2_WR_lambda(1)
		setRange("25", "0", "2");
		// O2S3_WR_lambda(1)
		setRange("26", "0", "2");
		// O2S4_WR_lambda(1)
		setRange("27", "0", "2");
		// O2S5_WR_lambda(1)
		setRange("28", "0", "2");
		// O2S6_WR_lambda(1)
		setRange("29", "0", "2");
		// O2S7_WR_lambda(1)
		setRange("2A", "0", "2");
		// O2S8_WR_lambda(1):
		setRange("2B", "0", "2");
		// Commanded EGR
		setRange("2C", "0", "100");
		// EGR Error
		setRange("2D", "-100", "99.2");
		// Commanded evaporative purge
		setRange("2E", "0", "100");
		// Fuel Level Input
		setRange("2F", "0", "100");
		// # of warm-ups since codes cleared
		setRange("30", "0", "255");
		// Distance traveled since codes cleared
		setRange("31", "0", "65535");
		// Evap. System Vapor Pressure
		setRange("32", "-8192", "8191.75");
		// Barometric pressure
		setRange("33", "0", "255");
		// O2S1_WR_lambda(1):
		setRange("34", "0", "2");
		// O2S2_WR_lambda(1):
		setRange("35", "0", "2");
		// O2S3_WR_lambda(1):
		setRange("36", "0", "2");
		// O2S4_WR_lambda(1):
		setRange("37", "0", "2");
		// O2S5_WR_lambda(1):
		setRange("38", "0", "2");
		// O2S6_WR_lambda(1):
		setRange("39", "0", "2");
		// O2S7_WR_lambda(1):
		setRange("3A", "0", "2");
		// O2S8_WR_lambda(1):
		setRange("3B", "0", "2");
		// Catalyst Temperature: 	 	Bank 1, Sensor 1
		setRange("3C", "-40", "6513.5");
		// Catalyst Temperature: 	 	Bank 2, Sensor 1
		setRange("3D", "-40", "6513.5");
		// Catalyst Temperature: 	 	Bank 1, Sensor 2
		setRange("3E", "-40", "6513.5");
		// Catalyst Temperature: 	 	Bank 2, Sensor 2
		setRange("3F", "-40", "6513.5");
		// PIDs supported
		setRange("40", "", "");
		// Monitor status this drive cycle
		setRange("41", "", "");
		// Control module voltage
		setRange("42", "0", "65535");
		// Absolute load value
		setRange("43", "0", "25700");
		// Command equivalence ratio
		setRange("44", "0", "2");
		// Relative throttle position
		setRange("45", "0", "100");
		// Ambient air temperature
		setRange("46", "-40", "120");
		// Absolute throttle position B
		setRange("47", "0", "100");
		// Absolute throttle position C
		setRange("48", "0", "100");
		// Accelerator pedal position D
		setRange("49", "0", "100");
		// Accelerator pedal position E
		setRange("4A", "0", "100");
		// Accelerator pedal position F
		setRange("4B", "0", "100");
		// Commanded throttle actuator
		setRange("4C", "0", "100");
		// Time run with MIL on
		setRange("4D", "0", "65535");
		// Time since trouble codes cleared
		setRange("4E", "0", "65535");
		// Maximum value for equivalence ratio, oxygen sensor voltage, oxygen sensor current, and intake manifold absolute pressure
		setRange("4F", "0 ", "255");
		// Maximum value for air flow rate from mass air flow sensor
		setRange("50", "0", "2550");
		// Fuel Type
		setRange("51", "", "");
		// Ethanol fuel %
		setRange("52", "0", "100");
		// Absolute Evap system Vapor Pressure
		setRange("53", "0", "327675");
		// Evap system vapor pressure
		setRange("54", "-32767", "32767");
		// O2S1_WR_lambda(1): 			Short term secondary O2 sensor trim
		setRange("55", "-100", "99.2");
		// O2S1_WR_lambda(1): 			Long term secondary O2 sensor trim
		setRange("56", "-100", "99.2");
		// O2S2_WR_lambda(1): 			Short term secondary O2 sensor trim
		setRange("57", "-100", "99.2");
		// O2S2_WR_lambda(1): 			Long term secondary O2 sensor trim
		setRange("58", "-100", "99.2");
		// Fuel rail pressure (absolute)
		setRange("59", "0", "655350");
		// Relative accelerator pedal position
		setRange("5A", "0", "100");
		// Hybrid battery pack remaining life
		setRange("5B", "0", "100");
		// Engine oil temperature
		setRange("5C", "-40", "210");
		// Fuel injection timing
		setRange("5D", "-210.00", "301.992");
		// Engine fuel rate
		setRange("5E", "0", "3276.75");
		// Empty bounds on these codes leave the Measurement unchanged.
		setRange("5F", "", "");
		setRange("60", "", "");
		// Driver's demand engine - percent torque
		setRange("61", "-125", "125");
		// Actual engine - percent torque
		setRange("62", "-125", "125");
		// Engine reference torque
		setRange("63", "0", "65535");
		setRange("64", "-125", "125");
		setRange("65", "", "");
		setRange("66", "", "");
		setRange("67", "", "");
		setRange("68", "", "");
		setRange("69", "", "");
		setRange("6A", "", "");
		setRange("6B", "", "");
		setRange("6C", "", "");
		setRange("6D", "", "");
		setRange("6E", "", "");
		setRange("6F", "", "");
		setRange("70", "", "");
		setRange("71", "", "");
		setRange("72", "", "");
		setRange("73", "", "");
		setRange("74", "", "");
		setRange("75", "", "");
		setRange("76", "", "");
		setRange("77", "", "");
		setRange("78", "", "");
		setRange("79", "", "");
		// Delta pressure DPF Bank 1
		setRange("7A", "", "");
		setRange("7B", "", "");
		setRange("7C", "", "");
		setRange("7D", "", "");
		setRange("7E", "", "");
		setRange("7F", "", "");
		setRange("80", "", "");
		setRange("81", "", "");
		setRange("82", "", "");
		setRange("83", "", "");
		setRange("84", "", "");
		setRange("85", "", "");
		setRange("86", "", "");
		setRange("87", "", "");
		// Reserved PIDs to indicate additional supported PIDs, if applicable
		setRange("A0", "", "");
		setRange("C0", "", "");
		setRange("C3", "", "");
		setRange("C4", "", "");
	}

	/**
	 * Inizia la configurazione dei sensori standard
	 */
	private void initStandardPids() {
		// Each entry is added only when the key is missing. Anything getLiveData put in earlier,
		// such as 0x04, 0x05, 0x0A or 0x0C, keeps its own label and formula, and only the gaps are
		// filled.
		if (!pidMap.containsKey(0x04)) {
			pidMap.put(0x04, new it.elredex.model.Measurement(
					"obd_label_calculated_engine_load_value_0x4",
					Integer.valueOf(0x04), "Calculated engine load value", "\u00A0%",
					new PercentFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x05)) {
			pidMap.put(0x05, new it.elredex.model.Measurement(
					"obd_label_engine_coolant_temperature_0x5", Integer.valueOf(0x05),
					"Engine coolant temperature", "\u00B0C",
					new OilTempFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x06)) {
			pidMap.put(0x06, new it.elredex.model.Measurement(
					"obd_label_short_term_fuel_perc_trim_bank_1_0x6", Integer.valueOf(0x06),
					"Short term fuel\u00A0% trim\u2014Bank 1", "\u00A0%",
					new FuelTrimFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x07)) {
			pidMap.put(0x07, new it.elredex.model.Measurement(
					"obd_label_long_term_fuel_perc_trim_bank_1_0x7", Integer.valueOf(0x07),
					"Long term fuel\u00A0% trim\u2014Bank 1", "\u00A0%",
					new FuelTrimFormulaB(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x08)) {
			pidMap.put(0x08, new it.elredex.model.Measurement(
					"obd_label_short_term_fuel_perc_trim_bank_2_0x8", Integer.valueOf(0x08),
					"Short term fuel\u00A0% trim\u2014Bank 2", "\u00A0%",
					new FuelTrimFormulaC(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x09)) {
			pidMap.put(0x09, new it.elredex.model.Measurement(
					"obd_label_long_term_fuel_perc_trim_bank_2_0x9", Integer.valueOf(0x09),
					"Long term fuel\u00A0% trim\u2014Bank 2", "\u00A0%",
					new FuelTrimFormulaD(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x0A)) {
			pidMap.put(0x0A, new it.elredex.model.Measurement(
					"obd_label_fuel_pressure_0x0A", Integer.valueOf(0x0A), "Fuel pressure", "kPa (gauge)",
					new TripleFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x0B)) {
			pidMap.put(0x0B, new it.elredex.model.Measurement(
					"obd_label_intake_manifold_pressure_0x0B", Integer.valueOf(0x0B),
					"Intake manifold pressure", "kPa (absolute)",
					new IdentityFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x0C)) {
			pidMap.put(0x0C, new it.elredex.model.Measurement(
					"obd_label_engine_rpm_0x0C", Integer.valueOf(0x0C), "Engine RPM", "rpm",
					new QuarterFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x0D)) {
			pidMap.put(0x0D, new it.elredex.model.Measurement(
					"obd_label_vehicle_speed_0x0D", Integer.valueOf(0x0D), "Vehicle speed", "km/h",
					new IdentityFormulaAlt(this), "%.0f"));
		}
		// There is no entry here for 0x0E, so the range that initRanges sets for "0E" has nothing
		// to apply to.
		if (!pidMap.containsKey(0x0F)) {
			pidMap.put(0x0F, new it.elredex.model.Measurement(
					"obd_label_intake_air_temperature_0x0F", Integer.valueOf(0x0F),
					"Intake air temperature", "\u00B0C",
					new FuelTankTempFormula(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x10)) {
			pidMap.put(0x10, new it.elredex.model.Measurement(
					"obd_label_maf_air_flow_rate_0x10", Integer.valueOf(0x10), "MAF air flow rate",
					"g/s", new WordOver100(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x11)) {
			pidMap.put(0x11, new it.elredex.model.Measurement(
					"obd_label_throttle_position_0x11", Integer.valueOf(0x11), "Throttle position",
					"\u00A0%", new PercentOfByte(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x1F)) {
			pidMap.put(0x1F, new it.elredex.model.Measurement(
					"obd_label_run_time_since_engine_start_0x1F", Integer.valueOf(0x1F),
					"Run time since engine start", "s", new Word16(this),
					"%.0f"));
		}
		if (!pidMap.containsKey(0x21)) {
			pidMap.put(0x21, new it.elredex.model.Measurement(
					"obd_label_distance_traveled_with_malfunction_indicator_lamp__mil__on_0x21",
					Integer.valueOf(0x21),
					"Distance traveled with malfunction indicator lamp (MIL) on", "km",
					new RawWord16(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x22)) {
			pidMap.put(0x22, new it.elredex.model.Measurement(
					"obd_label_fuel_rail_pressure__relative_to_manifold_vacuum__0x22",
					Integer.valueOf(0x22), "Fuel Rail Pressure (relative to manifold vacuum)",
					"kPa", new WordScaled079(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x23)) {
			pidMap.put(0x23, new it.elredex.model.Measurement(
					"obd_label_fuel_rail_pressure__diesel__0x23", Integer.valueOf(0x23),
					"Fuel Rail Pressure (diesel)", "kPa (gauge)",
					new WordTimes10(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x2C)) {
			pidMap.put(0x2C, new it.elredex.model.Measurement(
					"obd_label_commanded_egr_0x2C", Integer.valueOf(0x2C), "Commanded EGR",
					"\u00A0%", new PercentOfByteB(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x2D)) {
			pidMap.put(0x2D, new it.elredex.model.Measurement(
					"obd_label_egr_error_0x2D", Integer.valueOf(0x2D), "EGR Error", "\u00A0%",
					new ScaledMinus100(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x2E)) {
			pidMap.put(0x2E, new it.elredex.model.Measurement(
					"obd_label_commanded_evaporative_purge_0x2E", Integer.valueOf(0x2E),
					"Commanded evaporative purge", "\u00A0%",
					new PercentOfByteC(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x2F)) {
			pidMap.put(0x2F, new it.elredex.model.Measurement(
					"obd_label_fuel_level_input_0x2F", Integer.valueOf(0x2F),
					"Fuel Level Input", "\u00A0%",
					new PercentOfByteD(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x30)) {
			pidMap.put(0x30, new it.elredex.model.Measurement(
					"obd_label_diesis_of_warm_ups_since_codes_cleared_0x30",
					Integer.valueOf(0x30), "# of warm-ups since codes cleared", "",
					new IdentityPass(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x31)) {
			pidMap.put(0x31, new it.elredex.model.Measurement(
					"obd_label_distance_traveled_since_codes_cleared_0x31",
					Integer.valueOf(0x31), "Distance traveled since codes cleared", "km",
					new Word16B(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x32)) {
			pidMap.put(0x32, new it.elredex.model.Measurement(
					"obd_label_evap._system_vapor_pressure_0x32", Integer.valueOf(0x32),
					"Evap. System Vapor Pressure", "Pa",
					new WordQuarterMinus8192(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x33)) {
			pidMap.put(0x33, new it.elredex.model.Measurement(
					"obd_label_barometric_pressure_0x33", Integer.valueOf(0x33),
					"Barometric pressure", "kPa (absolute)",
					new IdentityPassB(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x3C)) {
			pidMap.put(0x3C, new it.elredex.model.Measurement(
					"obd_label_catalyst_temperaturebank_1__sensor_1_0x3C",
					Integer.valueOf(0x3C), "Catalyst TemperatureBank 1_ Sensor 1",
					"\u00B0C", new WordOver10Minus40(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x3D)) {
			pidMap.put(0x3D, new it.elredex.model.Measurement(
					"obd_label_catalyst_temperaturebank_2__sensor_1_0x3D",
					Integer.valueOf(0x3D), "Catalyst TemperatureBank 2_ Sensor 1",
					"\u00B0C", new WordOver10Minus40B(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x3E)) {
			pidMap.put(0x3E, new it.elredex.model.Measurement(
					"obd_label_catalyst_temperaturebank_1__sensor_2_0x3E",
					Integer.valueOf(0x3E), "Catalyst TemperatureBank 1_ Sensor 2",
					"\u00B0C", new WordOver10Minus40C(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x3F)) {
			pidMap.put(0x3F, new it.elredex.model.Measurement(
					"obd_label_catalyst_temperaturebank_2__sensor_2_0x3F",
					Integer.valueOf(0x3F), "Catalyst TemperatureBank 2_ Sensor 2",
					"\u00B0C", new WordOver10Minus40D(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x42)) {
			pidMap.put(0x42, new it.elredex.model.Measurement(
					"obd_label_control_module_voltage_0x42", Integer.valueOf(0x42),
					"Control module voltage", "V", new WordOver1000(
							this), "%.0f"));
		}
		if (!pidMap.containsKey(0x43)) {
			pidMap.put(0x43, new it.elredex.model.Measurement(
					"obd_label_absolute_load_value_0x43", Integer.valueOf(0x43),
					"Absolute load value", "\u00A0%",
					new WordPercent(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x44)) {
			pidMap.put(0x44, new it.elredex.model.Measurement(
					"obd_label_command_equivalence_ratio_0x44", Integer.valueOf(0x44),
					"Command equivalence ratio", "",
					new WordTimesTinyScale(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x45)) {
			pidMap.put(0x45, new it.elredex.model.Measurement(
					"obd_label_relative_throttle_position_0x45", Integer.valueOf(0x45),
					"Relative throttle position", "\u00A0%",
					new PercentOfByteE(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x46)) {
			pidMap.put(0x46, new it.elredex.model.Measurement(
					"obd_label_ambient_air_temperature_0x46", Integer.valueOf(0x46),
					"Ambient air temperature", "\u00B0C",
					new ByteMinus40(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x47)) {
			pidMap.put(0x47, new it.elredex.model.Measurement(
					"obd_label_absolute_throttle_position_b_0x47", Integer.valueOf(0x47),
					"Absolute throttle position B", "\u00A0%",
					new PercentOfByteF(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x48)) {
			pidMap.put(0x48, new it.elredex.model.Measurement(
					"obd_label_absolute_throttle_position_c_0x48", Integer.valueOf(0x48),
					"Absolute throttle position C", "\u00A0%",
					new PercentOfByteG(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x49)) {
			pidMap.put(0x49, new it.elredex.model.Measurement(
					"obd_label_accelerator_pedal_position_d_0x49", Integer.valueOf(0x49),
					"Accelerator pedal position D", "\u00A0%",
					new PercentOfByteH(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x4A)) {
			pidMap.put(0x4A, new it.elredex.model.Measurement(
					"obd_label_accelerator_pedal_position_e_0x4A", Integer.valueOf(0x4A),
					"Accelerator pedal position E", "\u00A0%",
					new PercentOfByteI(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x4B)) {
			pidMap.put(0x4B, new it.elredex.model.Measurement(
					"obd_label_accelerator_pedal_position_f_0x4B", Integer.valueOf(0x4B),
					"Accelerator pedal position F", "\u00A0%",
					new PercentOfByteJ(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x4C)) {
			pidMap.put(0x4C, new it.elredex.model.Measurement(
					"obd_label_commanded_throttle_actuator_0x4C", Integer.valueOf(0x4C),
					"Commanded throttle actuator", "\u00A0%",
					new PercentOfByteK(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x4D)) {
			pidMap.put(0x4D, new it.elredex.model.Measurement(
					"obd_label_time_run_with_mil_on_0x4D", Integer.valueOf(0x4D),
					"Time run with MIL on", "minutes", new Word16E(this),
					"%.0f"));
		}
		if (!pidMap.containsKey(0x4E)) {
			pidMap.put(0x4E, new it.elredex.model.Measurement(
					"obd_label_time_since_trouble_codes_cleared_0x4E", Integer.valueOf(0x4E),
					"Time since trouble codes cleared", "minutes",
					new Word16F(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x51)) {
			pidMap.put(0x51, new it.elredex.model.Measurement(
					"obd_label_fuel_type_0x51", Integer.valueOf(0x51), "Fuel Type", "",
					new IdentityPassC(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x52)) {
			pidMap.put(0x52, new it.elredex.model.Measurement(
					"obd_label_ethanol_fuel_perc_0x52", Integer.valueOf(0x52),
					"Ethanol fuel\u00A0%", "\u00A0%",
					new PercentOfByteL(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x53)) {
			pidMap.put(0x53, new it.elredex.model.Measurement(
					"obd_label_absolute_evap_system_vapor_pressure_0x53", Integer.valueOf(0x53),
					"Absolute Evap system Vapor Pressure", "kPa",
					new WordOver200(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x54)) {
			pidMap.put(0x54, new it.elredex.model.Measurement(
					"obd_label_evap_system_vapor_pressure_0x54", Integer.valueOf(0x54),
					"Evap system vapor pressure", "Pa",
					new WordMinus32767(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x59)) {
			pidMap.put(0x59, new it.elredex.model.Measurement(
					"obd_label_fuel_rail_pressure__absolute__0x59", Integer.valueOf(0x59),
					"Fuel rail\u00A0pressure (absolute)", "kPa",
					new WordTimes10B(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x5A)) {
			pidMap.put(0x5A, new it.elredex.model.Measurement(
					"obd_label_relative_accelerator_pedal_position_0x5A",
					Integer.valueOf(0x5A), "Relative accelerator pedal position", "\u00A0%",
					new PercentOfByteM(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x5B)) {
			pidMap.put(0x5B, new it.elredex.model.Measurement(
					"obd_label_hybrid_battery_pack_remaining_life_0x5B",
					Integer.valueOf(0x5B), "Hybrid battery pack remaining life",
					"\u00A0%", new PercentOfByteN(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x5C)) {
			pidMap.put(0x5C, new it.elredex.model.Measurement(
					"obd_label_engine_oil_temperature_0x5C", Integer.valueOf(0x5C),
					"Engine oil temperature", "\u00B0C",
					new ByteMinus40C(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x5D)) {
			pidMap.put(0x5D, new it.elredex.model.Measurement(
					"obd_label_fuel_injection_timing_0x5D", Integer.valueOf(0x5D),
					"Fuel injection timing", "\u00B0",
					new WordMinus26880Over128(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x5E)) {
			pidMap.put(0x5E, new it.elredex.model.Measurement(
					"obd_label_engine_fuel_rate_0x5E", Integer.valueOf(0x5E),
					"Engine fuel rate", "L/h", new WordTimes005B(this),
					"%.0f"));
		}
		if (!pidMap.containsKey(0x61)) {
			pidMap.put(0x61, new it.elredex.model.Measurement(
					"obd_label_driver_s_demand_engine___percent_torque_0x61",
					Integer.valueOf(0x61), "Driver's demand engine - percent torque",
					"\u00A0%", new ByteMinus125(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x62)) {
			pidMap.put(0x62, new it.elredex.model.Measurement(
					"obd_label_actual_engine___percent_torque_0x62", Integer.valueOf(0x62),
					"Actual engine - percent torque", "\u00A0%",
					new ByteMinus125B(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x63)) {
			pidMap.put(0x63, new it.elredex.model.Measurement(
					"obd_label_engine_reference_torque_0x63", Integer.valueOf(0x63),
					"Engine reference torque", "Nm",
					new Word16G(this), "%.0f"));
		}
		if (!pidMap.containsKey(0x7A)) {
			pidMap.put(0x7A, new it.elredex.model.Measurement(
					"obd_label_delta_pressure_dpf_bank_1__0x7A", Integer.valueOf(0x7A),
					"Delta pressure DPF Bank 1\u00a0", "kPa",
					new IdentityPassD(this), "%.0f"));
		}
	}

	/**
	 * Decodifica il valore di un buffer x1,x2,x3,x4 applicandogli una operazione
	 * @param commandName il nome o descrizione di messaggio appena inviato
	 * @param responseHex la risposta di un comando OBD-II in esadecimale
	 * @param operation l'operatore da applicare
	 * @return il valore decodificato e trasformato oppure NaN
	 */
	public double decodeValue(final String commandName, final String responseHex, final Formula operation) {
	    // parseBytes in this class always returns an empty array. Unless a subclass overrides it,
	    // the formula here receives 0.0 for all four bytes.
	    final int[] bytes = parseBytes(commandName, responseHex);
	    // Positions the response does not reach are passed as 0.0. computeResult passes NaN
	    // instead.
	    return operation.compute((bytes.length > 0 ? bytes[0] : 0.0), (bytes.length > 1 ? bytes[1] : 0.0), (bytes.length > 2 ? bytes[2] : 0.0), (bytes.length > 3 ? bytes[3] : 0.0));
	}

	/**
	 * Decodifica il valore di una stringa esadecimale applicandogli una operazione
	 * @param commandName il nome o descrizione di messaggio appena inviato
	 * @param pid il PID parametro OBDII&nbsp;
	 * @param operation l'operatore da applicare
	 * @return il valore decodificato e trasformato oppure NaN
	 */
	@Override
	public double computeResult(final String commandName, final String pid, final Formula operation, final String response) {
        // NaN marks a byte that was not present in the response. A formula can use it to tell a
        // short frame apart from a real zero.
        double[] bytes = {
                Double.NaN, Double.NaN, Double.NaN, Double.NaN
        };
        String resp = response;
    	//evita di intercettare ">", "?", tipiche dei errori del micro ELM327
        resp = resp.replace("\n", "").replace("\r", "");
        resp = resp.replace(">", "");
        resp = resp.replace("?", "");
        // verifica che il PID sia esadecimale
        Integer.parseInt(pid, 16);
        
        // This runs only after the PID has passed the hex check. It joins mode and PID, so "01"
        // with "0C" gives 0x010C.
        final int pidValue = StringUtil.parseHexInteger(commandName + pid);
        
        // By default the reply is expected to start as a mode 01 reply: 0x01 + 0x40 = 0x41.
        String expectedResponse = "41" + pid;
        
        // For known codes the header is taken from the actual mode. Example: mode "22" gives 0x22
        // + 0x40 = 0x62, so the header becomes "62" followed by the PID.
        if(PlayServicesVersions.isKnownCode(pidValue)){
        	String modeHex = StringUtil.toHexByte(Integer.parseInt(commandName, 16)+0x40);
        	expectedResponse = modeHex + pid;
        }

        // Only the text from the first match onward is kept. Echoes or noise in front of the
        // header are dropped, and later frames still follow.
        if (resp.indexOf(expectedResponse) >= 0 && resp.indexOf(expectedResponse) < resp.length()) {
        	resp = resp.substring(resp.indexOf(expectedResponse));

            // The data bytes begin right after the header. In "410C1AF8" the header "410C" has
            // length 4, so byte 0 is "1A" (26) and byte 1 is "F8" (248).
            int index = expectedResponse.length();

            //Scarta la frame con una sola lettera
            if (resp.length() >= index + 2) {
                if (resp.contains(expectedResponse)) {
                    int octecto;
                    // Text that is not hex at this position throws NumberFormatException. The
                    // method does not catch it.
                    octecto = Integer.parseInt(resp.substring(index, index + 2), 16);
                    bytes[0] = (new BigDecimal(octecto)).doubleValue();
                    if (resp.length() >= index + 2 + 2) {
                    	octecto = Integer.parseInt(resp.substring(index + 2, index + 4), 16);
                        bytes[1] = (new BigDecimal(octecto)).doubleValue();

                        if (resp.length() >= index + 4 + 2) {
                        	octecto = Integer.parseInt(resp.substring(index + 4, index + 6), 16);
                            bytes[2] = (new BigDecimal(octecto)).doubleValue();

                            if (resp.length() >= index + 6 + 2) {
                            	octecto = Integer.parseInt(resp.substring(index + 6, index + 8), 16);
                                bytes[3] = (new BigDecimal(octecto)).doubleValue();
                            }
                        }
                    }
                }
            }
        }
        // When the header is missing, all four bytes stay NaN and the formula decides what that
        // yields.
        return operation.compute(bytes[0], bytes[1], bytes[2], bytes[3]);
    }

	/**
	 * Ottiene la formula (misura) associata al PID di input
	 * @param pid il PID parametro OBDII
	 * @return una copia della misura associata (una misura "Sconoscioto" se non trovata)
	 */
	@Override
	public it.elredex.model.Measurement getFormula(int pid) {
        // Calling getLiveData builds the PID table the first time it is used.
        it.elredex.model.Measurement measure = (it.elredex.model.Measurement) getLiveData().get(pid);
        // The "Sconoscioto" placeholder is returned when the PID is unknown or when copying fails.
        // The caller never gets null.
        it.elredex.model.Measurement fallbackMeasure = new it.elredex.model.Measurement("obd_label_sconoscioto", pid, "Sconoscioto", "", "");
        if (measure != null) {
        	try {
        		// A copy is returned so the caller cannot change the shared entry in pidMap.
        		fallbackMeasure = measure.copy();
        	} catch (CloneNotSupportedException e) {
            // si mantiene la misura di default
        	}
        }
        return fallbackMeasure;
    }
	
	/**
	 * Ottiene il parametro OBDII associato al PID di input
	 * @param pid il PID parametro OBDII
	 * @return il parametro OBDII associato (null se non trovato)
	 */
	@Override
	public Measurement getCurrentParameter(final Integer pid) throws ChainedException {
		// PIDs that are multiples of 32 (0x00, 0x20, 0x40 and so on) are the support-list
		// requests. They are read without checking support, because their answer is what fills in
		// support.
		if(PlayServicesVersions.isUnclassified(pid) && (pid.intValue() % 32 == 0 || getPidSupport(pid.intValue()).booleanValue())){
			// Reads use mode 1 (a mode-22 code carries its mode). Virtual and GPS codes return null
			// without a request.
			return getMeasurement(Integer.valueOf(1), pid);
		}
		return null;
    }

	/**
     * Legge il valore di un PID attraverso il protocollo Modo-1
     * @param modalitaOdbii la modalità Mode-code OBD-II&nbsp;
     * @param parametroObdii il codice del parametro OBDII&nbsp;
     * @return il parametro attraverso il modo OBD-II&nbsp; oppure null se non letto
     * @throws it.elredex.exception.ChainedException se la lettura fallisce
     */
	public abstract Measurement getMeasurement(final Integer modalitaOdbii, final Integer parametroObdii) throws ChainedException;

	/**
	 * Legge le informazioni del veicolo (modo informazioni veicolo, parametro 02)
	 * @return la descrizione in caratteri
	 */
	@Override
	public String getDescription() {
    	// The request is built through parseBytes. Unless a subclass overrides it, that gives an
    	// empty array and therefore an empty description.
    	return StringUtil
    	.intsToAscii(buildRequest(ObdMode.REQUEST_VEHICLE_INFORMATION_MODE, StringUtil.toHexByte(0x02)));
	}
	
	/**
     * Analizza i codici parametri OBDII&nbsp; attraverso mode01 che è attivo in 4 byte specifici
     * @param parametriSupportati la mappa dei parametri&nbsp; attivi (potrebbe essere nulla)
     * @param offset il PID che precede il primo bit
     * @return la mappa dei PID supportati
     */
    public Map parseSupportedPids(String parametriSupportati, int offset) {
        // Only supported PIDs get an entry; an unsupported PID is simply absent, not mapped to
        // FALSE.
        final Map parametriAttivi = new HashMap();
        try {
            // The first bit stands for offset + 1. With offset 0x20, the high bit of the first
            // byte is PID 0x21.
            int pid = offset + 1;
            // Fewer than 8 hex digits (4 bytes, 32 PIDs) gives an empty map. Characters past the
            // first 8 are ignored.
            if (parametriSupportati.length() >= 8) {
                for (int i = 0; i < 4; i++) {
                    String isSupported = parametriSupportati.substring(i * 2, (i + 1) * 2);
                    Integer binario = Integer.valueOf(isSupported, 16);
                    for (int j = 0; j <= 7; j++) {
                        // Example: with offset 0, a first byte of 0xBE marks PIDs 1 and 3 to 7.
                        // PIDs 2 and 8 are left out.
                        if (isBitSet(binario, j)) {
                            parametriAttivi.put(pid, Boolean.TRUE);
                        }
                        // The counter moves on for every bit, supported or not, so each bit keeps
                        // its own PID.
                        pid++;
                    }
                }
            }
        } catch (Exception e) {
        	LogUtil.logError("getPidSupportedMap: fallita " + e.getMessage());
        }

        return parametriAttivi;
    }
    
    /**
   	 * Imposto lo stato di validità del valore
   	 * @param state lo stato di salute
   	 */
    @Override
   	public void setState(final ProtocolState state) {
   		this.valueState = state;
   	}

    /**
	 * Scrittura di un comando: non implementata, solleva sempre un'eccezione
	 * @param name il comando
	 */
    @Override
    @SneakyThrows
    public void writeCommand(final String command) {
    	// @SneakyThrows lets this checked exception leave a method that does not declare it. Every
    	// call fails.
    	throw new ChainedException("writeComand non implementata");
    }
	/**
   	 * Inizializza l'adattatore con il protocollo indicato;
   	 * l'implementazione di base restituisce sempre true
   	 * @param codice l'indice del protocollo
   	 * @param pids l'elenco dei parametri supportati
   	 * @return true se l'inizializzazione riesce
   	 */
   	public boolean initCommand(final Integer codice, final List pids) {
   		// This ignores both arguments, so every code counts as supported.
   		return true;
   	}
    
    /**
     * Decodifica il messaggio di risposta di un comando OBD-II&nbsp; passato per valore
     * @param source il messaggio di risposta in esadecimale
     * @return i bytes letti
     */
    public int[] parseBytes(String commandName, String source) {
        // An empty result means callers get no bytes unless a subclass provides parsing.
        int[] bytes = {};
        return bytes;
    }
    
    /**
     * Estrae un array di byte corrispondenti al prossimo messaggio da comandare
     * @param modalita la modalità di impostazione del comando
     * @param parametro il parametro da cercare
     * @return la richiesta di lettura del parametro da vettura
     */
    public int[] buildRequest(final ObdMode modalita, final String parametro) {
    	return parseBytes(StringUtil.toHexByte(modalita.getCode()), parametro);
    }

    /**
     * Indica se il sensore è supportato dal veicolo attraverso la lista dei dati OBD-II&nbsp; del veicolo
     * @param param2 il codice del PID
     * @return true se supportato
     */
    @Override
    public Boolean getPidSupport(final int param2) {
        final Boolean current = Boolean.FALSE;
        Boolean fallback = current;
        // Known codes always count as supported, whatever the cache says.
        if (PlayServicesVersions.isKnownCode(param2)) {
            fallback = true;
        } else {
        	// Other codes come from the static cache shared across instances. With no cache or no
        	// entry, the answer is FALSE.
        	if (cache != null && cache.containsKey(param2)) {
                fallback = (Boolean) cache.get(param2);
            }
        }
        return fallback;
    }

    /**
     * Ottiene la lista dei parametri supportati
     * @return i codici parametro
     */
    @Override
    public List getSupportedPids() {
        // The list follows HashMap key order, which is not sorted by PID.
        final List pids = new ArrayList();
        final Iterator params = getLiveData().keySet().iterator();
        while (params.hasNext()) {
            pids.add((Integer) params.next());
        }
        return pids;
    }
    /**
     * Imposta il protocollo
     * @param props il nome
     */
    public void setProtocolName(final String props) {
        this.protocolName = props;
    }
    

    /**
	 * Indica se l'interfaccia OBD-II risponde con il protocollo indicato
	 * @param protocol l'indice del protocollo
	 * @return true se disponibile
	 */
	@Override
	public boolean isInterfaceAvailable(final Integer protocol) {
		// This ignores the protocol and always returns true.
		boolean result = true;
		
		return result;
	}

	@Override
	public String read() {
		String result = "";
		
		return result;
	}
    
	/**
	 * Ripete l'inizializzazione dell'adattatore con il protocollo indicato
	 * @param protocol l'indice del protocollo
	 * @return true se l'inizializzazione riesce
	 */
	@Override
	public boolean initCommand(final Integer protocol) {
		// This ignores the protocol and always returns true.
		boolean result  = true;
		
		return result;
	}
	
	/**
	 * Indica se il comando ha avuto successo
	 * @param input la risposta dell'ELM
	 * @return true se non ha fallito
	 */
	protected boolean isCommandOk(String input) {
		boolean ok = true;
		// The reply is only checked when debugEnabled is true. Otherwise every reply counts as a
		// success.
		if (debugEnabled) {
			// The ">" prompt and case are removed before the check, so "ok>" is accepted.
			final String normalized = input.trim().toUpperCase().replaceAll(">", "");
			ok = (input != null && normalized.equals("OK"));
			
			LogUtil.logDebug("AbstractOBDIIServiceImpl", "isCommandOK(" + input + "): " + ok);
		}
		return ok;
	}
	
	/**
	 * Ottiene la formula associata al parametro OBDII
	 * @param pid il codice PID
	 * @return la formula
	 * @throws it.elredex.exception.ChainedException sempre, il metodo non è implementato
	 */
	@Override
	public it.elredex.model.Measurement getParameterViaCan(final Integer pid) throws ChainedException {
		throw new ChainedException("Il metodo getParametroOBDIIViaCAN non è implementato");
	}
	
	/**
	 * Estrae l'elenco dei codici PID supportati dai parametri
	 * @param parametriModelli la lista dei parametri
	 * @return la lista dei codici PID supportati
	 * @throws it.elredex.exception.ChainedException sempre, il metodo non è implementato
	 */
	public List parsePidList(final String parametriModelli) throws ChainedException {
		throw new ChainedException("Metodo non implementato");
	}

	@Override
	public void disconnect() {
		active = false;
		// Only the flags change here. Nothing in this class closes a connection; the read loops
		// of the subclasses stop on connected.
		disconnected = true;
		connected = false;
	}

	/**
	 * Ottiene la mappa condivisa dei PID supportati dal veicolo
	 * @return la mappa PID - supportato
	 */
	@Override
	public Map getSensorValues() {
		// This returns the shared static map itself, so changes made by a caller are seen by every
		// instance.
		return cache;
	}
	/**
	 * Indica se il PID fa parte dei parametri registrati all'avvio
	 * @param pid il codice del sensore
	 * @return true se è registrato
	 */
	@Override
	public boolean isPidEnabled(final Integer pid) {
		// This reads the snapshot taken during getLiveData. It must not run before getLiveData,
		// because supportedPidMap is null until then.
		return supportedPidMap.containsKey(pid);
	}
	
	/**
	 * Conta il numero di errori
	 * @return il numero degli errori
	 */
	@Override
	public Integer getErrorCount() {
		return errorCount;
	}

	/**
	 * Ottiene la versione del driver
	 * @return la versione
	 */
	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * Indica lo stato della connessione
	 * @return true se connesso (null se non noto)
	 */
	@Override
	public Boolean isConnected() {
		return connected;
	}
	
	/**
	   * Elenco dei protocolli OBD-II indicizzati per numero
	   * @return la mappa numero - nome del protocollo
	   */
	@Override
	public Map getDtcMap() {
		// Built lazily once per instance. Keys 0 to 12 are the protocol numbers.
		if (protocolNames == null) {
			protocolNames = new HashMap();
			protocolNames.put(Integer.valueOf(0), "Auto");
			protocolNames.put(Integer.valueOf(1), "SAE J1850 PWM (41.6 kbaud)");
			protocolNames.put(Integer.valueOf(2), "SAE J1850 VWM (10.4 kbaud)");
			protocolNames.put(Integer.valueOf(3), "ISO 9141-2 (5 baud init, 10.4 kbaud)");
			protocolNames.put(Integer.valueOf(4), "ISO 14230-4 KWP (5 baud init, 10.4 kbaud)");
			protocolNames.put(Integer.valueOf(5), "ISO 14230-4 KWP (fast init, 10.4 kbaud)");
			protocolNames.put(Integer.valueOf(6), "ISO 15765-4 CAN (11bit ID, 500 kbaud)");
			protocolNames.put(Integer.valueOf(7), "ISO 15765-4 CAN (29bit ID, 500 kbaud)");
			protocolNames.put(Integer.valueOf(8), "ISO 15765-4 CAN (11bit ID, 250 kbaud)");
			protocolNames.put(Integer.valueOf(9), "ISO 15765-4 CAN (29bit ID, 250 kbaud)");
			protocolNames.put(Integer.valueOf(10), "SAE J1939 CAN (29bit ID, 250 kbaud)");
			protocolNames.put(Integer.valueOf(11), "USER 1");
			protocolNames.put(Integer.valueOf(12), "USER 2");
		}
		return protocolNames;
	}
	
	/**
	 * Mappa inversa dei protocolli: nome del protocollo - numero
	 * @return la mappa
	 */
	@Override
	public Map getFreezeFrame() {
		final Map map = getDtcMap();
		final Map mapPrime = new HashMap();
		
		if (map != null) {
			for (final Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
				final Integer pid = (Integer) iterator.next();
				
				// The names are all distinct, so inverting the map loses no entries.
				mapPrime.put(map.get(pid), pid);
			}
		}
		return mapPrime;
	}
	
	/**
	 * Ottiene il valore impostato con setProtocolName
	 * @return il valore
	 */
	@Override
	public String getVin() {
		// This returns the value stored by setProtocolName, not one read from the vehicle.
		return protocolName;
	}
	
	/**
	 * Ottiene lo stato di validità del valore
	 * @return il valore dello stato di salute
	 */
	@Override
	public ProtocolState getState() {
		return valueState;
	}

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getProtocolName()
     */
    @Override
	public String getProtocolName() {
        return protocolNameValue;
    }

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getEngineStatus()
     */
    @Override
	public String getEngineStatus() {
        return engineStatusValue;
    }

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getCalibrationId()
     */
    @Override
	public String getCalibrationId() {
        return calibrationIdValue;
    }

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getTroubleCodes()
     */
    @Override
	public String getTroubleCodes() {
        return troubleCodesValue;
    }

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getAdapterName()
     */
    @Override
	public String getAdapterName() {
        return adapterNameValue;
    }

    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getBatteryVoltage()
     */
    @Override
	public String getBatteryVoltage() {
        return batteryVoltageValue;
    }
    
    /* (non-Javadoc)
     * @see it.elredex.obd.ObdDataSource#getFuelType()
     */
    @Override
	public String getFuelType() {
        return fuelTypeValue;
    }

	/**
	 * Elenco dei PID comandabili e relativa etichetta di traduzione
	 * @return la mappa dei PID comandabili
	 */
	@Override
	public Map getLiveData() {
		// The table is built once per instance, on first access. The order of the steps below
		// matters for isPidEnabled and for which formula wins.
		if (pidMap == null) {
			pidMap = new HashMap();
			supportedPidMap = new HashMap();
			// I PID elencati sono quelli inizialmente supportati all'avvio dell'applicazione
			pidMap.put(0x00, new it.elredex.model.Measurement("", 0x00, "Pids supportati 0-32", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0x20, new it.elredex.model.Measurement("", 0x20, "Pids supportati 33-64", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0x40, new it.elredex.model.Measurement("", 0x40, "Pids supportati 35-96", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0x60, new it.elredex.model.Measurement("", 0x60, "Pids supportati 97-128", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0x80, new it.elredex.model.Measurement("", 0x80, "Pids supportati 129-160", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0xA0, new it.elredex.model.Measurement("", 0xA0, "Pids supportati 161-192", "",
			new it.elredex.obd.IdentityFormula(), ""));
			pidMap.put(0xC0, new it.elredex.model.Measurement("", 0xC0, "Pids supportati 193-224", "",
			new it.elredex.obd.IdentityFormula(), ""));
			//Tensione batteria
			pidMap.put(0x999912, new it.elredex.model.Measurement("obd_label_tensione_batteria", 0x999912,
				"Tensione batteria", "V", new it.elredex.obd.IdentityFormula(), "%.1f"));
			pidMap.put(0x04, new it.elredex.model.Measurement("obd_label_cal_engine_load", 0x04,
				"Cal. engine load", "%", new it.elredex.obd.PercentFormula(), "%.2f"));

			pidMap.put(0x05, new it.elredex.model.Measurement("obd_label_engine_coolant_temperature", 0x05,
				"Engine coolant temperature", "°C", new ByteMinus40B(this), "%.0f"));

			pidMap.put(0x0A, new it.elredex.model.Measurement("obd_label_fuel_pressure", 0x0A,
				"Fuel pressure", "kPa", new FuelPressureFormula(this), "%.0f"));
			
		    pidMap.put(0x0C, new it.elredex.model.Measurement("obd_label_giri_motore", 0x0C, "Giri motore", "rpm",
				      new QuarterFormulaAlt(this), "%.0f"));
		    // Velocità
			pidMap.put(0x0D, new it.elredex.model.Measurement("obd_label_velocita", 0x0D, "Velocità", "km/h",
				"%.0f"));

			pidMap.put(0x10, new it.elredex.model.Measurement(
				"obd_label_maf_air_flow_rate", 0x10, "MAF air flow rate", "grams/sec",
				new WordOver100B(this), "%.0f"));

			pidMap.put(0x11, new it.elredex.model.Measurement(
				"obd_label_throttle_position", 0x11, "Throttle position", "%", new it.elredex.obd.PercentFormula(), "%.1f"));

			pidMap.put(0x1F, new it.elredex.model.Measurement(
				"obd_label_run_time_engine", 0x1F, "Tempo trascorso con il motore avviato", "s",
				new Word16C(this), "%.0f"));
			
			// Carburante
	    	pidMap.put(0x2F, new it.elredex.model.Measurement("obd_label_carburante", 0x2F,
			   "Carburante", "%", new it.elredex.obd.PercentFormula(), "%.1f"));

	    	// Distanza percorsa
			pidMap.put(0x31, new it.elredex.model.Measurement("obd_label_distance_traveled_codes_cleared", 0x31,
		       "Distanza percorsa dopo cancellazione codici", "km", new Word16D(this), "%.1f"));

			pidMap.put(0x5A, new it.elredex.model.Measurement("obd_label_relative_accelerator_pedal_position",  0x5A,
				"Relative accelerator pedal position", "%", new it.elredex.obd.PercentFormula(), "%.0f"));

			pidMap.put(0x5E, new it.elredex.model.Measurement("obd_label_consumo_istantaneo_di_carburante", 0x5E, 
					"Consumo istantaneo di carburante", "L/h", new WordTimes005(this), "%.1f"));
			
			pidMap.put(0x62, new it.elredex.model.Measurement("obd_label_actual_engine_percent_torque", 0x62,
				"Actual engine - percent torque", "%", new ByteMinus125C(this), "%.2f"));

			pidMap.put(0x63, new it.elredex.model.Measurement("obd_label_engine_reference_torque", 0x63,
				"Engine reference torque", "Nm", new Word16H(this), "%.2f"));

			pidMap.put(0x0B, new it.elredex.model.Measurement(
					"obd_label_intake_manifold_absolute_pressure", 0x0B,
					"Intake manifold absolute pressure", "kPa ", new it.elredex.obd.IdentityFormula(), "%.0f"));

				pidMap.put(0x0F, new it.elredex.model.Measurement("obd_label_intake_air_temperature", 0x0F,
				       "Intake air temperature", "°C", new ByteMinus40D(this), "%.0f"));

				pidMap.put(0x999901, new it.elredex.model.Measurement(
					"obd_label_cosumo_istantaneo", 0x999901, "Cosumo istantaneo", "km/l",
					new it.elredex.obd.IdentityFormula(), "%.2f"));

			    pidMap.put(0x999902, new it.elredex.model.Measurement(
					"obd_label_percorrenza_attuale", 0x999902, "Percorrenza attuale", "km",
					new it.elredex.obd.IdentityFormula(), "%.1f"));

				pidMap.put(0x999903, new it.elredex.model.Measurement(
					"obd_label_consumo_medio_trip_attuale", 0x999903, "Consumo medio trip attuale",
					"km/l", new it.elredex.obd.IdentityFormula(), "%.2f"));

				pidMap.put(0x999904, new it.elredex.model.Measurement(
					"obd_label_autonomia_attuale", 0x999904, "Autonomia attuale", "km",
					new it.elredex.obd.IdentityFormula(), "%.1f"));
				
				pidMap.put(0x999907, new it.elredex.model.Measurement(
					"obd_label_altezza_gps", 0x999907, "Altezza GPS", "m",
					new it.elredex.obd.IdentityFormula(), "%.2f"));

				pidMap.put(0x999906, new it.elredex.model.Measurement(
					"obd_label_latitudine_gps", 0x999906, "Latitudine GPS", "°",
					new it.elredex.obd.IdentityFormula(), "%.2f"));

				pidMap.put(0x999905, new it.elredex.model.Measurement(
					"obd_label_longitudine_gps", 0x999905, "Longitudine GPS", "°",
					new it.elredex.obd.IdentityFormula(), "%.2f"));

				pidMap.put(0x999908, new it.elredex.model.Measurement(
					"obd_label_velocita_gps", 0x999908, "Velocità GPS", "m/s",
					new it.elredex.obd.IdentityFormula(), "%.2f"));

				pidMap.put(0x999910, new it.elredex.model.Measurement(
					"obd_label_carburante_rimanente", 0x999910, "Carburante rimanente", "l",
					new it.elredex.obd.IdentityFormula(), "%.2f"));
				
				pidMap.put(0x999911, new it.elredex.model.Measurement(
					"obd_label_percorrenza_attuale_gps", 0x999911, "Percorrenza attuale GPS", "km",
					new it.elredex.obd.IdentityFormula(), "%.1f"));

				// TEST 208 rpm
				pidMap.put(0x999919, new it.elredex.model.Measurement(
					"obd_label_208", 0x999919, "208", "rpm",
					new DivideBy8Formula(this), "08", "208", Integer.valueOf(0) , Integer.valueOf(2)));

				// TEST freno
				pidMap.put(0x999916, new it.elredex.model.Measurement("obd_label_pedale_freno", 0x999916,
				       "Pedale freno", "", new it.elredex.obd.PercentFormula(), "CD", "3CD"));

				// TEST acceleratore
				pidMap.put(0x999913, new it.elredex.model.Measurement("obd_label_acceleratore", 0x999913, "Acceleratore", "",
				       new it.elredex.obd.PercentFormula(), "28", "228"));

				// TEST 468
				pidMap.put(0x999914, new it.elredex.model.Measurement("obd_label_468", 0x999914, "468", "",
				       new it.elredex.obd.PercentFormula(), "68", "468"));

				// TEST sterzo
				pidMap.put(0x999915, new it.elredex.model.Measurement("obd_label_sterzo", 0x999915, "Sterzo", "",
				       new it.elredex.obd.PercentFormula(), "05", "305"));

				// TEST cruise
				pidMap.put(0x999917, new it.elredex.model.Measurement("obd_label_cruise", 0x999917, "Cruise", "",
				       new it.elredex.obd.PercentFormula(), "0E", "50E"));

				// TEST 612
				pidMap.put(0x999918, new it.elredex.model.Measurement(
					"obd_label_612", 0x999918, "612", "", new it.elredex.obd.PercentFormula(), "12", "612"));

				// TEST 513
				pidMap.put(0x999920, new it.elredex.model.Measurement(
					"obd_label_513", 0x999920, "513", "", new it.elredex.obd.PercentFormula(), "13", "513"));

				// Odometro
				pidMap.put(0x999923, new it.elredex.model.Measurement("obd_label_odometro", 0x999923, "Odometro", "km",
				       new it.elredex.obd.IdentityFormula(), "%.1f"));

				// Carburante estratto come percentuale
				pidMap.put(0x999924, new it.elredex.model.Measurement(
					"obd_label_livello_carburante_estratto", 0x999924, "Livello carburante estratto", "%",
					new it.elredex.obd.PercentFormula(), "%.1f"));

				// Parametri OBDII letti
				pidMap.put(0x999925, new it.elredex.model.Measurement(
					"obd_label_parametri_obdii_letti", 0x999925, "Parametri OBDII letti", "pid/s",
					new it.elredex.obd.IdentityFormula(), "%.1f"));

				// Coppia motore calcolata
				pidMap.put(0x999926, new it.elredex.model.Measurement(
					"obd_label_coppia_motore_calcolata", 0x999926, "Coppia motore calcolata", "Nm",
					new it.elredex.obd.PercentFormula(), "%.0f"));

				// Coppia motore massima calcolata
				pidMap.put(0x999927, new it.elredex.model.Measurement(
					"obd_label_coppia_motore_massima_calcolata", 0x999927, "Coppia motore massima calcolata", "Nm",
					new it.elredex.obd.PercentFormula(), "%.0f"));

				// Potenza motore calcolata
				pidMap.put(0x999928, new it.elredex.model.Measurement(
					"obd_label_potenza_motore_calcolata", 0x999928, "Potenza motore calcolata", "CV",
					new it.elredex.obd.PercentFormula(), "%.0f"));

				// Potenza motore massima calcolata
				pidMap.put(0x999929, new it.elredex.model.Measurement(
					"obd_label_potenza_motore_massima_calcolata", 0x999929, "Potenza motore massima calcolata", "CV",
					new it.elredex.obd.PercentFormula(), "%.0f"));
				
				// Rigenerazione in corso DPF
				pidMap.put(0x220380, new it.elredex.model.Measurement(
					"obd_label_rigenerazione_dpf_in_corso", 0x220380, "Rigenerazione in corso DPF", "",
					new it.elredex.obd.IdentityFormula(), "%.0f", true, new EqualsTwoCondition(
						this)));

				// Distanza percorsa dopo ultima rigenerazione PDF
				pidMap.put(0x220434, new it.elredex.model.Measurement(
					"obd_label_distanza_fine_ultima_rigenerazione_dpf", 0x220434,
					"Distanza percorsa dopo ultima rigenerazione PDF", "km",
					new TotalDistanceFormula(this), "%.1f", true));

				// Pressione turbina
				pidMap.put(0x220301, new it.elredex.model.Measurement("obd_label_pressione_turbina_rilevata",
					0x220301, "Pressione turbina", "Bar",
					new WidebandLambdaFormula(this), "%.2f", true));
				
				// Intasamento percentuale DPF
				pidMap.put(0x22042D, new it.elredex.model.Measurement(
					"obd_label_intasamento_percentuale_dpf", 0x22042D, "Intasamento percentuale dpf", "%",
					new CapacitanceFormula(this), "%.2f", true));

				// Tempo di start and stop accumulato
				pidMap.put(0x999933, new it.elredex.model.Measurement(
					"obd_label_tempo_start_stop_calcolato", 0x999933, "Tempo di start and stop", "s",
					new it.elredex.obd.PercentFormula(), "%.0f"));
				
				// Tempo veicolo fermo accumulato
				pidMap.put(0x999934, new it.elredex.model.Measurement(
					"obd_label_tempo_veicolo_fermo_calcolato", 0x999934, "Tempo veicolo fermo", "s",
					new it.elredex.obd.PercentFormula(), "%.0f"));

				// Percentuale start and stop
				pidMap.put(0x999935, new it.elredex.model.Measurement(
					"obd_label_perc_start_and_stop_fermato_calcolato", 0x999935,
					"Percentuale start and stop a fermo", "%", new it.elredex.obd.PercentFormula(), "%.1f"));
				// Start and stop attivo
				pidMap.put(0x999936, new it.elredex.model.Measurement("obd_label_start_stop_attivo_calcolato",
					0x999936, "Start and stop attivo", "", new it.elredex.obd.IdentityFormula(), "%.0f", true,
					new PositiveValueCondition(this)));

			// The snapshot is taken here. Only the entries above count for isPidEnabled. Entries
			// added below, including those from initStandardPids, do not.
			supportedPidMap.putAll(pidMap);
			
			// Control module voltage
			pidMap.put(0x42, new it.elredex.model.Measurement("obd_label_control_module_voltage",  0x42,
				"Control module voltage", "V", new ControlModuleVoltageFormula(this), "%.2f"));

			// Ambient air temperature
			pidMap.put(0x46, new it.elredex.model.Measurement("obd_label_ambient_air_temperature", 0x46,
				"Ambient air temperature", "°C", new CoolantTempFormula(
					this), "%.0f"));

			/**
			 * Mappatura catalyst temperature Bank 1, Sensor 1
			 */
			pidMap.put(0x3c, new it.elredex.model.Measurement("obd_label_catalyst_temperature_bank1_sensor1",  0x3c,
				"Catalyst Temperature Bank 1, Sensor 1", "°C", new IntakeTempFormula(
					this), "%.0f"));
			/**
			 * Mappatura catalyst temperature Bank 2, Sensor 1
			 */
			pidMap.put(0x3d, new it.elredex.model.Measurement("obd_label_catalyst_temperature_bank2_sensor1",  0x3d,
				"Catalyst Temperature Bank 2, Sensor 1", "°C", new AmbientTempFormula(
					this), "%.0f"));
			
			/**
			 * Mappatura barometric pressure
			 */
			pidMap.put(0x33, new it.elredex.model.Measurement("obd_label_barometric_pressure",  0x33,
				"Barometric pressure", "kPa", new it.elredex.obd.IdentityFormula(), "%.0f"));
			
			// Inizializzazione dei parametri standard mancanti
			initStandardPids();
			// Inizializzazioni dei range
			initRanges();
		}
		// After the first call this is the same mutable map each time. Callers that change it
		// change the shared table.
		return pidMap;
	}
	
	/**
   	 * Ottiene i codici di errore del sistema correnti
   	 * @return l'elenco dei codici DTC
   	 * @throws ChainedException sempre, il metodo non è implementato
   	 */
	@Override
   	public List readDtcs() throws ChainedException {
   		// Every DTC and MIL query here throws until a subclass overrides it.
   		throw new ChainedException("Metodo non implementato");
   	}
   	
   	/**
   	 * Ottiene i codici di errore del sistema persistenti
   	 * @return l'elenco dei permanenti
   	 * @throws ChainedException sempre, il metodo non è implementato
   	 */
	@Override
   	public List readPendingDtcs() throws ChainedException {
   		throw new ChainedException("Metodo non implementato");
   	}
   	
   	/**
   	 * Ottiene i codici di errore permanenti
   	 * @return l'elenco dei codici
   	 * @throws ChainedException sempre, il metodo non è implementato
   	 */
	@Override
   	public List readPermanentDtcs() throws ChainedException {
   		throw new ChainedException("Metodo non implementato");
   	}
   	
   	/**
   	 * Indica se la spia della diagnostica (MIL) è accesa
   	 * @return true se è accesa
   	 * @throws ChainedException sempre, il metodo non è implementato
   	 */
	@Override
   	public boolean isMilOn() throws ChainedException {
   		throw new ChainedException("Metodo non implementato");
   	}
}
