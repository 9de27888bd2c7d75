/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.exception;

public class ServiceException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
	}

	public ServiceException(String message) {
		super(message);
	}
}
