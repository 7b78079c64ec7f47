/*
 * Subtracts 40 from byte A, so byte 40 yields 0 and byte 100 yields 60; other bytes are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class IntakeTempFormula extends Formula {

	final AbstractObdIiService service;

	IntakeTempFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return (byteA - 40D);
	}
}
