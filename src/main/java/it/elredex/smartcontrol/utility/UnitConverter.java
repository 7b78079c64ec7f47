/*
 * Keeps stored values in metric and converts them only on the way to or from the screen. Each call
 * reads the relevant setting again through ImpostazioniUtil, picks a factor and applies it, so
 * under the international setting the distance, speed and volume methods return their input
 * unchanged. Most one-line methods are aliases over a few core conversions and their inverses.
 * Consumption may also be divided by a car profile's divisor, taken from a given profile or from
 * the trip on the running data thread.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDataThread;

/**
 * Converts the values stored in metric units (km, km/h, m, litres, km/l, degrees Celsius) to the
 * units chosen in the settings unita_di_misura_d_v_l, unita_di_misura_consumi and
 * unita_di_misura_temperature, and back, and gives the labels of those units.
 */
public class UnitConverter {

	private static final double MILES_PER_KM = 0.621371192;
	private static final double YARDS_PER_METER = 1.0936133;
	private static final double LITRES_PER_GALLON_US = 3.785411784;
	private static final double LITRES_PER_GALLON_UK = 4.54609;
	private static final double MPG_US_PER_KML = 2.352145833;
	private static final double MPG_UK_PER_KML = 2.824809363;

	// ---- settings

	/**
	 * "km, km/h, l" is the international system, "miles, mph, gal UK" and "miles, mph, gal US"
	 * the imperial ones; a missing setting counts as international.
	 */
	public static MeasurementSystem getMeasurementSystem() {
		String value = ImpostazioniUtil.getValue("unita_di_misura_d_v_l");
		// Only the ending of the text is checked, so "miles, mph, gal UK" gives UK and "miles,
		// mph, gal US" gives US. Any other text, even an unknown one, falls back to international.
		if (value != null && value.endsWith("gal UK")) {
			return MeasurementSystem.sistemaImperialeUK;
		} else if (value != null && value.endsWith("gal US")) {
			return MeasurementSystem.sistemaImperialeUS;
		}
		return MeasurementSystem.sistemaInternazionale;
	}

	public static TemperatureUnit getTemperatureUnit() {
		String value = ImpostazioniUtil.getValue("unita_di_misura_temperature");
		// Exact match on the text; anything else, a missing value included, is Celsius.
		if ("\u00b0F".equals(value)) {
			return TemperatureUnit.gradiFaranait;
		} else if ("K".equals(value)) {
			return TemperatureUnit.gradiKelvin;
		}
		return TemperatureUnit.gradiCelsius;
	}

	private static boolean isImperial() {
		return !MeasurementSystem.sistemaInternazionale.equals(getMeasurementSystem());
	}

	/**
	 * Part of unita_di_misura_d_v_l: 0 distance, 1 speed, 2 volume.
	 */
	private static String getDistanceSpeedVolumePart(int index) {
		String value = ImpostazioniUtil.getValue("unita_di_misura_d_v_l");
		if (value == null) {
			value = "km, km/h, l";
		}
		// The text is split on commas and each part trimmed: "km, km/h, l" gives "km/h" for index
		// 1. A setting with fewer parts gives the empty string rather than failing.
		String[] parts = value.split(",");
		return parts.length > index ? parts[index].trim() : "";
	}

	// ---- labels

	public static String getDistanceUnit(Context context) {
		return getDistanceSpeedVolumePart(0);
	}

	public static String getDistanceUnitLabel(Context context) {
		return getDistanceUnit(context);
	}

	public static String getSpeedUnit() {
		return getDistanceSpeedVolumePart(1);
	}

	public static String getVolumeUnit() {
		return getDistanceSpeedVolumePart(2);
	}

	public static String getVolumeUnitLabel() {
		return getVolumeUnit();
	}

	public static String getLengthUnitLabel(Context context) {
		// Short lengths follow the system, not the setting text: either imperial choice gives
		// yards.
		return isImperial() ? "yd" : "m";
	}

	public static String getShortDistanceUnit(Context context) {
		return getLengthUnitLabel(context);
	}

	/**
	 * One of km/l, l/100km, mpg, mpg US, mpg UK, gp100 US, gp100 UK.
	 */
	public static String getConsumptionUnitLabel() {
		String value = ImpostazioniUtil.getValue("unita_di_misura_consumi");
		// The label is returned as stored; the consumption methods match it by prefix and suffix.
		return value != null ? value : "km/l";
	}

	public static String getConsumptionUnit() {
		return getConsumptionUnitLabel();
	}

	public static String getConsumptionBaseLabel() {
		return getConsumptionUnitLabel();
	}

	// ---- distance and speed

	public static double kmToMiles(double km) {
		// Example: 100 km gives 62.14 under either imperial system and 100 under international.
		return isImperial() ? km * MILES_PER_KM : km;
	}

	/**
	 * Same factor as kmToMiles; the callers use it for distances too. A null value stays null.
	 */
	public static Double kmhToMph(Double kmh) {
		return kmh != null ? kmToMiles(kmh) : null;
	}

	public static double milesToKm(double miles) {
		// Inverse of kmToMiles: 62.14 miles give back about 100 km.
		return isImperial() ? miles / MILES_PER_KM : miles;
	}

	public static double metersToYards(double meters) {
		// 100 m give about 109.36 yd when imperial.
		return isImperial() ? meters * YARDS_PER_METER : meters;
	}

	public static double msToKmh(double ms) {
		// 10 m/s is 36 km/h; no setting is read.
		return ms * 3.6;
	}

	public static double toKmh(double ms) {
		return msToKmh(ms);
	}

	public static double convertSpeed(double ms) {
		return msToKmh(ms);
	}

	public static double msToMph(double ms) {
		// 10 m/s gives 36 km/h, then about 22.37 mph when imperial. The boxed result is never null
		// here because a value is always passed in.
		return kmhToMph(msToKmh(ms));
	}

	public static double convertSpeedMs(double ms) {
		return msToMph(ms);
	}

	public static double convertSpeedKmh(double kmh) {
		return kmhToMph(kmh);
	}

	public static double convertDistanceKm(double km) {
		return kmToMiles(km);
	}

	public static double convertDistanceM(double meters) {
		return metersToYards(meters);
	}

	public static double toDisplayDistance(double km) {
		return kmToMiles(km);
	}

	public static double toStoredDistance(double distance) {
		return milesToKm(distance);
	}

	// ---- volume

	private static double litresPerGallon() {
		MeasurementSystem system = getMeasurementSystem();
		if (MeasurementSystem.sistemaImperialeUK.equals(system)) {
			return LITRES_PER_GALLON_UK;
		} else if (MeasurementSystem.sistemaImperialeUS.equals(system)) {
			return LITRES_PER_GALLON_US;
		}
		// The international system uses 1, so volumes pass through unchanged.
		return 1.0;
	}

	public static double litresToGallons(double litres) {
		// Example: 45.46 litres give 10 gallons UK or about 12.01 gallons US.
		return litres / litresPerGallon();
	}

	public static double gallonsToLitres(double gallons) {
		return gallons * litresPerGallon();
	}

	public static double toDisplayVolume(double litres) {
		return litresToGallons(litres);
	}

	public static double toStoredVolume(double volume) {
		return gallonsToLitres(volume);
	}

	// ---- temperature

	/** A missing temperature stays missing. */
	public static Double convertTemperature(Double celsius) {
		if (celsius == null) {
			return null;
		}
		TemperatureUnit unit = getTemperatureUnit();
		if (TemperatureUnit.gradiFaranait.equals(unit)) {
			// 20 degrees Celsius gives 68 F or 293.15 K.
			return celsius * 1.8 + 32;
		} else if (TemperatureUnit.gradiKelvin.equals(unit)) {
			return celsius + 273.15;
		}
		return celsius;
	}

	// ---- consumption (stored as km/l)

	private static double mpgPerKml(String unit) {
		// An explicit UK or US suffix on the consumption label wins. A bare mpg or gp100 follows
		// the measurement system: the UK factor only under the UK system, and the US factor
		// otherwise, international included.
		if (unit.endsWith("UK")) {
			return MPG_UK_PER_KML;
		} else if (unit.endsWith("US")) {
			return MPG_US_PER_KML;
		}
		return MeasurementSystem.sistemaImperialeUK.equals(getMeasurementSystem()) ? MPG_UK_PER_KML : MPG_US_PER_KML;
	}

	/**
	 * km/l to the consumption unit of the settings, with no correction.
	 */
	public static double toDisplayConsumptionRaw(double kml) {
		String unit = getConsumptionUnitLabel();
		// Example with 10 km/l: l/100km gives 10, mpg UK about 28.25, gp100 US about 4.25, and
		// km/l or any unknown label 10. A zero input gives infinity for the dividing forms and 0
		// for mpg, without an exception.
		if (unit.startsWith("l/100")) {
			return 100 / kml;
		} else if (unit.startsWith("mpg")) {
			return kml * mpgPerKml(unit);
		} else if (unit.startsWith("gp100")) {
			return 100 / (kml * mpgPerKml(unit));
		}
		return kml;
	}

	public static double toDisplayConsumption(double kml) {
		return toDisplayConsumptionRaw(kml);
	}

	public static double convertConsumption(double kml) {
		return toDisplayConsumptionRaw(kml);
	}

	/**
	 * The consumption unit of the settings back to km/l.
	 */
	public static double fromDisplayConsumption(double value) {
		String unit = getConsumptionUnitLabel();
		if (unit.startsWith("l/100")) {
			// Each branch inverts its twin in toDisplayConsumptionRaw: 4.25 gp100 US gives 100 /
			// 4.25 / 2.352, about 10 km/l.
			return 100 / value;
		} else if (unit.startsWith("mpg")) {
			return value / mpgPerKml(unit);
		} else if (unit.startsWith("gp100")) {
			return 100 / value / mpgPerKml(unit);
		}
		return value;
	}

	public static double toStoredConsumption(double value) {
		return fromDisplayConsumption(value);
	}

	/**
	 * The car profile's divisor (measured km/l over real km/l); null when the profile has none.
	 */
	public static Double getConsumptionCorrectionDivisor(ProfiloAuto profiloAuto) {
		return profiloAuto != null ? profiloAuto.getDivisoreCorrettivoConsumi() : null;
	}

	/**
	 * Divisor of the profile of the trip in progress; null without a trip.
	 */
	public static Double getTripCorrectionDivisor() {
		ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
		// Null when no data thread exists or it carries no trip. The static field is read once, so
		// both checks see the same thread.
		Viaggio viaggio = deviceConnection != null ? deviceConnection.getViaggio() : null;
		return viaggio != null ? getConsumptionCorrectionDivisor(viaggio.getProfiloAuto()) : null;
	}

	public static Double getConsumptionFactor() {
		return getTripCorrectionDivisor();
	}

	public static Double getFuelFactor(ProfiloAuto profiloAuto) {
		return getConsumptionCorrectionDivisor(profiloAuto);
	}

	/**
	 * Divides the stored km/l by the profile's divisor and gives it in the unit of the settings.
	 */
	public static double applyConsumptionCorrection(ProfiloAuto profiloAuto, double kml) {
		Double divisor = getConsumptionCorrectionDivisor(profiloAuto);
		if (divisor != null) {
			// Example: a measured 12 km/l with divisor 1.2 becomes 10 km/l before the unit
			// conversion; with no divisor the value stays as measured.
			kml = kml / divisor;
		}
		return toDisplayConsumptionRaw(kml);
	}

	/**
	 * As applyConsumptionCorrection, with the profile of the trip in progress.
	 */
	public static double applyTripCorrection(double kml) {
		Double divisor = getTripCorrectionDivisor();
		if (divisor != null) {
			kml = kml / divisor;
		}
		return toDisplayConsumptionRaw(kml);
	}
}
