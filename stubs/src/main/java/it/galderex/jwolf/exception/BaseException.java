/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.exception;

/** Base of the framework's exceptions; unchecked, and serializable for GWT RPC. */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private transient Throwable rootCause;

	public BaseException() {
	}

	public BaseException(String message) {
		super(message);
	}

	public void setRootCause(Throwable rootCause) {
		this.rootCause = rootCause;
	}
}
