/*
 * Divides the 16-bit value 256*A+B by 4, so A=0, B=100 gives 25; bytes C and D are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class QuarterFormulaAlt extends Formula {

	final AbstractObdIiService service;

	QuarterFormulaAlt(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((256D * byteA) + byteB) / 4D;
	}
}
