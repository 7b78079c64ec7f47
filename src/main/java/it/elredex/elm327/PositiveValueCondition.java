/*
 * Accepts only values strictly above zero; 0.0, negatives and NaN all fail the check.
 */
package it.elredex.elm327;

import it.elredex.obd.ValueChecker;

class PositiveValueCondition extends ValueChecker {

	final AbstractObdIiService service;

	PositiveValueCondition(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public boolean isValid(double value) {
		return value > 0.0D;
	}
}
