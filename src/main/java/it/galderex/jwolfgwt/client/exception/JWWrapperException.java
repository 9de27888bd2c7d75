package it.galderex.jwolfgwt.client.exception;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * An object used to wrap an exception in a gwt-serializable exception.
 */
public class JWWrapperException extends RuntimeException implements IsSerializable
{
	public JWWrapperException()
	{}
	
	/**
	 * Copies the cause's message onto this exception. cause must be non-null, or getMessage()
	 * throws.
	 */
	public JWWrapperException( Throwable cause)
	{
		super( cause.getMessage(), cause);
	}	
}
