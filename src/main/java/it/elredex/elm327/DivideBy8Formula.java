/*
 * Returns 256*A+B divided by 8, so A=1, B=0 gives 32; bytes C and D do not enter the result.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class DivideBy8Formula extends Formula {

	final AbstractObdIiService service;

	DivideBy8Formula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((256D * byteA) + byteB) / 8D;
	}
}
