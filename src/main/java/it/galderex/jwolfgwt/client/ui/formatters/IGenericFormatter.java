package it.galderex.jwolfgwt.client.ui.formatters;

/**
 * Generic interface to represent formatting logic 
 *
 */
public interface IGenericFormatter {
	/**
	 * Format the specified value in a string
	 * 
	 * @param value The value to be formatted
	 * @return The formatted string
	 */
	public String format(Object value);
}
