/*
 * Returns a as a percentage of 255; a = 51 gives 20.0.
 */
package it.elredex.obd;

public class PercentFormula extends Formula {

	@Override
	public double compute(double a, double b, double c, double d) {
		return 100.0 * a / 255.0;
	}

}
