/*
 * Returns (256*A+B)/4, so A=12, B=128 gives 3200/4 = 800; bytes C and D are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class QuarterFormula extends Formula {

	final AbstractObdIiService service;

	QuarterFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((256D * byteA) + byteB) / 4D;
	}
}
