/*
 * Returns a unchanged; b, c and d never affect the result.
 */
package it.elredex.obd;

public class IdentityFormula extends Formula {

	@Override
	public double compute(double a, double b, double c, double d) {
		return a;
	}

}
