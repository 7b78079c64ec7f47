/*
 * Three unit systems; UnitConverter maps the setting text to one.
 */
package it.elredex.smartcontrol.utility;

/**
 * Unit system chosen in the setting unita_di_misura_d_v_l.
 */
public enum MeasurementSystem {
	sistemaInternazionale,
	sistemaImperialeUK,
	sistemaImperialeUS
}
