/*
 * Checked exception that wraps the cause of a failure to obtain a position.
 */
package it.elredex.smartcontrol.location;

public class PositionException extends Exception {

	public PositionException(Throwable cause) {
		super(cause);
	}

}
