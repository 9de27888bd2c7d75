package it.galderex.jwolfgwt.client.exception;

import java.io.Serializable;

/**
 * Thrown when a persistent object is tried to get removed while there are elements that refers to it
 */
public class ForeignKeyException extends Exception implements Serializable
{
	private static final long serialVersionUID = -4996589694647107843L;
	
	private String description;
	
	public ForeignKeyException()
	{
		super();
	}
	
	public ForeignKeyException( String description)
	{
		super( description);
		this.description = description;
	}
	
	/**
	 * Returns only the description, with no class name. It is null when the no-argument
	 * constructor was used.
	 */
	@Override
	public String toString()
	{
		return description;
	}	
}
