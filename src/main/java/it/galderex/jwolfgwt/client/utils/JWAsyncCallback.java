package it.galderex.jwolfgwt.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.StatusCodeException;

import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.exception.BaseException;
import it.galderex.jwolfgwt.client.Application;

/**
 * Default callback for asynchronous server call
 * 
 * @param <T>
 *            The type of object that will be passed to the method
 *            {@link JWAsyncCallback#onSuccess(Object)}
 */
public abstract class JWAsyncCallback<T> implements AsyncCallback<T> {

	/**
	 * Subclasses implement only onSuccess. Failures are routed by HTTP status code or by exception
	 * type.
	 */
	@Override
	public void onFailure(final Throwable caught) {

		if (caught instanceof StatusCodeException) {
			final StatusCodeException sc = (StatusCodeException) caught;

			final int statusCode = sc.getStatusCode();
			switch (statusCode) {
			// A status of 0 is handled like 401, as an authentication failure.
			case 0:
			case 401:
				onAuthenticationFailure(caught);
				break;
			// These codes show a connection-lost warning and never reach onGenericFailure, even
			// when it is overridden.
			case 12029:
			case 12007:
				ClientHelper.showWarning(ClientHelper.T.errorConnectionLost());
				break;
			default:
				onGenericFailure(caught);
			}
		} else if (caught instanceof AuthenticationException) {
			onAuthenticationFailure(caught);
		} else {
			onGenericFailure(caught);
		}
	}

	/**
	 * This method is called when the error is an
	 * <code>AuthenticationException</code><br>
	 * The default implementation calls
	 * {@link IShell#onAuthenticationFailure(Throwable)} for the active shell.
	 * Override this method to provide custom behavior
	 * 
	 * @param caught
	 *            The exception
	 */
	protected void onAuthenticationFailure(final Throwable caught) {
		Application.getShell().onAuthenticationFailure(caught);
	}

	/**
	 * This method is called when the error is not an
	 * <code>AuthenticationException</code>.<br>
	 * The default implementation alerts the user for the exception. Override
	 * this method to provide custom behavior
	 * 
	 * @param caught
	 *            The exception
	 */
	protected void onGenericFailure(final Throwable caught) {

		// A null failure shows nothing. BaseException and runtime exceptions show their own
		// message; other exceptions also show their class name.
		if (caught != null)
			if (caught instanceof BaseException
					|| caught instanceof RuntimeException)
				ClientHelper.showWarning(caught.getMessage());
			else
				ClientHelper.showWarning(ClientHelper.T.errorCallService(
						caught.getClass().getName(), caught.getMessage()));
	}

}
