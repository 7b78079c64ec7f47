/*
 * Pass-through Formula whose compute returns the input value unchanged and ignores factor, scale
 * and units; it keeps a reference to the measurement that owns it.
 */
package it.elredex.model;

import it.elredex.obd.Formula;

class IdentityConverter extends Formula {

	final Measurement measurement;
	
	IdentityConverter(Measurement measurement) {
		super();
		this.measurement = measurement;
	}

	@Override
	public double compute(double value, double factor, double scale,
			double units) {
		return value;
	}

}
