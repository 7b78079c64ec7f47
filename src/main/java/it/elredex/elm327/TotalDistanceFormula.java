/*
 * Builds a 24-bit number from bytes B, C and D, ignoring A, and multiplies it by 0.0015625, so
 * B=0, C=1, D=0 gives 256*0.0015625 = 0.4.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class TotalDistanceFormula extends Formula {

	final AbstractObdIiService service;

	TotalDistanceFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((byteB * 256D * 256D) + (256D * byteC) + byteD) * 0.0015625D;
	}
}
