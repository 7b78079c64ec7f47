/*
 * Multiplies byte A by three, so 85 gives 255; the other three bytes are ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class TripleFormula extends Formula {

	final AbstractObdIiService service;

	TripleFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return 3D * byteA;
	}
}
