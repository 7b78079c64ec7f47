/*
 * Takes 256*A+B over 1000, times 90, minus 33, over 100: A=1, B=244 gives (500/1000*90-33)/100 =
 * 0.12.
 */
package it.elredex.elm327;

import it.elredex.obd.Formula;

class WidebandLambdaFormula extends Formula {

	final AbstractObdIiService service;

	WidebandLambdaFormula(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public double compute(double byteA, double byteB, double byteC, double byteD) {
		return (((byteA * 256D) + byteB) / 1000D * 90D - 33D) / 100D;
	}
}
