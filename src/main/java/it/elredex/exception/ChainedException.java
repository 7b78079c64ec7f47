/*
 * Exception holding its own message and an optional inner exception. getMessage returns the inner
 * exception's message whenever one was given, in place of the outer message.
 */
package it.elredex.exception;

public class ChainedException extends Exception {

	private String message;
	private Exception cause;

	public ChainedException(String message) {
		this.message = message;
	}

	public ChainedException(String message, Exception inner) {
		this.message = message;
		cause = inner;
	}

	public Exception getInnerException() {
		return cause;
	}

	@Override
	public String getMessage() {
		String response = message;
		if (cause != null) {
			response = cause.getMessage();
		}
		return response;
	}
	
}
