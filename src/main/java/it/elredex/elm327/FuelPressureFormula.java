/*
 * Returns three times byte A, so a byte of 100 gives 300; bytes B, C and D are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class FuelPressureFormula extends Formula {

	final AbstractObdIiService service;

	FuelPressureFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return 3D * byteA;
	}
}
