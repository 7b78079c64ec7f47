/*
 * Message-only ChainedException subtype; it never has an inner exception, so getMessage returns
 * the given message.
 */
package it.elredex.exception;

public class InvalidDataException extends ChainedException {

	public InvalidDataException(String message) {
		super(message);
	}

}
