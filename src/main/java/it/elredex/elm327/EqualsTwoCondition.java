/*
 * Accepts a value only when it is exactly 2.0; 1.999 or 2.001 fail the check.
 */
package it.elredex.elm327;

import it.elredex.obd.ValueChecker;

class EqualsTwoCondition extends ValueChecker {

	final AbstractObdIiService service;

	EqualsTwoCondition(AbstractObdIiService abstractobdiiservice) {
		super();
		this.service = abstractobdiiservice;
	}

	@Override
	public boolean isValid(double value) {
		return value == 2D;
	}
}
