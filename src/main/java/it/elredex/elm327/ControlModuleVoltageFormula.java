/*
 * Combines bytes A and B as 256*A+B and divides by 1000, so A=50, B=100 gives 12900/1000 = 12.9.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class ControlModuleVoltageFormula extends Formula {

	final AbstractObdIiService service;

	ControlModuleVoltageFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return ((256D * byteA) + byteB) / 1000D;
	}
}
