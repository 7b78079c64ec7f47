/*
 * Passes byte A through unchanged, so a byte of 42 yields 42.0; bytes B, C and D are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class IdentityFormula extends Formula {

	final AbstractObdIiService service;

	IdentityFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return byteA;
	}
}
