/*
 * Message-only ChainedException subtype; it never has an inner exception, so getMessage returns
 * the given message.
 */
package it.elredex.exception;

public class UnsupportedFeatureException  extends ChainedException {

	public UnsupportedFeatureException(String message)  {
		super(message);
	}

}
