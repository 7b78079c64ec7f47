/*
 * Combines bytes A and B as 256*A+B, divides by 628 and multiplies by 10, so A=1, B=0 gives about
 * 4.08.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class CapacitanceFormula extends Formula {

	final AbstractObdIiService service;

	CapacitanceFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((256D * byteA) + byteB) / 628D * 10D;
	}
}
