/*
 * Scales byte A from 0..255 to 0..100, so 255 gives 100 and 51 gives 20; the other bytes are
 * ignored.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class PercentFormula extends Formula {

	final AbstractObdIiService service;

	PercentFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return (100D * byteA) / 255D;
	}
}
