/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.exception;

public class AuthenticationException extends BaseException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException() {
	}

	public AuthenticationException(String message) {
		super(message);
	}
}
