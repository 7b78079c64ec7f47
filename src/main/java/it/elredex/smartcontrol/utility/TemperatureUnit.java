/*
 * Three temperature units; UnitConverter maps the setting text to one.
 */
package it.elredex.smartcontrol.utility;

/**
 * Temperature unit chosen in the setting unita_di_misura_temperature.
 */
public enum TemperatureUnit {
	gradiCelsius,
	gradiFaranait,
	gradiKelvin
}
