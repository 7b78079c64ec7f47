/*
 * Returns (A-128)*100/128, so byte 160 gives 32*100/128 = 25; bytes B to D play no part.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class FuelTrimFormulaC extends Formula {

	final AbstractObdIiService service;

	FuelTrimFormulaC(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((byteA - 128D) * 100D) / 128D;
	}
}
